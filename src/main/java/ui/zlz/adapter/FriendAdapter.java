/*
 * Binds invited friends to a ListView, one row each with the nickname and the points that friend
 * earned. The two text views are cached in a ViewHolder kept in the row tag.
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
import ui.zlz.bean.FriendBean;

/**
 * 好友: the invited users with the points each brought, e.g. jf "10" shows "+10积分".
 */
public class FriendAdapter extends BaseAdapter {
    private Context context;
    private List<FriendBean> list;

    public FriendAdapter(Context context, List<FriendBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is the caller's own list, read on every call.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated only without a recycled view. Otherwise the holder comes back from
        // the tag and both texts are overwritten.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.friend_name);
            viewHolder.jf = (TextView) convertView.findViewById(R.id.friend_jf);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(list.get(position).getNickname());
        // The points value is concatenated as given, so a null jf prints "+null积分".
        viewHolder.jf.setText("+" + list.get(position).getJf() + "积分");
        return convertView;
    }

    class ViewHolder {
        TextView name, jf;
    }
}
