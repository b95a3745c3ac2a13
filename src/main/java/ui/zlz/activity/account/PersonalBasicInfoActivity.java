/*
 * Shows the user's name, masked ID card number, sex and age from get_user_header. The data is
 * requested again on every onResume. The name row opens UpdateUserNameActivity, so coming back
 * from it reloads the info and shows any change.
 */
package ui.zlz.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.activity.account.updateinfo.UpdateUserNameActivity;
import ui.zlz.base.BaseActivity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 基本信息：姓名、身份证、性别、年龄
 */
public class PersonalBasicInfoActivity extends BaseActivity {

    /**
     * These views are filled only by the response callback, and each onResume sends a new request
     * that refreshes them.
     */
    private TextView tvName, tvIdCard, tvSex, tvAge;

    @Override
    public void setView() {
        setContentView(R.layout.activity_personal_basic_info);
    }

    @Override
    protected void initView() {
        setTitle("基本信息");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIdCard = (TextView) findViewById(R.id.tv_sfz);
        tvSex = (TextView) findViewById(R.id.tv_xb);
        tvAge = (TextView) findViewById(R.id.tv_age);
        // The name row opens the name editor without waiting for a result, so the onResume reload
        // is what shows any change.
        findViewById(R.id.rl_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalBasicInfoActivity.this, UpdateUserNameActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getInfo();
    }

    private void getInfo() {
        String sign = GetSign.getSign();
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://backend.example//Api/User/get_user_header")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    // Failures are silent and leave the previously shown values in place.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                JSONObject user = jsonObject.getJSONObject("data").getJSONObject("data");
                                tvName.setText(user.getString("realname"));
                                String id = user.getString("id_card_number");
                                // A number of at least four characters shows its first four, "***
                                // ***", then its last three. For example, "ABCDEFGHIJ" becomes
                                // "ABCD***  ***HIJ", and "ABCD" becomes "ABCD***  ***BCD".
                                // Anything shorter shows "未认证".
                                tvIdCard.setText(id.length() >= 4 ? id.substring(0, 4) + "***  ***" + id.substring(id.length() - 3) : "未认证");
                                tvSex.setText(user.getString("sex"));
                                tvAge.setText(user.getString("age"));
                            } else if (code.equals("2")) {
                                showOtherLoginDialog(true);
                            } else if (code.equals("3")) {
                                showOtherLoginDialog(false);
                            } else {
                                ToastUtil.show(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // If a field is missing, the views already set keep their new values
                            // and the rest keep their old ones.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
