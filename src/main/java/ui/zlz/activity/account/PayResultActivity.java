/*
 * Shows the outcome of a payment from the intent's "id" extra. A value of 1 shows success with the
 * order number, time and amount, and 2 shows cancelled. Any other value, including a missing extra
 * read as 0, shows failed. In both non-success cases the details block is made INVISIBLE, so it
 * still takes up its space. The confirm button broadcasts "pay_success_refresh_account" and closes
 * the page.
 */
package ui.zlz.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;

/**
 * 支付结果页
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivPayResult;
    private TextView tvPayResult;
    private TextView tvOrderNumber;
    private TextView tvPayTime;
    private TextView tvPayMoney;

    @Override
    public void setView() {
        setContentView(R.layout.activity_pay_result);
    }

    @Override
    protected void initView() {
        ivPayResult = (ImageView) findViewById(R.id.iv_pay_result);
        tvPayResult = (TextView) findViewById(R.id.tv_pay_result);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);

        LinearLayout ll_data = (LinearLayout) findViewById(R.id.ll_data);

        int id = 0;
        if (getIntent() != null) {
            id = getIntent().getIntExtra("id", 0);
        }
        if (id == 1) {
            setTitle("支付成功");
            tvPayResult.setText("支付成功");
            ll_data.setVisibility(View.VISIBLE);
            tvOrderNumber.setText(getIntent().getStringExtra("sn"));
            // ptime either contains dashes, which are swapped for dots, or holds Unix seconds and
            // is formatted by timeStamp2Date, which also turns a missing ptime into "".
            if (getIntent().getStringExtra("ptime") != null && getIntent().getStringExtra("ptime").contains("-")) {
                tvPayTime.setText(getIntent().getStringExtra("ptime").replaceAll("-", "."));
            } else {
                tvPayTime.setText(timeStamp2Date(getIntent().getStringExtra("ptime"), "yyyy.MM.dd  HH:mm:ss"));
            }
            // The amount string is shown as sent, with the yuan sign appended and no formatting or
            // rounding.
            tvPayMoney.setText(getIntent().getStringExtra("total_price") + "元");
            ivPayResult.setImageResource(R.mipmap.zifuchengg);
        } else if (id == 2) {
            setTitle("支付取消");
            tvPayResult.setText("支付取消");
            ll_data.setVisibility(View.INVISIBLE);
            ivPayResult.setImageResource(R.mipmap.zhifushibai);
        } else {
            setTitle("支付失败");
            tvPayResult.setText("支付失败");
            ll_data.setVisibility(View.INVISIBLE);
            ivPayResult.setImageResource(R.mipmap.zhifushibai);
        }
        Button btSure = (Button) findViewById(R.id.bt_sure);
        btSure.setOnClickListener(this);
    }

    /**
     * 时间戳转指定格式
     *
     * @param times  时间戳（秒）
     * @param format 格式
     */
    private String timeStamp2Date(String times, String format) {
        // A null, empty or literal "null" time gives an empty string instead of a date.
        if (times == null || times.isEmpty() || times.equals("null")) {
            return "";
        }

        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // The formatter uses the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending three zeros turns seconds into milliseconds: "1500000000" becomes
        // "1500000000000", which Long.valueOf then parses. A value that is not numeric throws
        // NumberFormatException.
        times = times + "000";
        String date = sdf.format(new Date(Long.valueOf(times)));
        return date;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                sendBroadCast();
                break;
        }
    }

    /**
     * 点击确定按钮：发送刷新广播并关闭页面
     */
    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("pay_success_refresh_account");
        // The broadcast is sent before finish, whichever result was shown, so listeners can
        // refresh while this page closes.
        sendBroadcast(intent);
        finish();
    }
}
