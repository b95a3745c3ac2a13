/*
 * Shows a paged week ranking in a list. startLoad and pull-to-refresh set currentPage to 1,
 * load-more raises it, and each path calls getRankWeek, which posts signed parameters with type 1
 * and the page number. Each request copies the page into a local value, and its callbacks use that
 * copy to choose between replacing and appending rows, between the refresh header and the footer,
 * and whether to show the no-data or no-network panel. Tapping a row opens IncomeActivity for it.
 * The callbacks use the adapter and refresh layout that initData creates.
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
import ui.zlz.adapter.WeekRankAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.WeekBean;
import ui.zlz.home.IncomeActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 周排行
 */

public class RankingWeekFragment extends BaseFragment{

    private ListView lv;

    private WeekRankAdapter adapter;
    /**
     * The same list instance is given to the adapter, so rows are only cleared and appended in
     * place, and each change is followed by notifyDataSetChanged.
     */
    private List<WeekBean.DataBeanX.DataBean> list = new ArrayList<>();

    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    /**
     * Next page to request, starting at 1. It is lowered again when a later page fails, but never
     * below 1.
     */
    private int currentPage = 1;

    private SmartRefreshLayout refreshLayout;

    /**
     * Starts a fresh load from page 1 behind the loading indicator; both callbacks call
     * hideLoading.
     */
    @Override
    protected void startLoad() {
        //1.显示加载中...
        initLoading("");
        currentPage = 1;
        //2.获取周排行数据
        getRankWeek();
    }

    @Override
    protected void initData() {
        lv = (ListView) findViewById(R.id.lv_rank_week);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sr_rank_week);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts over at page 1, so the answer replaces the list instead of
                // extending it.
                currentPage = 1;
                getRankWeek();
                // Closes the header after 1000 ms whatever the request does; a code 1 response
                // closes it at once.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request, which sends the new number. A failed later
                // page lowers it again; an empty one leaves it raised.
                currentPage++;
                getRankWeek();
                refreshlayout.finishLoadmore(1000);
            }
        });

        adapter = new WeekRankAdapter(getActivity(),list);
        // The list keeps its position numbers aligned with list, because no header views are
        // added, so list.get(position) is the tapped row.
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), IncomeActivity.class);
                intent.putExtra("rankid", list.get(position).getId());
                intent.putExtra("is_user_tz", list.get(position).getIs_user_tz());
                startActivity(intent);
            }
        });
    }


    //2.获取周排行数据
    private void getRankWeek() {
        //1.签名
        String sign = GetSign.getSign();
        // The signature string has to split into at least three comma-separated parts, which are
        // sent as t, r and e; with fewer parts the method throws before anything is posted. Type 1
        // is what separates this request from the month and year fragments that use the same URL.
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // Fixes the page this request asked for. If a refresh resets currentPage to 1 while a
        // load-more is still waiting, that response is still handled as the later page it
        // requested and does not clear the list.
        final int page = currentPage;
        //2.传递数据
        OkHttpUtils.post()
                .url("https://api.example//Api/Goods/index/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(getActivity(), "token",""))
                .addParams("type", "1")
                .addParams("page", currentPage + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A request error lowers a raised page again. Only on page 1 does it show the
                // no-network page and hide the list; rows of earlier pages stay shown.
                hideLoading();
                if (currentPage > 1) { currentPage--; }
                if (page == 1){
                    initNoData();
                    initNoInternetView();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoading();
                DebugFlags.logD("周排行" + response);
                WeekBean bean = JSON.parseObject(response, WeekBean.class);
                // Only code 1 returns early. Codes 0, 2 and 3 show their notice first, then all
                // codes other than 1 run the shared tail below.
                if (bean.getCode() == 1){
                    // A missing data object counts as no data, like an empty list, only on page 1.
                    if (bean.getData() == null || bean.getData().getData() == null){
                        if (page == 1){
                            //3.显示无数据页面
                            initNoData();
                            initNoDataView();
                        }
                    }else if (bean.getData().getData().size()==0){
                        // An empty later page leaves the rows and currentPage as they are, so the
                        // next load-more requests the following page.
                        if (page == 1){
                            //3.显示无数据页面
                            initNoData();
                            initNoDataView();
                        }
                    }else{
                        // Turns the list back on in case an earlier empty or failed page 1 had
                        // swapped in the no-data panel.
                        if(lv != null && lv.getVisibility()!=View.VISIBLE){
                            lv.setVisibility(View.VISIBLE);
                        }
                        if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE){
                            rlNoData.setVisibility(View.GONE);
                        }
                        // For example, page 1 with 10 rows followed by page 2 with 10 rows leaves
                        // 20 rows, while a new page 1 starts again from its own rows.
                        if (page == 1){
                            list.clear();
                        }
                        list.addAll(bean.getData().getData());
                        adapter.notifyDataSetChanged();
                    }
                    // Chooses the header or footer from the page this request sent, which matches
                    // the gesture that started it.
                    if (page == 1){
                        refreshLayout.finishRefresh();
                    }else{
                        refreshLayout.finishLoadmore();
                    }
                    return;
                }else if (bean.getCode() == 2){
                    // The two login codes call the same dialog and differ only in the boolean
                    // argument.
                    showOtherLoginDialog(true);
                }else if (bean.getCode() == 3){
                    showOtherLoginDialog(false);
                }else if (bean.getCode() == 0){
                    ToastUtil.show(bean.getMessage());
                }
                // Reached only for codes other than 1. A raised page is lowered again, and on
                // later pages the loaded rows stay visible.
                if (currentPage > 1) { currentPage--; }
                // The panel decision uses the captured page, while the lowering above reads the
                // field.
                if (page == 1){
                    //3.显示无数据页面
                    initNoData();
                    initNoDataView();
                }
            }
        });
    }
    /**
     * 显示无数据页面
     */
    private void initNoDataView() {
        // Returns quietly while views are unset, that is, before initData; tvNoData is assumed set
        // whenever ivNoData is.
        if(ivNoData == null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }
    /**
     * 显示无网络页面
     */
    private void initNoInternetView() {
        if(ivNoData == null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    /**
     * 显示无数据页面
     */
    private void initNoData() {
        // Only swaps visibility, showing the panel and hiding the list; the image and text come
        // from the call that follows it.
        if (rlNoData == null){
            return;
        }
        if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE){
            rlNoData.setVisibility(View.VISIBLE);
        }
        if (lv != null && lv.getVisibility() == View.VISIBLE){
            lv.setVisibility(View.GONE);
        }
    }


    @Override
    protected int setContentView() {
        // The layout must contain lv_rank_week, sr_rank_week and the rl_no_data, iv_no_data and
        // tv_no_data views that initData looks up.
        return R.layout.fragment_ranking_week;
    }
}
