/*
 * Drives a RecyclerView from a list of search-result data beans and a context given at
 * construction. Each holder inflates the hot_item layout once and keeps its seven child views in
 * fields. Each bind fills name, service period, rates, image and join-label state for that
 * position. A tap on a row's content area is forwarded, with the bound position, to the listener
 * registered through setOnItemClickListener.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.SerachResult;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;

public class SerachAdapter extends RecyclerView.Adapter<SerachAdapter.MyViewHolder> {

    /**
     * Set only through setOnItemClickListener and called from each row's content-area click.
     */
    private OnClickLisenerI onClickLisener;

    List<SerachResult.DataBeanX.DataBean> dataList;

    Context context;

    public SerachAdapter(Context context, List<SerachResult.DataBeanX.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建ViewHolder，返回每一项的布局
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_item, parent, false);
        // Lookups happen here once per holder, so onBindViewHolder only writes data into the
        // stored fields.
        MyViewHolder mh = new MyViewHolder(itemView);
        mh.llContent= (LinearLayout) itemView.findViewById(R.id.ll_content);
        mh.erate = (TextView) itemView.findViewById(R.id.tv_shouyilv);
        mh.zq = (TextView) itemView.findViewById(R.id.tv_zhouqis);
        mh.title = (TextView) itemView.findViewById(R.id.tv_btitle);
        mh.ljjr = (TextView) itemView.findViewById(R.id.tv_ljjrs);
        mh.rate = (TextView) itemView.findViewById(R.id.tv_shouyis);
        mh.iv = (ImageView) itemView.findViewById(R.id.iv_imgb);
        return mh;
    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so the RecyclerView binds nothing.
        if (dataList != null){
            return dataList.size();
        }
        return 0;

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //绑定数据到ViewHolder上

        if (dataList.size()>0){
            DebugFlags.logD(dataList.size()+"qwer");
            // The period label depends on the day string: empty gives the bare label; a parsed
            // value above zero gives days, e.g. "30" gives 服务周期30天; "0" or less falls back to the
            // month value with 个月.
            holder.title.setText(dataList.get(position).getName());
            String day = dataList.get(position).getDay();
            if (!StringUtils.isEmpty(day)){
              if (Integer.parseInt(day)>0){
                  holder.zq.setText("服务周期"+day+"天");
              }else {
                  holder.zq.setText("服务周期"+dataList.get(position).getMonth()+"个月");
              }
            }else {
                holder.zq.setText("服务周期");
            }

            holder.rate.setText(dataList.get(position).getRate()+"+");
            holder.erate.setText(dataList.get(position).getExpect_rate()+"%");
            // The image URL is the fixed host prefix plus img_url with every backslash removed,
            // since the regex "\\\\" matches one backslash, e.g. "a\/b.png" becomes "a/b.png"; the
            // same mipmap is shown while loading and on error.
            Glide.with(context).load("https://glh.example/" + dataList.get(position).getImg_url().replaceAll("\\\\", "")).asBitmap()
                    .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter()
                    .into(holder.iv);

            // Status "1" switches the join label to 已租满 with its own background and makes it
            // unclickable; any other status gets 立即加入 and a different background.
            if (dataList.get(position).getStatus().equals("1")){
                holder.ljjr.setText("已租满");
                holder.ljjr.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_common_g_background));
                holder.ljjr.setClickable(false);
            }else {
                holder.ljjr.setText("立即加入");
                holder.ljjr.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_common_y_background));
            }

            // A new listener is attached on every bind so the position passed on is the one this
            // holder currently shows.
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLisener.setOnClickListener(v,position);
                }
            });
        }



    }

    //自定义View的ViewHolder
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title,ljjr,rate,zq,erate;
        ImageView iv;
        LinearLayout llContent;
        public MyViewHolder(View itemView) {
            super(itemView);

        }
    }

    //Item的点击监听
    public interface OnClickLisenerI {
        void setOnClickListener(View view,int position);
    }

    public void setOnItemClickListener(OnClickLisenerI onClickLisener) {
        this.onClickLisener=onClickLisener;
    }

    /**
     * Every row reports id 0, whatever its position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
