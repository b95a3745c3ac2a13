/*
 * Shows media articles in a list, one row per item in the list given to the constructor. That list
 * is kept as passed, not copied. getView builds a row from media_item only when no recycled view
 * is offered, and keeps its four child views in a ViewHolder stored as the view's tag. It then
 * fills the title, type and creation time and starts a Glide load of the item's picture.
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
import ui.zlz.bean.AboutMediaBean;

public class MediaAdapter extends BaseAdapter {

    private Context context;
    private List<AboutMediaBean.DataBeanX.DataBean> list;

    public MediaAdapter(Context context, List<AboutMediaBean.DataBeanX.DataBean> list) {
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
        // The id is just the position, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //声明ViewHolder
        ViewHolder viewHolder;
        //当view为null的时候，直接创建,并创建ViewHolder
        if (view == null) {
            // A new row is built only here; every later call that passes this view back skips
            // inflation and lookups.
            viewHolder = new ViewHolder();
            //映射布局
            view = LayoutInflater.from(context).inflate(R.layout.media_item, null);


            //获取布局控件

            viewHolder.title = (TextView) view.findViewById(R.id.newTitle1);

            viewHolder.iv = (ImageView) view.findViewById(R.id.iv_newsloge1);
            viewHolder.type = (TextView) view.findViewById(R.id.newDepartment1);
            viewHolder.time = (TextView) view.findViewById(R.id.newTime1);

            //最重要的！！！把设置好参数的viewHolder设置给view
            view.setTag(viewHolder);
        } else {
            //当view不为null的时候，直接取出convertView,根据tag直接取得viewHolder
            viewHolder = (ViewHolder) view.getTag();
        }

        //绑定数据

        viewHolder.title.setText(list.get(i).getTitle());
        // Every field is written on each call, so a recycled row never shows the previous item's
        // text.
        viewHolder.type.setText(list.get(i).getType());
        viewHolder.time.setText(list.get(i).getCreate_time());
        // show_img must not be null, because replaceAll is called on it directly. Each backslash
        // is removed before the fixed host is prefixed, so "pic\/a.png" becomes "pic/a.png". The
        // same drawable is shown while loading and on failure.
        Glide.with(context).load("https://media.example/" + list.get(i).getShow_img().replaceAll("\\\\", ""))
                .placeholder(R.mipmap.tu)

                .error(R.mipmap.tu)
                .fitCenter().into(viewHolder.iv);

        return view;
    }

    //所谓的ViewHolder，就是将findViewById获取的view绑定在内部类上，这样就省去重复findViewById的步骤，提高效率

    class ViewHolder {
        //数据源
        TextView title;
        TextView type;
        TextView time;

        /**
         * Receives the Glide image for the row.
         */
        ImageView iv;



    }
}
