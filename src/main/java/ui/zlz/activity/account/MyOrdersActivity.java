/*
 * Loads a paged list of records from a server and shows them in a pull-to-refresh list. initView
 * resets the page to 1, binds the views and the refresh and load-more listeners, then calls
 * getData. getData posts a signed request for currentPage, and its callback either fills the
 * shared list and notifies the adapter or shows a placeholder panel. The list and currentPage are
 * shared by the listeners and the callback: page 1 replaces the rows, later pages append, and
 * errors or non-success codes step a later page back.
 */
package ui.zlz.activity.account;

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
import ui.zlz.adapter.OrderAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.Order;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

public class MyOrdersActivity extends BaseActivity {

    private ListView lv;
    private TextView jf;
    /**
     * The same instance is given to OrderAdapter in init and is afterwards only cleared and
     * appended to, each time followed by notifyDataSetChanged.
     */
    private List<Order.DataBeanX.DataBean> list = new ArrayList<>();
    private OrderAdapter adapter;
    //下拉刷新
    private SmartRefreshLayout refreshLayout;
    //当前页数
    private int currentPage = 1;
    //无数据提示页面
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;

    @Override
    public void setView() {
        setContentView(R.layout.activity_my_orders);
    }

    @Override
    protected void initView() {
        setTitle("我的记录");
        initLoading("");
        // Reset before the first request so that getData asks for page 1 and its response replaces
        // rather than appends.
        currentPage = 1;
        init();
        getData();

    }

    //初始化控件
    private void init() {
        lv = (ListView) findViewById(R.id.lv_order);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        jf = (TextView) findViewById(R.id.tv_jf);
        // The stored "jf" value is shown with its suffix only when non-empty; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(SharedPrefUtil.getString(this, "jf", ""))){
            jf.setText(SharedPrefUtil.getString(this,"jf","")+"积分");
        }
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.re_order);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getData();
                // The header is closed after a fixed delay whether or not the request has
                // returned; onResponse also closes it on a code 1 reply.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. For example, with pages 1 and 2 loaded,
                // this asks for 3; a network error sets it back to 2, so the next load-more asks
                // for 3 again.
                currentPage++;
                getData();
                refreshlayout.finishLoadmore(1000);
            }
        });
        adapter = new OrderAdapter(MyOrdersActivity.this, list);
        lv.setAdapter(adapter);

    }

    //获取数据
    private void getData() {
        String sign = GetSign.getSign();
        // getSign must return at least three comma-separated parts, since ss[2] is read below.
        String[] ss = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().url("https://api.example//Api/Task/integral_log/")
                //参数
                .addParams("t", ss[0])
                .addParams("r", ss[1])
                .addParams("e", ss[2])
                .addParams("page", "" + currentPage)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
                // Only a failed first page shows the no-network view; a failed load-more keeps the
                // loaded rows and steps the page back.
                if (currentPage == 1) {
                    initNoData();
                    initNoInternetView();
                }
                if (currentPage > 1) { currentPage--; }
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoading();
                DebugFlags.logD("积分记录" + response);
                Order order = JSON.parseObject(response, Order.class);
                //请求成功
                if (order.getCode() == 1) {
                    if (order.getData() != null && order.getData().getData() != null) {
                        if (order.getData().getData().size() != 0) {
                            // The list may have been hidden by an earlier empty or failed first
                            // page, so it is made visible again before rows are added.
                            if (lv != null && lv.getVisibility() != View.VISIBLE) {
                                lv.setVisibility(View.VISIBLE);
                            }
                            if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                                rlNoData.setVisibility(View.GONE);
                            }
                            // Page 1 replaces the rows, so a pull-to-refresh does not duplicate
                            // them; any later page is appended.
                            if (currentPage == 1) {
                                list.clear();
                            }
                            list.addAll(order.getData().getData());
                            adapter.notifyDataSetChanged();

                        } else {
                            // An empty later page keeps the loaded rows and does not step
                            // currentPage back, so the next load-more asks for the page after it.
                            if (currentPage == 1) {
                                initNoData();
                                initNoDataView();
                            }
                        }
                    } else {
                        if (currentPage == 1) {
                            initNoData();
                            initNoDataView();
                        }
                    }
                    if (currentPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    // Returning here skips the shared failure handling below, which would
                    // otherwise hide the list on page 1.
                    return;
                }
                else if (order.getCode() == 2) {
                    showOtherLoginDialog(true);
                } else if (order.getCode() == 3) {
                    showOtherLoginDialog(false);
                }
                //失败
                else if (order.getCode() == 0) {
                    ToastUtil.show(order.getMessage());
                }
                // Codes 2, 3 and 0, and any other code, end up here. On page 1 the list is hidden
                // and the no-data view is shown; a later page steps back.
                if (currentPage == 1) {
                    initNoData();
                    initNoDataView();
                }
                if (currentPage > 1) { currentPage--; }


            }
        });


    }

    /**
     * 初始化无数据页面
     */
    private void initNoDataView() {
        // Both placeholder setters do nothing until init has bound the views.
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    /**
     * 初始化无网络页面
     */
    private void initNoInternetView() {
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    /**
     * 初始化无数据空页面
     */
    private void initNoData() {
        // Only toggles which of the panel and the list is visible. Callers then set the panel's
        // image and text with initNoDataView or initNoInternetView.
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
}
