/*
 * Shows recharge records, reusing rows through a ViewHolder kept in the view's tag. Each bind
 * writes labelled order number, time and amount, a payment-state badge and the payment method. The
 * badge's text and background depend on the status string, and both are set on each path so a
 * reused row is fully repainted.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.RechargeRecord;

public class RechargeRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeRecord.DataBeanX.DataBean> list;

    public RechargeRecordAdapter(Context context, List<RechargeRecord.DataBeanX.DataBean> list) {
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Taken from the view's tag when the row is reused, so the five lookups run once per row
        // view.
        ViewHolder viewHolder;
        //判断view是否存在，存在直接复用，不存在重新加载
        if (view == null) {
            viewHolder = new ViewHolder();
            //加载资源布局
            view = LayoutInflater.from(context).inflate(R.layout.recharge_record_item, null);
            viewHolder.orderNo = (TextView) view.findViewById(R.id.tv_order_no);
            viewHolder.rechargeTime = (TextView) view.findViewById(R.id.tv_recharge_time);
            viewHolder.rechargeMoney = (TextView) view.findViewById(R.id.tv_recharge_money);
            viewHolder.rechargeState = (TextView) view.findViewById(R.id.tv_recharge_state);
            viewHolder.rechargeWay = (TextView) view.findViewById(R.id.tv_recharge_way);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Read once and used for every field below.
        RechargeRecord.DataBeanX.DataBean db = list.get(i);

        viewHolder.orderNo.setText("订单编号:  " + db.getSn());
        viewHolder.rechargeTime.setText("充值时间:  " + db.getCtime());
        // The amount is appended with the unit, e.g. total_price "100" gives "充值金额:  100元".
        viewHolder.rechargeMoney.setText("充值金额:  " + db.getTotal_price() + "元");
        // Only the exact string "1" counts as success. Any other value, including "0" or "", falls
        // into the cancelled branch. A null status throws NullPointerException, because equals is
        // called on it.
        if (db.getStatus().equals("1")) {
            viewHolder.rechargeState.setText("支付成功");
            viewHolder.rechargeState.setBackground(ContextCompat.
                    getDrawable(context, R.drawable.shape_common_y_background));
        } else {
            viewHolder.rechargeState.setText("取消支付");
            viewHolder.rechargeState.setBackground(ContextCompat.
                    getDrawable(context, R.drawable.shape_common_g_background));
        }
        // goods_name is what appears as the payment method.
        viewHolder.rechargeWay.setText("支付方式:  " + db.getGoods_name());
        return view;
    }

    //所谓的ViewHolder，就是将findViewById获取的view绑定在内部类上，这样就省去重复findViewById的步骤，提高效率
    class ViewHolder {
        //订单编号
        TextView orderNo;
        //充值时间
        TextView rechargeTime;
        //充值金额
        TextView rechargeMoney;
        //充值状态
        TextView rechargeState;
        //支付方式
        TextView rechargeWay;
    }
}
