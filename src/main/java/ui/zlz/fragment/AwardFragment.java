/*
 * Shows a paged list of invite rewards with pull-to-refresh and load-more. Both gestures and the
 * initial load set the page counter and call getData, which posts a signed request with the stored
 * token. The reply is parsed into FriendBean rows that replace or extend the list shared with the
 * adapter. Failures, an empty first page or a non-success code swap the list for an empty-state
 * container filled with either a no-data or a no-network image and text.
 */
package ui.zlz.fragment;

import android.view.Gravity;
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

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.adapter.AwardAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.AwardAndFriend;
import ui.zlz.bean.FriendBean;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;

public class AwardFragment extends BaseFragment {
    private ListView lv;
    /**
     * The adapter holds this same list, so rows are changed in place and then announced with
     * notifyDataSetChanged rather than by handing the adapter a new list.
     */
    private List<FriendBean> list = new ArrayList<>();
    private AwardAdapter adapter;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page index: reset to 1 by startLoad and refresh, raised by load-more, and stepped
     * back by the callbacks when a later page fails.
     */
    private int currentPage = 1;

    @Override
    protected int setContentView() {
        return R.layout.fragment_award;
    }

    @Override
    protected void startLoad() {
        initLoading("");
        currentPage = 1;
        getData();
    }

    @Override
    protected void initData() {
        lv = (ListView) findViewById(R.id.lv_award);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_award);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getData();
                // The spinner is told to stop after one second whether or not the request has
                // returned; a successful reply also finishes it below.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request, so page 1 followed by load-more asks for
                // page 2.
                currentPage++;
                getData();
                refreshlayout.finishLoadmore(1000);
            }
        });
        adapter = new AwardAdapter(getActivity(), list);
        lv.setAdapter(adapter);
    }

    // 奖励
    private void getData() {
        String sign = GetSign.getSign();
        // The signature is expected to be comma-separated, with its first three pieces sent as t,
        // r and e; a string with fewer pieces would throw ArrayIndexOutOfBoundsException here.
        String[] ss = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // Snapshot of the requested page, so the callback decides between replacing and appending
        // by the page it asked for, even if currentPage has moved since.
        final int page = currentPage;
        OkHttpUtils.post().url("https://api.rental.example//Api/share/invite_user").addParams("t", ss[0]).addParams("r", ss[1]).addParams("e", ss[2]).addParams("token", SharedPrefUtil.getString(getActivity(), "token", "")).addParams("page", "" + currentPage).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoading();
                if (currentPage > 1) { currentPage--; }
                // On page 1 the container is made visible first, then given the no-network image
                // and text; a failed later page keeps the rows shown.
                if (page == 1) {
                    initNoData();
                    initNoInternetView();
                }
            }

            @Override
            public void onResponse(String s, int i) {
                hideLoading();
                DebugFlags.logD("奖励" + currentPage + "===" + s);
                // fastjson reads only the status code; the rows are pulled out separately below
                // with org.json.
                AwardAndFriend friend = JSON.parseObject(s, AwardAndFriend.class);
                if (friend.getCode() == 1) {
                    try {
                        // The rows sit two levels down, as the "data" field inside the top-level
                        // "data" object, and are parsed from that string.
                        JSONObject object = new JSONObject(s);
                        String data = object.getString("data");
                        JSONObject dataObject = new JSONObject(data);
                        String dataF = dataObject.getString("data");
                        if (dataF != null) {
                            List<FriendBean> rewards = JSON.parseArray(dataF, FriendBean.class);
                            if(rewards.size() != 0) {
                                if(lv != null) {
                                    if(lv.getVisibility() != View.VISIBLE)
                                        lv.setVisibility(View.VISIBLE);
                                }
                                if(rlNoData != null) {
                                    if(rlNoData.getVisibility() == View.VISIBLE)
                                        rlNoData.setVisibility(View.GONE);
                                }
                                // Page 1 replaces the rows; later pages append, e.g. ten rows from
                                // page 1 plus a page 2 of ten give twenty.
                                if (page == 1) {
                                    list.clear();
                                }
                                list.addAll(rewards);
                                adapter.notifyDataSetChanged();
                            }else {
                                // An empty later page keeps the existing rows and leaves
                                // currentPage at the page just asked for.
                                if(page == 1){
                                    initNoData();
                                    initNoDataView();
                                }
                            }
                        }else {
                            if(page == 1){
                                initNoData();
                                initNoDataView();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ends whichever gesture matches the requested page.
                    if(page == 1) {
                        refreshLayout.finishRefresh();
                    }else {
                        refreshLayout.finishLoadmore();
                    }
                    return;
                } else if (friend.getCode() == 2) {
                    // Codes 2 and 3 both open showOtherLoginDialog, passing true for 2 and false
                    // for 3.
                    showOtherLoginDialog(true);
                } else if (friend.getCode() == 3) {
                    showOtherLoginDialog(false);
                }

                // Any code other than 1, including 2 and 3 after their dialog, steps a load-more
                // page back and shows the empty view on page 1.
                if (currentPage > 1) { currentPage--; }
                if (page == 1) {
                    initNoData();
                    initNoDataView();
                }
            }
        });
    }

    // 显示无数据状态
    private void initNoDataView() {
        // The views are null until initData has bound them, so the view is left unchanged then.
        if (ivNoData == null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        // Only this view centers the text; initNoInternetView leaves the gravity as it was.
        tvNoData.setGravity(Gravity.CENTER);
        tvNoData.setText(getResources().getString(R.string.please_invite_friend));

    }

    // 无网络状态
    private void initNoInternetView() {
        if (ivNoData == null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    /**
     * Shows the empty-state container and hides the list; the callers then pick its image and
     * text.
     */
    private void initNoData() {
        if (rlNoData == null) {
            return;
        }
        if(rlNoData != null) {
            if(rlNoData.getVisibility() != View.VISIBLE)
            rlNoData.setVisibility(View.VISIBLE);
        }
        if(lv != null) {
            if(lv.getVisibility() == View.VISIBLE)
            lv.setVisibility(View.GONE);
        }
    }
}
