/*
 * Loads a single message by the id intent extra and fills in the title, time and content views.
 * The request carries the signature parts and the stored token. The response code decides the
 * outcome: "1" fills the views, "2" and "3" call showOtherLoginDialog with true and false, and any
 * other code shows the server message.
 */
package ui.zlz.activity.account;

import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.utils.DataUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 消息详情：标题、时间、内容；打开即标为已读
 */
public class MsgDetailActivity extends BaseActivity {

    /**
     * These three views are filled only from the response callback. Until then they show the
     * layout's text.
     */
    private TextView tvTitle, tvTime, tvContent;

    @Override
    public void setView() {
        setContentView(R.layout.activity_msg_detail);
    }

    @Override
    protected void initView() {
        setTitle("消息详情");
        tvTitle = (TextView) findViewById(R.id.tv_msg_title);
        tvTime = (TextView) findViewById(R.id.tv_msg_time);
        tvContent = (TextView) findViewById(R.id.tv_msg_content);
        // The id extra can be null, and getDetail sends an empty string in that case.
        getDetail(getIntent().getStringExtra("id"));
    }

    private void getDetail(String id) {
        String sign = GetSign.getSign();
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // When no token is stored, an empty token is sent.
        OkHttpUtils.post()
                .url("https://api.rental.example//Api/Msg/msg_detail")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("id", id == null ? "" : id)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored here, so the screen keeps its layout text and shows no
                    // message.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Codes are compared as strings, so a code that arrives as a JSON
                            // number still matches because getString converts it.
                            if (code.equals("1")) {
                                JSONObject msg = jsonObject.getJSONObject("data").getJSONObject("data");
                                tvTitle.setText(msg.getString("title"));
                                // ctime is passed to DataUtils.timedate for display instead of
                                // being shown raw.
                                tvTime.setText(DataUtils.timedate(msg.getString("ctime")));
                                String content = msg.getString("content");
                                // Content beginning with "<p" goes through DataUtils.convertText,
                                // and anything else is shown as plain text.
                                tvContent.setText(content.startsWith("<p") ? DataUtils.convertText(content) : content);
                            } else if (code.equals("2")) {
                                showOtherLoginDialog(true);
                            } else if (code.equals("3")) {
                                showOtherLoginDialog(false);
                            } else {
                                ToastUtil.show(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
