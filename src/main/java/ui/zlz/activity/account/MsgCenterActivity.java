/*
 * Shows the message centre as two swipeable tabs, system messages first and personal messages
 * second. The pages come from TabFragmentAdapter, and the TabLayout is bound to the pager.
 */
package ui.zlz.activity.account;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ui.zlz.R;
import ui.zlz.adapter.TabFragmentAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.fragment.MsgSystemFragment;
import ui.zlz.fragment.MsgUserFragment;

/**
 * 消息中心：系统消息和个人消息两个标签
 */
public class MsgCenterActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_msg_center);
    }

    @Override
    protected void initView() {
        setTitle("消息中心");
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_content);
        // Tab titles and fragments are paired by index, so both lists must be reordered together.
        List<String> tabList = new ArrayList<>();
        tabList.add("系统消息");
        tabList.add("个人消息");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MsgSystemFragment());
        fragmentList.add(new MsgUserFragment());
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, tabList));
        // The tabs are built from the pager's adapter, so they follow its page count and order.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
