/*
 * Binds a list of record beans to rows of the tixian_record_item layout for an AdapterView,
 * reusing inflated rows through a holder stored as the view's tag. Each row shows bank, amount,
 * card number, time and operator from the bean, plus an applicant name read from shared
 * preferences under "realName". Apply and review labels are derived from the bean's type and
 * status codes. Tapping a row's cancel text hands that record's id to the listener supplied at
 * construction.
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
import ui.zlz.bean.TiXianRecord;
import ui.zlz.utils.SharedPrefUtil;

public class TiXianRecordAdapter extends BaseAdapter {
	private Context context;
	private List<TiXianRecord.DataBeanX.DataBean> list;
	/**
	 * Fixed at construction; receives the id of the record whose cancel text was tapped.
	 */
	private final OnClickLisenerI onClickListener;

	public TiXianRecordAdapter(Context context, List<TiXianRecord.DataBeanX.DataBean> dataBeanList, OnClickLisenerI onClickListener) {
		this.context = context;
		this.list = dataBeanList;
		this.onClickListener = onClickListener;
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
		TextView tixianAccount,tixianMoney,cardNumber,tixianCancel,tixianTime,tixianAgent,tixianApplicant,applyState,checkState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		//判断当前没有可复用的convertView,实例化控件
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tixian_record_item,null);
			holder.tixianAccount = (TextView) convertView.findViewById(R.id.tv_tixian_account);
			holder.tixianMoney = (TextView) convertView.findViewById(R.id.tv_tixian_money);
			holder.cardNumber = (TextView) convertView.findViewById(R.id.tv_card_number);
			holder.tixianCancel = (TextView) convertView.findViewById(R.id.tv_tixian_cancel);
			holder.tixianTime = (TextView) convertView.findViewById(R.id.tv_tixian_time);
			holder.tixianAgent = (TextView) convertView.findViewById(R.id.tv_tixian_agent);
			holder.tixianApplicant = (TextView) convertView.findViewById(R.id.tv_tixian_applicant);
			holder.checkState = (TextView) convertView.findViewById(R.id.tv_check_state);
			holder.applyState = (TextView) convertView.findViewById(R.id.tv_apply_state);
			// The holder goes into the tag so the else branch can read it back, and findViewById
			// runs only once per inflated row.
			convertView.setTag(holder);//便于复用
		} else {
			//当前有可以复用的，实例化控件
			holder = (ViewHolder) convertView.getTag();

		}
		final TiXianRecord.DataBeanX.DataBean dataBean = list.get(position);
		//给控件赋值
		holder.tixianAccount.setText("提现账户:  "+dataBean.getTx_bank());
		holder.tixianMoney.setText(dataBean.getTx_money());
		holder.cardNumber.setText("卡号:  "+dataBean.getBank_number());
		holder.tixianTime.setText(dataBean.getCtime());
		holder.tixianAgent.setText("经办人:  "+dataBean.getOperator());
		// The applicant is the same for every row, taken from preferences with "" as the default.
		holder.tixianApplicant.setText("申请人:  "+ SharedPrefUtil.getString(context,"realName",""));
		// Type "3" shows 已通过 and hides cancel, "1" shows 申请中 with a visible 取消, and any other
		// value shows 已取消 with cancel hidden; each branch sets visibility, so a reused row never
		// keeps the previous row's state.
		if (dataBean.getType().equals("3")){
			holder.applyState.setText("已通过");
			holder.tixianCancel.setVisibility(View.GONE);
		}else if (dataBean.getType().equals("1")){
			holder.applyState.setText("申请中");
			holder.tixianCancel.setVisibility(View.VISIBLE);
			holder.tixianCancel.setText("取消");
		}else {
			holder.applyState.setText("已取消");
			holder.tixianCancel.setVisibility(View.GONE);
		}
		// Only status "2" counts as reviewed; any other value shows 未审核.
		if (dataBean.getStatus().equals("2")){
			holder.checkState.setText("已审核");
		}else {
			holder.checkState.setText("未审核");
		}
		// The listener is recreated on each call, capturing this position's bean, so a recycled
		// view reports the current record's id.
		holder.tixianCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.setOnClickListener(v,dataBean.getId());
			}
		});


		return convertView;
	}

	public interface OnClickLisenerI{
	    void setOnClickListener(View view,String id);
	}


}
