/*
 * Shows a paged list of TiXian records fetched from the server and lets the user cancel one row by
 * its id. getData posts the signed request for the page in currentPage. Its callback either
 * replaces or appends rows in the list shared with the adapter, or swaps in the no-data panel. The
 * pull-down and load-more listeners change currentPage before calling getData, and a failed later
 * page steps it back. A row click from the adapter goes through setOnClickListener to
 * cancelTiXian, which reloads from page 1 on success.
 */
package ui.zlz.activity.account;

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
import ui.zlz.adapter.TiXianRecordAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.TiXianRecord;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/*提现记录

* */
public class TiXianRecordActivity extends BaseActivity implements TiXianRecordAdapter.OnClickLisenerI {

    private ListView lv;
    /**
     * The list view and the no-data panel are shown one at a time; initNoData shows the panel and
     * hides the list, and a non-empty response does the reverse.
     */
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private SmartRefreshLayout refreshLayout;

    /**
     * The adapter holds this same list, so it is only cleared and refilled in place, never
     * reassigned, and notifyDataSetChanged then redraws it.
     */
    private List<TiXianRecord.DataBeanX.DataBean> list = new ArrayList<>();
    private TiXianRecordAdapter adapter;

    /**
     * This is the 1-based page sent to the server. It also decides whether a response replaces the
     * rows (page 1) or appends them, and whether a failure shows the no-data panel.
     */
    private int currentPage = 1;

    @Override
    public void setView() {
        setContentView(R.layout.activity_tixian_record);
    }

    @Override
    protected void initView() {
        setTitle("提现记录");
        initLoading("");
        // Reset before the first fetch so its response clears the list rather than appending.
        currentPage = 1;
        init();
        getData();
    }

    private void init() {
        lv = (ListView) findViewById(R.id.lv_tixian_record);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.re_tixian_record);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the response clear the loaded rows, so a refresh
                // after loading pages 1 and 2 shows only the new page 1.
                currentPage = 1;
                getData();
                // The header is told to close after 1000 ms whatever the request does; the
                // response handler also calls finishRefresh.
                refreshLayout.finishRefresh(1000);
            }
        });//加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request. If it fails or returns a non-success
                // code, it is stepped back, so a failed page 3 leaves currentPage at 2 and the
                // next load-more asks for 3 again.
                currentPage++;
                getData();
                refreshLayout.finishLoadmore(1000);
            }
        });

        // The activity passes itself as the adapter's click listener, so row clicks arrive in
        // setOnClickListener with the row's id.
        adapter = new TiXianRecordAdapter(TiXianRecordActivity.this, list,this);
        lv.setAdapter(adapter);
    }

    private void getData() {
        String sign = GetSign.getSign();
        // The sign string is split on commas and its first three parts go out as t, r and e, so it
        // must hold at least three parts or indexing s[1] or s[2] throws.
        String s[] = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().url("https://api.backend.example//Api/User/tx_log/")
                .addParams("t", s[0]).addParams("r", s[1]).addParams("e", s[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .addParams("page", "" + currentPage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoading();
                        // initNoData only switches which view is visible; the image and text come
                        // from the call after it. Only a failed first page hides the list; a failed
                        // load-more keeps the loaded rows and steps the page back.
                        if(currentPage == 1){
                            initNoData();
                            initNoInternetView();
                        }
                        if (currentPage > 1) { currentPage--; }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        hideLoading();
                        DebugFlags.logD("提现记录" + s);
                        // fastjson maps the body onto TiXianRecord. Code 1 is success, codes 2 and
                        // 3 open the other-login dialog with true or false, code 0 toasts the
                        // server message, and any other code only gets the fallback below.
                        TiXianRecord bean = JSON.parseObject(s, TiXianRecord.class);
                        if (bean.getCode() == 1) {
                            if (bean.getData() != null && bean.getData().getData() != null) {
                                // An empty page leaves the loaded rows alone unless it is page 1,
                                // where the no-data panel is shown.
                                if ( bean.getData().getData().size() != 0) {
                                    if(lv != null){
                                        if(lv.getVisibility() != View.VISIBLE){
                                            lv.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if(rlNoData != null){
                                        if(rlNoData.getVisibility() == View.VISIBLE){
                                            rlNoData.setVisibility(View.GONE);
                                        }
                                    }

                                    // Replace on the first page, append on later pages.
                                    if(currentPage == 1){
                                        list.clear();
                                    }

                                    list.addAll(bean.getData().getData());
                                    adapter.notifyDataSetChanged();
                                }else{
                                    if(currentPage == 1){
                                        initNoData();
                                        initNoDataView();


                                    }
                                }
                            }else{
                                // A missing data object shows the blank panel on any page,
                                // including a later one, and hides rows already loaded.
                                initNoData();
                                initNoDataView();
                            }

                            // Closes whichever indicator the request came from, the refresh header
                            // for page 1 or the load-more footer otherwise.
                            if (currentPage == 1){
                                refreshLayout.finishRefresh();
                            }else {
                                refreshLayout.finishLoadmore();
                            }
                            // Returning here keeps the success path out of the page step-back
                            // below.
                            return;
                        } else {
                            if(bean.getCode() == 2){
                                showOtherLoginDialog(true);
                            }else if(bean.getCode() == 3){
                                showOtherLoginDialog(false);
                            }else if(bean.getCode() == 0){
                                ToastUtil.show(bean.getMessage());
                            }
                        }
                        // Only a non-success code reaches this point, because the success path
                        // returns above. A later page steps back.
                        if(currentPage == 1){
                            initNoData();
                            initNoDataView();
                        }
                        if (currentPage > 1) { currentPage--; }
                    }
                });
    }

    /**
     * Fills the panel with the blank image and no-data text; the null check skips it if the views
     * were never bound.
     */
    private void initNoDataView(){
        if(ivNoData == null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);
        tvNoData.setText(getResources().getString(R.string.no_data_page));
    }

    /**
     * Same as initNoDataView but with the no-network image and text, used only when the first page
     * fails at the network level.
     */
    private void initNoInternetView() {
        if(ivNoData == null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }

    /**
     * Returns early when the panel view is missing.
     */
    private void initNoData(){
        if(rlNoData == null){
            return;
        }
        if(rlNoData != null){
            if(rlNoData.getVisibility() != View.VISIBLE){
                rlNoData.setVisibility(View.VISIBLE);
            }
        }
        if(lv != null){
            if(lv.getVisibility() == View.VISIBLE){
                lv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOnClickListener(View v, String id) {
        initLoading("");
        cancelTiXian(id);
    }

//    取消提现
    private void cancelTiXian(String id) {
        String sign = GetSign.getSign();
        String s[] = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().url("https://api.backend.example//Api/User/cancel_withdraw/")
                .addParams("t", s[0]).addParams("r", s[1]).addParams("e", s[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        hideLoading();
                        DebugFlags.logD("取消提现" + s);
                        try {
                            JSONObject bean = new JSONObject(s);
                            if(bean.getInt("code") == 1){
                                // After a successful cancel the list is reloaded from page 1, so
                                // its response replaces all rows. Rows from later pages disappear
                                // until they are loaded again.
                                currentPage = 1;
                                getData();
                            }else{
                                ToastUtil.show(bean.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
