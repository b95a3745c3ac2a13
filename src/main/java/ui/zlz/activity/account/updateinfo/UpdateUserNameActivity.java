/*
 * Shows the edit-real-name screen and sends the new name to the server. The button's click calls
 * updateName. updateName reads the name field, splits the signature into three request parameters,
 * and posts them with the stored token and the name. The only feedback is a toast of the server's
 * message, and the screen stays open whatever the outcome.
 */
package ui.zlz.activity.account.updateinfo;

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
 * 修改真实姓名
 */

public class UpdateUserNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This field is assigned in updateName, not in initView, so it stays null until the first
     * button click.
     */
    private EditText etname;

    @Override
    public void setView() {
        setContentView(R.layout.activity_update_user_name);
    }

    @Override
    protected void initView() {
        setTitle("修改姓名");
        ((Button) findViewById(R.id.bt_updata_name)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_updata_name:
                updateName();
                break;
            default:
                break;

        }

    }

    private void updateName() {
        // The field is looked up again on every click. The text is read at send time, so it may be
        // empty.
        etname = (EditText) findViewById(R.id.et_name);
        String sign = GetSign.getSign();
        // The first three comma-separated pieces of the signature become t, r and e. Fewer than
        // three pieces would throw on the indexing.
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://server.example//Api/User/edit_user_name")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .addParams("realname", etname.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure only shows a toast; nothing is retried.
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The raw reply is logged before parsing, so it is visible even when
                        // parsing fails.
                        DebugFlags.logD("更新姓名" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only the message is shown. No code is checked and finish is never
                            // called, so the user must leave the screen manually.
                            ToastUtil.show(jsonObject.getString("message"));
                        } catch (JSONException e) {
                            // Bad JSON is only printed to the log, with no toast.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
