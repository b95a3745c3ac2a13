/*
 * Shows a list of SelectEntity names in a dialog, with an empty view when there are none. The
 * adapter reads the dialog's own item list, which setInitSelecList refills. A row is highlighted
 * when its name equals the name of the entry passed in as the earlier choice. A tap updates the
 * selected flags, closes the dialog and passes the tapped entry to the listener.
 */
package ui.zlz.widget.singleDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ui.zlz.R;

/**
 * Single-choice list dialog. The entry named like the earlier choice is highlighted; a tap marks
 * the tapped entry selected (the others not), closes the dialog and hands the entry back.
 */
public class SingleDialog extends Dialog {
    /**
     * A private list that setInitSelecList fills; it holds the caller's SelectEntity objects
     * rather than copies of them.
     */
    private final List<SelectEntity> items = new ArrayList<>();
    /**
     * May be null, in which case no row is highlighted.
     */
    private final SelectEntity selected;
    private final BaseAdapter adapter;

    public interface DataBackListener {
        void getData(SelectEntity selectEntity);
    }

    public SingleDialog(Context context, SelectEntity selected, final DataBackListener listener) {
        super(context, R.style.select_dialog);
        this.selected = selected;
        setContentView(R.layout.dialog_single_select);
        ListView listView = (ListView) findViewById(R.id.single_list);
        // The empty view is shown until a non-empty list is set.
        listView.setEmptyView(findViewById(R.id.single_empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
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
                String text = items.get(position).getName();
                name.setText(text);
                // Rows match by name, not by object: TextUtils.equals treats two nulls as equal,
                // and several rows sharing the chosen name are all highlighted.
                boolean chosen = SingleDialog.this.selected != null && TextUtils.equals(text, SingleDialog.this.selected.getName());
                name.setTextColor(chosen ? Color.parseColor("#F6931E") : Color.DKGRAY);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectEntity entity = items.get(position);
                for (SelectEntity item : items) {
                    // Identity comparison marks only the tapped object, even when another entry
                    // has the same name.
                    item.setSelect(item == entity);
                }
                // The dialog closes before the listener runs, and the listener gets the object
                // held in the list.
                dismiss();
                if (listener != null) {
                    listener.getData(entity);
                }
            }
        });
    }

    /**
     * The entries to list; null lists none.
     */
    public void setInitSelecList(List<SelectEntity> list) {
        // Replaces the list rather than appending to it; later changes to the caller's list do not
        // show until this is called again.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}
