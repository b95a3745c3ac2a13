/*
 * Shows a paged list of records fetched from the server with type 1, optionally limited by a start
 * and end time. The first load and pull-to-refresh reset currentPage to 1 and replace the list,
 * while load-more asks for the next page and appends it. A broadcast with action
 * filering_record_finish and type "1" sets the time filter and reloads from page 1. The list field
 * is shared with ExpendAdapter, so every change is followed by notifyDataSetChanged. When page 1
 * has nothing to show, an empty-data view takes the list's place.
 */
package ui.zlz.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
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
import ui.zlz.activity.account.LeassDetailActivity;
import ui.zlz.adapter.ExpendAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.ExpendBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

public class ExpenditureFragment extends BaseFragment {
    private ListView lv;
    /**
     * Backing list handed to ExpendAdapter and read by the item click listener, so an adapter
     * position indexes straight into it; page 1 clears it and later pages append to it.
     */
    private List<ExpendBean.DataBeanX.DataBean> list=new ArrayList<>();
    private ExpendAdapter adapter;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;

    /**
     * Page number sent with the next request; refresh, startLoad and a new filter all reset it to
     * 1.
     */
    private int currentPage=1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Time filter sent as s_time and e_time on every request, refresh and load-more included,
     * until a later broadcast replaces it; it stays empty until one arrives.
     */
    private String startTime="";
    private String endTime="";

    @Override
    protected int setContentView() {
        return R.layout.fragment_expend;
    }

    @Override
    protected void initData() {
        // Registered before the views are bound; onDestroy unregisters it from the same activity.
        registerBroadcast();
        lv=(ListView)findViewById(R.id.lv_expend);
        rlNoData=(RelativeLayout)findViewById(R.id.rl_no_data);
        ivNoData=(ImageView)findViewById(R.id.iv_no_data);
        tvNoData=(TextView)findViewById(R.id.tv_no_data);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout_expend);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage=1;
                getData();
                // Ends the refresh animation after 1000 ms whatever the request does; a successful
                // response ends it sooner through finishRefresh().
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//加载
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advanced before the request and stepped back when the request fails; an empty
                // page leaves it advanced.
                currentPage++;
                getData();
                refreshLayout.finishLoadmore(1000);
            }
        });
        adapter=new ExpendAdapter(getActivity(),list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(getActivity(), LeassDetailActivity.class);
                // Reads the row at the clicked position from the shared list and passes its
                // goods_id, its month (under the key "mouth") and its day to LeassDetailActivity.
                i.putExtra("goods_id", list.get(position).getGoods_id());
                i.putExtra("mouth",list.get(position).getMonth());
                i.putExtra("day",list.get(position).getDay());
                startActivity(i);
            }
        });
    }
    @Override
    protected void startLoad() {
        // Shows the loading indicator and restarts at page 1, so the response clears the list
        // instead of appending to it.
        initLoading("");
        currentPage=1;//页码
        getData();
    }
    protected void registerBroadcast() {
        IntentFilter it = new IntentFilter();
        it.addAction("filering_record_finish");
        getActivity().registerReceiver(receiver, it);
    }
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only results tagged type "1" apply here, the same type this fragment sends with its
            // requests; other types are ignored.
            if (TextUtils.equals("filering_record_finish", intent.getAction())) {
                if (StringUtils.equals(intent.getStringExtra("type"), "1")){
                    startTime=intent.getStringExtra("startTime");
                    endTime=intent.getStringExtra("endTime");
                    // Reloads from page 1 so the filtered rows replace the rows already shown.
                    startLoad();
                }
            }
        }};
    private void getData(){
        String sign=GetSign.getSign();
        // The signature is split on commas and its first three pieces are sent as t, r and e;
        // fewer than three pieces would make the indexing below throw.
        String[] str=sign.split(",");
        DebugFlags.logD("签名"+sign);
        DebugFlags.logD("参数"+str[0]+str[1]+str[2]
                +"=="+startTime+"=="+endTime
        );
        // Captures the page this request is for, because the callback runs later and currentPage
        // may have moved by then. Example: load-more sends page 2, then the user refreshes and
        // currentPage becomes 1; the page 2 response is still appended rather than clearing the
        // list.
        final int page=currentPage;
        // The token comes from shared preferences with an empty default, and page is sent as the
        // text of currentPage at send time.
        OkHttpUtils.post()
                .url("https://rental.example//Api/User/income_log")
                .addParams("t",str[0])
                .addParams("r",str[1])
                .addParams("e",str[2])
                .addParams("token",SharedPrefUtil.getString(getActivity(),"token",""))
                .addParams("page",""+currentPage)
                .addParams("type","1")
                .addParams("s_time",startTime)
                .addParams("e_time",endTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a failed first page shows the network message; a failed load-more
                        // keeps the loaded rows and steps the page back.
                        hideLoading();
                        if (page==1){
                            initNoData();
                            initNoInternetView();
                        }else if (currentPage>1){
                            currentPage--;
                        }

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("支出"+currentPage+"==="+response);
                        // Code 1 is the only success path. Codes 2 and 3 open the other-login
                        // dialog with true or false, code 0 shows the server message, and every
                        // non-success code falls through to the shared handling below.
                        ExpendBean bean=JSON.parseObject(response, ExpendBean.class);
                        if (bean.getCode()==1){
                            // A missing data wrapper or a missing inner list is handled like an
                            // empty page.
                            if ((bean.getData()!=null)&&(bean.getData().getData()!=null)){
                                if (bean.getData().getData().size()!=0) {
                                    // Reverses any earlier initNoData so the rows become visible
                                    // again.
                                    if ((lv!=null)&&(lv.getVisibility()!=View.VISIBLE)){
                                        lv.setVisibility(View.VISIBLE);
                                    }
                                    if ((rlNoData!=null)&&(rlNoData.getVisibility()==View.VISIBLE)){
                                        rlNoData.setVisibility(View.GONE);
                                    }
                                    if (page == 1) {//初始化数据清空
                                        list.clear();
                                    }
                                    list.addAll(bean.getData().getData());
                                    adapter.notifyDataSetChanged();
                                }else {
                                    // An empty later page keeps the rows already shown; only page
                                    // 1 swaps to the empty view.
                                    if (page==1){
                                        initNoData();
                                        initNoDataView();
                                    }
                                }
                            }else {
                                if (page==1){
                                    initNoData();
                                    initNoDataView();
                                }
                            }
                            // Ends the indicator right away instead of waiting out the 1000 ms
                            // delay, and the return keeps this path out of the failure handling
                            // below.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                            return;
                        }else if (bean.getCode()==2){
                            showOtherLoginDialog(true);
                        }else if (bean.getCode()==3){
                            showOtherLoginDialog(false);
                        }else if (bean.getCode()==0){
                            ToastUtil.show(bean.getMessage());
                        }
                        // A rejected later page steps currentPage back so the next load-more asks
                        // for it again; for example, a rejected page 3 returns currentPage to 2,
                        // and the next load-more requests 3 again.
                        if (page==1){
                            initNoData();
                            initNoDataView();
                        }else if (currentPage>1){
                            currentPage--;
                        }

                    }
                });
    }
    /**
     * Sets only the image and text; callers run initNoData first to make the container visible.
     */
    private void initNoDataView() {
        // Returns early while the views are not yet bound.
        if (ivNoData==null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }
    private void initNoInternetView() {
        if (ivNoData==null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }
    /**
     * Shows the empty or no-network container and hides the list, the reverse of what a non-empty
     * response does.
     */
    private void initNoData() {
        if (rlNoData==null){
            return;
        }
        if ((rlNoData!=null)&&(rlNoData.getVisibility()!=View.VISIBLE)){
            rlNoData.setVisibility(View.VISIBLE);
        }
        if ((lv!=null)&&(lv.getVisibility()==View.VISIBLE)){
            lv.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in initData; without it the receiver would stay attached to
        // the activity after this fragment is gone.
        getActivity().unregisterReceiver(receiver);
    }
}
