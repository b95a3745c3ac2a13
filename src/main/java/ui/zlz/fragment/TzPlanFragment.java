/*
 * Fetches an investment plan for one item with a signed POST request and shows its rows in a list.
 * newInstance stores the item id and status as arguments. startLoad reads them back and calls
 * getPlan, while initData binds the list view to an adapter over the list field. A response with
 * code 1 and non-null nested data replaces the list contents and notifies the adapter, so initData
 * must have created the adapter before a response arrives.
 */
package ui.zlz.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.activity.account.Zlzapplication;
import ui.zlz.adapter.LeassDetailAdapter;
import ui.zlz.base.BaseFragment;
import ui.zlz.bean.LeassDetailBean;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.widget.ListViewForScrollView;

public class TzPlanFragment extends BaseFragment {

    private ListViewForScrollView lv;
    private LeassDetailAdapter adapter;
    /**
     * Passed to the adapter in initData. Responses clear and refill this same object rather than
     * assigning a new list, then notify the adapter.
     */
    private List<LeassDetailBean.DataBeanX.DataBean> list = new ArrayList<>();

    public static TzPlanFragment newInstance(String id,String status) {
        TzPlanFragment fragment = new TzPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void startLoad() {
        // Without arguments no request is made and the list stays empty.
        if (getArguments() != null) {//获取数据
            String id = getArguments().getString("id");
            String status = getArguments().getString("status");
            getPlan(id,status);
        }
    }

    @Override
    protected void initData() {
        lv = findViewById(R.id.lv_plan);

        adapter = new LeassDetailAdapter(getActivity(),list);
        lv.setAdapter(adapter);
    }


    @Override
    protected int setContentView() {
        return R.layout.plan;
    }

    private void getPlan(String id,String status) {
        String sign = GetSign.getSign();
        // The signature string must hold at least three comma-separated parts, which become the t,
        // r and e parameters; fewer parts throw ArrayIndexOutOfBoundsException.
        String[] split = sign.split(",");
        DebugFlags.logD("签名"+sign);
        OkHttpUtils
                .post()
                .url("https://api.example//Api/User/tz_plan/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("goods_id", id)
                .addParams("status", status)
                .addParams("token", SharedPrefUtil.getString(Zlzapplication.getAppContext(),"token", ""))
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored: no message is shown and the list keeps whatever it
                    // already held.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("投资计划"+response);
                        LeassDetailBean leassDetailBean = JSON.parseObject(response, LeassDetailBean.class);
                        // Code 1 with data replaces the rows, and codes 2 and 3 open the
                        // other-login dialog with true or false. Any other code, or code 1 with
                        // null data, leaves the list unchanged.
                        if (leassDetailBean.getCode() == 1 && leassDetailBean.getData() != null && leassDetailBean.getData().getData() != null) {
                            List<LeassDetailBean.DataBeanX.DataBean> data = leassDetailBean.getData().getData();
                            list.clear();
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        }else if (leassDetailBean.getCode()==2){
                            showOtherLoginDialog(true);
                        }else if (leassDetailBean.getCode()==3){
                            showOtherLoginDialog(false);
                        }
                    }
                });
    }
}
