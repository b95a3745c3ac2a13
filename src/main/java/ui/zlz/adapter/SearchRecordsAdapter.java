/*
 * Feeds a list of keyword strings to an adapter view, one row per string. Each row inflates
 * item_search_record and writes its string into record_text. The adapter reads straight from the
 * list it was given.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ui.zlz.R;

/**
 * Cells of the search-history grid, one keyword each.
 */
public class SearchRecordsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied, so edits to the caller's list appear once
     * notifyDataSetChanged is called; a null list fails at getCount.
     */
    private final List<String> records;

    public SearchRecordsAdapter(Context context, List<String> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a null convertView is inflated; a recycled row keeps its layout and just gets
            // new text.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_record, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.record_text)).setText(records.get(position));
        return convertView;
    }
}
