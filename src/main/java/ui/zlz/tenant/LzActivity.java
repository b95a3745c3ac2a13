/*
 * Hosts two tabs titled "来租推荐" and "来租默认", each backed by its own fragment, in a ViewPager linked
 * to a custom tab layout; the back image finishes the activity. All set-up happens once in
 * initTab, called from onCreate.
 */
package ui.zlz.tenant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ui.zlz.R;
import ui.zlz.adapter.TabFragmentAdapter;
import ui.zlz.fragment.LzMrFragment;
import ui.zlz.fragment.LzRecomendFragment;
import ui.zlz.widget.WidthTablayout;

public class LzActivity extends AppCompatActivity {
    private WidthTablayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> tabList;
    private List<Fragment> fragmentList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lz_activity);
        initTab();
    }
    /**
     * Binds the views, builds the title and fragment lists, and attaches them to the pager and
     * tabs.
     */
    private void initTab() {
        mTabLayout = (WidthTablayout) findViewById(R.id.tl_tab);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        ImageView backBt = (ImageView) findViewById(R.id.iv_lz_back);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LzActivity.this.finish();
            }
        });
        /**
         * 给Tab分配标题
         */
        tabList = new ArrayList<>();
        tabList.add("来租推荐");
        tabList.add("来租默认");

        //设置TabLayout的模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        fragmentList = new ArrayList<>();
        LzRecomendFragment lzRecomendFragment = new LzRecomendFragment();
        LzMrFragment lzMrFragment = new LzMrFragment();


        // The fragment list is passed to the adapter beside tabList, so its order must match the
        // titles: recommendation first, default second.
        fragmentList.add(lzRecomendFragment);
        fragmentList.add(lzMrFragment);

        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, tabList);
        mViewPager.setAdapter(fragmentAdapter);

        //TabLayout 与 ViewPager 关联
        mTabLayout.setupWithViewPager(mViewPager);
        // Runs after setupWithViewPager and builds the tabs again from the adapter's page titles.
        mTabLayout.setTabsFromPagerAdapter(fragmentAdapter);//参数一为当前PagerAddapter


    }

}
