/*
 * RecyclerView adapter for platform cards, each with an image and two title lines.
 * onCreateViewHolder inflates item_platform and stores the child views on the holder.
 * onBindViewHolder loads the image as a bitmap with rounded corners and sets both titles. It
 * installs a click handler only if a listener is already registered. The data list is kept as
 * passed, and its size is the item count.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.PlatformBean;

public class PlatformAdapter extends RecyclerView.Adapter<PlatformAdapter.ViewHolder> {
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private LayoutInflater mInflater;
    private List<PlatformBean> mDatas;
    /**
     * Read at bind time. A listener set after rows are bound reaches those rows only when they are
     * bound again.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public PlatformAdapter(Context context, List<PlatformBean> datas) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false keeps the item's layout parameters while leaving
        // attachment to RecyclerView.
        View view = mInflater.inflate(R.layout.item_platform,
                parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.img = (ImageView) view.findViewById(R.id.iv_img);
        holder.title1 = (TextView) view.findViewById(R.id.tv_title_1);
        holder.title2 = (TextView) view.findViewById(R.id.tv_title_2);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // The URL is used as stored, without the backslash stripping the other adapters apply.
        Glide.with(mContext).load(mDatas.get(i).getImgUrl())
                .asBitmap()
                .placeholder(R.mipmap.tu)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存原图和转换后的图片
                .into(new BitmapImageViewTarget(viewHolder.img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The superclass sets the plain bitmap first; the rounded drawable then
                        // replaces it on the same ImageView.
                        super.setResource(resource);
                        //实现圆角
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        // The radius is in pixels, so the visible rounding differs between screen
                        // densities.
                        circularBitmapDrawable.setCornerRadius(12);
                        viewHolder.img.setImageDrawable(circularBitmapDrawable);
                    }
                });
        viewHolder.title1.setText(mDatas.get(i).getTitle1());
        viewHolder.title2.setText(mDatas.get(i).getTitle2());
        if (mOnItemClickLitener!=null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it reflects the row's current
                    // place rather than the bind-time index.
                    int pos = viewHolder.getLayoutPosition();
                    // One is added to the position before it is reported, so a tap on the first
                    // row reports 1.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos + 1);
                }
            });
        }
    }

    /**
     * Views are cached on the holder by onCreateViewHolder, so binding needs no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title1;
        TextView title2;


        public ViewHolder(View view) {
            super(view);
        }
    }

}
