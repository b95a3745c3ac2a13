/*
 * Binds a list of lease items to rows for a ListView. Each row shows a name, a rate line, an
 * amount, a term and an image. Rows are recycled through a ViewHolder stored in the view's tag,
 * and each call to getView re-binds every field from the item at that position.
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
import ui.zlz.bean.AllLaeses;
import ui.zlz.storage.StringUtils;

/**
 * 所有标
 */

public class AllLeasesAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept by reference, and getCount reads its current size.
     */
    private List<AllLaeses.DataBeanX.DataBean> list;

    public AllLeasesAdapter(Context context, List<AllLaeses.DataBeanX.DataBean> list) {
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
        // The id is the row position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A fresh row is inflated and its views are cached in a holder tag. A recycled row reuses
        // that tag, so the findViewById lookups happen once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.all_leases_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.ll = (TextView) convertView.findViewById(R.id.tv_ll);
            viewHolder.tzje = (TextView) convertView.findViewById(R.id.tv_tzje);
            viewHolder.deadline = (TextView) convertView.findViewById(R.id.tv_deadline);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AllLaeses.DataBeanX.DataBean dataBean = list.get(position);
        viewHolder.title.setText(dataBean.getName());
        // The rate and expected rate are joined with a plus sign; for example, a rate of 8 and an
        // expected rate of 2 give "8+2%".
        viewHolder.ll.setText(dataBean.getRate()+"+"+dataBean.getExpect_rate()+"%");
        viewHolder.tzje.setText(dataBean.getTz_money());
        String s = list.get(position).getDay();
        // A non-empty day string chooses between a term in days and a term in months. For example,
        // "30" shows 30天, while "0" falls back to the month value. A day string that is not a
        // number throws NumberFormatException.
        if (!StringUtils.isEmpty(s)){

            if(Integer.parseInt(s)>0){
                viewHolder.deadline.setText("项目期限："+s+"天");

            }else {
                viewHolder.deadline.setText("项目期限："+list.get(position).getMonth()+"个月");
            }
        }else {
            // With no day value, only the label is shown, with no term.
            viewHolder.deadline.setText("项目期限：");

        }

        // Every backslash is removed from the image path before the path is appended to the server
        // host; for example, "Upload\/a.jpg" becomes "Upload/a.jpg". The placeholder image is
        // shown while loading and again if the load fails.
        Glide.with(context).load("https://server.example/" + dataBean.getImg_url().replaceAll("\\\\", "")).asBitmap()
                .placeholder(R.mipmap.tu) // 占位图
                .error(R.mipmap.tu) // 错误占位图

                .fitCenter().into(viewHolder.imageView);

        return convertView;
    }

    /**
     * Caches the row's four text views and its image view.
     */
    class ViewHolder {
        TextView title, ll, tzje, deadline;
        ImageView imageView;
    }

}
