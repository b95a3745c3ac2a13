/*
 * Collects a recipient's name, phone and address and submits an exchange order for the goods id
 * and quantity given in the launching intent. onClick checks the intent values first, then
 * justMessage checks the fields, and only then does exchangeGoods post the order. A reply with
 * code "1" broadcasts "actual_goods_exchange_success" and closes the screen. Any other reply only
 * shows the server's message.
 */
package ui.zlz.welfare;

import android.content.Intent;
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
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

public class ReceiptMsgActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private Button btnExchange;
    @Override
    public void setView() {
        setContentView(R.layout.activity_receipt_msg);
    }

    @Override
    protected void initView() {
        setTitle("收件信息");
        etName = (EditText) findViewById(R.id.et_receipt_name);
        etPhone = (EditText) findViewById(R.id.et_receipt_phone);
        etAddress = (EditText) findViewById(R.id.et_receipt_address);
        btnExchange = (Button) findViewById(R.id.btn_exchange);

        btnExchange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange:
                // number defaults to 1 when absent. A missing or empty id, or a number below 1,
                // makes the tap do nothing and shows no message.
                String id = getIntent().getStringExtra("id");
                int number = getIntent().getIntExtra("number",1);
                if (!StringUtils.isEmpty(id) && number >= 1){
                    if (justMessage()){
                        exchangeGoods(id,number);
                    }
                }

                break;
        }
    }

    /**
     * Fields are checked in the order name, phone, address. The first failure shows its prompt and
     * stops, so at most one message appears per tap.
     */
    private boolean justMessage() {
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        String address = etAddress.getText().toString();

        if (StringUtils.isEmpty(name)){
            ToastUtil.show("请输入收件姓名");
            return false;
        }
        // A phone must be longer than 10 characters, so an 11-digit number passes and a 10-digit
        // one is rejected. The characters themselves are not checked.
        if (StringUtils.isEmpty(phone) || phone.length() <= 10){
            ToastUtil.show("请输入手机号码");
            return false;
        }
        if (StringUtils.isEmpty(address)){
            ToastUtil.show("请输入收件地址");
            return false;
        }
        return true;
    }

    /**
     * The button stays disabled until the reply or the error arrives, so one tap places one order.
     */
    private void exchangeGoods( String id, int number) {
        btnExchange.setEnabled(false);
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // The fields are read again at send time. They match what justMessage just checked,
        // because both run during the same tap.
        OkHttpUtils
                .post()
                .url("https://api.example//Api/Boon/order_submit")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token",SharedPrefUtil.getString(this,"token",""))
                .addParams("id",id)
                .addParams("number",number+"")
                .addParams("postman",etName.getText().toString())
                .addParams("tele",etPhone.getText().toString())
                .addParams("addr",etAddress.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        btnExchange.setEnabled(true);
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The button is re-enabled before parsing, so it works again even if the
                        // reply is not valid JSON.
                        btnExchange.setEnabled(true);
                        DebugFlags.logD("兑换" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The message is shown before the code check, so failed orders also
                            // show the server's text. A reply without "message" throws and is only
                            // logged, and no toast appears.
                            ToastUtil.show(jsonObject.getString("message"));
                            // getString turns a numeric code into text, so both 1 and "1" count as
                            // success.
                            if ("1".equals(jsonObject.getString("code"))){
                                sendBroadCast();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("actual_goods_exchange_success");
        // The broadcast is sent before finish, so listeners learn of the exchange as this screen
        // closes.
        sendBroadcast(intent);
        finish();
    }
}
