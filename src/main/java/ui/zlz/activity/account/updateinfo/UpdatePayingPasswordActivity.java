/*
 * Shows the change-payment-password screen and sends the change to the server. initView binds the
 * three password fields, the submit button and the reset link, and routes both clicks to onClick.
 * A submit only calls updata when the two new-password fields match exactly. updata posts the old
 * and new password, three pieces of a signature string and the stored token. The reply's message
 * is toasted, and its code then decides whether the screen closes or a login dialog is shown.
 */
package ui.zlz.activity.account.updateinfo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 修改支付密码
 */

public class UpdatePayingPasswordActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Bound in initView. The updata parameters reuse the names olderpwd and newpwd, so inside
     * updata those names mean the passed strings, not these fields.
     */
    private EditText olderpwd,newpwd,newpwdagin;
    private TextView czmm;




    @Override
    public void setView() {
        setContentView(R.layout.activity_update_paypwd);
    }

    @Override
    protected void initView() {
        // findViewById needs the content view, so setView's layout must already be set when this
        // runs.
        setTitle("修改支付密码");
        olderpwd=(EditText)findViewById(R.id.et_oldpwds);
        newpwd=(EditText)findViewById(R.id.et_newpwds);
        newpwdagin=(EditText)findViewById(R.id.et_newpwd_agins);
        czmm=(TextView)findViewById(R.id.tv_czmm);
        ((Button) findViewById(R.id.bt_update_pwds)).setOnClickListener(this);
        czmm.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_update_pwds:
                // This is a plain string equality check with no other validation. Two empty
                // new-password fields count as a match, so an empty new password still reaches the
                // request.
                if(newpwd.getText().toString().equals(newpwdagin.getText().toString())) {
                    // The confirmation field's text is sent as the new password; at this point it
                    // equals newpwd's text.
                    updata(olderpwd.getText().toString(),newpwdagin.getText().toString());
                }else {
                    ToastUtil.show("两次新密码不一样");
                }
                break;
            case R.id.tv_czmm:
                // The link opens CzPaypwdActivity and leaves this screen on the back stack.
                startActivity(new Intent(this,CzPaypwdActivity.class));
                break;
            default:
                break;

        }

    }

    private void updata(final String olderpwd, final String newpwd) {
        String sign = GetSign.getSign();
        // The signature is split on commas, and its first three pieces are sent as t, r and e. A
        // signature with fewer than three pieces makes the indexing throw before any request is
        // sent.
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://server.example//Api/User/up_pay_pwd/")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("old_pay_pwd",olderpwd)
                .addParams("new_pay_pwd", newpwd)

                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Every transport failure shows the same toast and leaves the screen open,
                        // so the user can retry.
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                              // The message is toasted before the code is read, so every parsed
                              // reply shows its text. A missing "message" key throws JSONException
                              // here and skips the code handling.
                              ToastUtil.show(jsonObject.getString("message"));
                            String code = jsonObject.getString("code");
                            // The code is compared as a string. Only "1" closes the screen; any
                            // other code leaves it open with just the toast.
                            if (code.equals("1")) {
                                finish();
                            } else if (code.equals("2")) {
                                // Code "2" and code "3" both open BaseActivity's login dialog,
                                // passing true and false respectively.
                                showOtherLoginDialog(true);
                            } else if (code.equals("3")) {
                                showOtherLoginDialog(false);
                            }                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only printed to the log; the user
                            // sees no toast.
                            e.printStackTrace();
                        }
                    }
                });

    }
}
