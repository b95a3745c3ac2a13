/*
 * Fills a ListView with category rows from LzTypeBean data. Each row shows a name, a record count,
 * a description, a summed amount and an image loaded with Glide. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package ui.zlz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import ui.zlz.R;
import ui.zlz.bean.LzTypeBean;

public class LzTypeAdapter extends BaseAdapter {
    private List<LzTypeBean.DataBeanX.DataBean> list;
    private Context context;
    public LzTypeAdapter(Context context,List<LzTypeBean.DataBeanX.DataBean> list) {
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null ){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.lztype_item,null);
            viewHolder.type=(TextView)convertView.findViewById(R.id.tv_type);
            viewHolder.num=(TextView)convertView.findViewById(R.id.tv_num);
            viewHolder.dec=(TextView)convertView.findViewById(R.id.tv_dec);
            viewHolder.sum=(TextView)convertView.findViewById(R.id.tv_sum);
            viewHolder.iv=(ImageView)convertView.findViewById(R.id.iv_imgt);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        LzTypeBean.DataBeanX.DataBean itemData=list.get(position);
        viewHolder.type.setText("类别："+itemData.getName());
        viewHolder.num.setText("笔数："+itemData.getAll_num()+"笔");
        viewHolder.dec.setText("描述："+itemData.getDescribe());
        // all_sum must parse as a double, or NumberFormatException is thrown. The value goes
        // through stringToDouble, then string concatenation prints the double, which drops
        // trailing zeros. For example, all_sum "3.1" formats to "3.10", parses back to 3.1 and
        // shows as 3.1万元.
        double sum=stringToDouble(Double.parseDouble(itemData.getAll_sum()));
        viewHolder.sum.setText(sum+"万元");
        // Backslashes in img_url are removed before it is appended to the fixed base address; the
        // regex matches one literal backslash. R.mipmap.tu shows while loading and on failure.
        Glide.with(context).load("https://app.example/"+list.get(position).getImg_url().replaceAll("\\\\","")).asBitmap()
                .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter().into(viewHolder.iv);

        return convertView;
    }
    /**
     * Formats s with "#.00" (always with a decimal point, whatever the device locale) and parses
     * the result back, so the value returned has at most two decimals.
     */
    public double stringToDouble(double s){
        // Locale.US symbols keep the decimal separator a dot, so Double.valueOf can read the text
        // back; for example, 1234.5678 becomes "1234.57". A value under 1 formats without a
        // leading digit, as in ".50", which Double.valueOf still accepts.
        DecimalFormat df=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(s));
    }
    class ViewHolder{
        TextView type,num,dec,sum;
        ImageView iv;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
