/*
 * Shows a paged list of new-user goods with three sort headers, each of which stores its sort code
 * and reloads page 1. startLoad, pull-to-refresh, load-more and the headers all call getNewCome,
 * which posts the signed page and sort request without a token. It fills the shared row list: page
 * 1 replaces it and later pages append. currentPage is shared by the callbacks and stepped back
 * when a later page fails. Tapping a row asks for login when no token is stored; otherwise it
 * opens the product service screen for that row.
 */
package ui.zlz.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.adapter.NewComerAdapter;
import ui.zlz.bean.NewComer;
import ui.zlz.tenant.TenantProductServeActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 新手
 */
public class NewComerFragment extends ui.zlz.base.BaseFragment implements View.OnClickListener ,NewComerAdapter.OnClickLisenerI{
    /**
     * Shows the new-user goods list, paged, with three sort headers that set sortType and reload from
     * page 1.
     */
    private FragmentActivity activity;

    private ImageView ivNoData;
    private TextView tvNoData;
	/**
	 * 综合
	 */
	private RelativeLayout rlzh;
	private RelativeLayout rlzq;
	private RelativeLayout rllv;
	private ListView lv;
	private SmartRefreshLayout refreshLayout;
	/**
	 * Backing list handed to the adapter; it is only changed in place, followed by
	 * notifyDataSetChanged, and holds both the main rows and the Zm_data rows of each page.
	 */
	private List<NewComer.DataBeanX.DataBean> list = new ArrayList<>();
	private List<NewComer.DataBeanX.DataBean> list2 ;
	/**
	 * 排序
	 */
	private String sortType = "1";
	/**
	 * 新手的列表
	 */
	private NewComerAdapter adapter;
	/**
	 * 综合
	 */
	private TextView tvzh;
	private ImageView ivzh;

	private TextView tvll;
	private ImageView ivll;
	private TextView tvzq;
	private RelativeLayout rlNoData;
	/**
	 * 租期
	 */
	private ImageView ivzq;
	/**
	 * Page 1 replaces the list and later pages append; every request sends the sort currently held
	 * in sortType.
	 */
	private int currentPage = 1;

	@Override
	protected int setContentView() {
		return R.layout.fragment_newcomer;
	}

	@Override
	protected void startLoad() {

		// Loads page 1 with the sort already held in sortType. onResume adds nothing, so unlike
		// the message list this fragment does not reload on every resume.
		initLoading("");
		currentPage = 1;
		getNewCome(sortType);
	}

	@Override
	protected void initData() {
		activity = getActivity();
		lv = (ListView) findViewById(R.id.lv_newcomer);
		rlzh = (RelativeLayout) findViewById(R.id.rl_zhpx);
		rllv = (RelativeLayout) findViewById(R.id.rl_all);
		rlzq = (RelativeLayout) findViewById(R.id.rl_azq);
		tvzh = (TextView) findViewById(R.id.tv_sort);
		tvll = (TextView) findViewById(R.id.tv_rate);
		tvzq = (TextView) findViewById(R.id.tv_lease);
		ivzh = (ImageView) findViewById(R.id.iv_zhpx);
		ivll = (ImageView) findViewById(R.id.iv_alv);
		ivzq = (ImageView) findViewById(R.id.iv_azq);
		rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
		ivNoData = (ImageView) findViewById(R.id.iv_no_data);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		rllv.setOnClickListener(this);
		rlzh.setOnClickListener(this);
		rlzq.setOnClickListener(this);


		refreshLayout = (SmartRefreshLayout) findViewById(R.id.re_news);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				currentPage = 1;
				// Passing sortType keeps the chosen sort across refreshes.
				getNewCome(sortType);
				// finishRefresh(1000) closes the header after a delay, independent of the
				// response; a successful page-1 response closes it as well.
				refreshlayout.finishRefresh(1000);
			}
		});
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				// Load-more advances the page first; if that page fails, the callbacks step
				// currentPage back so the next load-more asks for it again.
				currentPage = currentPage + 1;
				getNewCome(sortType);
				refreshlayout.finishLoadmore(1000);
			}
		});
		adapter = new NewComerAdapter(getActivity(), list,this);
		lv.setAdapter(adapter);
	}

	/**
	 * 请求网络数据
	 */
	private void getNewCome(String s) {
		// The signature must split into at least three comma-separated parts for t, r and e. No
		// token is sent, so this list loads without login.
		String sign = GetSign.getSign();
		String[] split = sign.split(",");
		DebugFlags.logD("签名" + sign);
		// Copy of the page being requested; the callbacks use it, not currentPage, to decide
		// between clearing and appending and whether to show the empty panel.
		final int page = currentPage;
		OkHttpUtils.post()
				.url("https://api.rental.example//Api/Goods/new_user/")
				.addParams("t", split[0])
				.addParams("r", split[1])
				.addParams("e", split[2])
				.addParams("page", currentPage + "")
				.addParams("sort", s)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						hideLoading();
						if (currentPage > 1) { currentPage--; }
						if (page == 1) {
							initNoData();
							initNoInternetView();
						}
					}

					@Override
					public void onResponse(String response, int id) {
						hideLoading();
						DebugFlags.logD("新手" + response);
						NewComer newComer = JSON.parseObject(response, NewComer.class);//解析json
						if (newComer.getCode() == 1) {
							if (newComer.getData() != null && newComer.getData().getData() != null) {
								// Only the size of the main data decides whether the page has
								// rows, so a page with no main rows adds none of its Zm_data.
								// Example: page 1 with 8 main rows and 2 Zm_data rows gives 10
								// rows, with the Zm_data rows at positions 8 and 9, which the row
								// tap indexes like any other.
								if (newComer.getData().getData().size() != 0) {
									if (lv != null && lv.getVisibility() !=
											View.VISIBLE) {
										lv.setVisibility(View.VISIBLE);
									}
									if (rlNoData != null && rlNoData.getVisibility()
											== View.VISIBLE) {
										rlNoData.setVisibility(View.GONE);
									}
									if (page == 1) {
										list.clear();
									}
									list.addAll(newComer.getData().getData());
									list.addAll(newComer.getData().getZm_data());
									adapter.notifyDataSetChanged();
								} else {
									// An empty later page leaves the loaded rows as they are.
									if (page == 1) {
										initNoData();
										initNoDataView();
									}
								}
							} else {
								// When data is null, the empty state is shown on page 1 only; a
								// later page keeps the rows already loaded.
								if (page == 1) {
									initNoData();
									initNoDataView();
								}
							}
							// Closes the indicator for this request. Returning here skips the
							// step-back, so an empty later page still counts as loaded.
							if (page == 1) {
								refreshLayout.finishRefresh();
							} else {
								refreshLayout.finishLoadmore();
							}
							return;
						} else if (newComer.getCode() == 2) {
							showOtherLoginDialog(true);
						} else if (newComer.getCode() == 3) {
							showOtherLoginDialog(false);
						} else if (newComer.getCode() == 0) {
							ToastUtil.show(newComer.getMessage());
						}
						// Reached for every code other than 1: steps a later page back, and changes
						// the view only on page 1.
						if (currentPage > 1) { currentPage--; }
						if (page == 1) {
							initNoData();
							initNoDataView();
						}
					}
				});
	}

	/**
	 * 只用在没有数据显示的页面
	 */
	private void initNoDataView() {
		// Fills the empty panel with the blank image and the no-data text, after initNoData has
		// made it visible.
		if (ivNoData == null) {
			return;
		}
		ivNoData.setImageResource(R.mipmap.blank);
		tvNoData.setText(getResources().getString(R.string.no_data_page));
	}

	/**
	 * 只用在没有数据显示的页面
	 */
	private void initNoInternetView() {
		// Same panel with the no-network image and the check-network text; only onError uses it.
		if (ivNoData == null) {
			return;
		}
		ivNoData.setImageResource(R.mipmap.no_network);
		tvNoData.setText(getResources().getString(R.string.please_check_network));
	}

	/**
	 * Swaps the list out for the empty panel, and does nothing before the views are bound.
	 */
	private void initNoData() {
		if (rlNoData == null) {
			return;
		}
		if (rlNoData != null && rlNoData.getVisibility() !=
				View.VISIBLE) {
			rlNoData.setVisibility(View.VISIBLE);
		}
		if (lv != null && lv.getVisibility() ==
				View.VISIBLE) {
			lv.setVisibility(View.GONE);
		}
	}


	/**
	 * Each header stores its sort in sortType, highlights itself, greys the other two and reloads page 1.
	 * Setting sortType first makes later refreshes and load-more use the same sort.
	 */
	@Override
	public void onClick(View v) {
		//改变选择效果 字体的颜色和背景的选中效果
		switch (v.getId()) {
			// Sort "1": this header's text and arrow take txt_y_color and l_triangle_b, while the
			// other two get txt_y_b_color and l_triangle_g. Example: tapping it while sort "3" is
			// active sets sortType to "1", resets to page 1 and requests page 1 with sort "1".
			case R.id.rl_zhpx:

				sortType = "1";
				tvzh.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_color));
				ivzh.setImageResource(R.drawable.l_triangle_b);
				tvll.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
				ivll.setImageResource(R.drawable.l_triangle_g);
				tvzq.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
				ivzq.setImageResource(R.drawable.l_triangle_g);
				initLoading("");
				currentPage = 1;
				getNewCome("1");
				break;
			// Sort "2" highlights tvll and ivll, which belong to this header.
			case R.id.rl_all:
				sortType = "2";
				tvzh.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
				ivzh.setImageResource(R.drawable.l_triangle_g);
				tvll.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_color));
				ivll.setImageResource(R.drawable.l_triangle_b);
				tvzq.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
				ivzq.setImageResource(R.drawable.l_triangle_g);
				initLoading("");
				currentPage = 1;
				getNewCome("2");
				break;

			// Sort "3"; as the last case it needs no break.
			case R.id.rl_azq:
				sortType = "3";
				tvzh.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
				ivzh.setImageResource(R.drawable.l_triangle_g);
				tvll.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
				ivll.setImageResource(R.drawable.l_triangle_g);
				tvzq.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_color));
				ivzq.setImageResource(R.drawable.l_triangle_b);
				initLoading("");
				currentPage = 1;
				getNewCome("3");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Adapter row callback. An empty stored token shows the login dialog and stops; otherwise the
	 * row at postion supplies its id as "recomdId" and its name as "title" for
	 * TenantProductServeActivity.
	 */
	@Override
	public void setOnClickListener(View view, int postion) {
		String token = SharedPrefUtil.getString(getContext(), "token", "");
		//判断是否没有登录
		if (TextUtils.isEmpty(token)) {
			//登录
			showLoginDialog();
			return;
		} else {
			Intent intent = new Intent(context, TenantProductServeActivity.class);
			intent.putExtra("recomdId", list.get(postion).getId());
			intent.putExtra("title", list.get(postion).getName());
			context.startActivity(intent);
		}
	}
}
