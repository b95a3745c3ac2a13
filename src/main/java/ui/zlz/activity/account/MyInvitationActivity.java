/*
 * Shows the invitation screen with two tabs, rewards and friends, built from paired title and
 * fragment lists. The shared title-bar button is relabelled to open the reward statement. A row in
 * the layout opens JdActivity.
 */
package ui.zlz.activity.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ui.zlz.R;
import ui.zlz.adapter.TabFragmentAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.fragment.AwardFragment;
import ui.zlz.fragment.FriendFragment;
import ui.zlz.widget.WidthTablayout;

/**
 * 我的邀请: tabs 奖励 (AwardFragment) and 好友 (FriendFragment); 奖励说明 opens RewardStatementActivity and
 * 解冻金额 opens JdActivity.
 */
public class MyInvitationActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_my_invitation);
    }

    @Override
    protected void initView() {
        setTitle("我的邀请");
        // tv_mod_btn is a button on the shared title bar. Its text and click action are replaced
        // here for this screen.
        TextView statement = (TextView) findViewById(R.id.tv_mod_btn);
        statement.setText("奖励说明");
        statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyInvitationActivity.this, RewardStatementActivity.class));
            }
        });
        // The rl_jd row opens JdActivity and passes no extras.
        findViewById(R.id.rl_jd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyInvitationActivity.this, JdActivity.class));
            }
        });

        // Titles and fragments are matched by index, so the rewards tab must stay first in both
        // lists.
        List<String> titles = new ArrayList<>();
        titles.add("奖励");
        titles.add("好友");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AwardFragment());
        fragments.add(new FriendFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content);
        // The adapter uses the support fragment manager, so the tab pages live inside this
        // activity's fragment state.
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        ((WidthTablayout) findViewById(R.id.tl_tab)).setupWithViewPager(viewPager);
    }
}
