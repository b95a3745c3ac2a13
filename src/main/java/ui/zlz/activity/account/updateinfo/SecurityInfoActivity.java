/*
 * Shows the account's security status, reading every status from SharedPrefUtil preferences: "smz"
 * for real-name, "sj" for the phone, "yx" for the email and "ispay" for the pay password, plus
 * "login" and "isthirdlogin" for the change-password row. initView reads these keys once to fill
 * the status texts. onClick reads the same keys again, so each row either shows a toast when the
 * step is done or opens the matching activity. A receiver is registered in initView and removed in
 * onDestroy. It listens for "set_pay_password_success" and switches the pay-password row to its
 * modify wording without reading preferences.
 */
package ui.zlz.activity.account.updateinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 安全信息
 */
public class SecurityInfoActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rlSmyz;  //实名认证
    RelativeLayout rlSjyz;  //手机验证
    RelativeLayout rlYxyz;  //邮箱验证
    RelativeLayout rlZfmm;  //支付密码
    RelativeLayout rlXgmm;  //修改密码
    TextView tvSmyz;        //认证状态
    TextView tvSjyz;        //手机绑定状态
    TextView tvYxyz;        //邮箱绑定状态
    TextView payPasswordLabel;        //支付密码
    TextView tvZfmm;        //支付密码状态
    /**
     * Writes into payPasswordLabel and tvZfmm, so it relies on initView having looked up both
     * views.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Relabels the title row and the status text; the "ispay" preference is saved by the
            // sender before it broadcasts.
            if (TextUtils.equals("set_pay_password_success", intent.getAction())) {
                payPasswordLabel.setText("修改支付密码");
                tvZfmm.setText("修改");
            }
        }
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_security_info);
    }

    /**
     * 控件初始化
     */
    @Override
    protected void initView() {
        // Registration comes first here and is paired with the unregisterReceiver call in
        // onDestroy.
        registerBroadcast();
        setTitle("安全信息");
        rlSmyz = (RelativeLayout) findViewById(R.id.rl_smyz);
        rlSjyz = (RelativeLayout) findViewById(R.id.rl_sjyz);
        rlYxyz = (RelativeLayout) findViewById(R.id.rl_yxyz);
        rlXgmm = (RelativeLayout) findViewById(R.id.rl_xgmm);
        rlZfmm = (RelativeLayout) findViewById(R.id.rl_zfmm);
        tvSmyz = (TextView) findViewById(R.id.tv_certify_name);
        tvSjyz = (TextView) findViewById(R.id.tv_certify_phone);
        tvYxyz = (TextView) findViewById(R.id.tv_certify_email);
        tvZfmm = (TextView) findViewById(R.id.tv_change_pwd);
        // Only "1" counts as certified; any other value, including the empty default for a missing
        // key, shows the uncertified text.
        if (SharedPrefUtil.getString(SecurityInfoActivity.this, "smz", "").equals("1")) {
            tvSmyz.setText("已认证");
        } else {
            tvSmyz.setText("未认证");
        }

        // The literal string "null" or an empty value marks an unbound phone. Any other value is
        // masked to its first 3 and last 2 characters, so it must be at least 3 characters long.
        // For example, 13812345678 becomes 138*****78.
        if (!SharedPrefUtil.getString(SecurityInfoActivity.this, "sj", "").equals("null") && !TextUtils.isEmpty(SharedPrefUtil.getString(SecurityInfoActivity.this, "sj", ""))) {
            String sjphone = SharedPrefUtil.getString(SecurityInfoActivity.this, "sj", "");
            tvSjyz.setText(sjphone.substring(0, 3) + "*****" + sjphone.substring(sjphone.length() - 2, sjphone.length()));
        } else {
            tvSjyz.setText("去绑定");
        }
        // Only the literal "null" counts as unbound for the email. An empty or missing value is
        // shown as an empty text, not as the bind prompt.
        if (!SharedPrefUtil.getString(SecurityInfoActivity.this, "yx", "").equals("null")) {
            tvYxyz.setText(SharedPrefUtil.getString(SecurityInfoActivity.this, "yx", ""));
        } else {
            tvYxyz.setText("去绑定");
        }
        payPasswordLabel = (TextView) findViewById(R.id.tv_zf);
        // Only "0" means no pay password has been set. A missing key reads as the empty default
        // and so shows the modify wording.
        if (SharedPrefUtil.getString(SecurityInfoActivity.this, "ispay", "").equals("0")) {
            payPasswordLabel.setText("设置支付密码");
            tvZfmm.setText("设置");
        } else {
            payPasswordLabel.setText("修改支付密码");
            tvZfmm.setText("修改");
        }

        // The row is shown only when the login is not third-party (missing counts as false) and
        // "login" is "1". Otherwise it is GONE, so its onClick case cannot be reached.
        if (!SharedPrefUtil.getBoolean(SecurityInfoActivity.this, "isthirdlogin", false) && SharedPrefUtil.getString(SecurityInfoActivity.this, "login", "").equals("1")) {
            rlXgmm.setVisibility(View.VISIBLE);
        } else {
            rlXgmm.setVisibility(View.GONE);
        }

        rlSmyz.setOnClickListener(this);
        rlSjyz.setOnClickListener(this);
        rlYxyz.setOnClickListener(this);
        rlXgmm.setOnClickListener(this);
        rlZfmm.setOnClickListener(this);
    }

    protected void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("set_pay_password_success");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        // Each case decides from the stored preferences at click time, not from the texts shown.
        // So the pay-password case opens the modify screen once "ispay" is no longer "0".
        switch (v.getId()) {
            case R.id.rl_smyz:
                if (SharedPrefUtil.getString(SecurityInfoActivity.this, "smz", "").equals("1")) {
                    ToastUtil.show("你已经进行了实名制验证");
                } else {
                    Intent verified = new Intent(SecurityInfoActivity.this, VerifiedActivity.class);
                    startActivity(verified);
                }
                break;
            case R.id.rl_sjyz:
                // Uses the same test as the masking in initView, so a row that shows a masked
                // number gives a toast instead of opening the binding screen.
                if (!SharedPrefUtil.getString(SecurityInfoActivity.this, "sj", "").equals("null") && !TextUtils.isEmpty(SharedPrefUtil.getString(SecurityInfoActivity.this, "sj", ""))) {
                    ToastUtil.show("你已绑定手机");
                } else {
                    Intent updatePhone = new Intent(SecurityInfoActivity.this, BindphoneActivity.class);
                    startActivity(updatePhone);
                }
                break;
            case R.id.rl_yxyz:
                // Mirrors initView: only the literal "null" opens the email binding screen; an
                // empty value gives the toast.
                if (!SharedPrefUtil.getString(SecurityInfoActivity.this, "yx", "").equals("null")) {
                    ToastUtil.show("你已经进行了邮箱验证");
                } else {
                    Intent verification = new Intent(SecurityInfoActivity.this, BindingEmailActivity.class);
                    startActivity(verification);
                }
                break;
            case R.id.rl_xgmm:
                Intent modfPassword = new Intent(SecurityInfoActivity.this, UpdatePasswordActivity.class);
                startActivity(modfPassword);
                break;
            case R.id.rl_zfmm:
                // Chooses between two different activities, using the same "0" rule as the labels
                // in initView.
                if (SharedPrefUtil.getString(SecurityInfoActivity.this, "ispay", "").equals("0")) {
                    Intent setPwdActivity = new Intent(SecurityInfoActivity.this, SettingPayingPasswordActivity.class);
                    startActivity(setPwdActivity);
                } else {
                    Intent modifyPasswordActivity = new Intent(SecurityInfoActivity.this, UpdatePayingPasswordActivity.class);
                    startActivity(modifyPasswordActivity);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView, so no broadcast reaches the views of a
        // destroyed activity.
        unregisterReceiver(receiver);
    }
}
