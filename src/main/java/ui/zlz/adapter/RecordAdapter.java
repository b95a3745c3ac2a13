/*
 * Lists records with a nickname, an amount and a time, each placed as it is into a TextView. Rows
 * are reused through a ViewHolder stored in the view's tag. Lookups run only when lz_item is
 * inflated for a new row, and all three fields are written on every bind.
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
import ui.zlz.bean.LzRecordBean;

public class RecordAdapter extends BaseAdapter {
    private Context context;
    private List<LzRecordBean.DataBeanX.DataBean> list;

    public RecordAdapter(Context context, List<LzRecordBean.DataBeanX.DataBean> list) {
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
        // Returns the position as the id; it is not tied to the record.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //声明ViewHolder
        RecordAdapter.ViewHolder viewHolder;
        //当view为null的时候，直接创建,并创建ViewHolder
        if (view == null) {
            // Created only for a fresh row; reused rows take the holder from the tag.
            viewHolder = new RecordAdapter.ViewHolder();
            //映射布局
            view = LayoutInflater.from(context).inflate(R.layout.lz_item, null);


            //获取布局控件

            viewHolder.name = (TextView) view.findViewById(R.id.tv_recordname);

            viewHolder.money = (TextView) view.findViewById(R.id.tv_recordmoney);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_recordtime);
            //最重要的！！！把设置好参数的viewHolder设置给view
            view.setTag(viewHolder);
        } else {
            //当view不为null的时候，直接取出convertView,根据tag直接取得viewHolder
            viewHolder = (RecordAdapter.ViewHolder) view.getTag();
        }

        //绑定数据

        viewHolder.name.setText(list.get(i).getNickname());//名称
        // tz_money and tz_time are shown without formatting.
        viewHolder.money.setText(list.get(i).getTz_money());
        viewHolder.time.setText(list.get(i).getTz_time());

        return view;

    }


    //所谓的ViewHolder，就是将findViewById获取的view绑定在内部类上，这样就省去重复findViewById的步骤，提高效率

    class ViewHolder {
        //数据源
        TextView name;
        /**
         * Holds tz_money; time holds tz_time.
         */
        TextView money;
        TextView time;


    }
}
