/*
 * Fills rows of item_week_rank from a list of ranking entries, reusing each row's looked-up views
 * through a ViewHolder kept in the view's tag. Each call writes all five holder views, so a
 * recycled row shows nothing of its old entry.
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
import ui.zlz.bean.WeekBean;

/**
 * Ranking of goods for a period: the place (position + 1) and whether the user has invested in
 * the goods (is_user_tz "1"), with the goods' picture, name and rate beside them.
 */
public class WeekRankAdapter extends BaseAdapter {
    private Context context;
    private List<WeekBean.DataBeanX.DataBean> list;

    public WeekRankAdapter(Context context, List<WeekBean.DataBeanX.DataBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row does the findViewById lookups once and stores them with setTag; later reuse
        // only reads the tag back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_week_rank, parent, false);
            holder.no = (TextView) convertView.findViewById(R.id.rank_no);
            holder.icon = (ImageView) convertView.findViewById(R.id.rank_icon);
            holder.name = (TextView) convertView.findViewById(R.id.rank_name);
            holder.rate = (TextView) convertView.findViewById(R.id.rank_rate);
            holder.tz = (TextView) convertView.findViewById(R.id.rank_tz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WeekBean.DataBeanX.DataBean bean = list.get(position);
        // The place number comes from the index, not from the entry: position 0 shows "1".
        holder.no.setText(String.valueOf(position + 1));
        holder.name.setText(bean.getName());
        // Rate and expected rate are joined as text without parsing: rate "8" and expect_rate "2"
        // show "8+2%", and a null field prints as "null".
        holder.rate.setText(bean.getRate() + "+" + bean.getExpect_rate() + "%");
        // As in BestHotAdapter: a path holding "Upload" goes after the host, others get "/Upload/".
        String img = bean.getImg_url().replaceAll("\\\\", "");
        // The replaceAll regex matches one backslash, so every backslash is dropped before the
        // Upload check; the same icon stands in while loading and on failure.
        Glide.with(context).load("https://server.example/" + (img.contains("Upload") ? "" : "/Upload/") + img).asBitmap()
                .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter().into(holder.icon);
        // Only the exact string "1" shows the mark; null, "0" or anything else hides it with GONE,
        // so it takes no space.
        holder.tz.setVisibility("1".equals(bean.getIs_user_tz()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView no;
        ImageView icon;
        TextView name;
        TextView rate;
        TextView tz;
    }
}
