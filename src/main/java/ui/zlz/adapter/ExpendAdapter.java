/*
 * Lists investment records, reusing rows through a ViewHolder kept as the row's tag. For each row
 * getView loads an icon with Glide and shows the name, investment time and a combined rate. It
 * then picks the payment and investment texts by c_type: "0" for no coupon, "2" for a rate-raise
 * coupon and "1" for a cash voucher. All values come straight from the caller's list.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.ExpendBean;

public class ExpendAdapter extends BaseAdapter {
    private Context context;
    private List<ExpendBean.DataBeanX.DataBean> list;

    public ExpendAdapter(Context context, List<ExpendBean.DataBeanX.DataBean> list) {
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
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its children found once, then stored as the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.expend_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icomes);
            holder.name = (TextView) convertView.findViewById(R.id.tv_names);
            holder.rata = (TextView) convertView.findViewById(R.id.tv_ratas);
            holder.time = (TextView) convertView.findViewById(R.id.tv_tztimes);
            holder.sjtz = (TextView) convertView.findViewById(R.id.tv_sjtz);
            holder.sjzf = (TextView) convertView.findViewById(R.id.tv_sjzf);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Paths starting with "U" go straight onto the base URL; others get "Upload/" inserted
        // first, e.g. "a.png" becomes base plus "Upload/a.png".
        if (list.get(position).getImg_url().startsWith("U")) {
            Glide.with(context).load("https://images.example/" + list.get(position).getImg_url()).asBitmap()
                    .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter().into(holder.icon);
        }else {
            Glide.with(context).load("https://images.example/Upload/" + list.get(position).getImg_url()).asBitmap()
                    .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter().into(holder.icon);
        }

        holder.name.setText(list.get(position).getName());
        holder.time.setText("投资时间： " + list.get(position).getTime());
        // Base and expected rate are joined, e.g. rate "8" and expect_rate "2" give "8%+2%".
        holder.rata.setText(list.get(position).getRate() + "%+" + list.get(position).getExpect_rate() + "%");
        // equals is called on c_type itself, so a null type throws; values other than "0", "1" and
        // "2" leave both texts as the recycled row had them.
        if (list.get(position).getC_type().equals("0")) {//无优惠劵
            holder.sjzf.setText("实际支付： " + list.get(position).getTz_money());
            holder.sjtz.setText("实际投资： " + list.get(position).getTz_money() + "元");
        } else if (list.get(position).getC_type().equals("2")) {//有加息券
            // With a rate coupon the investment equals tz_money, and only the payment line adds
            // the coupon percent, e.g. "实际支付： 1000(加息劵1.5%)".
            holder.sjzf.setText("实际支付： " + list.get(position).getTz_money() + "(加息劵" + list.get(position).getC_money() + "%)");
            holder.sjtz.setText("实际投资： " + list.get(position).getTz_money() + "元");
        } else if (list.get(position).getC_type().equals("1")) {//有代金券
            // With a cash voucher both lines append the voucher amount after tz_money.
            holder.sjtz.setText("实际投资： " + list.get(position).getTz_money() + "元(代金券" + list.get(position).getC_money() + "元)");
            holder.sjzf.setText("实际支付： " + list.get(position).getTz_money() + "(代金券" + list.get(position).getC_money() + "元)");
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView time; //投资时间
        TextView rata;//叠加利率
        TextView sjzf;//实际支付
        TextView sjtz;//实际投资

    }
}
