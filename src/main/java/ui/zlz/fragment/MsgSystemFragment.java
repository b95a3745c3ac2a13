/*
 * Lists the user's type-1 messages in a slide-to-reveal RecyclerView, with paging,
 * pull-to-refresh, tap-to-open detail and delete. onResume, not startLoad, sets currentPage to 1
 * and calls getData, so every return to the screen reloads page 1. getData posts the token and
 * page, then reads currentPage when the reply arrives to decide between clearing list and
 * appending to it, and InventoryAdapter shares that list. deleteItem posts one message id and
 * removes its row only after a reply with code "1".
 */
package ui.zlz.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.base.BaseFragment;
import ui.zlz.activity.account.MsgDetailActivity;
import ui.zlz.adapter.InventoryAdapter;
import ui.zlz.bean.Msg;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.SlideRecyclerView;

public class MsgSystemFragment extends BaseFragment {

    /**
     * Slide-to-reveal list; closeMenu is called on it after a delete succeeds.
     */
    private SlideRecyclerView lv;

    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;

    private RefreshLayout refreshLayout;
    /**
     * The same list object is passed to InventoryAdapter, so it is changed only in place and
     * followed by notifyDataSetChanged.
     */
    private List<Msg.DataBeanX.DataBean> list = new ArrayList<>();
    private InventoryAdapter mInventoryAdapter;
    /**
     * Requested page: set to 1 by onResume and refresh, raised by load-more, lowered when a later
     * page fails.
     */
    private int currentPage = 1;
    /**
     * Captured in initData and used as the context for the layout manager, the divider, the
     * adapter, the token lookup and the intents, so initData must run before any load.
     */
    private FragmentActivity activity;

    @Override
    protected void initData() {

        activity = getActivity();
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        lv = (SlideRecyclerView) findViewById(R.id.lv_msg);
        // Vertical, non-reversed layout, so rows appear in the order they sit in list.
        lv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        //添加分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        // The divider uses the divider_inset drawable in place of the default one.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_inset));
        lv.addItemDecoration(dividerItemDecoration);
        mInventoryAdapter = new InventoryAdapter(activity, list);
        lv.setAdapter(mInventoryAdapter);

        mInventoryAdapter.setOnDeleteClickListener(new InventoryAdapter.OnDeleteClickLister() {
            @Override
            public void onDeleteClick(View view, int i) {
                // The row is read from list at tap time. The message id is sent for deletion,
                // and that row is removed only once the server confirms.
                deleteItem(list.get(i).getId(), i);
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getData();
                // The header closes after a fixed delay regardless of the reply; a successful
                // reply also calls finishRefresh.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request. The response then uses currentPage == 1 to
                // choose between clearing and appending; a failed page steps it back.
                ++currentPage;
                getData();
                refreshlayout.finishLoadmore(1000);
            }
        });

        mInventoryAdapter.setOnItemClickLitener(new InventoryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(activity, MsgDetailActivity.class);
                // Opens the detail screen with the tapped row's id. No login check is made here,
                // unlike the delete path, which sends the stored token.
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_msg_system;
    }

    /**
     * Left empty because onResume does the loading.
     */
    @Override
    protected void startLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        currentPage = 1;
        initLoading("");
        getData();
    }

    /**
     * Posts the page request with the token stored under "token" (default empty) and type 1. The
     * comma-separated signature needs at least three parts for t, r and e. currentPage is read
     * when the reply arrives, so a refresh that runs while page 2 is pending makes that reply
     * clear the list and refill it.
     */
    private void getData() {
        String string = GetSign.getSign();
        String[] split = string.split(",");
        DebugFlags.logD("签名" + string);
        OkHttpUtils
                .post()
                .url("https://api.rental.example//Api/Msg/index")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(activity, "token", ""))
                .addParams("page", "" + currentPage)
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed page 1 hides the list and shows the no-network view; a failed
                        // later page keeps the rows and steps the page back.
                        hideLoading();
                        // On a later page the rows stay and the counter goes back; on page 1 the
                        // list is replaced by the no-network panel.
                        if (currentPage > 1) {
                            currentPage--;
                        } else {
                            initNoData();
                            initNoInternetView();
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        hideLoading();
                        DebugFlags.logD("消息" + response);
                        // Only codes 1, 2 and 3 are handled here; code 0 and others get no toast
                        // and go straight to the failure tail.
                        Msg msg = JSON.parseObject(response, Msg.class);
                        if (msg.getCode() == 1) {
                            // A success with no data shows the no-data view on page 1; on a later
                            // page currentPage stays advanced.
                            if (msg.getData() == null || msg.getData().getData() == null) {
                                if (currentPage == 1) {
                                    initNoData();
                                    initNoDataView();
                                }
                            } else {
                                List<Msg.DataBeanX.DataBean> data = msg.getData().getData();
                                if (data.size() != 0) {
                                    // Non-empty data brings the list back and hides any no-data
                                    // panel shown earlier.
                                    if (lv != null && lv.getVisibility() != View.VISIBLE) {
                                        lv.setVisibility(View.VISIBLE);
                                    }
                                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                                        rlNoData.setVisibility(View.GONE);
                                    }
                                    // Page 1 replaces the rows, and later pages append. Example:
                                    // 10 rows, then a page-2 reply with 5 rows, gives 15 rows.
                                    if (currentPage == 1) {
                                        list.clear();
                                    }
                                    list.addAll(data);
                                    mInventoryAdapter.notifyDataSetChanged();
                                } else {
                                    if (currentPage == 1) {
                                        initNoData();
                                        initNoDataView();
                                    }
                                }
                            }
                            // Closes the indicator that matches currentPage; the return keeps
                            // success out of the failure tail.
                            if (currentPage == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                            return;
                        } else if (msg.getCode() == 2) {
                            showOtherLoginDialog(true);
                        } else if (msg.getCode() == 3) {
                            showOtherLoginDialog(false);
                        }
                        // Every non-success code ends here. On page 1 the list is hidden behind
                        // the no-data view; a later page steps back.
                        if (currentPage == 1) {
                            initNoData();
                            initNoDataView();
                        } else {
                            // Not guarded by > 1 as in onError; a reply counted as page 1 never
                            // reaches this branch.
                            currentPage--;
                        }
                    }
                });
    }

    /**
     * Sets the empty-data icon and text only; initNoData controls visibility.
     */
    private void initNoDataView() {
        if (ivNoData == null) return;
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    /**
     * Sets the no-network icon and text, shown through initNoData.
     */
    private void initNoInternetView() {
        if (ivNoData == null) return;
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    /**
     * Shows the no-data panel and hides the list, or does nothing when the panel view is missing.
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

    /**
     * Deletes one message by id. row is read from list before the request, so the reply removes
     * that row even if a reload changed the positions in between.
     */
    private void deleteItem(String id, final int position) {
        String string = GetSign.getSign();
        String[] split = string.split(",");
        DebugFlags.logD("签名" + string);
        final Msg.DataBeanX.DataBean row = list.get(position);
        initLoading("");
        OkHttpUtils.post()
                .url("https://api.rental.example//Api/Msg/msg_delete/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(activity, "token", ""))
                .addParams("msg_id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a network error only the loading indicator closes; the row and the
                        // open slide menu stay as they are.
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString also accepts a numeric code, which it returns as text, so
                            // both 1 and "1" count as success.
                            if (jsonObject.getString("code").equals("1")) {
                                // The row captured when delete was tapped is removed, wherever a
                                // reload has moved it. Removing the last message switches to the
                                // no-data view.
                                list.remove(row);
                                mInventoryAdapter.notifyDataSetChanged();
                                if (list.size() == 0) {
                                    initNoData();
                                    initNoDataView();
                                }
                                // Closes the open slide menu after the row has been removed.
                                lv.closeMenu();
                                ToastUtil.show(jsonObject.getString("message"));
                            } else {
                                // A failure toasts the server message and leaves list unchanged.
                                ToastUtil.show(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A reply that isn't valid JSON, or lacks code or message, only prints
                            // the trace; loading is already hidden and the row stays.
                            e.printStackTrace();
                        }
                    }
                });
    }


}
