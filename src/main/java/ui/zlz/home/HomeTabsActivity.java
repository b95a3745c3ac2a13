package ui.zlz.home;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.Arrays;

import ui.zlz.R;
import ui.zlz.adapter.TabFragmentAdapter;
import ui.zlz.base.BaseActivity;

/**
 * Title bar over tabs with one fragment page each: the shape of the ranking, help and
 * explanation screens.
 */
public abstract class HomeTabsActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_home_tabs);
    }

    protected void showTabs(String title, String[] titles, Fragment... pages) {
        setTitle(title);
        ViewPager viewPager = findViewById(R.id.vp_tabs);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), Arrays.asList(pages), Arrays.asList(titles)));
        TabLayout tabLayout = findViewById(R.id.tl_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
