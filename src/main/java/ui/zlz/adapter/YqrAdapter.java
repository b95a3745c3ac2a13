/*
 * Lists the names from a bean list in yq_item rows for an AdapterView, one TextView per row, using
 * each position as the item id.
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
import ui.zlz.bean.YqWebBean;

public class YqrAdapter extends BaseAdapter {

	private Context context;
	private List<YqWebBean.DataBeanX.DataBean> list;

	public YqrAdapter(Context context, List<YqWebBean.DataBeanX.DataBean> list) {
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
		return i;
	}

	//自定义VewHolder方便取得View实例
	class ViewHolder {
		TextView tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		//判断当前没有可复用的convertView,实例化控件
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yq_item,null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_text);
			// The stored holder lets reused rows skip findViewById and only reset the text.
			convertView.setTag(holder);//便于复用
		} else {
			//当前有可以复用的，实例化控件
			holder = (ViewHolder) convertView.getTag();

		}
		//给控件赋值

		holder.tv.setText(list.get(position).getName());

		return convertView;
	}


}
