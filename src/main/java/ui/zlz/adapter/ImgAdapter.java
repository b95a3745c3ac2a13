/*
 * Binds picture records to a RecyclerView grid, one ImageView per row loaded by Glide from the
 * record's image path. An optional listener set through setOnItemClickLitener receives taps and
 * long presses with the row's current position.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.MediaBean;

/**
 * Grid of the goods' pictures; taps and long presses go to the listener with the row position.
 */
public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ViewHolder> {
    private final Context mContext;
    private final List<MediaBean.DataBeanX.DataBean> mDatas;
    /**
     * May stay null. It is checked each time a row is bound, and with no listener no click
     * handlers are attached.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public ImgAdapter(Context context, List<MediaBean.DataBeanX.DataBean> list) {
        mContext = context;
        mDatas = list;
    }

    /**
     * This must be set before rows are bound. Rows already bound get the handlers only when they
     * are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_img, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The image view is looked up once per holder here, so binding does no view search.
        viewHolder.iv = (ImageView) view.findViewById(R.id.img_item);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Same host and backslash stripping as the video thumbnails of the same endpoint.
        Glide.with(mContext).load("https://api.example/" + mDatas.get(position).getImg_url().replaceAll("\\\\", ""))
                .placeholder(R.mipmap.tu).error(R.mipmap.tu).centerCrop().into(holder.iv);
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row was bound, so
                    // rows that have moved report where they are now.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickLitener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false leaves the long press unconsumed, so on release the
                    // framework also performs the click and onItemClick follows onItemLongClick.
                    return false;
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
