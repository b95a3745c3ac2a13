/*
 * Lists the user's messages in a paged, swipe-to-delete list backed by one shared row list.
 * initData binds the views, the adapter and the refresh callbacks. onResume, pull-to-refresh and
 * load-more all go through getData, which posts the signed page request and then either clears the
 * rows for page 1 or appends them for later pages. currentPage is shared between the callbacks,
 * and a failed or rejected later page steps it back so the next load-more asks again. Deleting
 * posts the message id and removes the row only after the server answers success.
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

public class MsgUserFragment extends BaseFragment {

    private FragmentActivity activity;
    /**
     * Row list owned by this fragment and handed to the adapter once; it is only changed in place
     * (clear, addAll, remove), each time followed by notifyDataSetChanged, so the adapter always
     * reads the same object.
     */
    private List<Msg.DataBeanX.DataBean> list = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private SlideRecyclerView lv;
    private InventoryAdapter mInventoryAdapter;
    /**
     * Page most recently requested, counted from 1; onResume and pull-to-refresh reset it to 1,
     * and each load-more raises it by one.
     */
    private int currentPage = 1;
    private ImageView ivNoData;
    private RelativeLayout rlNoData;
    private TextView tvNoData;

    @Override
    protected int setContentView() {
        return R.layout.fragment_msg_system;
    }

    @Override
    protected void initData() {
        activity = getActivity();
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        lv = (SlideRecyclerView) findViewById(R.id.lv_msg);

        // Vertical, non-reversed list; the divider below uses the inset drawable instead of the
        // platform default.
        lv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_inset));
        lv.addItemDecoration(itemDecoration);

        mInventoryAdapter = new InventoryAdapter(activity, list);
        lv.setAdapter(mInventoryAdapter);

        mInventoryAdapter.setOnDeleteClickListener(new InventoryAdapter.OnDeleteClickLister() {
            @Override
            public void onDeleteClick(View view, int position) {
                String id = list.get(position).getId();

                // The row at this position is removed once the server confirms, wherever a
                // reload has moved it.
                deleteItem(id,position);
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the response replace the rows instead of appending to them.
                currentPage = 1;
                getData();
                // finishRefresh(1000) closes the header after a delay without waiting for the
                // response; a successful page-1 response also calls finishRefresh.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request; getData sends it and the response is
                // judged by the page it asked for.
                currentPage = currentPage + 1;
                getData();
                refreshlayout.finishLoadmore(1000);
            }
        });

        mInventoryAdapter.setOnItemClickLitener(new InventoryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

                // Opens the detail screen with the message id under the extra key "id"; position
                // indexes the same list the adapter shows.
                Intent intent = new Intent(activity, MsgDetailActivity.class);
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    /**
     * Left empty: loading is started from onResume instead, so it runs each time the fragment
     * resumes, including after returning from another screen.
     */
    @Override
    protected void startLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so rows appended by earlier load-more calls are dropped
        // when the page-1 response clears the list.
        currentPage = 1;
        initLoading("");
        getData();
    }


    private void getData() {
        // The signature string is split on commas into the three request fields t, r and e; it
        // must yield at least three parts or the indexing below throws.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // Copy of the page sent below; currentPage itself may be changed by another refresh or
        // load-more before these callbacks run.
        final int page = currentPage;
        OkHttpUtils.post()
                .url("https://api.rental.example//Api/Msg/index")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(activity, "token", ""))
                .addParams("page", currentPage + "")
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed load-more steps the page back and keeps the rows; on page 1 the
                        // empty panel is shown first, then given the network image and text.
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
                        DebugFlags.logD("消息" + response);
                        // fastjson maps the body onto Msg. Code 1 is success, codes 2 and 3 open
                        // the other-login dialog with true or false, and any code other than 1
                        // falls through to the handling at the end.
                        Msg msg = JSON.parseObject(response,Msg.class);//解析json
                        if (msg.getCode() == 1) {
                            if (msg.getData() != null && msg.getData().getData() != null) {
                                List<Msg.DataBeanX.DataBean> item = msg.getData().getData();
                                // A non-empty page brings the list back into view and hides the
                                // empty panel before merging rows. Example: page 1 with 10 rows
                                // clears the list and leaves 10; a following page 2 with 10 rows
                                // makes it 20.
                                if (item.size() != 0) {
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
                                    list.addAll(item);
                                    mInventoryAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty later page keeps the rows already shown; only an
                                    // empty page 1 switches to the empty panel.
                                    if (page == 1) {
                                        initNoData();
                                        initNoDataView();
                                    }
                                }
                            } else {
                                if (page == 1) {
                                    initNoData();
                                    initNoDataView();
                                }
                            }
                            // Closes whichever indicator this request belongs to. The return skips
                            // the step-back below, so currentPage stays at the page just loaded
                            // even when that page came back empty.
                            if (page == 1) {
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

                        //异常的情况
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
        // Fills the empty panel with the blank image and the no-data text; callers make the panel
        // visible first with initNoData.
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
        // Fills the same panel as initNoDataView, but with the no-network image and the
        // check-network text; only onError uses it.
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
     * Deletes message sid on the server. The row object is fetched before the request so that the
     * later removal goes by object, not by index.
     */
    private void deleteItem(String sid, final int position) {

        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        final Msg.DataBeanX.DataBean row = list.get(position);
        initLoading("");
        OkHttpUtils.post()
                .url("https://api.rental.example//Api/Msg/msg_delete/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(activity, "token", ""))
                .addParams("msg_id", sid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only hides the loading indicator; the row stays and no
                        // message is shown.
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                       hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The code is read as text and compared with "1". On success the row
                            // goes, the list redraws and the open swipe menu closes; in either
                            // case the server's message is shown.
                            if (jsonObject.getString("code").equals("1")) {
                                list.remove(row);
                                mInventoryAdapter.notifyDataSetChanged();
                                lv.closeMenu();
                                ToastUtil.show(jsonObject.getString("message"));
                            } else {
                                ToastUtil.show(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
