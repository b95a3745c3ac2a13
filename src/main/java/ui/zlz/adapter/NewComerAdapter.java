/*
 * Lists newcomer products, reusing rows through a ViewHolder kept in the view's tag. Each row
 * shows the name with its order number, a term in days or months, and a rate followed by "%". Taps
 * on the row's invest area go to the OnClickLisenerI given to the constructor, along with the
 * row's position, so the screen using the adapter decides what the tap does.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.NewComer;
import ui.zlz.storage.StringUtils;

public class NewComerAdapter extends BaseAdapter {
    private Context context;
    private List<NewComer.DataBeanX.DataBean> list;
    /**
     * Called on every tap without a null check, so the constructor must be given a non-null
     * listener.
     */
    private final OnClickLisenerI onClickLisener;

    public NewComerAdapter(Context context, List<NewComer.DataBeanX.DataBean> list, OnClickLisenerI onClickLisener) {
        this.context = context;
        this.list = list;
        this.onClickLisener = onClickLisener;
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
        return i;
    }

    /**
     * Implemented by the caller. It receives the tapped view and the list position of its row.
     */
    public interface OnClickLisenerI {
        void setOnClickListener(View view, int position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        //声明ViewHolder
        NewComerAdapter.ViewHolder viewHolder;
        //当view为null的时候，直接创建,并创建ViewHolder
        if (view == null) {
            viewHolder = new NewComerAdapter.ViewHolder();
            //映射布局
            view = LayoutInflater.from(context).inflate(R.layout.newcomer_item, null);


            //获取布局控件
            viewHolder.rate = (TextView) view.findViewById(R.id.tv_rate);

            viewHolder.title = (TextView) view.findViewById(R.id.tv_new_title);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_times);
            viewHolder.isinveas = (RelativeLayout) view.findViewById(R.id.rv_isinvest);
            //最重要的！！！把设置好参数的viewHolder设置给view
            view.setTag(viewHolder);
        } else {
            //当view不为null的时候，直接取出convertView,根据tag直接取得viewHolder
            viewHolder = (NewComerAdapter.ViewHolder) view.getTag();
        }
        // Fetched once and reused for title and rate; the term branch below reads the list again.
        NewComer.DataBeanX.DataBean db = list.get(position);
        //绑定数据

        viewHolder.title.setText(db.getName() + " " + db.getOrder_no());

        // The term comes from day when day is positive; otherwise the month field is used. For
        // example, day "15" shows "15天", while day "0" with month "3" shows "3个月". An empty day
        // shows nothing. A non-numeric day throws NumberFormatException.
        String mou = list.get(position).getDay();
        if (StringUtils.isEmpty(mou)) {
            viewHolder.time.setText("");
        } else if (Integer.parseInt(mou) > 0) {
            viewHolder.time.setText(mou + "天");
        } else {
            viewHolder.time.setText(list.get(position).getMonth() + "个月");
        }
        viewHolder.rate.setText(db.getRate() + "%");

        // A new listener is set on each bind, so a reused row reports the position it was last
        // bound to, not the one it was first created for.
        viewHolder.isinveas.setOnClickListener(new View.OnClickListener() {//点击投资
            @Override
            public void onClick(View view) {

                // position is the final parameter captured at bind time.
                onClickLisener.setOnClickListener(view, position);
            }
        });


        return view;


    }


    //所谓的ViewHolder，就是将findViewById获取的view绑定在内部类上，这样就省去重复findViewById的步骤，提高效率

    class ViewHolder {
        //数据源
        TextView title;
        TextView time;
        TextView rate;

        RelativeLayout isinveas;


    }
}
