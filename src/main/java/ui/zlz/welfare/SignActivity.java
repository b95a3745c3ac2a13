/*
 * Shows a monthly sign-in calendar with a running streak and lets the user sign in for today.
 * initView sets up the header and wave animation, records today's day of month, then calls
 * getSigndata. That method posts the signature parts and saved token, and on code 1 builds one
 * SignEntity per day of the month for the SignView adapter. The same response sets the streak
 * text, the saved "sign_day" preference and what a tap on the sign-in area does. A successful
 * goSign request calls getSigndata again, so the calendar, streak and button are rebuilt from the
 * server's list.
 */
package ui.zlz.welfare;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.adapter.SignAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.SignBean;
import ui.zlz.bean.SignEntity;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.ResolutionUtil;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.SignView;
import ui.zlz.widget.WaveView;

/**
 * 签到中心
 */

public class SignActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private SignView signView;
    /**
     * Taken once in initView, so the streak and the already-signed check keep the day the screen
     * was opened, even past midnight.
     */
    private int dayOfMonthToday;
    /**
     * One entry per day of the current month, index 0 for day 1; cleared by every sign-log
     * response and passed to a new SignAdapter on code 1.
     */
    private List<SignEntity> data;
    private Calendar calendar;
    private ImageView iv_tc;
    private TextView ljqd, yqd;
    private RelativeLayout rlqd;
    /**
     * Day numbers parsed from the latest sign-log response; cleared before each refill so repeat
     * loads after goSign don't stack duplicates.
     */
    private List<Integer> signlist = new ArrayList<>();

    @Override
    public void setView() {
        setContentView(R.layout.sign_activity);
    }

    @Override
    protected void initView() {
        setTitle("签到中心");
        calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        WaveView waveView = (WaveView) findViewById(R.id.wave_view);
        TextView tv_year = (TextView) findViewById(R.id.tv_year);
        ljqd = (TextView) findViewById(R.id.tv_ljqd);
        yqd = (TextView) findViewById(R.id.tv_yqd);
        waveView.setDuration(8000);
        waveView.setMaxRadius(500);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setColor(Color.parseColor("#F6931E"));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        // Calendar.MONTH is zero-based, so January reads 0 and is shown as 1.
        tv_year.setText(calendar.get(Calendar.YEAR) + "年  " + (month + 1) + "月");

        signView = (SignView) findViewById(R.id.activity_main_cv);
        rlqd = (RelativeLayout) findViewById(R.id.rl_qd);
        ResolutionUtil resolutionUtil = ResolutionUtil.getInstance();
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );

        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearParams.topMargin = resolutionUtil.formatVertical(10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The calendar view is stretched to fill its parent.
        signView.setLayoutParams(params);

        dayOfMonthToday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        data = new ArrayList<>();
        getSigndata();

    }

    /**
     * 获取签到数据
     */
    private void getSigndata() {
        String sign = GetSign.getSign();
        // GetSign yields one comma-joined string whose first three parts are sent as t, r and e;
        // fewer than three parts would make the indexing below throw.
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().url("https://api.example//Api/User/user_sign_log/")
                .addParams("t", split[0]).addParams("r", split[1]).addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(SignActivity.this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {


                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("签到" + response);
                        SignBean signBean = JSON.parseObject(response, SignBean.class);
                        // The list is emptied for every response code, not only for code 1.
                        data.clear();
                            if (signBean.getCode() == 1) {
                                List<SignBean.DataBeanX.DataBean> signBeanData = signBean.getData().getData();
                                signlist.clear();
                                for (int i = 0; i < signBeanData.size(); i++) {
                                    signlist.add(Integer.parseInt(signBeanData.get(i).getDay()));
                                }
                                // Each day from 1 to the month's last day starts as type 1 and
                                // becomes 0 when it appears in signlist; a day listed twice just
                                // sets 0 again.
                                for (int i = 1; i <= getCurrentMonthLastDay(); i++) {
                                    SignEntity entity = new SignEntity();
                                    entity.setDayType(1);
                                    for (int x = 0; x < signlist.size(); x++) {
                                        if (signlist.get(x) == i) {
                                            entity.setDayType(0);
                                        }
                                    }
                                    data.add(entity);


                                }
                                DebugFlags.logD("签到数据" + data.size() + SignActivity.getCurrentMonthLastDay() + data.get(20).getDayType());
                                SignAdapter adapter = new SignAdapter(data);
                                signView.setAdapter(adapter);
                                // Today is added when it is missing, so the run is always measured
                                // up to today.
                                List<Integer> integers = new ArrayList<>();
                                integers.addAll(signlist);
                                if (!signlist.contains(dayOfMonthToday)) {
                                    integers.add(dayOfMonthToday);
                                }

                                // TreeSet sorts the days and drops duplicates; for example {5,3,4}
                                // plus today 6 becomes [3,4,5,6].
                                List<Integer> result = new ArrayList<>(new TreeSet<Integer>(integers));

                                // The loop below counts neighbouring pairs one day apart, not
                                // days, so a signed today supplies the extra 1. An unsigned today
                                // adds 0.
                                int streak = 0;
                                if (signlist.contains(dayOfMonthToday)) {
                                    streak = 1;
                                }


                                // Walks backwards from the largest day and stops at the first gap.
                                // With signed {3,4,5} and today 6 unsigned, result [3,4,5,6] gives
                                // 0+3 = 3. With signed {4,5,6} and today 6, it gives 1+2 = 3. With
                                // {2,3} and today 7, 7-3 breaks at once and the streak is 0.
                                for (int x = result.size() - 1; x >= 0; x--) {
                                    int y = x - 1;
                                    if (y >= 0) {
                                        if (result.get(x) - result.get(y) == 1) {
                                            streak++;
                                        } else {
                                            break;
                                        }
                                    }
                                }

                                yqd.setText("连续签到" + streak + "天");
                                // Stored as a string under "sign_day" so other screens can read
                                // the latest streak.
                                SharedPrefUtil.saveString(SignActivity.this, "sign_day", "" + streak);
                                // When today is already in the list, a tap only shows a toast and
                                // no sign request is sent.
                                if (signlist.contains(calendar.get(Calendar.DAY_OF_MONTH))) {
                                    ljqd.setText("已签到");
                                    rlqd.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ToastUtil.show("今天已经签到过了，明天再来！");
                                        }
                                    });
                                } else {
                                    // Otherwise a tap posts the sign-in, which on success reloads
                                    // this screen's data.
                                    rlqd.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            goSign();
                                        }
                                    });

                                    ljqd.setText("立即签到");
                                }
                            } else if (signBean.getCode() == 2) {
                                // Codes 2 and 3 both open the other-login dialog, differing only
                                // in the flag passed.
                                showOtherLoginDialog(true);
                            } else if (signBean.getCode() == 3) {
                                showOtherLoginDialog(false);
                            }else if (signBean.getCode()==0){
                                yqd.setText("已签到0天");
                                rlqd.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        goSign();
                                    }
                                });

                                ljqd.setText("立即签到");
                            } else {
                                // Any other code shows the server's message as a toast.
                                ToastUtil.show(signBean.getMessage());
                            }

                    }
                });
    }

    /**
     * 去签到
     */
    private void goSign() {
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // Sent with the same signature parts and token as the sign-log request.
        OkHttpUtils.post().url("https://api.example//Api/User/user_sign/")
                .addParams("t", split[0]).addParams("r", split[1]).addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(SignActivity.this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {


                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("q去签到" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // The code is compared as text, so a numeric 1 and a string "1" both
                            // pass. On success the log is fetched again to refresh the calendar,
                            // streak and button.
                            if (json.getString("code").equals(1 + "")) {
                                getSigndata();
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON or lacks "code" is only printed, and
                            // the screen stays as it was.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 获取当月的 天数
     */
    public static int getCurrentMonthLastDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);//把日期设置为当月第一天
        // roll changes only the day field and wraps within the month, so day 1 minus one becomes
        // the last day. In a 30-day month, day 1 rolled back gives 30 without moving to the
        // previous month.
        cal.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        return cal.get(Calendar.DATE);

    }

}
