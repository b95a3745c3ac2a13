/*
 * Shows a paged list of goods for one category. The category id and the title come from the
 * launching intent. Every load (first open, pull-to-refresh and load-more) goes through getData,
 * which posts a signed request for currentPage. Its callback either replaces list (page 1) or
 * appends to it, and the adapter reads that list directly. One panel, rlNoData, serves as both the
 * blank-result screen and the network-error screen: initNoData switches it in, and initNoDataView
 * or initNoInternetView fills it. Tapping a row needs a saved token and opens one of two screens,
 * chosen by the row's status.
 */
package ui.zlz.tenant;

import android.content.Intent;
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
import ui.zlz.adapter.BestHotAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.BestHotBean;
import ui.zlz.home.IncomeActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

public class LzTypeActivity extends BaseActivity {

    /**
     * Category id from the intent's "id" extra, sent as the "id" request parameter; it stays null
     * when getIntent() returns null.
     */
    private String id;
    private ListView lv;
    private BestHotAdapter adapter;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number sent with each request; set to 1 by the first load and by
     * pull-to-refresh, advanced by load-more and stepped back by the callbacks on failure.
     */
    private int currentPage = 1;
    /**
     * The same instance is handed to BestHotAdapter, so rows change by clearing or appending here
     * and then calling notifyDataSetChanged; item clicks index into it by position.
     */
    private List<BestHotBean.DataBeanX.DataBean> list = new ArrayList<>();

    @Override
    public void setView() {
        setContentView(R.layout.lz_type_activity);
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            setTitle(getIntent().getStringExtra("name"));
            id = getIntent().getStringExtra("id");
            initLoading("");
            currentPage = 1;
            // The first request starts before lv, rlNoData, adapter and refreshLayout are looked
            // up below; the callback null-checks lv and rlNoData but uses adapter and
            // refreshLayout directly, so they must be set before the response is handled.
            getData();
        }

        lv = (ListView) findViewById(R.id.lv_lztype);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_lztype);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getData();
                // Ends the refresh animation after 1000 ms whatever the request does; a code-1
                // response also calls finishRefresh itself.
                refreshlayout.finishRefresh(1000);
            }
        });
        //上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number advances before the request and is stepped back when the request
                // fails; an empty page leaves it advanced.
                currentPage++;
                getData();
                refreshlayout.finishLoadmore(1000);
            }
        });
        //父适配器
        adapter = new BestHotAdapter(LzTypeActivity.this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing or empty saved token opens the login dialog instead of either detail
                // screen.
                if (TextUtils.isEmpty(SharedPrefUtil.getString(LzTypeActivity.this, "token", ""))) {
                    showLoginDialog();
                } else {
                    // Status "1" opens IncomeActivity with the row id as "rankid"; any other
                    // status opens TenantProductServeActivity with the row id as "recomdId" and
                    // its name as "title".
                    if (list.get(position).getStatus().equals("1")) {
                        Intent intent = new Intent(LzTypeActivity.this, IncomeActivity.class);
                        intent.putExtra("rankid", list.get(position).getId());//类型id
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LzTypeActivity.this, TenantProductServeActivity.class);
                        intent.putExtra("recomdId", list.get(position).getId());
                        intent.putExtra("title", list.get(position).getName());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void getData() {
        String sign = GetSign.getSign();
        // GetSign returns a comma-separated string whose first three parts are sent as t, r and e;
        // fewer than three parts makes split[2] throw.
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // Snapshot of the page this request asks for, so the callbacks judge first page versus
        // later page by the request rather than by currentPage, which may have changed since.
        // Example: load-more from page 2 sets currentPage and page to 3; on failure page is not 1,
        // so currentPage drops back to 2.
        final int page = currentPage;
        OkHttpUtils
                .post()
                .url("https://api.example//Api/Goods/get_categroy_goods_list")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("id", id)
                .addParams("page", currentPage + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure swaps in the network-error panel on the first page; a
                        // failed later page keeps the rows shown and steps the page back.
                        hideLoading();
                        if (page == 1) {
                            initNoData();
                            initNoInternetView();
                        } else if (currentPage > 1) {
                            currentPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("来租类型1" + response);
                        BestHotBean bestHotBean = JSON.parseObject(response, BestHotBean.class);
                        // The code field picks the outcome: 1 is success, 2 and 3 open the
                        // other-login dialog with true and false, and 0 toasts the server message.
                        if (bestHotBean.getCode() == 1) {
                            if (bestHotBean.getData() != null && bestHotBean.getData().getData() != null) {
                                // An empty page 1 shows the blank panel; an empty later page
                                // changes nothing on screen.
                                if (bestHotBean.getData().getData().size() == 0) {
                                    if (page == 1) {
                                        initNoData();
                                        initNoDataView();
                                    }
                                } else {
                                    // Switches back from the panel to the list, in case an earlier
                                    // load showed the panel.
                                    if (lv != null && lv.getVisibility() != View.VISIBLE) {
                                        lv.setVisibility(View.VISIBLE);
                                    }
                                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                                        rlNoData.setVisibility(View.GONE);
                                    }
                                    // Page 1 replaces the rows; later pages append to them.
                                    if (page == 1) {
                                        list.clear();
                                    }
                                    list.addAll(bestHotBean.getData().getData());
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (page == 1) {
                                    initNoData();
                                    initNoDataView();
                                }
                            }
                            // Closes whichever gesture started this page; the return then skips
                            // the failure handling below.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                            return;
                        } else if (bestHotBean.getCode() == 2) {
                            showOtherLoginDialog(true);
                        } else if (bestHotBean.getCode() == 3) {
                            showOtherLoginDialog(false);
                        } else if (bestHotBean.getCode() == 0) {
                            ToastUtil.show(bestHotBean.getMessage());
                        }
                        // Any code other than 1 ends here, showing the blank panel on the first
                        // page and stepping a later page back.
                        if (page == 1) {
                            initNoData();
                            initNoDataView();
                        } else if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                });
    }

    //无数据页面
    private void initNoDataView() {
        // Returns early if the panel views are not looked up yet; this method and
        // initNoInternetView only fill the shared panel, while initNoData is what makes it
        // visible.
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    private void initNoInternetView() {
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    /**
     * Shows the panel in place of the list; callers fill it with blank or network-error content
     * afterwards.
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
}
