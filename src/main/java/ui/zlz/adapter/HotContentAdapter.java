/*
 * Binds hot article records to a ListView. Each row shows a Glide-loaded picture, the title and
 * the creation time, with views cached in a ViewHolder kept in the row tag.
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
import ui.zlz.bean.HotListBean;

/**
 * Hot articles (热门内容): picture, title and date.
 */
public class HotContentAdapter extends BaseAdapter {
    private Context context;
    private List<HotListBean.DataBeanX.DataBean> mDatas;

    public HotContentAdapter(Context context, List<HotListBean.DataBeanX.DataBean> datas) {
        this.context = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // The list must be non-null; size and items are read from the caller's list each time.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The layout is inflated only for a fresh row; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_content, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_hot);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_hot_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_hot_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HotListBean.DataBeanX.DataBean dataBean = mDatas.get(position);
        viewHolder.title.setText(dataBean.getTitle());
        // ctime is shown exactly as the record holds it, with no formatting.
        viewHolder.time.setText(dataBean.getCtime());
        // The picture is requested only when img_url is non-null.
        if (dataBean.getImg_url() != null) {
            // The regex "\\\\" matches one backslash, so every backslash is removed. For example,
            // "Upload\/a.jpg" becomes "Upload/a.jpg" before the host is prepended. The tu image
            // shows while loading and on error.
            Glide.with(context).load("https://images.example/" + dataBean.getImg_url().replaceAll("\\\\", "")).asBitmap()
                    .placeholder(R.mipmap.tu).error(R.mipmap.tu).centerCrop().into(viewHolder.img);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;
        TextView time;
    }
}
