/*
 * Loads one goods record, named by the rankid extra, from goods_detail, sending the signed
 * parameters and the stored token. It fills the detail labels from data.data. The same reply's
 * data.user_tz array becomes one text row per order of the user, but only when the is_user_tz
 * extra is "1". The invest link passes the same id on as leaseId. Codes 2 and 3 open the login
 * dialog instead of the content.
 */
package ui.zlz.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.tenant.InvesActivity;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 项目收益: a product's figures, read only (extra rankid), and with is_user_tz "1" the user's own
 * investments in it, which lead on to InvesActivity.
 */
public class IncomeActivity extends BaseActivity {

    private String id;
    private LinearLayout llUserTz;

    @Override
    public void setView() {
        setContentView(R.layout.activity_income);
    }

    @Override
    protected void initView() {
        setTitle("项目详情");
        id = getIntent().getStringExtra("rankid");
        llUserTz = (LinearLayout) findViewById(R.id.ll_user_tz);
        findViewById(R.id.tv_inves).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IncomeActivity.this, InvesActivity.class).putExtra("leaseId", id));
            }
        });
        // Both callbacks call hideLoading first, so the indicator closes whatever the outcome.
        initLoading("");
        getData();
    }

    private void getData() {
        String[] split = GetSign.getSign().split(",");
        OkHttpUtils.post().url("https://api.example//Api/Goods/goods_detail/")
                .addParams("t", split[0]).addParams("r", split[1]).addParams("e", split[2])
                .addParams("id", id)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoading();
                ToastUtil.show("网络已失效！");
            }

            @Override
            public void onResponse(String response, int i) {
                hideLoading();
                JSONObject object = JSON.parseObject(response);
                int code = object.getIntValue("code");
                if (code == 1) {
                    // Passes the outer data object because show needs both data.data and
                    // data.user_tz.
                    show(object.getJSONObject("data"));
                } else if (code == 2 || code == 3) {
                    showOtherLoginDialog(code == 2);
                } else {
                    ToastUtil.show(object.getString("message"));
                }
            }
        });
    }

    private void show(JSONObject data) {
        JSONObject goods = data.getJSONObject("data");
        String day = goods.getString("day");
        setText(R.id.tv_name_td, goods.getString("name"));
        setText(R.id.tv_rate_detail, goods.getString("rate") + " + " + goods.getString("expect_rate") + "%");
        // day "15" shows "15天"; day "0" falls back to month, for example "12个月".
        setText(R.id.tv_term, Integer.parseInt(day) > 0 ? day + "天" : goods.getString("month") + "个月");
        setText(R.id.tv_all_money, goods.getString("all_money") + "元");
        setText(R.id.tv_tzze, goods.getString("surplus_money") + "元");
        // Only status "1" reads 已租满; any other value, or none, reads 可投资.
        setText(R.id.tv_status, "1".equals(goods.getString("status")) ? "已租满" : "可投资");
        setText(R.id.tv_describe, goods.getString("describe"));
        JSONArray mine = data.getJSONArray("user_tz");
        // mine is null when the reply has no user_tz key, and the section then stays in its layout
        // state.
        if ("1".equals(getIntent().getStringExtra("is_user_tz")) && mine != null) {
            findViewById(R.id.ll_mine).setVisibility(View.VISIBLE);
            // Rows are cleared before adding, so a repeated call lists each order once.
            llUserTz.removeAllViews();
            for (int k = 0; k < mine.size(); k++) {
                JSONObject tz = mine.getJSONObject(k);
                TextView row = new TextView(this);
                row.setPadding(0, 8, 0, 8);
                // One row per order, such as "A001    2000元    " followed by tz_time exactly as
                // the server sent it.
                row.setText(tz.getString("order_no") + "    " + tz.getString("tz_money") + "元    " + tz.getString("tz_time"));
                llUserTz.addView(row);
            }
        }
    }

    private void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }
}
