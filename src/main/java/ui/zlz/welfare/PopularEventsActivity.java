/*
 * Lists hot goods page by page. getHotlz posts the current page number, and its reply either
 * replaces the list when page 1 was asked for or appends to it. Pull-to-refresh resets to page 1
 * and load-more advances the page, while failed requests and non-1 codes step the page back. The
 * list is the object given to PopularAdapter and is changed in place before notifyDataSetChanged.
 * Tapping an item opens the product screen, but only for logged-in users.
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
import ui.zlz.adapter.PopularAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.HotGoodsBean;
import ui.zlz.tenant.TenantProductServeActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.ToastUtil;

public class PopularEventsActivity extends BaseActivity {

    /**
     * Page number for the next request. It starts at 1, and the rollback steps never lower it
     * below 1.
     */
    private int currentPage = 1;
    private ListView lv;
    private SmartRefreshLayout refreshLayout;
    private PopularAdapter adapter;
    /**
     * The same object passed to PopularAdapter. It is cleared and filled in place, never
     * reassigned.
     */
    private List<HotGoodsBean.DataBeanX.DataBean> list = new ArrayList<>();

    @Override
    public void setView() {
        setContentView(R.layout.activity_popular_events);
    }

    @Override
    protected void initView() {
        setTitle("热门来租");
        lv = (ListView) findViewById(R.id.lv_dhpop);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_pop);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getHotlz();
                // The refresh indicator closes after one second, whether or not the reply has
                // arrived.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request and steps back when the request fails.
                // If page 3 comes back empty, the next pull asks for page 4.
                currentPage += 1;
                getHotlz();
                refreshlayout.finishLoadmore(1000);
            }
        });

        adapter = new PopularAdapter(this,list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A guest gets the login dialog instead of the product screen.
                if (isNoLogin()){
                    showLoginDialog();
                    return;
                }
                Intent intent = new Intent(PopularEventsActivity.this,TenantProductServeActivity.class);
                // The tapped item's id and name are passed as recomdId and title.
                intent.putExtra("recomdId",list.get(position).getId());
                intent.putExtra("title",list.get(position).getName());
                startActivity(intent);
            }
        });

        currentPage = 1;
        getHotlz();
    }

    private void getHotlz() {
        // The requested page is captured here so the reply chooses clear or append by the page it
        // asked for, even if a later pull changes currentPage first.
        final int page = currentPage;
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils
                .post()
                .url("https://api.example//Api/Index/hot_goods/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("page",currentPage+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (currentPage > 1) { currentPage--; }
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("热门来租" + response);
                        HotGoodsBean bean = JSON.parseObject(response, HotGoodsBean.class);
                        // A non-1 code rolls the page back the same way a network error does. For
                        // example, page 2 returning code 2 sets currentPage back to 1, and page 1
                        // is never lowered.
                        if (bean.getCode() != 1 && currentPage > 1) { currentPage--; }
                        if (bean.getCode()==1){
                            if (bean.getData() != null && bean.getData().getData()!=null){
                                List<HotGoodsBean.DataBeanX.DataBean> listall = bean.getData().getData();
                                // An empty page changes nothing, so a refresh that returns no rows
                                // keeps the old rows on screen.
                                if (listall.size() != 0){
                                    // Page 1 clears the list first, so a refresh replaces the rows
                                    // instead of duplicating them.
                                    if (page ==1){
                                        list.clear();
                                    }
                                    list.addAll(listall);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else if (bean.getCode()==2){
                            // Code 2 passes true. Every other non-1 code, including 0, passes
                            // false.
                            showOtherLoginDialog(true);
                        }else {
                            showOtherLoginDialog(false);
                        }

                    }
                });
    }
}
