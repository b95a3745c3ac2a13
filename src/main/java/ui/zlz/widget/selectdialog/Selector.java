/*
 * Keeps one list of items and one picked position per tab. A null list means the tab is not loaded
 * and -1 means nothing is picked there. request() clears a tab and every later tab, then asks the
 * provider for the tab's items. pick() records a position and either requests the next tab or
 * finishes. refresh() redraws the tab row and the list from this state after every change. Nothing
 * loads until setDataProvider is called, and the listener must be set before the final pick to get
 * the result.
 */
package ui.zlz.widget.selectdialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ui.zlz.R;

/**
 * Picker with deep tabs (e.g. province, city, area). Each tab asks the DataProvider for its
 * items; a pick opens the next tab with the picked item, and a pick in the last tab (or a later
 * tab that receives no items) hands the picks to the SelectedListener. The tab row shows the
 * names picked so far; tapping a tab goes back to it.
 */
public class Selector {
    /**
     * Marks the current tab and the row picked earlier in the shown list.
     */
    private static final int ACCENT = Color.parseColor("#F6931E");

    /**
     * Fixes the number of tabs; every per-tab array and list is sized to it.
     */
    private final int deep;
    private final View view;
    private final TextView[] tabViews;
    /**
     * A null entry means the tab has not received items yet, and its tab view is hidden unless it
     * is the current tab.
     */
    private final List<List<ISelectAble>> tabData = new ArrayList<>();
    private final int[] picked;
    private final OptionAdapter adapter = new OptionAdapter();
    private int currentTab;
    private DataProvider dataProvider;
    private SelectedListener selectedListener;

    public Selector(Context context, int deep) {
        this.deep = deep;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_address_selector, null);
        LinearLayout tabsLayout = (LinearLayout) view.findViewById(R.id.selector_tabs);
        tabViews = new TextView[deep];
        picked = new int[deep];
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px of padding on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < deep; i++) {
            tabData.add(null);
            picked[i] = -1;
            final int tab = i;
            TextView tabView = new TextView(context);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only loaded tabs can be revisited. Going back keeps the later tabs' picks
                    // until a new pick in this tab clears them through request.
                    if (tabData.get(tab) != null) {
                        currentTab = tab;
                        refresh();
                    }
                }
            });
            tabsLayout.addView(tabView);
            tabViews[i] = tabView;
        }
        ListView listView = (ListView) view.findViewById(R.id.selector_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pick(position);
            }
        });
        // At this point only tab 0 is visible, showing the placeholder text and an empty list.
        refresh();
    }

    public View getView() {
        return view;
    }

    public void setDataProvider(DataProvider provider) {
        dataProvider = provider;
        // The first tab is requested with pid 0 and index 0; setting a provider again restarts
        // picking from the first tab.
        request(0, 0, 0);
    }

    public void setSelectedListener(SelectedListener listener) {
        selectedListener = listener;
    }

    private void request(final int tab, int pid, int index) {
        // Resetting this tab and all later ones means a new pick in tab 1 of 3 discards the old
        // loads and picks of tabs 1 and 2.
        currentTab = tab;
        for (int i = tab; i < deep; i++) {
            tabData.set(i, null);
            picked[i] = -1;
        }
        refresh();
        // The receiver closes over tab, so a late answer is stored in the tab it was asked for
        // even if currentTab has changed since.
        dataProvider.provideData(tab, pid, index, new DataProvider.DataReceiver() {
            @Override
            public void send(List<ISelectAble> data) {
                // Copied, as the provider may reuse its list for the next request.
                List<ISelectAble> items = new ArrayList<>();
                if (data != null) {
                    items.addAll(data);
                }
                // An empty answer for a later tab ends the picking with the earlier tabs only;
                // with three tabs, an empty third tab gives finish(2). An empty first tab is
                // stored and shows an empty list.
                if (items.isEmpty() && tab > 0) {
                    finish(tab);
                    return;
                }
                tabData.set(tab, items);
                refresh();
            }
        });
    }

    private void pick(int position) {
        // The position is stored before request, which resets only the later tabs, so the tab row
        // keeps this pick's name.
        picked[currentTab] = position;
        ISelectAble item = tabData.get(currentTab).get(position);
        if (currentTab + 1 < deep) {
            // The next tab gets the picked item's id as pid and its list position as index.
            request(currentTab + 1, item.getId(), position);
        } else {
            finish(deep);
        }
    }

    /**
     * Hands the picks of the first count tabs to the listener.
     */
    private void finish(int count) {
        // The tab row is redrawn even when no listener is set, so the last pick's name appears
        // either way.
        refresh();
        if (selectedListener == null) {
            return;
        }
        ArrayList<ISelectAble> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each of the first count tabs has items and a pick, because a tab is only requested
            // after a pick in the tab before it.
            result.add(tabData.get(i).get(picked[i]));
        }
        selectedListener.onAddressSelected(result);
    }

    private void refresh() {
        for (int i = 0; i < deep; i++) {
            TextView tabView = tabViews[i];
            if (picked[i] >= 0) {
                // A picked tab shows the picked item's name; otherwise it shows the placeholder
                // text.
                tabView.setText(tabData.get(i).get(picked[i]).getName());
            } else {
                tabView.setText("请选择");
            }
            // The current tab is shown even while still loading; for example, after picking in tab
            // 0 of 3, tabs 0 and 1 show and tab 2 stays gone.
            tabView.setVisibility(i == currentTab || tabData.get(i) != null ? View.VISIBLE : View.GONE);
            tabView.setTextColor(i == currentTab ? ACCENT : Color.DKGRAY);
        }
        adapter.notifyDataSetChanged();
    }

    private class OptionAdapter extends BaseAdapter {

        private List<ISelectAble> items() {
            // While the current tab is loading, an empty list is used, so the list shows no rows
            // instead of failing.
            List<ISelectAble> items = tabData.get(currentTab);
            return items == null ? new ArrayList<ISelectAble>() : items;
        }

        @Override
        public int getCount() {
            return items().size();
        }

        @Override
        public Object getItem(int position) {
            return items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_option, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.option_name);
            name.setText(items().get(position).getName());
            // When the user returns to a tab, the row picked there before is shown in the accent
            // colour.
            name.setTextColor(picked[currentTab] == position ? ACCENT : Color.DKGRAY);
            return convertView;
        }
    }
}
