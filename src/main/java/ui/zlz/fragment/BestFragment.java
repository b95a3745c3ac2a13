/*
 * Shows up to three hot recommended items and a paged list of categories, pulled from two signed
 * POST requests. startLoad resets the page to 1 and fires both requests; pull-to-refresh reloads
 * only page 1 of the categories, and load-more raises currentPage before requesting the next page.
 * Each category callback compares the page it asked for, not the current field. Response code 1
 * fills the lists, codes 2 and 3 open the relogin dialog, and other codes toast the server
 * message. An empty first page or a failure shows the rlNoData panel in place of the category
 * list.
 */
package ui.zlz.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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
import ui.zlz.adapter.LzTypeAdapter;
import ui.zlz.bean.BeatRecommendBean;
import ui.zlz.bean.BestHotBean;
import ui.zlz.bean.LzTypeBean;
import ui.zlz.tenant.LzActivity;
import ui.zlz.tenant.LzTypeActivity;
import ui.zlz.tenant.TenantProductServeActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.ListViewForScrollView;

public class BestFragment extends ui.zlz.base.BaseFragment {

    private ListView lv;
    private List<BestHotBean.DataBeanX.DataBean> list = new ArrayList<>();
    private BestHotAdapter adapter;
    private LzTypeAdapter typeAdapter;

    private List<LzTypeBean.DataBeanX.DataBean> typeList = new ArrayList<>();
    private ListViewForScrollView lvlz;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read by getLzType when the request is built. Page 1 replaces typeList; later pages append to
     * it.
     */
    private int currentPage = 1;
    private ViewPager viewPager;
    private List<View> viewPagerContentList;
    private List<BeatRecommendBean.DataBeanX.DataBean> list3;


    @Override
    protected int setContentView() {
        return R.layout.fragment_best;
    }

    @Override
    protected void initData() {
        // Runs from BaseFragment.onCreateView before startLoad, so every view used by the
        // callbacks is bound first.
        lv = (ListView) findViewById(R.id.lv_hot);
        lvlz = (ListViewForScrollView) findViewById(R.id.lv_tjlz);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayoutbest);
        findViewById(R.id.tv_gomore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),LzActivity.class));
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the response replace typeList instead of appending to it.
                currentPage = 1;
                getLzType();
                // The delayed finish closes the header even when the request fails; a code-1
                // response closes it sooner.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request and stepped back when the request fails; an
                // empty page leaves it raised.
                currentPage++;
                getLzType();
                refreshlayout.finishLoadmore(1000);
            }
        });
        // list holds the hot items and feeds lvlz; typeList holds the categories and feeds lv.
        adapter = new BestHotAdapter(getActivity(), list);
        lvlz.setAdapter(adapter);
        lvlz.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same token test as isNoLogin: without a token the login dialog is shown instead
                // of the detail screen.
                if (TextUtils.isEmpty(SharedPrefUtil.getString(getContext(), "token", ""))){
                    showLoginDialog();
                }else{
                    Intent intent = new Intent(getActivity(),TenantProductServeActivity.class);
                    // The position i indexes list directly, so list must match what the adapter
                    // shows.
                    intent.putExtra("recomdId",  list.get(i).getId());
                    intent.putExtra("title",  list.get(i).getName());
                    getActivity().startActivity(intent);
                }
            }
        });
        typeAdapter = new LzTypeAdapter(getActivity(), typeList);
        lv.setAdapter(typeAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),LzTypeActivity.class);
                // The clicked category's id and name are passed under the keys id and name.
                intent.putExtra("id",typeList.get(i).getId());
                intent.putExtra("name",typeList.get(i).getName());
                startActivity(intent);
            }
        });
    }

    /**
     * Called only from startLoad, with page 1; refresh and load-more do not touch the hot items.
     */
    private void getHotBest(int mCurrentPage) {

        String sign = GetSign.getSign();
        // The sign must split on commas into at least three parts, sent as t, r and e; fewer parts
        // throw ArrayIndexOutOfBoundsException.
        String[] split = sign.split(",");
        OkHttpUtils.post().url("https://shop.example//Api/Goods/activity_optimization/").addParams("t", split[0])
                .addParams("r", split[1]).addParams("e", split[2])
                .addParams("page", mCurrentPage + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed hot-items request shows the no-network panel, and initNoData also hides
                // the category list.
                initNoData();
                initNoInternetView();
            }

            @Override
            public void onResponse(String response, int id) {
                DebugFlags.logD("签名" + sign);
                DebugFlags.logD("推荐来租" + response);
                BestHotBean bestHotBean = JSON.parseObject(response, BestHotBean.class);
                if (bestHotBean.getCode() == 1) {
                    // Each success replaces the hot items, keeping at most the first three: 5
                    // returned gives 3, 2 gives 2, and 0 leaves the list empty.
                    list.clear();
                    List<BestHotBean.DataBeanX.DataBean> hots = bestHotBean.getData().getData();
                    if (hots.size() == 1) {
                        list.add(hots.get(0));
                    } else if (hots.size() == 2) {
                        list.add(hots.get(0));
                        list.add(hots.get(1));
                    } else if (hots.size() >= 3) {
                        list.addAll(hots.subList(0, 3));
                    }
                    adapter.notifyDataSetChanged();
                } else if (bestHotBean.getCode() == 2) {
                    // Code 2 shows the other-login tip and code 3 the relogin tip.
                    showOtherLoginDialog(true);
                } else if (bestHotBean.getCode() == 3) {
                    showOtherLoginDialog(false);
                } else {
                    Log.d("token", "token======-------------------------" + 4 + bestHotBean.getMessage());
                    ToastUtil.show(bestHotBean.getMessage());
                }

            }
        });

    }

    @Override
    protected void startLoad() {
        // getLzType reads currentPage when it builds the request, so the reset must come first.
        currentPage = 1;

        getHotBest(1);
        getLzType();
    }

    private void getLzType() {
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // Snapshot of the requested page, so a callback that returns after currentPage changed
        // still knows whether it answers page 1 or a later page.
        final int page = currentPage;
        OkHttpUtils.post().url("https://shop.example//Api/Goods/get_goods_categroy").addParams("t", split[0])
                .addParams("r", split[1]).addParams("e", split[2])
                .addParams("page", currentPage + "")
                .build().execute(new StringCallback() {
            // A failure steps a load-more page back and shows the network toast; the delayed
            // finish calls in the listeners still close the refresh header or footer.
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a load-more failure steps back, and never below 1: page 3 failing returns
                // currentPage to 2, so the next load-more asks for 3 again.
                if (page > 1 && currentPage > 1) {
                    currentPage--;
                }
                ToastUtil.show("网络已失效！");
            }

            @Override
            public void onResponse(String response, int id) {
                DebugFlags.logD("来租类别" + response);
                LzTypeBean lzType = JSON.parseObject(response, LzTypeBean.class);
                if (lzType.getCode() == 1) {
                    if (lzType.getData() != null && lzType.getData().getData() != null) {
                        List<LzTypeBean.DataBeanX.DataBean> types = lzType.getData().getData();
                        if (types.size() != 0) {
                            // Restores the list that an earlier empty or failed load may have
                            // hidden.
                            if (lv != null && lv.getVisibility() != View.VISIBLE) {
                                lv.setVisibility(View.VISIBLE);
                            }
                            if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                                rlNoData.setVisibility(View.GONE);
                            }
                            // Page 1 replaces the categories; later pages append, so 10 rows plus
                            // a page of 10 shows 20.
                            if (page == 1) {
                                typeList.clear();
                            }
                            typeList.addAll(types);
                            typeAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page keeps the rows already shown; only an empty
                            // first page switches to the no-data panel.
                            if (page == 1) {
                                initNoData();
                                initNoDataView();
                            }
                        }

                    } else {
                        initNoData();
                        initNoDataView();
                    }
                    // On code 1 the header or footer closes at once, matching the page that was
                    // requested.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    // Returning here keeps the fallback below for codes other than 1 only.
                    return;
                } else if (lzType.getCode() == 2) {
                    showOtherLoginDialog(true);
                } else if (lzType.getCode() == 3) {
                    showOtherLoginDialog(false);
                } else {
                    Log.d("token", "token======-------------------------" + 5 + lzType.getMessage());
                    ToastUtil.show(lzType.getMessage());
                }
                // After a code other than 1, page 1 shows the no-data panel, while a later page
                // steps currentPage back so the next load-more retries it.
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
     * The null check covers a layout without the no-data image; the panel gets the blank image and
     * the no-data text.
     */
    private void initNoDataView() {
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
     * Shows the no-data panel and hides the category list; the visibility checks skip setters that
     * would change nothing.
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
