/*
 * Shows the user's coupons in a list with pull-to-refresh and load-more paging. currentPage is the
 * one piece of shared state: refresh resets it to 1, load-more increments it, and getVoucher sends
 * it with a signed request. The reply then replaces the rows for page 1 or appends them for later
 * pages. Failures and codes other than 1 step a load-more page back, so a retry asks for the same
 * page again. On page 1 they swap the list for a no-data or no-network layout. The invite image
 * opens MyInvitationActivity.
 */
package ui.zlz.activity.account;

import android.content.Intent;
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
import ui.zlz.adapter.CouponAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.CouponBean;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

public class MyVoucherPackageActivity extends BaseActivity {
    private ListView lv;
    private List<CouponBean.DataBeanX.DataBean> list = new ArrayList<>();
    private CouponAdapter adapter;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private SmartRefreshLayout refreshLayout;
    /**
     * The one-based page to request. The reply handler branches on it, so it must equal the page
     * whose rows getVoucher is about to merge.
     */
    private int currentPage = 1;

    @Override
    public void setView() {
        setContentView(R.layout.activity_my_voucher_package);
    }

    @Override
    protected void initView() {
        setTitle("我的券包");
        // The indicator shown here is hidden by whichever callback of the first getVoucher call
        // runs.
        initLoading("");
        currentPage = 1;
        init();
        getVoucher();
    }

    private void init() {
        lv = (ListView) findViewById(R.id.lv_qb);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        ImageView rl_yqhy = (ImageView) findViewById(R.id.rl_yqhy);
        rl_yqhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyVoucherPackageActivity.this, MyInvitationActivity.class);
                startActivity(intent);


            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.re_vou);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getVoucher();
                // The timed finish closes the pull indicator after one second even if no reply
                // comes. A successful reply also finishes it directly.
                refreshlayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // currentPage is incremented before the request. For example, with pages 1 and 2
                // loaded this asks for page 3; if that request fails, the handler steps
                // currentPage back to 2.
                currentPage++;
                getVoucher();
                refreshlayout.finishLoadmore(1000);

            }
        });

        adapter = new CouponAdapter(this, list);
        lv.setAdapter(adapter);
    }

    private void getVoucher() {
        String sign = GetSign.getSign();
        String t[] = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils
                .post()
                .url("https://api.rental.example//Api/User/user_coupons")
                .addParams("t", t[0])
                .addParams("r", t[1])
                .addParams("e", t[2])
                .addParams("page", currentPage + "")
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        // A network failure on the first page shows the no-network layout; a failed
                        // load-more keeps the rows already loaded and steps the page back.
                        if (currentPage == 1) {
                            initNoData();
                            initNoInternetView();
                        }
                        if (currentPage > 1) { currentPage--; }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("我的券包" + response);
                        CouponBean cb = JSON.parseObject(response, CouponBean.class);
                        if (cb.getCode() == 1) {
                            // A missing data object or card list counts as empty on every page.
                            // Even on a load-more, the rows are hidden behind the empty layout,
                            // and currentPage is not stepped back because the handler returns
                            // below.
                            if (cb.getData() == null || cb.getData().getData() == null) {
                                initNoData();
                                initNoDataView();
                            } else {
                                // An empty page after the first changes nothing on screen: the
                                // loaded rows stay, and currentPage keeps its incremented value.
                                if (cb.getData().getData().size() == 0) {
                                    if (currentPage == 1) {
                                        initNoData();
                                        initNoDataView();
                                    }
                                } else {
                                    // A non-empty page undoes any empty or no-network layout left
                                    // by an earlier reply.
                                    if (lv != null) {
                                        if (lv.getVisibility() != View.VISIBLE) {
                                            lv.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (rlNoData != null) {
                                        if (rlNoData.getVisibility() == View.VISIBLE) {
                                            rlNoData.setVisibility(View.GONE);
                                        }
                                    }
                                    // Page 1 replaces the rows, and later pages append to them.
                                    if (currentPage == 1) {
                                        list.clear();
                                    }
                                    list.addAll(cb.getData().getData());
                                    adapter.notifyDataSetChanged();
                                }
                            }


                            // Closes whichever indicator started this request, chosen by the page
                            // number.
                            if (currentPage == 1) {
                                //刷新完毕
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                            // Success returns here, so the fallback handling below runs only for
                            // codes other than 1.
                            return;
                        } else if (cb.getCode() == 2) {
                            // Codes 2 and 3 both open the other-login dialog and differ only in
                            // the flag passed. Code 0 shows the server message as a toast, and any
                            // other code shows nothing.
                            showOtherLoginDialog(true);
                        } else if (cb.getCode() == 3) {
                            showOtherLoginDialog(false);
                        } else if (cb.getCode() == 0) {
                            ToastUtil.show(cb.getMessage());
                        }

                        // Any other code on the first page ends with the empty layout; on later
                        // pages the current rows stay and the page steps back.
                        if (currentPage == 1) {
                            initNoData();
                            initNoDataView();
                        }
                        if (currentPage > 1) { currentPage--; }
                    }
                });
    }

    private void initNoDataView() {
        // Called after initNoData, which has already made the empty layout visible. This sets the
        // layout's image and text for the no-data case and returns early if the views were not
        // found.
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    private void initNoInternetView() {
        // Uses the same layout as initNoDataView but with the no-network image and message. It is
        // called only when the request for the first page fails.
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    /**
     * 初始化无数据布局
     */
    private void initNoData() {
        // Shows the empty layout and hides the list. When the layout view is absent nothing
        // changes, and the list keeps its rows for when it is shown again.
        if (rlNoData == null) {
            return;
        }
        if (rlNoData != null) {
            if (rlNoData.getVisibility() != View.VISIBLE) {
                rlNoData.setVisibility(View.VISIBLE);
            }
        }
        if (lv != null) {
            if (lv.getVisibility() == View.VISIBLE) {
                lv.setVisibility(View.GONE);
            }
        }
    }
}
