/*
 * Fills a ListView with product cards from LzTypesBean data. Each card shows a name, a service
 * period in months, base and expected rates, an image and a join button whose look depends on
 * status. Rows are recycled through a ViewHolder kept in the view tag, and getItemId returns the
 * position.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.LzTypesBean;

public class LzTypesAdapter extends BaseAdapter {
    private List<LzTypesBean.DataBeanX.DataBean> list;
    private Context context;
    public LzTypesAdapter(Context context, List<LzTypesBean.DataBeanX.DataBean> list) {
        this.context=context;
        this.list=list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.hot_item,null);
            viewHolder.erate=(TextView)convertView.findViewById(R.id.tv_shouyilv);
            viewHolder.zq=(TextView)convertView.findViewById(R.id.tv_zhouqis);
            viewHolder.title=(TextView)convertView.findViewById(R.id.tv_btitle);
            viewHolder.ljjr=(TextView)convertView.findViewById(R.id.tv_ljjrs);
            viewHolder.rate=(TextView)convertView.findViewById(R.id.tv_shouyis);
            viewHolder.iv=(ImageView)convertView.findViewById(R.id.iv_imgb);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // With an empty list nothing is bound; otherwise every field below is refreshed for this
        // position.
        if (list.size()>0){
            viewHolder.title.setText(list.get(position).getName());
            viewHolder.zq.setText("服务周期"+list.get(position).getMonth()+"个月");
            // rate and erate together read as base plus expected; for example, rate 8 and
            // expect_rate 2 show "8+" and "2%".
            viewHolder.rate.setText(list.get(position).getRate()+"+");
            viewHolder.erate.setText(list.get(position).getExpect_rate()+"%");
            // img_url must be non-null. A path that already contains "Upload" is appended to the
            // base address as it is; any other value gets the Upload folder inserted before it.
            // Backslashes are removed in both cases.
            if (list.get(position).getImg_url().contains("Upload")){
                Glide.with(context).load("https://app.example/"+list.get(position).getImg_url().replaceAll("\\\\","")).asBitmap()
                        .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter().into(viewHolder.iv);
            }else{
                Glide.with(context).load("https://app.example//Upload/"+list.get(position).getImg_url().replaceAll("\\\\","")).asBitmap()
                        .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter().into(viewHolder.iv);
            }

            // status must be non-null. Status "1" marks the product fully leased, greys the button
            // and makes it non-clickable. Any other status shows the orange join button.
            if (list.get(position).getStatus().equals("1")){
                viewHolder.ljjr.setText("已租满");
                viewHolder.ljjr.setBackgroundColor(Color.parseColor("#8F8F8F"));
                viewHolder.ljjr.setClickable(false);
            }else {
                viewHolder.ljjr.setText("立即加入");
                viewHolder.ljjr.setBackgroundColor(Color.parseColor("#F6931E"));
            }
        }
        return convertView;
    }

    class ViewHolder{
        TextView erate,zq,title,ljjr,rate;
        ImageView iv;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
