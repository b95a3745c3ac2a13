/*
 * Shows order rows with a name, a num value and a ctime value, each placed as it is into a
 * TextView. Rows are reused through a ViewHolder kept in the view's tag. Lookups run only when a
 * new row is inflated, and all three fields are written on every bind.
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
import ui.zlz.bean.Order;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private List<Order.DataBeanX.DataBean> list;

    public OrderAdapter(Context context, List<Order.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as id; ids change if the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //声明ViewHolder
        OrderAdapter.ViewHolder viewHolder;
        //当view为null的时候，直接创建,并创建ViewHolder
        if (view == null) {
            // Runs only for a fresh row; recycled rows skip inflation and findViewById.
            viewHolder = new OrderAdapter.ViewHolder();
            //映射布局
            view = LayoutInflater.from(context).inflate(R.layout.order_item, null);


            //获取布局控件

            viewHolder.yt = (TextView) view.findViewById(R.id.tv_yt);

            viewHolder.sr = (TextView) view.findViewById(R.id.tv_sr);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_time_order);
            //最重要的！！！把设置好参数的viewHolder设置给view
            view.setTag(viewHolder);
        } else {
            //当view不为null的时候，直接取出convertView,根据tag直接取得viewHolder
            viewHolder = (OrderAdapter.ViewHolder) view.getTag();
        }

        //绑定数据

        viewHolder.yt.setText(list.get(i).getName());//名称
        // The three values are passed to setText without formatting or null checks.
        viewHolder.sr.setText(list.get(i).getNum());
        viewHolder.time.setText(list.get(i).getCtime());

        return view;

    }


    //所谓的ViewHolder，就是将findViewById获取的view绑定在内部类上，这样就省去重复findViewById的步骤，提高效率

    class ViewHolder {
        //数据源
        TextView yt;
        /**
         * sr holds the num value, time the ctime value.
         */
        TextView sr;
        TextView time;


    }
}
