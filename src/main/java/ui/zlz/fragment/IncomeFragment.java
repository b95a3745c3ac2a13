/*
 * Shows the signed-in user's paged income records in a pull-to-refresh list, and opens a detail
 * screen for a tapped row. getData posts the current page number, an optional start and end time
 * and the fixed type "2" to the income log endpoint, then either fills the shared list or shows a
 * placeholder. Pull-to-refresh and startLoad reset to page 1, and load-more advances the page. A
 * broadcast receiver, registered in initData and unregistered in onDestroy, takes new start and
 * end times from a filter screen and reloads from page 1. currentPage, startTime and endTime are
 * shared by the listeners, the request and its callbacks.
 */
package ui.zlz.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import ui.zlz.activity.account.LeassDetailActivity;
import ui.zlz.adapter.IncomeAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.Income;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 收入流水
 *
 */

public class IncomeFragment extends BaseFragment {

    private ListView lv;
    /**
     * The adapter is built on this same list object, so clear, addAll and notifyDataSetChanged in
     * getData are what change the rows on screen.
     */
    private List<Income.DataBeanX.DataBean> list = new ArrayList<>();
    private IncomeAdapter adapter;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    /**
     * Page number sent with each request, starting at 1; callbacks step it back when a later page
     * fails.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int setContentView() {
        return R.layout.fragment_income;
    }

    @Override
    protected void startLoad() {
        initLoading("");
        currentPage = 1;
        getData();
    }

    /**
     * Empty until a filter broadcast sets them; they are sent as s_time and e_time on every
     * request, including refresh and load-more.
     */
    private String startTime = "";
    private String endTime = "";
    @Override
    protected void initData() {

        // Registered before the views are bound, and paired with unregisterReceiver in onDestroy.
        registerBroadcast();

        lv = (ListView) findViewById(R.id.lv_income);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_income);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1, and a page-1 reply with rows clears the list before
                // adding, so a refresh replaces rows instead of appending them.
                currentPage = 1;
                getData();
                // The 1000 ms delay ends the spinner whether or not the reply has come; a
                // successful reply also finishes it through refreshLayout in getData.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; a failed request steps it back, a page
                // with no rows leaves it advanced.
                currentPage++;
                getData();
                refreshlayout.finishLoadmore(1000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                currentPage++;
                getData();
                refreshlayout.finishLoadmore(1000);
            }
        });

        // The adapter and list are set up after the listeners, but no request fires from initData,
        // so the list is in place before any reply adds rows.
        adapter = new IncomeAdapter(getActivity(), list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, because the adapter shows the list's rows in
                // order; the month goes out under the key "mouth".
                Intent intent = new Intent(getActivity(), LeassDetailActivity.class);
                intent.putExtra("goods_id", list.get(position).getGoods_id());
                intent.putExtra("mouth", list.get(position).getMonth());
                intent.putExtra("day", list.get(position).getDay());

                startActivity(intent);
            }
        });
    }

    /**
     * type 2：收入
     */
    private void getData() {
        // The signature is split on commas and its first three parts are sent as t, r and e, so
        // getSign must return at least three parts or indexing throws.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");

        DebugFlags.logD("签名" + sign);
        DebugFlags.logD("参数" + split[0] + split[1] + split[2] + "==" + startTime + "==" + endTime);


        // page keeps the page number this request was made for, so the callbacks decide page-1
        // handling by it even if currentPage changes before the reply.
        final int page = currentPage;
        OkHttpUtils.post()
                .url("https://api.example//Api/User/income_log")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(getActivity(), "token", ""))
                .addParams("page", "" + currentPage)
                .addParams("type", "2")
                .addParams("s_time", startTime)
                .addParams("e_time", endTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoading();
                        if (currentPage > 1) { currentPage--; }
                        // On page 1 this shows the placeholder and hides the list; a failed later
                        // page keeps the rows. initNoInternetView then swaps in the network image
                        // and text.
                        if (page == 1) {
                            initNoData();
                            initNoInternetView();
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        hideLoading();

                        DebugFlags.logD("收入" + currentPage + "===" + s);

                        // The reply is parsed into Income; code 1 means rows (possibly none) are
                        // in data.data, while codes 0, 2 and 3 are handled in the else branch.
                        Income income = JSON.parseObject(s, Income.class);
                        if (income.getCode() == 1) {
                            if (income.getData() != null && income.getData().getData() != null) {
                                // An empty page 1 shows the placeholder; an empty later page
                                // changes nothing on screen, so rows loaded before stay visible.
                                if (income.getData().getData().size() == 0) {
                                    if (page == 1) {
                                        initNoData();
                                        initNoDataView();
                                    }
                                } else {
                                    // A page with rows undoes any earlier placeholder state by
                                    // showing the list and hiding rl_no_data.
                                    if (lv != null && lv.getVisibility() != View.VISIBLE) {
                                        lv.setVisibility(View.VISIBLE);
                                    }

                                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                                        rlNoData.setVisibility(View.GONE);
                                    }

                                    // Example: page 1 gives 10 rows, load-more page 2 gives 10
                                    // more, so 20 are shown; a refresh then clears and shows only
                                    // the new 10.
                                    if (page == 1) {
                                        list.clear();
                                    }
                                    list.addAll(income.getData().getData());
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (page == 1) {
                                    initNoData();
                                    initNoDataView();
                                }
                            }

                            // The spinner that matches the kind of request is finished, refresh
                            // for page 1 and load-more for any later page.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                        } else {
                            // Code 2 and code 3 both open the other-login dialog, with true and
                            // false respectively; code 0 shows the server message as a toast.
                            if (income.getCode() == 2) {
                                showOtherLoginDialog(true);
                            } else if (income.getCode() == 3) {
                                showOtherLoginDialog(false);
                            } else if (income.getCode() == 0) {
                                ToastUtil.show(income.getMessage());
                            }

                            // Any code other than 1 steps a later page back, and on page 1 ends on
                            // the empty placeholder, after the dialog or toast.
                            if (currentPage > 1) { currentPage--; }
                            if (page == 1) {
                                initNoData();
                                initNoDataView();
                            }
                        }
                    }
                });
    }

    /**
     * Sets the placeholder image and text for an empty result; it returns early when the views are
     * not yet bound. Call it after initNoData, which only toggles visibility.
     */
    private void initNoDataView() {
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    // 没网络时
    private void initNoInternetView() {
        // ivNoData is null until initData binds it, so a callback arriving before then does
        // nothing here.
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    /**
     * Shows the placeholder layout and hides the list; the visibility checks avoid setting a state
     * that is already in place.
     */
    private void initNoData() {
        if (rlNoData == null) {
            return;
        }

        if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE) {
            rlNoData.setVisibility(View.VISIBLE);
        }

        if (lv != null && lv.getVisibility() == View.VISIBLE) {
            lv.setVisibility(View.GONE);
        }
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "filering_record_finish" action with type "2" is acted on; other types are
            // left for other receivers of the same action.
            if (TextUtils.equals("filering_record_finish",intent.getAction())){
                String type = intent.getStringExtra("type");//2是收入
                if (StringUtils.equals(type,"2")){
                    // The new times replace the old ones, and a missing extra makes them null,
                    // which then goes out as the s_time and e_time values.
                    startTime = intent.getStringExtra("startTime");
                    endTime = intent.getStringExtra("endTime");
                    startLoad();
                }
            }

        }
    };

    protected void registerBroadcast(){
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("filering_record_finish");
        // Registered on the hosting activity, so the same activity must still be attached when
        // onDestroy unregisters it.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity it was registered on in initData.
        getActivity().unregisterReceiver(receiver);// 注销广播
    }
}
