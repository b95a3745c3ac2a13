/*
 * Shows the user's task-center progress. initView fills the point labels from shared preferences,
 * wires six rows to one click handler and posts one task request. The reply marks five status
 * labels as done or pending. The parsed reply is kept in taskBean, which onClick later reads to
 * pass the sign-day count and a status to the detail screen for the three sign-in tasks. A
 * broadcast receiver, registered in initView and unregistered in onDestroy, closes the screen when
 * the "jump_main_tenant_fragment" action arrives.
 */
package ui.zlz.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.activity.account.Zlzapplication;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.TaskBean;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

public class MissionCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status labels for the week, half-month and month sign-in tasks and for the tz_status_1 and
     * tz_status_3 tasks. Only the code-1 branch of the reply handler in initData writes them.
     */
    private TextView td7,td15,tm1,tt1,tt3;
    /**
     * Row that opens the detail screen with event "tz".
     */
    private RelativeLayout rl_zh;
    /**
     * Last parsed task response. It stays null until the first successful parse; onClick then
     * falls back to sign "0", as it does for a response without data (codes 2 and 3 may lack it).
     */
    private TaskBean taskBean;

    @Override
    public void setView() {
        setContentView(R.layout.activity_mission_center);
    }

    /**
     * Created with the activity, so registerBroadcast and onDestroy work on the same instance.
     * Unregistering an instance that was never registered makes unregisterReceiver throw.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TextUtils.equals accepts null, so an intent without an action just does nothing.
            if (TextUtils.equals("jump_main_tenant_fragment",intent.getAction())){
                finish();
            }
        }
    };
    @Override
    protected void initView() {
        registerBroadcast();
        setTitle("任务中心");
        rl_zh = (RelativeLayout) findViewById(R.id.rl_zh);
        RelativeLayout rld7 = (RelativeLayout) findViewById(R.id.rl_d7);
        RelativeLayout rld15 = (RelativeLayout) findViewById(R.id.rl_d15);
        RelativeLayout rlm1 = (RelativeLayout) findViewById(R.id.rl_m1);
        RelativeLayout rlt1 = (RelativeLayout) findViewById(R.id.rl_t1);
        RelativeLayout rlt3 = (RelativeLayout) findViewById(R.id.rl_t3);
        td7 = (TextView)findViewById(R.id.tv_d7);
        td15 = (TextView) findViewById(R.id.tv_d15);
        tm1 = (TextView) findViewById(R.id.tv_m1);
        tt1 = (TextView) findViewById(R.id.tv_t1);
        tt3 = (TextView) findViewById(R.id.tv_t3);

        TextView tsw = (TextView) findViewById(R.id.tv_sign_week_point);
        TextView tshm = (TextView) findViewById(R.id.tv_sign_half_month_point);
        TextView tsm = (TextView) findViewById(R.id.tv_sign_month_point);
        TextView tt = (TextView) findViewById(R.id.tv_investment_point);

        // Point values come from shared preferences with an empty default, so a missing key shows
        // only the unit. A stored "10" gives "10积分", and nothing stored gives "积分".
        tsw.setText(SharedPrefUtil.getString(this,"s_jf","") +"积分");
        tshm.setText(SharedPrefUtil.getString(this,"half_jf","") +"积分");
        tsm.setText(SharedPrefUtil.getString(this,"sign_point","") +"积分");
        // investment_point is shown as a percentage of the investment amount, so a stored "5"
        // reads as 5% of that investment.
        tt.setText("可获得该笔投资额的"+SharedPrefUtil.getString(this,"investment_point","") +"%积分");

        rld7.setOnClickListener(this);
        rld15.setOnClickListener(this);
        rlm1.setOnClickListener(this);
        rlt1.setOnClickListener(this);
        rlt3.setOnClickListener(this);
        rl_zh.setOnClickListener(this);

        // The request goes out only after every label has been looked up, because the reply
        // handler writes to them.
        initData();

        Zlzapplication.addActivity(this);
    }

    protected void registerBroadcast() {//注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("jump_main_tenant_fragment");
        registerReceiver(receiver,myIntentFilter);
    }

    private void initData() {
        // The sign string is split on commas, and its first three parts are sent as t, r and e
        // along with the stored token.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils
                .post()
                .url("https://api.example//Api/User/task/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token",SharedPrefUtil.getString(this,"token",""))
                .build()
                .execute(new StringCallback() {
                    // A failure is toasted. The labels keep their layout text and taskBean keeps
                    // its previous value.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("任务中心" + response);
                        // The result replaces taskBean whatever the code is. onClick then works
                        // from this reply, and if it holds no sign_day the screen gets sign "0".
                        taskBean = JSON.parseObject(response, TaskBean.class);
                        if (taskBean.getCode() == 1){
                            // A status counts as done only when it equals 1. Any other value, such
                            // as 0, shows pending.
                            if (taskBean.getData().getData().getWeek_status() == 1){
                                td7.setText("已完成");
                            }else {
                                td7.setText("待完成");
                            }
                            if (taskBean.getData().getData().getHalfmonth_status() == 1){
                                td15.setText("已完成");
                            }else {
                                td15.setText("待完成");
                            }
                            if (taskBean.getData().getData().getMonth_status() == 1){
                                tm1.setText("已完成");
                            }else {
                                tm1.setText("待完成");
                            }
                            if (taskBean.getData().getData().getTz_status_1() ==1){
                                tt1.setText("已完成");
                            }else {
                                tt1.setText("待完成");
                            }
                            if (taskBean.getData().getData().getTz_status_3() ==1){
                                tt3.setText("已完成");
                            }else {
                                tt3.setText("待完成");
                            }
                        }else if (taskBean.getCode() == 2){
                            showOtherLoginDialog(true);
                        }else if (taskBean.getCode() == 3){
                            showOtherLoginDialog(false);
                        }else {
                            ToastUtil.show(taskBean.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // All six rows open the same detail screen, and the extras decide what it shows.
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_d7:
                intent = new Intent(this,TodaysDetailsMissionActivity.class);
                intent.putExtra("event","7");
                // The whole chain is null-checked because taskBean may be unset or lack data.
                // Status and sign are sent only together, so without a sign_day the screen gets
                // sign "0" and no status extra.
                if (taskBean!=null && taskBean.getData()!=null && taskBean.getData().getData()!=null && !TextUtils.isEmpty(taskBean.getData().getData().getSign_day())){
                    intent.putExtra("status",taskBean.getData().getData().getWeek_status());
                    intent.putExtra("sign",taskBean.getData().getData().getSign_day());
                }else {
                    intent.putExtra("sign","0");
                }
                startActivity(intent);
                break;
            case R.id.rl_d15:
                intent = new Intent(this,TodaysDetailsMissionActivity.class);
                intent.putExtra("event","15");
                if (taskBean!=null && taskBean.getData()!=null && taskBean.getData().getData()!=null && !TextUtils.isEmpty(taskBean.getData().getData().getSign_day())){
                    intent.putExtra("status",taskBean.getData().getData().getHalfmonth_status());
                    intent.putExtra("sign",taskBean.getData().getData().getSign_day());
                }else {
                    intent.putExtra("sign","0");
                }
                startActivity(intent);
                break;
            case R.id.rl_m1:
                intent = new Intent(this,TodaysDetailsMissionActivity.class);
                intent.putExtra("event","30");
                if (taskBean!=null && taskBean.getData()!=null && taskBean.getData().getData()!=null && !TextUtils.isEmpty(taskBean.getData().getData().getSign_day())){
                    intent.putExtra("status",taskBean.getData().getData().getMonth_status());
                    intent.putExtra("sign",taskBean.getData().getData().getSign_day());
                }else {
                    intent.putExtra("sign","0");
                }
                startActivity(intent);
                break;
            // The two tz rows send no extras at all, unlike rl_zh, which adds event "tz".
            case R.id.rl_t1:
                intent = new Intent(this,TodaysDetailsMissionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_t3:
                intent = new Intent(this,TodaysDetailsMissionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_zh:
                intent = new Intent(this,TodaysDetailsMissionActivity.class);
                intent.putExtra("event","tz");
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Balances the registration done by registerBroadcast in initView.
        unregisterReceiver(receiver);
    }
}
