/*
 * Binds popular project items to ListView rows. Each row shows a title, a service term, a rate, an
 * expected rate, an image and a join label. Rows are recycled through a ViewHolder held in the
 * view's tag. Each getView call re-binds all fields from the item at its position. The image URL
 * and the join label's text and background change with the item's data.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.BestHotBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;

/**
 * 热门项目列表
 */

public class BestHotAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept by reference, and getCount reads its current size.
     */
    private List<BestHotBean.DataBeanX.DataBean> list;

    public BestHotAdapter(Context context, List<BestHotBean.DataBeanX.DataBean> list) {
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
        // The id is the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // The first use of a row inflates hot_item and caches its six views. Later uses read the
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_item, null);

            viewHolder.erate=(TextView)convertView.findViewById(R.id.tv_shouyilv);
            viewHolder.zq=(TextView)convertView.findViewById(R.id.tv_zhouqis);
            viewHolder.title=(TextView)convertView.findViewById(R.id.tv_btitle);
            viewHolder.ljjr=(TextView)convertView.findViewById(R.id.tv_ljjrs);
            viewHolder.rate=(TextView)convertView.findViewById(R.id.tv_shouyis);
            viewHolder.iv=(ImageView) convertView.findViewById(R.id.iv_imgb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs only while the list is non-empty. Otherwise the row is returned unchanged.
        if (list.size()>0){
            DebugFlags.logD(list.size()+"qwer");
            viewHolder.title.setText(list.get(position).getName());
            String day = list.get(position).getDay();
            // A non-empty day string decides the unit. For example, "15" shows 服务周期15天, while "0"
            // shows the month value followed by 个月. A day string that is not numeric throws
            // NumberFormatException.
            if(!StringUtils.isEmpty(day)){

                if(Integer.parseInt(day)>0){
                    viewHolder.zq.setText("服务周期"+day+"天");
                }else {
                    viewHolder.zq.setText("服务周期"+list.get(position).getMonth()+"个月");
                }
            }else {
                // With no day value, only the label is shown.
                viewHolder.zq.setText("服务周期");
            }
            // The rate and the expected rate go into two separate views; for example, 8 and 2 show
            // as "8+" and "2%".
            viewHolder.rate.setText(list.get(position).getRate()+"+");
            viewHolder.erate.setText(list.get(position).getExpect_rate()+"%");


            // A path that already contains "Upload" is appended directly to the host. Any other
            // path is placed under the host's Upload directory. In both cases backslashes are
            // removed first, and the placeholder is used while loading and on failure.
            if(list.get(position).getImg_url().contains("Upload")){
                Glide.with(context).load("https://server.example/" + list.get(position).getImg_url().replaceAll("\\\\", "")).asBitmap()
                        .placeholder(R.mipmap.tu) // 占位图
                        .error(R.mipmap.tu) // 错误占位图

                        .fitCenter().into(viewHolder.iv);
            }else {
                Glide.with(context).load("https://server.example//Upload/"+list.get(position).getImg_url().replaceAll("\\\\", "")).asBitmap()
                        .placeholder(R.mipmap.tu) // 占位图
                        .error(R.mipmap.tu) // 错误占位图

                        .fitCenter().into(viewHolder.iv);
            }



            // Status "1" marks the item as full: the label reads 已租满, it gets the g background,
            // and it is made non-clickable. Any other status shows 立即加入 with the y background.
            if(list.get(position).getStatus().equals("1")){
                viewHolder.ljjr.setText("已租满");
                viewHolder.ljjr.setBackground (ContextCompat.getDrawable(context,R.drawable.shape_common_g_background));
                viewHolder.ljjr.setClickable(false);
            }else {
                viewHolder.ljjr.setText("立即加入");
                // This branch sets only the text and background, so it does not change the
                // clickable state the row's view already has.
                viewHolder.ljjr.setBackground (ContextCompat.getDrawable(context,R.drawable.shape_common_y_background));
            }

        }

        return convertView;
    }

    class ViewHolder {
        /**
         * Holds the row's five text views.
         */
        TextView title, erate, zq, rate, ljjr;
        ImageView iv;
    }

}
