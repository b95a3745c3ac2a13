/*
 * Shows a fixed FAQ about ending a lease (退租) as an expandable list built from the TUIZU question
 * and answer arrays in Constants. Before the list toggles a group, the click listener passes that
 * group's current state to the adapter for its indicator. startLoad is empty, so nothing is
 * fetched.
 */
package ui.zlz.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import ui.zlz.R;
import ui.zlz.adapter.IndicatorExpandableListAdapter;
import ui.zlz.constant.Constants;

/**
 * 退租 fragment
 */
public class CustomernExitFragment extends ui.zlz.base.BaseFragment {


    @Override
    protected int setContentView() {
        return R.layout.fragment_customer_exit;
    }

    @Override
    protected void initData() {
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandable_list);
        final IndicatorExpandableListAdapter adapter = new IndicatorExpandableListAdapter(Constants.TUIZU_QUESTIONS, Constants.TUIZU_ANSWERS);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Read before the toggle, so true means the group is about to collapse; returning
                // false keeps the default expand or collapse.
                boolean groupExpanded = parent.isGroupExpanded(groupPosition);
                adapter.setIndicatorState(groupPosition,groupExpanded);
                return false;
            }
        });
    }

    @Override
    protected void startLoad() {

    }

}
