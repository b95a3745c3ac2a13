/*
 * Supplies rows for a list of lease beans. Count, item and id come straight from the caller's
 * list. getView inflates the lease item layout only when no recycled row is given, tagging the new
 * row with a ViewHolder.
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
import ui.zlz.bean.Lease;

public class DqLeaseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; later changes to it appear only after the caller notifies the adapter.
     */
    private List<Lease.DataBeanX.DataBean> list;

    public DqLeaseAdapter(Context context, List<Lease.DataBeanX.DataBean> list) {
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
        // The position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A new row is inflated with a null parent and tagged; a recycled convertView is returned
        // unchanged.
        if (convertView == null) {
            final ViewHolder viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.lease_item, null);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            final ViewHolder viewHolder = (ViewHolder) view.getTag();
        }
        return view;
    }

    /**
     * Slots for the text views of one lease row, kept as the row's tag.
     */
    class ViewHolder {
        TextView title;
        TextView amount;//总额
        TextView time; //周期
        TextView qishu;//期数
        TextView rate;//叠加利率
        TextView erate;
        TextView syl;
        TextView islease;//是否已经签约

    }

}
