/*
 * Feeds a RecyclerView with an effectively endless sequence of rows by repeating a list of
 * strings. The adapter reports a huge item count, and each bound position is mapped back into the
 * list with modulo, so scrolling keeps cycling through the same items.
 */
package ui.zlz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ui.zlz.R;

/**
 * 滚动播放的适配器，条目无限循环
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {

    private final List<String> mData;

    public AutoPollAdapter(List<String> data) {
        mData = data;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot set to false keeps the layout params from the item
        // layout.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_poll, parent, false);
        return new BaseViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The position wraps around the list; for example, with 3 strings, position 7 shows index
        // 1. An empty list makes the modulo divide by zero and throw.
        String content = mData.get(position % mData.size());
        holder.tv.setText(content);
    }


    @Override
    public int getItemCount() {
        // Reporting Integer.MAX_VALUE means scrolling practically never reaches an end, whatever
        // the list's length.
        return Integer.MAX_VALUE;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // The single text view is resolved once, when the holder is created.
            tv= (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
