/*
 * Shows a pull-to-refresh list of hot articles fetched page by page, and opens a tapped row in
 * WebCommonActivity with type "8", its id and its title. Refresh resets currentPage to 1 and
 * load-more raises it, then getHotList posts that page. The list shared with the adapter is
 * replaced when page 1 comes back and appended to otherwise. A failed request or a non-success
 * code steps currentPage back, so the same page is asked for again.
 */
package ui.zlz.welfare;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import ui.zlz.activity.WebCommonActivity;
import ui.zlz.adapter.HotContentAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.HotListBean;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.ToastUtil;

/**
 * 热门内容: paged list of hot articles; a row opens the article (WebCommonActivity type "8").
 */
public class TopExclusiveContentActivity extends BaseActivity {
    /**
     * Page sent with the next request, counted from 1; after a failure it is rolled back to the
     * last page that loaded.
     */
    private int currentPage = 1;
    private HotContentAdapter adapter;
    /**
     * Backing list of the adapter; changes to it show up only after notifyDataSetChanged.
     */
    private List<HotListBean.DataBeanX.DataBean> list = new ArrayList<>();

    @Override
    public void setView() {
        setContentView(R.layout.activity_top_exclusive_content);
    }

    @Override
    protected void initView() {
        setTitle("热门内容");
        ListView lv = (ListView) findViewById(R.id.lv_hot);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_hot);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getHotList();
                // Ends the refresh animation after 1000 ms, whether or not the response has
                // arrived.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: after pages 1 and 2 have loaded, this asks for page 3; if that fails,
                // onError sets currentPage back to 2.
                currentPage += 1;
                getHotList();
                refreshlayout.finishLoadmore(1000);
            }
        });
        adapter = new HotContentAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TopExclusiveContentActivity.this, WebCommonActivity.class);
                intent.putExtra("type", "8");
                // position indexes the same list the adapter shows, so the extras belong to the
                // tapped row.
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getTitle());
                startActivity(intent);
            }
        });
        // Loads the first page when the screen opens.
        getHotList();
    }

    private void getHotList() {
        // Captured so the response is judged by the page it asked for, even if a refresh or
        // load-more changes currentPage before it arrives.
        final int page = currentPage;
        String sign = GetSign.getSign();
        // The sign string is split on commas, and its first three parts go out as t, r and e.
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://app-server.example//Api/Welfare/hot_list")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("page", currentPage + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Page 1 is never stepped below, so a failed refresh leaves currentPage at
                        // 1.
                        if (currentPage > 1) { currentPage--; }
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("热门内容" + response);
                        HotListBean bean = JSON.parseObject(response, HotListBean.class);
                        // Any code other than 1 undoes the load-more increment.
                        if (bean.getCode() != 1 && currentPage > 1) { currentPage--; }
                        if (bean.getCode() == 1) {
                            List<HotListBean.DataBeanX.DataBean> rows = bean.getData().getData();
                            // An empty page changes nothing, so a refresh that returns no rows
                            // leaves the old rows on screen.
                            if (rows != null && rows.size() != 0) {
                                if (page == 1) {
                                    list.clear();
                                }
                                list.addAll(rows);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (bean.getCode() == 2) {
                            // Codes 2 and 3 both open the other-login dialog, with true and false
                            // respectively.
                            showOtherLoginDialog(true);
                        } else if (bean.getCode() == 3) {
                            showOtherLoginDialog(false);
                        } else {
                            // Any other code shows the server's message.
                            ToastUtil.show(bean.getMessage());
                        }
                    }
                });
    }
}
