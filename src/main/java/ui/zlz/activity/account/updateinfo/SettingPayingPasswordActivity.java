/*
 * Prompts the user to set a pay password; both the text link and the button open InputPwdActivity.
 * The prompt stays open while the password is entered and closes itself when
 * "set_pay_password_success" is broadcast. The receiver for that broadcast is registered in
 * initView and removed in onDestroy, the same pattern SecurityInfoActivity uses. setView also
 * hands the activity to Zlzapplication.addActivity.
 */
package ui.zlz.activity.account.updateinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ui.zlz.R;
import ui.zlz.activity.account.Zlzapplication;
import ui.zlz.base.BaseActivity;

/**
 * 设置支付密码
 */
public class SettingPayingPasswordActivity extends BaseActivity implements View.OnClickListener {
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This is the same action SecurityInfoActivity listens for, so one broadcast both
            // relabels that screen's row and closes this prompt.
            if (TextUtils.equals("set_pay_password_success", intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_setting_paying_password);
        Zlzapplication.addActivity(this);
    }

    /**
     * 控件初始化
     */
    @Override
    protected void initView() {
        registerBroadcast();
        setTitle("设置支付密码");
        TextView tvPwdPay = (TextView) findViewById(R.id.tv_pwd_pay);
        Button btPayPwd = (Button) findViewById(R.id.bt_pay_pwd);
        tvPwdPay.setOnClickListener(this);
        btPayPwd.setOnClickListener(this);
    }

    protected void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("set_pay_password_success");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both views start the same InputPwdActivity with no extras, so the user can tap
            // either one to go on.
            case R.id.tv_pwd_pay:
                Intent setPwdActivity = new Intent(SettingPayingPasswordActivity.this, InputPwdActivity.class);
                startActivity(setPwdActivity);
                break;
            case R.id.bt_pay_pwd:
                Intent setPwdActivity1 = new Intent(SettingPayingPasswordActivity.this, InputPwdActivity.class);
                startActivity(setPwdActivity1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        unregisterReceiver(receiver);
    }
}
