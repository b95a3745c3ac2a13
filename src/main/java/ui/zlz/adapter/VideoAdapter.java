/*
 * Shows one JzvdStd video player per RecyclerView row, built from media beans passed at
 * construction. Each holder inflates item_video and finds its player once. Each bind points the
 * player at the host prefix plus the bean's img_url with backslashes removed, in list-window mode
 * with an empty title. The bean's bitmap is shown as the thumbnail, stretched to fill.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.MediaBean;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<MediaBean.DataBeanX.DataBean> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public VideoAdapter(Context context, List<MediaBean.DataBeanX.DataBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_video, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The player is looked up once per holder, so binds only reconfigure it.
        viewHolder.jzvdStd = (JzvdStd) view.findViewById(R.id.videoplayer);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The regex "\\\\" matches a single backslash, so every backslash in img_url is stripped
        // before the host prefix is added.
        holder.jzvdStd.setUp(
                "https://glh.example/" +mDatas.get(position).getImg_url().replaceAll("\\\\",""), "", JzvdStd.SCREEN_WINDOW_LIST);
        holder.jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // This is called on the class, not the holder, so the display type applies to every
        // JzvdStd player.
        JzvdStd.setVideoImageDisplayType(JzvdStd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
        holder.jzvdStd.thumbImageView.setImageBitmap(mDatas.get(position).getBitmap());
    }

    //自定义视图持有者
    public static class ViewHolder extends RecyclerView.ViewHolder {
        JzvdStd jzvdStd;
        public ViewHolder(View view){
            super(view);
        }
    }
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

         void onItemLongClick(View view, int position);
    }
}
