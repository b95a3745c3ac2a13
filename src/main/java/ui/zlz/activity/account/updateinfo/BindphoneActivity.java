/*
 * Binds a phone number to the account. The trimmed number is posted with the signature parts and
 * stored token. On code "1", the number is written to the "sj" preference and the screen closes.
 * Codes "2" and "3" call showOtherLoginDialog with true and false, and the server's message is
 * shown for every response.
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
 * 绑定手机
 */
public class BindphoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The number is read only on a button press.
     */
    private EditText etPhone;

    @Override
    public void setView() {
        setContentView(R.layout.activity_bindphone);
    }

    @Override
    protected void initView() {
        setTitle("绑定手机");
        etPhone = (EditText) findViewById(R.id.et_phone);
        ((Button) findViewById(R.id.bt_bind)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A number of only spaces becomes empty after trimming and is rejected before any request
        // is sent.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
        } else {
            // No length or digit check happens locally, so any non-empty text is sent as the
            // mobile number.
            bind(phone);
        }
    }

    /**
     * The number is final so that the callback saves exactly the value that was posted.
     */
    private void bind(final String phone) {
        String sign = GetSign.getSign();
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://server.example//Api/User/bind_phone")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("mobile", phone)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Network failures keep the screen open, so pressing the button again
                        // resends the request.
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The message toast comes before the code check and appears on every
                            // parsed response.
                            ToastUtil.show(jsonObject.getString("message"));
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                // The "sj" key is the one LoginActivity filled at login, so the
                                // new number replaces the old one locally.
                                SharedPrefUtil.saveString(BindphoneActivity.this, "sj", phone);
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
