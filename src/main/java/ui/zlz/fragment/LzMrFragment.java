/*
 * Shows a paged, pull-to-refresh list of default goods and opens the product screen for a tapped
 * row once the user is logged in. startLoad and the refresh listener set currentPage to 1 and call
 * getLzMr, while load-more raises it first. getLzMr posts that page, then clears and refills list
 * on page 1 or appends to it on later pages, and notifies the BestHotAdapter built over the same
 * list. Failures on page 1 swap the list for the no-data panel, whose icon and text come from
 * initNoDataView or initNoInternetView; failures on later pages step currentPage back.
 */
package ui.zlz.fragment;

import android.content.Intent;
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
import ui.zlz.bean.BestHotBean;
import ui.zlz.tenant.TenantProductServeActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.ToastUtil;

public class LzMrFragment extends ui.zlz.base.BaseFragment {

    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;

    private ListView lv;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter is built over this same list object, and the reply handler only clears and
     * appends to it before calling notifyDataSetChanged.
     */
    private List<BestHotBean.DataBeanX.DataBean> list = new ArrayList<>();
    /**
     * Page number to request: starts at 1, is reset to 1 by startLoad and refresh, is raised by
     * load-more, and is lowered only while it is above 1.
     */
    private int currentPage = 1;
    private BestHotAdapter adapter;


    @Override
    protected int setContentView() {
        return R.layout.fragment_lzmr;
    }

    @Override
    protected void startLoad() {
        // Shows the loading indicator; every callback path in getLzMr calls hideLoading first.
        initLoading("");
        currentPage = 1;
        getLzMr();
    }

    @Override
    protected void initData() {

        lv = (ListView) findViewById(R.id.lv_lzmr);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_lzmr);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getLzMr();
                // finishRefresh(1000) closes the header after a fixed delay instead of waiting for
                // the reply; a successful reply also calls finishRefresh.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // The page advances before the request. The response then uses the page it asked
                // for to choose between clearing and appending; a failed or empty page steps it
                // back.
                ++currentPage;
                getLzMr();
                refreshlayout.finishLoadmore(1000);
            }
        });

        // The adapter is created once here; later loads change only the contents of list.
        adapter = new BestHotAdapter(getActivity(), list);
        lv.setAdapter(adapter);
        /**
         * item点击
         */
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login is checked at tap time, so a logged-out user gets the login dialog and no
                // navigation.
                if (isNoLogin()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), TenantProductServeActivity.class);
                    // position indexes list directly, so the extras recomdId and title come from
                    // the row as it stands at tap time.
                    intent.putExtra("recomdId", list.get(position).getId());
                    intent.putExtra("title", list.get(position).getName());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Posts one page request and merges the reply into list. The signature string is split on
     * commas, and its first three parts are sent as t, r and e, so it needs at least three parts.
     */
    private void getLzMr() {
        String string = GetSign.getSign();
        String[] split = string.split(",");
        DebugFlags.logD("签名" + string);
        // page fixes the number this request asked for, so a refresh that sets currentPage to 1
        // while page 3 is still loading doesn't make the page-3 reply clear the list.
        final int page = currentPage;
        OkHttpUtils
                .post()
                .url("https://api.rental.example//Api/Goods/default_goods")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("page", "" + currentPage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed page 1 hides the list and shows the no-network view; a failed
                        // later page keeps the rows and steps the page back.
                        hideLoading();
                        if (page == 1) {
                            initNoData();
                            initNoInternetView();
                        } else if (currentPage > 1) {
                            currentPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        hideLoading();
                        DebugFlags.logD("默认来租" + response);
                        // code picks the branch. 1 is success; 2 and 3 open the other-login dialog
                        // with true or false; 0 toasts the server message. Every code other than 1
                        // then reaches the shared failure tail at the end.
                        BestHotBean bestHotBean = JSON.parseObject(response, BestHotBean.class);
                        if (bestHotBean.getCode() == 1) {
                            // A success with no data object, or no inner list, is handled like an
                            // empty page: no-data view on page 1, step back on later pages.
                            if (bestHotBean.getData() == null || bestHotBean.getData().getData() == null) {
                                if (page == 1) {
                                    initNoData();
                                    initNoDataView();
                                } else if (currentPage > 1) {
                                    currentPage--;
                                }
                            } else {
                                if (bestHotBean.getData().getData().size() != 0) {
                                    // A non-empty page undoes an earlier initNoData by showing the
                                    // list again and hiding the panel.
                                    if (lv != null && lv.getVisibility() != View.VISIBLE) {
                                        lv.setVisibility(View.VISIBLE);
                                    }
                                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                                        rlNoData.setVisibility(View.GONE);
                                    }
                                    // Only page 1 replaces the rows. Example: 10 rows from page 1
                                    // plus 10 from page 2 gives 20 rows.
                                    if (page == 1) {
                                        list.clear();
                                    }
                                    list.addAll(bestHotBean.getData().getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (page == 1) {
                                        initNoData();
                                        initNoDataView();
                                    } else if (currentPage > 1) {
                                        currentPage--;
                                    }
                                }
                            }
                            // Closes the indicator that matches the requested page; the return
                            // skips the failure tail below.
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
                        // Reached for codes 0, 2, 3 and any other code that is not 1.
                        if (page == 1) {
                            initNoData();
                            initNoDataView();
                        } else if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                });
    }

    /**
     * Sets the empty-data icon and text only; it leaves visibility alone, so callers pair it with
     * initNoData.
     */
    private void initNoDataView() {
        if (ivNoData == null) return;
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    /**
     * Sets the no-network icon and text; like initNoDataView, it relies on initNoData to show the
     * panel.
     */
    private void initNoInternetView() {
        if (ivNoData == null) return;
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    /**
     * Shows the no-data panel and hides the list. If the panel view was not found it returns early
     * and leaves the list as it is.
     */
    private void initNoData() {
        if (rlNoData == null) return;
        if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE) {
            rlNoData.setVisibility(View.VISIBLE);
        }
        if (lv != null && lv.getVisibility() == View.VISIBLE) {
            lv.setVisibility(View.GONE);
        }
    }


}
