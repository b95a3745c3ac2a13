/*
 * Lists the user's exchange records page by page from a signed POST request, with pull-to-refresh
 * reloading page 1 and load-more fetching the next page. currentPage is shared by both listeners
 * and the request: refresh resets it to 1, load-more advances it before requesting, and a failed
 * or rejected request steps it back. Each request snapshots the page it sent, and its callback
 * uses that page to choose between replacing and appending items and between closing the refresh
 * header or the load-more footer. The placeholder appears when a first page brings nothing to
 * show, fails or is rejected, and whenever a reply has no list.
 */
package ui.zlz.welfare;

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
import ui.zlz.adapter.DhRecordsAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.DhRecordBean;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

//兑换记录
public class ExchangeRecordActivity extends BaseActivity {
    private ImageView ivNoData;//无数据页面图标
    private TextView tvNoData;//无数据页面文字
    private RelativeLayout rlNoData;//无数据页面

    private ListView lv;
    private List<DhRecordBean.DataBeanX.DataBean> list = new ArrayList<>();
    private DhRecordsAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page number sent with every request; it never drops below 1, because it is only
     * reset to 1, incremented, or decremented while above 1.
     */
    private int currentPage = 1;

    @Override
    public void setView() {
        setContentView(R.layout.activity_exchange_record);
    }

    @Override
    protected void initView() {
        setTitle("兑换记录");
        initLoading("");
        // Reset so the first request asks for page 1, which the callback treats as a fresh list.
        currentPage = 1;
        getRecord();
        lv = (ListView) findViewById(R.id.lv_dhrecord);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_record);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to 1 so the reply clears the list before adding, rather than appending.
                currentPage = 1;
                getRecord();
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request, which sends the new value. A failed page steps it
                // back; an empty page does not.
                currentPage++;
                getRecord();
                refreshlayout.finishLoadmore(1000);
            }
        });
        adapter = new DhRecordsAdapter(this, list);
        lv.setAdapter(adapter);
    }

    //请求网络
    private void getRecord() {
        // Captured at send time so the callbacks judge the page this request asked for, even if a
        // refresh or load-more changes currentPage before the reply arrives.
        final int page = currentPage;
        String url = "https://app.example//Api/Boon/user_coupons_log/";
        String sign = GetSign.getSign();
        // Needs at least three comma-separated parts, or split[1] or split[2] throws.
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().url(url)
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("page", "" + currentPage)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();//隐藏进度对话框
                // For example, load-more from 2 sends page 3; if it fails currentPage returns to
                // 2, and the next load-more asks for 3 again.
                if (currentPage > 1) { currentPage--; }
                // Placeholder first, then its network icon and text, only for page 1; a failed
                // later page keeps the items already shown.
                if (page == 1) {
                    initNoData();
                    initNoInternetView();
                }
            }

            @Override
            public void onResponse(String s, int i) {
                hideLoading();//隐藏进度对话框
                DebugFlags.logD("兑换记录" + s);
                DhRecordBean jf = JSON.parseObject(s, DhRecordBean.class);
                if (jf.getCode() == 1) {
                    if ((jf.getData() != null) && (jf.getData().getData() != null)) {
                        if (jf.getData().getData().size() != 0) {
                            if (lv != null && lv.getVisibility() != View.VISIBLE) {
                                lv.setVisibility(View.VISIBLE);
                            }
                            if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                                rlNoData.setVisibility(View.GONE);
                            }
                            // Page 1 replaces the items; later pages append, so 10 shown items
                            // plus a 10-item page 2 give 20.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(jf.getData().getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page shows the no-data placeholder; an empty later
                            // page changes nothing on screen.
                            if (page == 1) {//初始化
                                initNoData();
                                initNoDataView();
                            }
                        }
                    }else {
                        // A missing list shows the placeholder whatever the page, hiding any items
                        // already loaded.
                        initNoData();
                        initNoDataView();
                    }
                    // Closes whichever indicator matches the request, on top of the delayed finish
                    // the listener already asked for.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    // Returning here keeps a successful reply out of the rollback below.
                    return;
                }
                // Any non-success code steps the page back just as a network failure does, so the
                // same page is asked for again next time.
                if (currentPage > 1) { currentPage--; }
                if (jf.getCode() == 2) {
                    showOtherLoginDialog(true);
                } else if (jf.getCode() == 3) {
                    showOtherLoginDialog(false);
                } else if (jf.getCode() == 0) {
                    ToastUtil.show(jf.getMessage());
                }
                // A rejected first page shows the no-data icon, not the network one used in
                // onError.
                if (page == 1) {//初始化
                    initNoData();
                    initNoDataView();
                }
            }
        });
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
        // Shows the placeholder and hides the list; the icon and text come from whichever of
        // initNoDataView or initNoInternetView the caller runs next.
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
