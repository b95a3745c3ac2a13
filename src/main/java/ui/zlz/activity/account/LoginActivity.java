/*
 * Logs the user in with a phone number and password. The form is checked locally, then the
 * credentials are posted together with three signature parts. On code "1", the user profile from
 * data.data is written to shared preferences. After that, MainActivity is opened on top of a
 * cleared back stack and this screen finishes. The token saved here is what the other account
 * screens send with their requests.
 */
package ui.zlz.activity.account;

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
import ui.zlz.activity.MainActivity;
import ui.zlz.base.BaseActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 登录：手机号和密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These inputs are read only when the button is pressed; nothing else keeps their contents.
     */
    private EditText etPhone, etPwd;

    @Override
    public void setView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        setTitle("登录");
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        ((Button) findViewById(R.id.bt_login)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The phone number is trimmed but the password is not, so leading or trailing spaces count
        // as part of the password.
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        // The phone number is checked before the password, so only one prompt shows at a time, and
        // no request is sent until both are non-empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show("请输入密码");
        } else {
            login(phone, pwd);
        }
    }

    /**
     * Each call sends a separate request, and repeated taps are not blocked.
     */
    private void login(String phone, String pwd) {
        String sign = GetSign.getSign();
        // The signature string must have at least three comma-separated parts, and parts 0 to 2
        // are sent as t, r and e.
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://server.example//Api/Login/login")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("mobile", phone)
                .addParams("password", pwd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Every transport failure shows the same network message, whatever the
                        // cause.
                        ToastUtil.show("无法连接网络，请检查你的网络");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        DebugFlags.logD("登录" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The server's message is shown for every response code, including
                            // success.
                            ToastUtil.show(jsonObject.getString("message"));
                            if (jsonObject.getString("code").equals("1")) {
                                // The user object sits two levels deep, under data and then data
                                // again.
                                saveUser(jsonObject.getJSONObject("data").getJSONObject("data"));
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                // CLEAR_TOP, followed by finish, means pressing back from
                                // MainActivity does not return to this login screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Stores the session and the profile keys in the forms their readers expect: "1"/"0" flags,
     * and the text "null" for an unbound phone or e-mail.
     */
    private void saveUser(JSONObject user) throws JSONException {
        // If any getString throws, the keys saved before it stay stored. The exception then
        // reaches onResponse's catch, so no navigation happens.
        SharedPrefUtil.saveString(this, "token", user.getString("token"));
        SharedPrefUtil.saveString(this, "smz", user.getString("smz"));
        SharedPrefUtil.saveString(this, "sj", user.getString("sj"));
        SharedPrefUtil.saveString(this, "yx", user.getString("yx"));
        SharedPrefUtil.saveString(this, "ispay", user.getString("ispay"));
        // Several stored keys differ from their JSON names: jf comes from integral, realName from
        // realname, and headerImg from header.
        SharedPrefUtil.saveString(this, "jf", user.getString("integral"));
        SharedPrefUtil.saveString(this, "realName", user.getString("realname"));
        SharedPrefUtil.saveString(this, "headerImg", user.getString("header"));
        // The string flag "1" is written here beside a boolean for isthirdlogin. The two flags use
        // different storage types, so readers must call the matching getter.
        SharedPrefUtil.saveString(this, "login", "1");
        SharedPrefUtil.saveBoolean(this, "isthirdlogin", false);
    }
}
