/*
 * Binds an e-mail address to the account. The trimmed address is posted with the signature parts
 * and token. On code "1", the address is saved under the "yx" key and the screen closes. Codes "2"
 * and "3" call showOtherLoginDialog, and every response shows the server's message.
 */
package ui.zlz.activity.account.updateinfo;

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
 * 绑定邮箱
 */
public class BindingEmailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The address is read only when the button is pressed.
     */
    private EditText etEmail;

    @Override
    public void setView() {
        setContentView(R.layout.activity_binding_email);
    }

    @Override
    protected void initView() {
        setTitle("绑定邮箱");
        etEmail = (EditText) findViewById(R.id.et_email);
        ((Button) findViewById(R.id.bt_bind)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimming means an input of only spaces counts as empty and sends nothing.
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show("请输入邮箱");
        } else {
            // No format check happens here, and the server decides whether the address is valid.
            bind(email);
        }
    }

    /**
     * The address is final so that the callback can store exactly the value that was sent.
     */
    private void bind(final String email) {
        String sign = GetSign.getSign();
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://server.example//Api/User/bind_email")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("email", email)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Every transport failure shows the same message, and the screen stays
                        // open so the user can retry.
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The server's message is shown before the code is checked, so it
                            // appears on both success and failure.
                            ToastUtil.show(jsonObject.getString("message"));
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                // Writing "yx" updates the value LoginActivity first stored, so
                                // profile screens show the new address without logging in again.
                                SharedPrefUtil.saveString(BindingEmailActivity.this, "yx", email);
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
