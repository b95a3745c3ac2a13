/*
 * Binds money-in ledger entries to a ListView. Each row shows an icon, the name, the project
 * period, the arrival time and the amount, with views cached in a ViewHolder kept in the row tag.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.Income;

/**
 * 收入: one row per money-in entry of the ledger, laid out like the money-out rows
 * (ExpendAdapter). The period follows the detail screen's rule: "day" when above 0, else "month"
 * as months.
 */
public class IncomeAdapter extends BaseAdapter {
    private Context context;
    private List<Income.DataBeanX.DataBean> list;

    public IncomeAdapter(Context context, List<Income.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the adapter reads the caller's list directly.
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
        // Inflation happens only for fresh rows. Recycled ones reuse their tagged holder and get
        // every field set again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_income, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.income_icon);
            holder.name = (TextView) convertView.findViewById(R.id.income_name);
            holder.period = (TextView) convertView.findViewById(R.id.income_period);
            holder.time = (TextView) convertView.findViewById(R.id.income_time);
            holder.money = (TextView) convertView.findViewById(R.id.income_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Income.DataBeanX.DataBean bean = list.get(position);
        // "day" must be an integer string when present.
        if (!TextUtils.isEmpty(bean.getDay()) && Integer.parseInt(bean.getDay()) > 0) {
            // For example, day "15" gives "项目期限： 15天". Day "0" or empty falls to the month, so
            // month "3" gives "项目期限： 3个月".
            holder.period.setText("项目期限： " + bean.getDay() + "天");
        } else {
            holder.period.setText("项目期限： " + bean.getMonth() + "个月");
        }
        // A null image path becomes "" so that startsWith can be called on it.
        String img = bean.getImg_url() == null ? "" : bean.getImg_url();
        // Paths that start with "U" are used as they are; others get "Upload/" in front. For
        // example, "a.png" becomes Upload/a.png, "Upload/a.png" is unchanged, and an empty path
        // loads Upload/ alone, which shows the tu image on error.
        Glide.with(context).load("https://images.example/" + (img.startsWith("U") ? "" : "Upload/") + img).asBitmap()
                .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter().into(holder.icon);
        holder.name.setText(bean.getName());
        holder.time.setText("到账时间： " + bean.getTime());
        // The amount is prefixed with "+" and suffixed with 元 as given, for example "100" shows
        // "+100元".
        holder.money.setText("+" + bean.getMoney() + "元");
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView period;
        TextView time;
        TextView money;
    }
}
