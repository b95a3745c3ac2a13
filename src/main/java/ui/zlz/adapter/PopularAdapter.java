/*
 * Shows popular goods rows, reusing them through a ViewHolder kept in the view's tag. Each bind
 * writes the name, the rate followed by "+", the expected rate followed by "%", and a service term
 * in days or months. All lookups happen once, when a new row is inflated.
 */
package ui.zlz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ui.zlz.R;
import ui.zlz.bean.HotGoodsBean;
import ui.zlz.storage.StringUtils;

public class PopularAdapter extends BaseAdapter {
    private Context context;
    private List<HotGoodsBean.DataBeanX.DataBean> mDatas;

    public PopularAdapter(Context context, List<HotGoodsBean.DataBeanX.DataBean> datas) {
        this.context = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //声明ViewHolder
        ViewHolder viewHolder;
        //当view为null的时候，直接创建,并创建ViewHolder
        if (convertView == null) {
            // Built only when no reusable row is passed in; otherwise the tagged holder is reused.
            viewHolder = new ViewHolder();
            //映射布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_goods, null);
            //获取布局控件
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.ll = (TextView) convertView.findViewById(R.id.tv_ll);
            viewHolder.ewll = (TextView) convertView.findViewById(R.id.tv_ewll);
            viewHolder.zq = (TextView) convertView.findViewById(R.id.tv_fwzq);
            viewHolder.ljjr = (TextView) convertView.findViewById(R.id.tv_ljjr);
            //最重要的！！！把设置好参数的viewHolder设置给view
            convertView.setTag(viewHolder);
        } else {
            //当view不为null的时候，直接取出convertView,根据tag直接取得viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(mDatas.get(position).getName());
        // For example, rate "8" and expect_rate "2" show as "8+" and "2%".
        viewHolder.ll.setText(mDatas.get(position).getRate() + "+");
        viewHolder.ewll.setText(mDatas.get(position).getExpect_rate() + "%");
        String duration = mDatas.get(position).getDay();
        // An empty day shows only the label. A positive day gives days, e.g. "服务租期30天". Otherwise
        // the month field is used, e.g. day "0" with month "6" gives "服务租期6个月". A non-numeric day
        // throws NumberFormatException.
        if (StringUtils.isEmpty(duration)) {
            viewHolder.zq.setText("服务租期");
        } else if (Integer.parseInt(duration) > 0) {
            viewHolder.zq.setText("服务租期" + duration + "天");
        } else {
            viewHolder.zq.setText("服务租期" + mDatas.get(position).getMonth() + "个月");
        }
        // The term text is set on every path, so a reused row never keeps an older term.
        return convertView;
    }

    class ViewHolder {
        //数据源
        TextView name;
        TextView ll;
        TextView ewll;
        TextView zq;
        TextView ljjr;
    }
}
