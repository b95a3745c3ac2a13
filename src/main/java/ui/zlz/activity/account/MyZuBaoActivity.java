/*
 * Loads and shows an account balance with yesterday's income and total income. initView looks up
 * the three text views, moves the title bar below the status bar, and then calls getDetail.
 * getDetail posts a signed request and unwraps the reply through two nested data objects before
 * filling the views. An empty field falls back to "0.00" for the balance or "--" for each income.
 * A failed request, or a reply missing any key, leaves the views unchanged.
 */
package ui.zlz.activity.account;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;

/**
 * 租来宝-详情
 */
public class MyZuBaoActivity extends BaseActivity {

    private TextView tvBalance;
    private TextView tvYesterdayIncome;
    private TextView tvAllIncome;

    @Override
    public void setView() {
        setContentView(R.layout.activity_zu_bao);
    }

    @Override
    protected void initView() {
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvYesterdayIncome = (TextView) findViewById(R.id.tv_yesterday_income);
        tvAllIncome = (TextView) findViewById(R.id.tv_all_income);

        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_title_bar);
        // The title bar gets a new MATCH_PARENT by WRAP_CONTENT layout whose top margin equals the
        // status bar height, so the bar sits below the status bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int height = getStatusBarHeight();
        params.topMargin = height;
        llTitle.setLayoutParams(params);

        getDetail();
    }

    private void getDetail() {

        String sign = GetSign.getSign();
        // getSign must return at least three comma-separated parts, which are sent as t, r and e.
        String t[] = sign.split(",");
        DebugFlags.logD("签名" + sign);

        OkHttpUtils
                .post()
                .url("https://api.rental.example//Api/Zlb/zlb")
                .addParams("t", t[0])
                .addParams("r", t[1])
                .addParams("e", t[2])
                .addParams("token", SharedPrefUtil.getString(MyZuBaoActivity.this, "token", ""))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("租来宝详情" + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // Both the top-level and the inner "data" values are read as strings
                            // and parsed again, so the reply must nest like
                            // {"data":{"data":{...}}}. getString throws JSONException for any
                            // missing key, and the catch below absorbs it before any view is set.
                            String data = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String data1 = dataObject.getString("data");
                            JSONObject detail = new JSONObject(data1);
                            //余额
                            String money = "0.00";
                            // getString also throws when money is absent, so this default applies
                            // only to a value that is present but empty.
                            if (!StringUtils.isEmpty(detail.getString("money"))) {
                                money = detail.getString("money");
                            }
                            //昨日收益
                            String ydincome = "--";
                            if (!StringUtils.isEmpty(detail.getString("yd_income"))) {
                                ydincome = detail.getString("yd_income");
                            }
                            //累计收益
                            String totalincome = "--";
                            if (!StringUtils.isEmpty(detail.getString("total_income"))) {
                                totalincome = detail.getString("total_income");
                            }

                            tvBalance.setText(money);
                            tvYesterdayIncome.setText(ydincome);
                            tvAllIncome.setText(totalincome);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels. If that resource is not found,
     * the identifier is 0 and the method returns 0, which leaves no top margin.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
