/*
 * Binds coupon records to a ListView. Each row's views are cached in a ViewHolder kept in the
 * row's tag. The coupon type picks the card background and amount label, the minimum investment
 * picks the usage line, and the validity is shown in days.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.CouponBean;

/**
 * 我的券包: one coupon card per row, laid out like the exchange catalog's cards (amount on the
 * card, minimum investment and validity under it).
 */
public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<CouponBean.DataBeanX.DataBean> list;

    public CouponAdapter(Context context, List<CouponBean.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null. The adapter keeps the caller's list reference, so later
        // changes show after notifyDataSetChanged.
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
        ViewHolder holder;
        // A row is inflated only when no recycled view is given. A recycled row brings its holder
        // in the tag, so every view below must be set again on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
            holder.card = (RelativeLayout) convertView.findViewById(R.id.coupon_card);
            holder.money = (TextView) convertView.findViewById(R.id.coupon_money);
            holder.limit = (TextView) convertView.findViewById(R.id.coupon_limit);
            holder.day = (TextView) convertView.findViewById(R.id.coupon_day);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponBean.DataBeanX.DataBean bean = list.get(position);
        // Type "2" is a rate coupon, for example money "1.5" shows "1.5%" above 加息券. Any other
        // type, null included, is drawn as a voucher, for example "20" shows "20元" above 代金券.
        if ("2".equals(bean.getType())) {
            holder.card.setBackgroundResource(R.drawable.i_vouchers1);
            holder.money.setText(bean.getMoney() + "%\n加息券");
        } else {
            holder.card.setBackgroundResource(R.drawable.i_vouchers);
            holder.money.setText(bean.getMoney() + "元\n代金券");
        }
        // astrict_sum is the minimum investment; "0" means none.
        if ("0".equals(bean.getAstrict_sum())) {
            holder.limit.setText("无使用限制");
        } else {
            holder.limit.setText("满" + bean.getAstrict_sum() + "可使用");
        }
        // The day count is shown as given, for example day "30" gives 有效期：30天.
        holder.day.setText("有效期：" + bean.getDay() + "天");
        return convertView;
    }

    class ViewHolder {
        RelativeLayout card;
        TextView money;
        TextView limit;
        TextView day;
    }
}
