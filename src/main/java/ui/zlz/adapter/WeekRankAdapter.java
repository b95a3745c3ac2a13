package ui.zlz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
        holder.no.setText(String.valueOf(position + 1));
        holder.tz.setVisibility("1".equals(list.get(position).getIs_user_tz()) ? View.VISIBLE : View.GONE);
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
