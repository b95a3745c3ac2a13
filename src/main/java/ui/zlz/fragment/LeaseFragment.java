/*
 * Shows the user's leases in three tabs, "1", "3" and "2", each a paged pull-to-refresh list
 * loaded by getZz with the tab value as type. status holds the selected tab, and onClick, setZzz,
 * the refresh listeners, item clicks and getPlan all read or set it. Tapping a row's detail
 * control calls getPlan, which fetches that lease's plans and shows them in a dialog whose adapter
 * reports back through OnTzSuccessListener. A successful return from that dialog, or a
 * "jump_refresh_leass_list" broadcast, switches to tab "1" and reloads it. startLoad loads only
 * when a token is stored; otherwise it asks the user to log in.
 */
package ui.zlz.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import ui.zlz.adapter.LeaseAdapter;
import ui.zlz.adapter.LeassDetailAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.Lease;
import ui.zlz.bean.LeassDetailBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.tenant.TuiZDetailActivity;
import ui.zlz.tenant.TzDetialActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 租赁
 */

public class LeaseFragment extends BaseFragment implements View.OnClickListener, LeassDetailAdapter.OnTzSuccessListener {
    private ListView lv;
    private LeaseAdapter adapter;
    /**
     * Tab containers: zzz for status "1", dqtz for "3" and ytz for "2", each with a matching label
     * and triangle icon.
     */
    private RelativeLayout zzz, ytz, dqtz;
    private TextView tvzzz, tvdqtz, tvytz;
    private ImageView ivzzz, ivytz, ivdqtz;
    private FragmentActivity activity;
    /**
     * Shared with LeaseAdapter, so clearing and adding here, followed by notifyDataSetChanged,
     * changes what the list shows.
     */
    private List<Lease.DataBeanX.DataBean> list = new ArrayList<>();
    private PopupWindow mPopWindow;
    /**
     * Holds the plans for the last getPlan reply and is passed to the dialog's adapter; it is
     * cleared on each successful reply.
     */
    private List<LeassDetailBean.DataBeanX.DataBean> plans = new ArrayList<>();
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    /**
     * Page number sent to user_lease; every tab switch and refresh sets it back to 1.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * The most recently shown plan dialog; onTzSuccess and onImgCancel dismiss this one.
     */
    private Dialog mDialog;

    @Override
    protected int setContentView() {
        return R.layout.fragment_lease;
    }

    @Override
    protected void startLoad() {
        // An empty stored token means the user is logged out, so no request is made and the login
        // dialog opens instead.
        if (!TextUtils.isEmpty(SharedPrefUtil.getString(getActivity(), "token", ""))) {
            currentPage = 1;
            initLoading("");
            // This loads the tab stored in status, so reopening keeps the last chosen tab.
            getZz(status);
        } else {
            showLoginDialog();
        }
    }

    @Override
    protected void initData() {
        activity = getActivity();
        //注册广播
        registerBroadcast();
        lv = (ListView) findViewById(R.id.lv_lease);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.re_lease);
        zzz = (RelativeLayout) findViewById(R.id.rl_zzz);
        ytz = (RelativeLayout) findViewById(R.id.rlytz);
        dqtz = (RelativeLayout) findViewById(R.id.rl_dqtz);
        tvzzz = (TextView) findViewById(R.id.tv_zzz);
        tvdqtz = (TextView) findViewById(R.id.tv_dqtz);
        tvytz = (TextView) findViewById(R.id.tv_ytz);
        ivzzz = (ImageView) findViewById(R.id.iv_zzz);
        ivytz = (ImageView) findViewById(R.id.iv_ytz);
        ivdqtz = (ImageView) findViewById(R.id.iv_dqtz);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);


        // All three tabs go through onClick, which switches on the view id.
        zzz.setOnClickListener(this);
        dqtz.setOnClickListener(this);
        ytz.setOnClickListener(this);

        // This highlights the tab that matches the initial status. "1" is rl_zzz, "3" is rl_dqtz and
        // "2" is rlytz, as in onClick.
        if (status.equals("1")) {
            rentingUI();
        } else if (status.equals("3")) {
            rentFullUI();
        } else if (status.equals("2")) {
            rentBackUI();
        }

        // Both listeners reload the tab held in status, so refresh and load-more stay on the
        // selected tab.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getZz(status);
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; getZz steps it back on an error or a
                // non-1 code.
                currentPage++;
                getZz(status);
                refreshlayout.finishLoadmore(1000);
            }
        });
        // Set up after the listeners; no request starts in initData itself.
        adapter = new LeaseAdapter(getActivity(), list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent;
                // The status of the selected tab picks the detail screen: "2" goes to
                // TuiZDetailActivity, any other value to TzDetialActivity.
                if (StringUtils.equals(status, "2")) {//已退租
                    intent = new Intent(getActivity(), TuiZDetailActivity.class);
                } else {
                    intent = new Intent(getActivity(), TzDetialActivity.class);
                }
                intent.putExtra("goods_order_no", list.get(position).getGoods_order_no());
                intent.putExtra("leaseId", list.get(position).getGoods_id());
                intent.putExtra("status", status);
                startActivity(intent);
            }
        });

        // The adapter reports a row index; its goods id and order number are used to fetch that
        // row's plans.
        adapter.setOnShowDetailClickListener(new LeaseAdapter.OnShowDetailListener() {
            @Override
            public void onShowDetailClick(int i) {
                getPlan(list.get(i).getGoods_id(), list.get(i).getGoods_order_no());
            }
        });
    }

    /**
     * Highlights the "2" tab: its label gets txt_y_color and l_triangle_b, while the other two get
     * txt_y_b_color and l_triangle_g.
     */
    private void rentBackUI() {
        tvdqtz.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
        ivdqtz.setImageResource(R.drawable.l_triangle_g);

        tvzzz.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
        ivzzz.setImageResource(R.drawable.l_triangle_g);

        tvytz.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_color));
        ivytz.setImageResource(R.drawable.l_triangle_b);
    }

    /**
     * Same pattern as rentBackUI, with the "3" tab highlighted.
     */
    private void rentFullUI() {
        tvdqtz.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_color));
        ivdqtz.setImageResource(R.drawable.l_triangle_b);
        tvzzz.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
        ivzzz.setImageResource(R.drawable.l_triangle_g);
        tvytz.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
        ivytz.setImageResource(R.drawable.l_triangle_g);

    }

    /**
     * Same pattern as rentBackUI, with the "1" tab highlighted.
     */
    private void rentingUI() {
        tvzzz.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_color));
        ivzzz.setImageResource(R.drawable.l_triangle_b);
        tvdqtz.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
        ivdqtz.setImageResource(R.drawable.l_triangle_g);
        tvytz.setTextColor(ContextCompat.getColor(activity, R.color.txt_y_b_color));
        ivytz.setImageResource(R.drawable.l_triangle_g);
    }


    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching broadcast switches to tab "1" and reloads it from page 1.
            if (TextUtils.equals("jump_refresh_leass_list", intent.getAction())) {
                //跳转到在租中
                setZzz();
            }

        }
    };

    protected void registerBroadcast() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jump_refresh_leass_list");
        // Registered on the hosting activity and unregistered from it in onDestroy.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);// 注销广播
    }

    private void getPlan(String goodsId, String orderNo) {

        // The first three comma-separated parts of the signature are sent as t, r and e, so fewer
        // than three parts would throw on indexing.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");

        DebugFlags.logD("签名" + sign);
        // The current tab status is sent as "status", so the plans match the list the row came from.
        OkHttpUtils.post()
                .url("https://api.example//Api/User/look_user_goods/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(getActivity(), "token", ""))
                .addParams("order_no", orderNo)
                .addParams("goods_id", goodsId)
                .addParams("status", status)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        DebugFlags.logD("租权详情" + s);
                        LeassDetailBean leassDetailBean = JSON.parseObject(s, LeassDetailBean.class);
                        // On code 1 the old plans are cleared before the null checks, so a reply
                        // without data leaves plans empty and shows no dialog.
                        if (leassDetailBean.getCode() == 1) {
                            plans.clear();
                            if (leassDetailBean.getData() != null && leassDetailBean.getData().getData() != null) {
                                plans.addAll(leassDetailBean.getData().getData());
                                // The lease-level day from goods_data is copied onto every plan,
                                // so each plan row carries it for the adapter.
                                LeassDetailBean.DataBeanX.GoodsDataBean goods_data = leassDetailBean.getData().getGoods_data();
                                for (int i1 = 0; i1 < plans.size(); i1++) {
                                    plans.get(i1).setDay(goods_data.getDay());
                                }
                                showDetailListDialog(plans);
                            }
                        } else {
                            // Code 2 and code 3 open the other-login dialog with true and false;
                            // any other code shows the server message.
                            if (leassDetailBean.getCode() == 2) {
                                showOtherLoginDialog(true);
                            } else if (leassDetailBean.getCode() == 3) {
                                showOtherLoginDialog(false);
                            } else {
                                ToastUtil.show(leassDetailBean.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // status is stored as a field because refresh, load-more, item clicks and getPlan read it
        // later. Each tab also resets to page 1 before fetching.
        switch (view.getId()) {
            case R.id.rl_zzz://在租中
                setZzz();
                break;
            case R.id.rlytz://已退租
                rentBackUI();
                status = "2";
                currentPage = 1;
                initLoading("");
                getZz(status);
                break;
            case R.id.rl_dqtz://到期退租
                rentFullUI();
                status = "3";
                currentPage = 1;
                initLoading("");
                getZz(status);
                break;
        }
    }

    /**
     * Shared by the "1" tab click, the broadcast and onTzSuccess: it highlights the tab, stores
     * status "1" and reloads page 1 with a loading view.
     */
    private void setZzz() {
        rentingUI();
        status = "1";
        currentPage = 1;
        initLoading("");
        getZz(status);
    }

    /**
     * Selected tab value, "1" by default; it is sent as type to user_lease and as status to
     * look_user_goods.
     */
    private String status = "1";

    /**
     * 请求租用数据
     */
    private void getZz(String type) {
        // type is the tab this request was made for; onResponse compares it with status, which may
        // have changed by the time the reply arrives.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");

        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://api.example//Api/User/user_lease/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("page", "" + currentPage)
                .addParams("type", type)
                .addParams("token", SharedPrefUtil.getString(getActivity(), "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoading();
                        // A failed load-more steps the page back and keeps the rows shown.
                        if (currentPage > 1) {
                            currentPage--;
                        } else {
                            initNoData();
                            initNoInternetView();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply for a tab that is no longer selected is dropped.
                        if (!StringUtils.equals(type, status)) {
                            return;
                        }
                        hideLoading();
                        DebugFlags.logD("在租中" + response);
                        Lease lease = JSON.parseObject(response, Lease.class);
                        // A code-1 reply is shown only if its tab is still selected, since
                        // mismatched replies returned above.
                        if (lease.getCode() == 1) {
                            if (lease.getData() != null && lease.getData().getData() != null) {
                                List<Lease.DataBeanX.DataBean> data = lease.getData().getData();
                                // An empty page 1 shows the placeholder; an empty later page
                                // leaves the shown rows as they are.
                                if (data.size() == 0) {
                                    if (currentPage == 1) {
                                        initNoData();
                                        initNoDataView();
                                    }
                                } else {
                                    if (lv != null && lv.getVisibility() != View.VISIBLE) {
                                        lv.setVisibility(View.VISIBLE);
                                    }

                                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                                        rlNoData.setVisibility(View.GONE);
                                    }

                                    // Example: page 1 with 10 rows, then page 2 with 5, shows 15;
                                    // switching tabs sets page 1, which clears before adding.
                                    if (currentPage == 1) {
                                        list.clear();
                                    }
                                    list.addAll(data);
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // A reply with no data object shows the placeholder on any page,
                                // unlike the empty-list case, which does so only on page 1.
                                initNoData();
                                initNoDataView();
                            }

                            // currentPage picks which spinner to finish, refresh on page 1 and
                            // load-more on later pages.
                            if (currentPage == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                        } else {
                            // Codes other than 1, 2 or 3 show no message. Page 1 still falls back
                            // to the placeholder below; a later page steps back.
                            if (lease.getCode() == 2) {
                                showOtherLoginDialog(true);
                            } else if (lease.getCode() == 3) {
                                showOtherLoginDialog(false);
                            }

                            if (currentPage == 1) {
                                initNoData();
                                initNoDataView();
                            } else {
                                currentPage--;
                            }
                        }

                    }
                });
    }

    private void initNoDataView() {
        // Returns early until initData binds the placeholder views; it only sets the image and
        // text, and initNoData handles visibility.
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    // 没网络时
    private void initNoInternetView() {
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    private void initNoData() {
        // Shows rl_no_data and hides the list, setting each only when it is not already in that
        // state.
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

    public void showDetailListDialog(List<LeassDetailBean.DataBeanX.DataBean> plans) {
        // A new dialog is built on each call and replaces mDialog, so the callbacks dismiss the
        // latest one.
        mDialog = new Dialog(getContext(), R.style.select_dialog);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_lzplan, null);
        mDialog.setContentView(inflate);
        ListView lv = (ListView) inflate.findViewById(R.id.lv_plans);
        // This fragment is passed as the listener, so the plan adapter reaches onTzSuccess and
        // onImgCancel below.
        lv.setAdapter(new LeassDetailAdapter(getActivity(), plans, this));
        mDialog.show();
    }

    @Override
    public void onTzSuccess() {//退租成功，关闭dialog，刷新在租列表
        // After the dialog closes, the view switches to tab "1" and reloads it.
        mDialog.dismiss();
        setZzz();
    }

    @Override
    public void onImgCancel() {
        mDialog.dismiss();
    }
}
