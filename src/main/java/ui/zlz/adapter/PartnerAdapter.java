/*
 * Shows a partner image per list entry. getView inflates partner_item once per row view and keeps
 * its single ImageView in a tagged ViewHolder. On every bind it starts a Glide bitmap load, so a
 * reused row gets a new request for its current item. The URL is the item's img_url with
 * backslashes removed and a fixed host prefixed; a placeholder covers loading and failure.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.PaetnerBean;

public class PartnerAdapter extends BaseAdapter {
    private Context context;
    private List<PaetnerBean.DataBeanX.DataBean> list;

    public PartnerAdapter(Context context, List<PaetnerBean.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the position, not a data id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //声明ViewHolder
        PartnerAdapter.ViewHolder viewHolder;
        //当view为null的时候，直接创建,并创建ViewHolder
        if (view == null) {
            // Inflation uses a null parent, so layout parameters on the item's root element are
            // not applied.
            viewHolder = new PartnerAdapter.ViewHolder();
            //映射布局
            view = LayoutInflater.from(context).inflate(R.layout.partner_item, null);


            //获取布局控件

            viewHolder.iv = (ImageView) view.findViewById(R.id.image);
            //最重要的！！！把设置好参数的viewHolder设置给view
            view.setTag(viewHolder);
        } else {
            //当view不为null的时候，直接取出convertView,根据tag直接取得viewHolder
            viewHolder = (PartnerAdapter.ViewHolder) view.getTag();
        }
        //绑定数据

        Glide.with(context).load("https://media.example/" + list.get(i).getImg_url().replaceAll("\\\\", "")).asBitmap()
                .placeholder(R.mipmap.tu)
                .error(R.mipmap.tu)
                .fitCenter()
                .into(viewHolder.iv);

        // img_url is used without a null check; a null value throws before the row is returned.
        return view;
    }


    //所谓的ViewHolder，就是将findViewById获取的view绑定在内部类上，这样就省去重复findViewById的步骤，提高效率

    class ViewHolder {
        //数据源
        ImageView iv;


    }
}
