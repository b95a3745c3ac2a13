/*
 * Shows a paged list of invited users fetched from the server, where pull-to-refresh restarts at
 * page 1 and load-more appends the next page. The response is read twice. First fastjson parses it
 * into AwardAndFriend only to check the code. Then org.json digs out data.data, and fastjson turns
 * that text into FriendBean rows. The list field is shared with FriendAdapter, and an empty page 1
 * shows an invite prompt in place of the list.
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
import ui.zlz.adapter.FriendAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.AwardAndFriend;
import ui.zlz.bean.FriendBean;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;

public class FriendFragment extends BaseFragment {
    private ListView lv;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private FriendAdapter adapter;
    /**
     * Backing list shared with FriendAdapter; page 1 replaces its contents and later pages append
     * to it.
     */
    List<FriendBean> list=new ArrayList<>();
    private int currentPage=1;

    private TextView tvNoData;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int setContentView() {
        return  R.layout.fragment_friend;
    }
    @Override
    protected void startLoad() {
        // Shows the loading indicator and starts at page 1 so the response replaces the list.
        initLoading("");
        currentPage=1;//页码
        getData();
    }
    @Override
    protected void initData() {
        lv=(ListView)findViewById(R.id.lv_friend);
        rlNoData=(RelativeLayout)findViewById(R.id.rl_no_data);
        ivNoData=(ImageView)findViewById(R.id.iv_no_data);
        tvNoData=(TextView)findViewById(R.id.tv_no_data);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout_friend);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage=1;
                getData();
                // Ends the animation after 1000 ms whatever the request does; a successful
                // response ends it sooner.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//加载
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advanced before the request; a failed page steps it back, an empty one does not.
                currentPage++;
                getData();
                refreshLayout.finishLoadmore(1000);
            }
        });


        // No item click listener is set, so rows on this screen only display data.
        adapter=new FriendAdapter(getActivity(),list);
        lv.setAdapter(adapter);
    }
    private void getData(){
        String sign=GetSign.getSign();
        // Split on commas, with the first three pieces sent as t, r and e, so the signature needs
        // at least three pieces.
        String[] str=sign.split(",");
        DebugFlags.logD("签名"+sign);
        // Kept for the callback, which chooses between clearing and appending, and decides on the
        // empty view, by the page this request asked for rather than by currentPage when the
        // response arrives.
        final int page=currentPage;
        OkHttpUtils.post()
                .url("https://rental.example//Api/share/invite_user")
                .addParams("t",str[0])
                .addParams("r",str[1])
                .addParams("e",str[2])
                .addParams("token",SharedPrefUtil.getString(getActivity(),"token",""))
                .addParams("page",""+currentPage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed load-more steps the page back and keeps the loaded rows; only
                        // page 1 shows the network message.
                        hideLoading();
                        if (currentPage > 1) { currentPage--; }
                        if (page==1){
                            initNoData();
                            initNoInternetView();
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("好友"+currentPage+"==="+response);
                        AwardAndFriend bean = JSON.parseObject(response, AwardAndFriend.class);
                        // Only code 1 reads rows. Codes 2 and 3 open the other-login dialog with
                        // true or false, and any other code falls straight through to the shared
                        // failure handling.
                        if (bean.getCode() == 1) {
                            try {
                                // The expected shape is {"code":1,"data":{"data":[...]}}: the
                                // outer data must be a JSON object, and the inner value is taken
                                // as text and handed to JSON.parseArray.
                                JSONObject json = new JSONObject(response);
                                String json_data = json.getString("data");
                                JSONObject json_info = new JSONObject(json_data);
                                String dd = json_info.getString("data");
                                if (dd != null) {
                                    // Each array element becomes one FriendBean; an empty array on
                                    // page 1 leads to the invite prompt.
                                    List<FriendBean> friends = JSON.parseArray(dd, FriendBean.class);
                                    if (friends.size() != 0) {
                                        if ((lv!=null)&&(lv.getVisibility()!=View.VISIBLE)){
                                            lv.setVisibility(View.VISIBLE);
                                        }
                                        if ((rlNoData!=null)&&(rlNoData.getVisibility()==View.VISIBLE)){
                                            rlNoData.setVisibility(View.GONE);
                                        }
                                        if (page == 1) {//初始化数据清空
                                            list.clear();
                                        }
                                        list.addAll(friends);
                                        adapter.notifyDataSetChanged();
                                    }else {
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
                            } catch (JSONException e) {
                                // A missing key or a wrong shape lands here. The views stay as
                                // they were, and the code below still ends the indicator and
                                // returns as on success.
                                e.printStackTrace();
                            }
                            // Ends the indicator immediately instead of after the 1000 ms wait,
                            // and the return keeps this path out of the failure handling below.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                            return;
                        }else if (bean.getCode() == 2) {
                            showOtherLoginDialog(true);
                        } else if (bean.getCode() == 3) {
                            showOtherLoginDialog(false);
                        }
                        // Steps a later page back so the next load-more retries the same number;
                        // for example, a rejected page 4 returns currentPage to 3.
                        if (currentPage > 1) { currentPage--; }
                        if (page==1){
                            initNoData();
                            initNoDataView();
                        }

                    }
                });
    }
    /**
     * The empty state on this screen is a centered invite prompt rather than the generic no-data
     * text.
     */
    private void initNoDataView() {
        if (ivNoData==null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.blank);

        tvNoData.setGravity(Gravity.CENTER);
        tvNoData.setText(getResources().getString(R.string.please_invite_friend));
    }
    /**
     * Reached only when the first page fails; callers show the container with initNoData first.
     */
    private void initNoInternetView() {
        if (ivNoData==null){
            return;
        }
        ivNoData.setImageResource(R.mipmap.no_network);
        tvNoData.setText(getResources().getString(R.string.please_check_network));
    }
    /**
     * Shows the empty container and hides the list; a non-empty response reverses both.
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
}
