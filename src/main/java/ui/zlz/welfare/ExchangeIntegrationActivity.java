/*
 * Shows the user's point balance and a two-column grid of items that can be exchanged for points,
 * both loaded by one signed POST request. initView looks up the views, registers a broadcast
 * receiver and sends the first request tagged "normal"; pull-to-refresh repeats it. The callback
 * replaces the shared item list only for "normal" requests with a non-empty list, but rewrites the
 * balance label on any successful response. A request tagged otherwise therefore refreshes just
 * the balance. Tapping an item opens a detail or exchange screen chosen by the item's type.
 */
package ui.zlz.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.adapter.ExchangeAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.JfBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.MarginDecoration;

//积分兑换
public class ExchangeIntegrationActivity extends BaseActivity {
    private ImageView ivNoData;//无数据页面图标
    private TextView tvNoData;//无数据页面文字
    private RelativeLayout rlNoData;//无数据页面

    private RecyclerView recyclerView;
    private ExchangeAdapter adapter;
    /**
     * Holds the most recently parsed response; each reply reassigns it before its code, message,
     * items and balance are read.
     */
    private JfBean jf;//积分对象
    /**
     * Created once and handed to the adapter in initView; responses clear and refill it in place
     * rather than reassigning it, so the list the adapter was built with is the one that changes.
     */
    private List<JfBean.DataBeanX.DataBean> list = new ArrayList<>();//积分列表
    private TextView tv;
    private SmartRefreshLayout refreshLayout;

    @Override
    public void setView() {
        setContentView(R.layout.activity_exchange_integration);
    }

    @Override
    protected void initView() {
        // Registered before the views are looked up; the receiver field is already set when the
        // activity is constructed, and the matching unregisterReceiver is in onDestroy.
        registerBroadcast();
        setTitle("积分兑换");
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_jf);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData("normal");
                // Closes the refresh header after a fixed 1000 ms delay, whether or not the
                // request has answered by then.
                refreshlayout.finishRefresh(1000);
            }
        });
        // The request carries no page number, so the grid holds a single page and only
        // pull-to-refresh reloads it.
        refreshLayout.setEnableLoadmore(false); //禁用加载更多
        recyclerView = (RecyclerView) findViewById(R.id.rel_jf);
        tv = (TextView) findViewById(R.id.tv_myjf);
        ((LinearLayout) findViewById(R.id.rl_jl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ExchangeIntegrationActivity.this, ExchangeRecordActivity.class));
            }
        });
        ((ImageView) findViewById(R.id.ll_do_task)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ExchangeIntegrationActivity.this, MissionCenterActivity.class));
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new MarginDecoration(this));
        adapter = new ExchangeAdapter(this, list);
        recyclerView.setAdapter(adapter);
        initOnclick();
        // The loading indicator starts before the first request; both callbacks of getData call
        // hideLoading, so it goes away on success and on failure.
        initLoading("");
        getData("normal");

    }

    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();//注册广播退出我的租赁列表页面
        intentFilter.addAction("jump_main_tenant_fragment");
        intentFilter.addAction("actual_goods_exchange_success");
        registerReceiver(receiver, intentFilter);
    }

    //请求网络
    private void getData(final String type) {
        // type selects how a successful reply is applied: "normal" replaces the grid items, while
        // any other value, such as "broadCast" from the receiver, leaves the grid as it was and
        // only rewrites the balance label.
        String url = "https://app.example//Api/Boon/convert_list";
        String sign = GetSign.getSign();
        // The signature string must hold at least three comma-separated parts; fewer makes split[1]
        // or split[2] throw ArrayIndexOutOfBoundsException.
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // t, r and e are the first three signature parts in order; token comes from shared
        // preferences and is sent as an empty string when none is stored.
        OkHttpUtils.post().url(url)
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();//隐藏进度对话框
                // Shows the placeholder and hides the grid, then the next call swaps the
                // placeholder icon and text to the network-error ones; the item list itself is
                // left untouched.
                initNoData();
                initNoInternetView();
            }

            @Override
            public void onResponse(String s, int i) {
                hideLoading();//隐藏进度对话框
                DebugFlags.logD("积分兑换列表" + s);
                jf = JSON.parseObject(s, JfBean.class);
                // Codes 2 and 3 both open showOtherLoginDialog, differing only in the flag passed;
                // code 0 toasts the server message, and any other code is ignored.
                if (jf.getCode() == 1) {
                    // An empty or missing item list is not shown as no data here: the grid and
                    // placeholder keep their current state and the old items stay.
                    if (StringUtils.equals(type, "normal") && (jf.getData() != null) && (jf.getData().getData() != null) && (jf.getData().getData().size() != 0)) {
                        if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                            rlNoData.setVisibility(View.GONE);
                        }
                        // Clearing first makes a refresh replace the items instead of appending to
                        // them.
                        list.clear();
                        list.addAll(jf.getData().getData());
                        adapter.notifyDataSetChanged();
                    }
                    if (jf.getData() != null) {
                        // Runs for every successful reply, whatever the type; for example a
                        // user_integral of 120 shows as "120积分".
                        tv.setText(jf.getData().getUser_integral() + "积分");
                    }
                } else if (jf.getCode() == 2) {
                    showOtherLoginDialog(true);
                } else if (jf.getCode() == 3) {
                    showOtherLoginDialog(false);
                } else if (jf.getCode() == 0) {
                    ToastUtil.show(jf.getMessage());
                }
            }
        });
    }

    //让RecyclerView获取点击事件的方法
    public void initOnclick() {
        if (adapter != null) {
            adapter.setOnItemClickLitener(new ExchangeAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A stored non-empty token counts as logged in; without one the tap only
                        // opens showOtherLoginDialog(true).
                        if (!TextUtils.isEmpty(SharedPrefUtil.getString(ExchangeIntegrationActivity.this, "token", ""))) {//如果登录
                            // position indexes list, the items the adapter shows; a later reload
                            // that leaves them unchanged does not move it.
                            JfBean.DataBeanX.DataBean dataBean = list.get(position);
                            // Items without an id ignore the tap. Type "3" opens
                            // ActualGoodsDetailActivity, any other type (a null one included)
                            // opens ExchangeCenterActivity, and both receive the id under the key
                            // "id".
                            if ((dataBean != null) && (dataBean.getId() != null)) {
                                if ((dataBean.getType() != null) && StringUtils.equals(dataBean.getType(), "3")) {//实物商品跳对应商品详情页面
                                    Intent intent = new Intent(ExchangeIntegrationActivity.this, ActualGoodsDetailActivity.class);
                                    intent.putExtra("id", dataBean.getId());
                                    ExchangeIntegrationActivity.this.startActivity(intent);
                                } else {//其他类别商品跳对应兑换中心
                                    Intent intent = new Intent(ExchangeIntegrationActivity.this, ExchangeCenterActivity.class);
                                    intent.putExtra("id", dataBean.getId());
                                    ExchangeIntegrationActivity.this.startActivity(intent);
                                }
                            }
                        } else {//提示登录
                            showOtherLoginDialog(true);
                        }

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }
            );
        }
    }

    //无数据页面
    private void initNoDataView() {
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    //无网络页面
    private void initNoInternetView() {
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    //显示无数据页面
    private void initNoData() {
        // Shows the placeholder and hides the grid; the visibility checks make repeated calls
        // change nothing, and the icon and text are set by the caller afterwards.
        if (rlNoData == null) {
            return;
        }
        if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE) {
            rlNoData.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("jump_main_tenant_fragment", intent.getAction())){//跳我的租赁finish本页面
                ExchangeIntegrationActivity.this.finish();
            }else if (TextUtils.equals("actual_goods_exchange_success", intent.getAction())){//实物商品兑换成功
                // Tagged "broadCast", so after an exchange only the balance label is updated and
                // the grid keeps its items.
                getData("broadCast");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView, so the receiver stays registered for the whole
        // life of the activity.
        unregisterReceiver(receiver);
    }
}
