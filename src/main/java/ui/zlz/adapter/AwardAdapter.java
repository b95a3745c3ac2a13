/*
 * Binds invited-friend records to list rows. Each row shows the friend's nickname and the points
 * earned. Row views are recycled through a ViewHolder kept in the view's tag, and the two texts
 * are re-set on every getView call.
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
 * 邀请好友
 */

public class AwardAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept by reference, and getCount reads its current size.
     */
    private List<FriendBean> list;

    public AwardAdapter(Context context, List<FriendBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its two text views are cached in a holder. Recycled rows reuse
        // the holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.award_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_contens);
            viewHolder.jf= (TextView) convertView.findViewById(R.id.tv_jf);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(list.get(position).getNickname());
        // The points get a leading plus sign and a trailing unit; for example, 50 gives "+50积分".
        viewHolder.jf.setText("+"+list.get(position).getJf()+"积分");

        return convertView;
    }


    class ViewHolder {
        /**
         * Holds the nickname view and the points view.
         */
        TextView name,jf;
    }

}
