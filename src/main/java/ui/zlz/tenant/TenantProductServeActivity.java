/*
 * Shows one product from goods_detail and lets a logged-in user start an investment. show copies
 * day, min_money and surplus_money into fields as well as labels. justInvest checks the typed
 * amount against those fields before PayDetailFragment opens with the amount, id and day. A
 * jump_refresh_tenant_product broadcast, sent after an investment is recorded, clears the amount
 * and fetches the product again. The receiver is registered in initView and unregistered in
 * onDestroy.
 */
package ui.zlz.tenant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import ui.zlz.R;
import ui.zlz.activity.WebCommonActivity;
import ui.zlz.base.BaseActivity;
import ui.zlz.fragment.PayDetailFragment;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 产品详情: one product (extras recomdId, title) from goods_detail, with its photos and videos, and
 * investing: the amount is checked as TzDetialActivity checks it, then PayDetailFragment pays.
 */
public class TenantProductServeActivity extends BaseActivity implements View.OnClickListener {

    private String id;
    /**
     * Kept as the server's string and passed to PayDetailFragment, which shows days or fetches
     * months from it.
     */
    private String day;
    /**
     * Stays null until the first successful reply, and the invest button does nothing until then.
     */
    private String leastMoney;
    /**
     * Stays 0 until the first reply.
     */
    private double surplusMoney;
    private TextView name, rate, term, surplus, least, btn;
    private EditText editText;
    private CheckBox checkBox;

    @Override
    public void setView() {
        setContentView(R.layout.activity_tenant_product);
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra("title"));
        id = getIntent().getStringExtra("recomdId");
        name = (TextView) findViewById(R.id.tv_name_td);
        rate = (TextView) findViewById(R.id.tv_rate_detail);
        term = (TextView) findViewById(R.id.tv_term);
        surplus = (TextView) findViewById(R.id.tv_tzze);
        least = (TextView) findViewById(R.id.tv_least);
        btn = (TextView) findViewById(R.id.iv_ljtz_btn);
        editText = (EditText) findViewById(R.id.et_je);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        btn.setOnClickListener(this);
        findViewById(R.id.tv_media).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_more_info).setOnClickListener(this);
        // Registered before the first load so an investment recorded while this screen is open
        // triggers a reload.
        registerReceiver(receiver, new IntentFilter("jump_refresh_tenant_product"));
        initLoading("");
        getData();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            editText.setText("");
            getData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_media:
                startActivity(new Intent(this, ProductMediaActivity.class).putExtra("goods_id", id));
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, WebCommonActivity.class).putExtra("type", "4").putExtra("title", "风险提示书"));
                break;
            case R.id.tv_more_info:
                startActivity(new Intent(this, TenantMoreInformationActivity.class));
                break;
            case R.id.iv_ljtz_btn:
                if (isNoLogin()) {
                    showLoginDialog();
                } else if (leastMoney != null && justInvest()) {
                    // The amount goes on as the raw typed text; justInvest has already checked it.
                    PayDetailFragment.newInstance(editText.getText().toString(), id, day).show(getSupportFragmentManager(), "payDetailFragment");
                }
                break;
        }
    }

    // The same checks, in the same order, as TzDetialActivity.justInvest.
    private boolean justInvest() {
        String text = editText.getText().toString();
        // Checks run in order, and the first failure shows its toast and returns false.
        if (!checkBox.isChecked()) {
            ToastUtil.show("请阅读风险提示书和来租合同，并确认");
        } else if (TextUtils.isEmpty(text)) {
            ToastUtil.show("请输入投资金额");
        } else if (Double.parseDouble(text) > surplusMoney) {
            ToastUtil.show("输入金额不能大于剩余可投资金额");
        } else if (surplusMoney >= Double.parseDouble(leastMoney) && Double.parseDouble(text) < Double.parseDouble(leastMoney)) {
            ToastUtil.show("投资金额不能少于最低投资金额");
        } else if (Double.parseDouble(text) % 1000.0 != 0) {
            ToastUtil.show("投资的金额需是1000的整数倍");
        } else {
            return true;
        }
        return false;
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
                // Called on both paths, including reloads started by the broadcast.
                hideLoading();
                JSONObject object = JSON.parseObject(response);
                int code = object.getIntValue("code");
                if (code == 1) {
                    // The goods fields sit two levels down, in data.data.
                    show(object.getJSONObject("data").getJSONObject("data"));
                } else if (code == 2 || code == 3) {
                    showOtherLoginDialog(code == 2);
                } else {
                    ToastUtil.show(object.getString("message"));
                }
            }
        });
    }

    private void show(JSONObject goods) {
        day = goods.getString("day");
        leastMoney = goods.getString("min_money");
        surplusMoney = goods.getDoubleValue("surplus_money");
        name.setText(goods.getString("name"));
        rate.setText(goods.getString("rate") + " + " + goods.getString("expect_rate") + "%");
        // day "0" means a term in months, shown for example as "6个月".
        term.setText(Integer.parseInt(day) > 0 ? day + "天" : goods.getString("month") + "个月");
        surplus.setText(goods.getString("surplus_money") + "元");
        least.setText(leastMoney + "元");
        // A remaining amount below the minimum drops the "最低…元起投" hint, in line with justInvest
        // skipping the minimum then.
        editText.setHint(surplusMoney >= Double.parseDouble(leastMoney) ? "最低" + leastMoney + "元起投" : "请输入投资金额");
        // Exactly 0 left greys out and disables the button; any other amount leaves the button as
        // it is.
        if (surplusMoney == 0) {
            btn.setText("已租满");
            btn.setEnabled(false);
            btn.setBackgroundResource(R.color.divider_common_line);
        }
    }
}
