/*
 * Changes the login password. onClick requires the old and new passwords and a matching
 * confirmation, then calls updata, which posts both passwords with the three sign parts and the
 * saved token. The reply's code either closes the screen or opens the base class's
 * showOtherLoginDialog.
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
 * 修改登录密码
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText olderpwd, newpwd, newpwdagin;

    @Override
    public void setView() {
        setContentView(R.layout.activity_update_password);
    }

    @Override
    protected void initView() {
        setTitle("修改登录密码");
        olderpwd = (EditText) findViewById(R.id.et_oldpwd);
        newpwd = (EditText) findViewById(R.id.et_newpwd);
        newpwdagin = (EditText) findViewById(R.id.et_newpwd_agin);
        ((Button) findViewById(R.id.bt_update_pwd)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the old and new fields are tested for emptiness; the confirmation field is only
        // compared with the new one. For example, old "a", new "b" and confirmation "c" gives the
        // mismatch toast.
        if (TextUtils.isEmpty(olderpwd.getText()) || TextUtils.isEmpty(newpwd.getText())) {
            ToastUtil.show("请输入原密码和新密码");
        } else if (!newpwd.getText().toString().equals(newpwdagin.getText().toString())) {
            ToastUtil.show("两次新密码不一样");
        } else {
            updata(olderpwd.getText().toString(), newpwd.getText().toString());
        }
    }

    private void updata(String olderpwd, String newpwd) {
        String sign = GetSign.getSign();
        // The sign string must split into at least three comma-separated parts for s[0] to s[2],
        // or an index exception is thrown before the request is built.
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://server.example//Api/User/up_password")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("old_password", olderpwd)
                .addParams("password", newpwd)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The message toast comes first, so a body that is not JSON, or that has
                        // no message key, goes straight to the catch without reading the code.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            ToastUtil.show(jsonObject.getString("message"));
                            String code = jsonObject.getString("code");
                            // Only code 1 closes the screen, and nothing is stored locally. Codes
                            // 2 and 3 pass true and false to showOtherLoginDialog, and other codes
                            // leave the form as typed.
                            if (code.equals("1")) {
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
