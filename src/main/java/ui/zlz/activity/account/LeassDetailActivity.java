/*
 * Shows a user's investment summary and investment rows for one goods item. initView reads the
 * period from the intent extras, binds the adapter to the shared list and starts getData. The
 * signed POST response fills the four summary texts and appends rows to that same list before the
 * adapter is told to refresh. Response codes 2 and 3 open a login dialog, and any other
 * non-success code shows the server message.
 */
package ui.zlz.activity.account;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.adapter.LeassDetailAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.LeassDetailBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

public class LeassDetailActivity extends BaseActivity {
    /**
     * Owned here and passed by reference to the adapter. The network callback mutates it in place,
     * so notifyDataSetChanged is required for new rows to appear.
     */
    private List<LeassDetailBean.DataBeanX.DataBean> list = new ArrayList<>();
    private TextView totalInvestmentText,interestText,periodText;
    private TextView num;
    private TextView principalInterestText;
    private ListView listView;
    private LeassDetailAdapter adapter;
    @Override
    public void setView() {
        setContentView(R.layout.leass_detail);
    }

    @Override
    protected void initView() {
        setTitle("租权详情");
        totalInvestmentText = (TextView) findViewById(R.id.tv_ztz);
        num = (TextView) findViewById(R.id.tv_tznum);
        interestText = (TextView) findViewById(R.id.tv_lx);
        principalInterestText = (TextView) findViewById(R.id.tv_bx);
        periodText = (TextView) findViewById(R.id.tv_qx);
        listView = (ListView) findViewById(R.id.lv_leass_detai);
        adapter = new LeassDetailAdapter(this,list);
        listView.setAdapter(adapter);
        // The period label depends on the "day" extra. For example, "30" shows as 30 days, while
        // "0" or a negative value falls back to the "mouth" extra in months. A null or empty value
        // shows the bare label.
        if (getIntent()!=null){
            getData(getIntent().getStringExtra("goods_id"));
            String s = getIntent().getStringExtra("day");
            if (!StringUtils.isEmpty(s)) {
                if (Integer.parseInt(s)>0) {
                    periodText.setText("项目期限： "+s+"天");
                } else {
                    periodText.setText("项目期限： "+getIntent().getStringExtra("mouth")+"个月");
                }
            } else {
                periodText.setText("项目期限");
            }
        }
    }
    /**
     * GetSign returns one comma-joined string whose first three parts become the t, r and e
     * params. The token comes from shared preferences and defaults to an empty string.
     */
    private void getData(String goodsId) {
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名"+sign);
        OkHttpUtils.post().url("https://api.example//Api/Goods/all_user_tz/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(this,"token",""))
                .addParams("goods_id", goodsId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("租权详情"+response);
                        LeassDetailBean leassDetailBean = JSON.parseObject(response, LeassDetailBean.class);
                        // Code 1 is success. Codes 2 and 3 both call showOtherLoginDialog, with
                        // true and false respectively.
                        if (leassDetailBean.getCode()==1) {
                            totalInvestmentText.setText("总共投资：  "+leassDetailBean.getData().getUser_money()+"元");
                            num.setText("投资笔数：  "+leassDetailBean.getData().getUser_num()+"笔");
                            interestText.setText("累计获得利息： "+leassDetailBean.getData().getAll_get_rate()+"元");
                            principalInterestText.setText("累计获得本息：  "+leassDetailBean.getData().getAll_get_money()+"元");
                            // Rows are appended to whatever the shared list already holds.
                            list.addAll(leassDetailBean.getData().getData());
                            // Each row receives the response-level day value, so the adapter can
                            // read it per row.
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setDay(leassDetailBean.getData().getDay());
                            }

                            adapter.notifyDataSetChanged();
                        } else if (leassDetailBean.getCode()==2) {
                            showOtherLoginDialog(true);
                        } else if (leassDetailBean.getCode()==3) {
                            showOtherLoginDialog(false);
                        } else {
                            ToastUtil.show(leassDetailBean.getMessage());
                        }
                    }
                });
    }
}
