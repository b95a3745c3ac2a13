/*
 * Builds the tenant tab screen from three child fragments held by a FragmentAdapter on the
 * ViewPager. The TabLayout gets one tab per fragment, titled by the adapter, so there are always
 * three tabs even when the adapter reports fewer pages. Swiping the pager moves the tab through
 * TabLayoutOnPageChangeListener. A tapped tab moves the pager only if the adapter has that page;
 * otherwise it shows the adapter's login dialog. onResume refreshes the adapter so the page count
 * follows the login state.
 */
package ui.zlz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ui.zlz.R;
import ui.zlz.adapter.FragmentAdapter;
import ui.zlz.tenant.SearchContentActivity;

/**
 * 租客: the pages 优选, 新手 and 租期 with a search entry. All three titles show; FragmentAdapter hides
 * the last page without a token, and its tab then asks to log in.
 */
public class TenantFragment extends Fragment {

    private FragmentAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenant, container, false);
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchContentActivity.class));
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.vp_tenant);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_tenant);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new BestFragment());
        fragments.add(new NewComerFragment());
        fragments.add(new LeaseFragment());
        // The child fragment manager is used because the pages live inside this fragment.
        adapter = new FragmentAdapter(getChildFragmentManager(), fragments, getActivity());
        viewPager.setAdapter(adapter);
        // Loops over the fragment list, not adapter.getCount(), so a page the adapter hides still
        // has a tab.
        for (int i = 0; i < fragments.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(adapter.getPageTitle(i)));
        }
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With the adapter reporting 2 pages, tabs 0 and 1 move the pager and tab 2 goes
                // to the login branch.
                if (tab.getPosition() < adapter.getCount()) {
                    viewPager.setCurrentItem(tab.getPosition());
                } else {
                    adapter.showLoginDialog();
                    // Selects the tab of the page still shown. That call re-enters onTabSelected
                    // with a valid position and only sets the same item again.
                    tabLayout.getTabAt(viewPager.getCurrentItem()).select();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    /** A login or logout elsewhere changes the page count. */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }
}
