/*
 * Fills plan_item rows for an AdapterView from a list of plan beans, with count, item and id taken
 * straight from the list and its index. A holder stored as the view's tag keeps the five
 * TextViews, so a recycled row skips findViewById. The first label combines period and month
 * count, e.g. periods 2 and goods_month 12 give 第2期/共12.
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
import ui.zlz.bean.TzPlanBean;

public class TzplanAdapter extends BaseAdapter {

    private Context context;
    private List<TzPlanBean.DataBeanX.DataBean> list;

    public TzplanAdapter(Context context, List<TzPlanBean.DataBeanX.DataBean> list) {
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
        return i;
    }

    //自定义VewHolder方便取得View实例
    class ViewHolder {
        TextView qs, daoqi, ydlx, ysze, tzsj;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        //判断当前没有可复用的convertView,实例化控件
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.plan_item, null);
            holder.qs = (TextView) convertView.findViewById(R.id.tv_qs);
            holder.daoqi = (TextView) convertView.findViewById(R.id.tv_dangqiantz);
            holder.ydlx = (TextView) convertView.findViewById(R.id.tv_ydlx);
            holder.ysze = (TextView) convertView.findViewById(R.id.tv_ysze);
            holder.tzsj = (TextView) convertView.findViewById(R.id.tv_tzsj);
            // The tag is what the else branch reads back; a row inflated without it would fail the
            // cast on reuse.
            convertView.setTag(holder);//便于复用
        } else {
            //当前有可以复用的，实例化控件
            holder = (ViewHolder) convertView.getTag();

        }
        //给控件赋值
        holder.qs.setText("第" + list.get(position).getPeriods() + "期/共" + list.get(position).getGoods_month());
        // Appending "" turns each value into a string, so setText takes it as text and not as a
        // resource id.
        holder.daoqi.setText(list.get(position).getAll_month_tz()+"");
        holder.ydlx.setText(list.get(position).getGet_rate()+"");
        holder.ysze.setText(list.get(position).getGet_month_money()+"");
        holder.tzsj.setText(list.get(position).getTz_time());


        return convertView;
    }

}
