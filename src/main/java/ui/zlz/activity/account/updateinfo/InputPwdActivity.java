/*
 * Lets the user set a payment password by typing it twice. onClick checks the two fields and
 * passes the first to setPayPwd, which posts it with the three sign parts and the stored login
 * token. The JSON reply then decides the outcome: the screen records the password as set,
 * broadcasts that and closes, or it hands over to the base class's showOtherLoginDialog.
 */
package ui.zlz.activity.account.updateinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 输入支付密码：六位数字输入两次
 */
public class InputPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPwd, etPwdAgain;

    @Override
    public void setView() {
        setContentView(R.layout.activity_input_pwd);
    }

    @Override
    protected void initView() {
        setTitle("设置支付密码");
        etPwd = (EditText) findViewById(R.id.et_pay_pwd);
        etPwdAgain = (EditText) findViewById(R.id.et_pay_pwd_again);
        ((Button) findViewById(R.id.bt_set_pwd)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checks run in order and stop at the first failure. The first field must be non-empty,
        // and then both texts must be exactly equal, so a filled first field with an empty second
        // one fails the equality check.
        if (TextUtils.isEmpty(etPwd.getText())) {
            ToastUtil.show("请输入支付密码");
        } else if (!etPwd.getText().toString().equals(etPwdAgain.getText().toString())) {
            ToastUtil.show("两次密码不一样");
        } else {
            setPayPwd(etPwd.getText().toString());
        }
    }

    private void setPayPwd(String pwd) {
        String sign = GetSign.getSign();
        // The result of GetSign is split on commas and its first three parts are sent as t, r and
        // e, so it must contain at least three parts or the indexing throws before any request
        // goes out.
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://server.example//Api/User/set_pay_pwd")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("pay_pwd", pwd)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The message is shown before the code is read. A reply that is not JSON,
                        // or that lacks either key, ends in the catch with no further action.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            ToastUtil.show(jsonObject.getString("message"));
                            String code = jsonObject.getString("code");
                            // Code 1 saves ispay as "1", sends the set_pay_password_success
                            // broadcast to any receiver registered for it, and closes. Codes 2 and
                            // 3 call showOtherLoginDialog with true and false. Any other code
                            // leaves the screen open after the toast.
                            if (code.equals("1")) {
                                SharedPrefUtil.saveString(InputPwdActivity.this, "ispay", "1");
                                sendBroadcast(new Intent("set_pay_password_success"));
                                finish();
                            } else if (code.equals("2")) {
                                showOtherLoginDialog(true);
                            } else if (code.equals("3")) {
                                showOtherLoginDialog(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
