/*
 * Submits the user's real name and ID card number for identity verification. onClick trims and
 * checks both fields before calling verified, which posts them with the sign parts and the saved
 * token. On success the flag and the name are kept in shared preferences.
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
 * 实名认证
 */
public class VerifiedActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName, etIdCard;

    @Override
    public void setView() {
        setContentView(R.layout.activity_verified);
    }

    @Override
    protected void initView() {
        setTitle("实名认证");
        etName = (EditText) findViewById(R.id.et_name);
        etIdCard = (EditText) findViewById(R.id.et_id_card);
        ((Button) findViewById(R.id.bt_verified)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each field is trimmed before the test, so input made only of spaces counts as empty. The
        // trimmed values, not the raw text, are what gets sent.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastUtil.show("请输入真实姓名");
        } else if (TextUtils.isEmpty(etIdCard.getText().toString().trim())) {
            ToastUtil.show("请输入身份证号");
        } else {
            verified(etName.getText().toString().trim(), etIdCard.getText().toString().trim());
        }
    }

    /**
     * name is final because the response callback stores it after the request completes.
     */
    private void verified(final String name, String idCard) {
        String sign = GetSign.getSign();
        // The sign must yield at least three comma-separated parts for t, r and e.
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://server.example//Api/User/verified")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("realname", name)
                .addParams("id_card", idCard)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The message is read before the code, so a missing message key or a body
                        // that is not JSON goes to the catch and nothing else happens.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            ToastUtil.show(jsonObject.getString("message"));
                            String code = jsonObject.getString("code");
                            // Code 1 stores smz as "1" and realName as the trimmed name that was
                            // typed, not a value from the reply, and then closes. Codes 2 and 3 go
                            // to showOtherLoginDialog with true and false.
                            if (code.equals("1")) {
                                SharedPrefUtil.saveString(VerifiedActivity.this, "smz", "1");
                                SharedPrefUtil.saveString(VerifiedActivity.this, "realName", name);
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
