/*
 * Feeds a ListView with investment records, one row per Lease.DataBeanX.DataBean in the list given
 * to the constructor. getView reuses row views through a ViewHolder stored in the view tag. It
 * fills the term, rate, time, amount, interest and principal texts, and wires a detail link that
 * passes the row position to an OnShowDetailListener. getItemId returns the position itself.
 */
package ui.zlz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.Lease;
import ui.zlz.storage.StringUtils;

public class LeaseAdapter extends BaseAdapter {
    /**
     * Assigned directly from the constructor argument, so changes the caller makes to that list
     * appear after notifyDataSetChanged.
     */
    private List<Lease.DataBeanX.DataBean> list;
    private Context context;
    private OnShowDetailListener mOnShowDetailListener;
    public LeaseAdapter(Context context, List<Lease.DataBeanX.DataBean> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // seven text views are looked up once. Otherwise the holder saved in the tag is reused.
        if (convertView==null){
            viewHolder=new ViewHolder();
            // Inflated without a parent, so the parent does not apply layout params set on the
            // item's root.
            convertView= LayoutInflater.from(context).inflate(R.layout.lease_item,null);
            viewHolder.name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.rata=(TextView)convertView.findViewById(R.id.tv_llnum);
            viewHolder.num=(TextView)convertView.findViewById(R.id.tv_tznum);
            viewHolder.tzmoney=(TextView)convertView.findViewById(R.id.tv_money);
            viewHolder.show=(TextView)convertView.findViewById(R.id.tv_show_deail);
            viewHolder.lx=(TextView)convertView.findViewById(R.id.tv_tzlx);
            viewHolder.bx=(TextView)convertView.findViewById(R.id.tv_ljbx);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        Lease.DataBeanX.DataBean lease=list.get(position);
        // A non-empty goods_day must parse as an integer. A positive value shows the term in days;
        // zero or less, or an empty goods_day, shows goods_month in months.
        if (!StringUtils.isEmpty(lease.getGoods_day())){
            if (Integer.parseInt(lease.getGoods_day())>0){
                viewHolder.name.setText(lease.getGoods_name()+" ( 项目期限"+Integer.parseInt(lease.getGoods_day())+"天)");
            }else {
                viewHolder.name.setText(lease.getGoods_name()+" ( 项目期限"+lease.getGoods_month()+"个月)");
            }
        }else {
            viewHolder.name.setText(lease.getGoods_name()+" ( 项目期限"+lease.getGoods_month()+"个月)");
        }

        // Shows the base rate and the expected extra rate joined by a plus sign; for example,
        // goods_rate 8 and expect_rate 2 give "8+2%".
        viewHolder.rata.setText(lease.getGoods_rate()+"+"+lease.getGoods_expect_rate()+"%");
        viewHolder.num.setText("投资时间："+lease.getGoods_time());
        viewHolder.tzmoney.setText("投资金额："+lease.getGoods_tz_money()+"元");
        viewHolder.lx.setText("投资利息："+lease.getUse_coupons_get_rate()+"元");
        viewHolder.bx.setText("本息："+lease.getUse_coupons_get_money()+"元");
        // A new listener capturing this position is set on every bind.
        // setOnShowDetailClickListener must be called before the first tap.
        viewHolder.show.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnShowDetailListener.onShowDetailClick(position);
                    }
                }
        );

        return convertView;
    }

    class ViewHolder{
        TextView name,rata,num,show,tzmoney,lx,bx;
    }

    /**
     * Replaces any earlier listener. Rows read this field at click time, so the latest listener
     * receives every tap.
     */
    public void setOnShowDetailClickListener(OnShowDetailListener mOnShowDetailListener){
        this.mOnShowDetailListener=mOnShowDetailListener;
    }
    public  interface  OnShowDetailListener {
        void onShowDetailClick(int i);
    }
    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable when the list changes.
        return position;
    }
}
