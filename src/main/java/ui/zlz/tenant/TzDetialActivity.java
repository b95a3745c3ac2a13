/*
 * Shows the detail of one investment order and lets the user invest more in it. initView reads
 * status, leaseId and goods_order_no from the launching intent, and only when all three are
 * non-empty it fires two signed POST requests. getData fills the summary figures, investor profile
 * and continue-investment state into goodsInfoBean and the views, while getPlan refills planList
 * for the plan list adapter. A receiver registered in initView and unregistered in onDestroy
 * re-runs both requests in refresh mode and clears the amount field. The invest button checks the
 * amount against goodsInfoBean before opening a payment dialog fragment.
 */
package ui.zlz.tenant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.adapter.LeassDetailAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.LeassDetailBean;
import ui.zlz.bean.TzDetialBean;
import ui.zlz.fragment.PayDetailFragment;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.ListViewForScrollView;

/**
 * 投资详情(租赁详情)
 */
public class TzDetialActivity extends BaseActivity implements View.OnClickListener {

    private TextView rate;
    private TextView tzze;
    private TextView ljlx;
    private TextView ljsy;
    private ListViewForScrollView lv;
    private TextView tzname;
    private TextView age;
    private TextView more;
    private TextView mobile;
    private TextView num;
    private TextView nick;
    private TextView usename;
    private TextView jxtz;
    private String status;
    private String leaseId;
    /**
     * Shared by reference with planAdapter: getPlan clears and refills this same list and then
     * notifies, so replacing the list object would leave the adapter showing the old one.
     */
    private List<LeassDetailBean.DataBeanX.DataBean> planList = new ArrayList<>();
    private LeassDetailAdapter planAdapter;
    private String goods_order_no;
    private ImageView ivrz;
    private TextView wrz;
    private ScrollView sv;
    private LinearLayout llContinue;
    private EditText editText;
    private CheckBox checkBox;
    private TextView ivBtn;
    /**
     * Set on each successful getData response and null until the first one arrives, which the
     * continue-investment click checks before reading it.
     */
    private TzDetialBean.DataBeanX.GoodsInfoBean goodsInfoBean;
    private TextView sytz;
    private RelativeLayout rlBottom;

    @Override
    public void setView() {
        setContentView(R.layout.activity_tz_detial);
    }

    @Override
    protected void initView() {
        setTitle("投资详情");
        // Registered first so it pairs with the unregisterReceiver call in onDestroy for the whole
        // life of the screen.
        registerBroadcast(); // 注册广播
        rate = (TextView) findViewById(R.id.tv_rate_detail);
        tzze = (TextView) findViewById(R.id.tv_tzze);
        ljlx = (TextView) findViewById(R.id.tv_ljlx);
        ljsy = (TextView) findViewById(R.id.tv_ljsy);
        lv = (ListViewForScrollView) findViewById(R.id.lv_plan);
        tzname = (TextView) findViewById(R.id.tv_name_td);
        nick = (TextView) findViewById(R.id.tv_nick);
        usename = (TextView) findViewById(R.id.tv_name);
        age = (TextView) findViewById(R.id.tv_age);
        num = (TextView) findViewById(R.id.tv_num);
        mobile = (TextView) findViewById(R.id.tv_mobile);
        more = (TextView) findViewById(R.id.tv_more_info);
        jxtz = (TextView) findViewById(R.id.tv_jxtz);
        wrz = (TextView) findViewById(R.id.tv_wrz);
        ivrz = (ImageView) findViewById(R.id.iv_rz);
        sv = (ScrollView) findViewById(R.id.sv);
        llContinue = (LinearLayout) findViewById(R.id.diBu);
        ivBtn = (TextView) findViewById(R.id.iv_ljtz_btn);
        editText = (EditText) findViewById(R.id.et_je);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        sytz = (TextView) findViewById(R.id.tv_tp_syze);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        more.setOnClickListener(this);
        jxtz.setOnClickListener(this);
        ivBtn.setOnClickListener(this);

        // The adapter is bound to the still-empty list before any request, so a later response
        // only has to fill the list and notify.
        planAdapter = new LeassDetailAdapter(this, planList);
        lv.setAdapter(planAdapter);
        if (getIntent() != null) {
            status = getIntent().getStringExtra("status");
            leaseId = getIntent().getStringExtra("leaseId");
            goods_order_no = getIntent().getStringExtra("goods_order_no");//订单号
            // When any of the three extras is missing, nothing is requested and the screen stays
            // unfilled.
            if (StringUtils.isEmpty(status) || StringUtils.isEmpty(leaseId) || StringUtils.isEmpty(goods_order_no)) {

            } else {
                // "0" marks the first load: the response also fills the rate, title and investor
                // profile and sets the button label. The two requests are independent and may
                // finish in either order.
                getData("0");
                getPlan();
            }
        }
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must match the one added in registerBroadcast.
            if (TextUtils.equals("jump_refresh_tenant_product", intent.getAction())){
                // The entered amount is dropped because the remaining amount is fetched again and
                // may have changed.
                editText.setText("");
                if (StringUtils.isEmpty(status) || StringUtils.isEmpty(leaseId) || StringUtils.isEmpty(goods_order_no)) {

                } else {
                    // "1" marks a refresh: profile views are left alone and only the summary and
                    // the continue panel state are updated.
                    getData("1");
                    getPlan();
                }
            }
        }
    };

    // 注册广播
    protected void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("jump_refresh_tenant_product"); // 刷新投份产品list
        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more_info:
                startActivity(new Intent(this, MoreInfoActivity.class));
                break;
            case R.id.tv_jxtz: // 继续投资
                // Continuing is offered only for status "1", only once the detail has arrived and
                // only while some amount is left to invest.
                if (StringUtils.equals(getIntent().getStringExtra("status"), "1")){//进行中可以继续投资
                    if (goodsInfoBean != null && goodsInfoBean.getSurplus_money() != 0) {//还有钱可以继续投资
                        jxtz.setVisibility(View.GONE);
                        llContinue.setVisibility(View.VISIBLE);
                        // The 130dp bottom margin keeps the opened invest panel from covering the
                        // end of the scroll view; a refresh that finds nothing left shrinks it
                        // back to 40dp.
                        RelativeLayout.LayoutParams setLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        setLayout.setMargins(0, 0, 0, dp2px(130));
                        sv.setLayoutParams(setLayout);
                    }
                }
                break;
            case R.id.iv_ljtz_btn: // 立即投资
                if (justInvest() && goodsInfoBean != null) {
                    // The amount is passed as the raw typed text, with leaseId read from the
                    // intent again and the project day count from the detail.
                    PayDetailFragment.newInstance(editText.getText().toString(), getIntent().getStringExtra("leaseId"), goodsInfoBean.getDay()).show(getSupportFragmentManager(), "payDetailFragment");
                }
                break;
        }
    }

    // 判断输入金额是否有误
    private boolean justInvest() {
        // Checks run in this order: agreement box ticked, amount entered, amount not above the
        // remaining amount, amount not below the minimum, amount a multiple of 1000. The first
        // failure shows a toast and returns false.
        if (!checkBox.isChecked()) {
            ToastUtil.show("请阅读风险提示书和来租合同，并确认");
            return false;
        } else if (TextUtils.isEmpty(editText.getText().toString())) {
            ToastUtil.show("请输入投资金额");
            return false;
        } else if (Double.parseDouble(editText.getText().toString()) > goodsInfoBean.getSurplus_money()) {
            ToastUtil.show("输入金额不能大于剩余可投资金额");
            return false;
        } else if (goodsInfoBean.getSurplus_money() >= Double.parseDouble(goodsInfoBean.getLeast_money())) {
            if (Double.parseDouble(editText.getText().toString()) < Double.parseDouble(goodsInfoBean.getLeast_money())) {
                ToastUtil.show("投资金额不能少于最低投资金额");
                return false;
            }
        }
        // Runs even when the minimum was waived above. For example, 2500 % 1000 = 500 is rejected,
        // while 3000 % 1000 = 0 passes.
        if ((Double.parseDouble(editText.getText().toString()) % 1000.0) != 0) {
            ToastUtil.show("投资的金额需是1000的整数倍");
            return false;
        }
        return true;
    }

    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, at density 2.0,
        // dp2px(130) = 260.5 and becomes 260; at density 3.0, dp2px(40) = 120.5 and becomes 120.
        return (int) (dpValue * scale + 0.5f);
    }

    // 获取分配计划
    private void getPlan() {
        // GetSign returns one comma-separated string, and its first three parts are sent as t, r
        // and e. The other requests here sign the same way.
        String sign = GetSign.getSign();
        String[] signArr = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().url("https://api.example//Api/User/look_user_goods/").addParams("t", signArr[0])
                .addParams("r", signArr[1]).addParams("e", signArr[2]).addParams("token", SharedPrefUtil.getString(TzDetialActivity.this, "token", ""))
                .addParams("goods_id", leaseId).addParams("status", status).addParams("order_no", goods_order_no).build().execute(new StringCallback() {
            // Failures are silent, so the list keeps whatever rows it had before.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                DebugFlags.logD("租权详情" + response);
                // Code 1 means success; codes 2 and 3 open the other-login dialog with true or
                // false; any other code shows the server message.
                LeassDetailBean me = JSON.parseObject(response, LeassDetailBean.class);
                if (me.getCode() == 1) {
                    planList.clear();
                    //数据
                    planList.addAll(me.getData().getData());
                    //日期
                    LeassDetailBean.DataBeanX.GoodsDataBean goods_data = me.getData().getGoods_data();
                    // Each plan row gets the project day count from goods_data, so the adapter can
                    // show it per row.
                    for (int i = 0; i < planList.size(); i++) {
                        planList.get(i).setDay(goods_data.getDay());
                    }
                    planAdapter.notifyDataSetChanged();
                } else if (me.getCode() == 2) {
                    showOtherLoginDialog(true);
                } else if (me.getCode() == 3) {
                    showOtherLoginDialog(false);
                }else {
                    ToastUtil.show(me.getMessage());
                }
            }
        });
    }

    // 退租
    private void Tuizu(String goods_id) {
        String sign = GetSign.getSign();
        String[] signArr = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().url("https://api.example//Api/User/surrender/").addParams("t", signArr[0]).
                addParams("r", signArr[1]).addParams("e", signArr[2]).addParams("goods_id", goods_id)
                .addParams("token", SharedPrefUtil.getString(TzDetialActivity.this, "token", "")).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                DebugFlags.logD("退租" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    ToastUtil.show(object.getString("message"));
                    finish();
                    sendBroadCast();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 通知刷新租赁列表
     */
    private void sendBroadCast() {
        Intent intent = new Intent();
        // This action refreshes the lease list and is not the action this screen listens for.
        intent.setAction("jump_refresh_leass_list");
        sendBroadcast(intent);
    }

    /**
     * isContinue "0" is the first load and "1" a refresh after the broadcast; it decides whether
     * profile views are filled and how the continue button and panel are toggled.
     */
    private void getData(final String isContinue) {
        String sign = GetSign.getSign();
        String[] signArr = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post().url("https://api.example//Api/User/tz_detail_surrender/").addParams("t", signArr[0]).addParams("r", signArr[1])
                .addParams("e", signArr[2]).addParams("goods_id", leaseId).addParams("status", status).addParams("order_no", goods_order_no).
                addParams("token", SharedPrefUtil.getString(TzDetialActivity.this, "token", "")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("投资详情2" + response);
                        TzDetialBean de = JSON.parseObject(response, TzDetialBean.class);

                        if (de.getCode() == 1) {
                            goodsInfoBean = de.getData().getGoods_detail();
                            // Status is read from the launching intent again; it holds the same
                            // extra as the status field.
                            final String mStatus = getIntent().getStringExtra("status");
                            // Status "3" only relabels and greys the button; its click handler
                            // does nothing for this status.
                            if (StringUtils.equals(mStatus, "3")) {// 已到期不可以继续投资
                                jxtz.setText("已到期");
                                jxtz.setBackground(ContextCompat.getDrawable(TzDetialActivity.this, R.color.divider_common_line));
                            } else if (StringUtils.equals(mStatus, "1")) {// 进行中可以继续投资
                                // A remaining amount of 0 means the project is fully taken. On a
                                // refresh the open panel is closed and the button shown again with
                                // the 40dp margin; on the first load only the label and grey
                                // background change.
                                if (goodsInfoBean.getSurplus_money() == 0) {//已经租满了不能再租
                                    if (StringUtils.equals(isContinue, "1")) {
                                        jxtz.setVisibility(View.VISIBLE);
                                        llContinue.setVisibility(View.GONE); //继续投资布局隐藏
                                        RelativeLayout.LayoutParams setLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                        setLayout.setMargins(0, 0, 0, dp2px(40));
                                        sv.setLayoutParams(setLayout);
                                    }
                                    jxtz.setText("已租满");
                                    jxtz.setBackground(ContextCompat.getDrawable(TzDetialActivity.this, R.color.divider_common_line));
                                } else {
                                    // On the first load the button invites further investment; on
                                    // a refresh the invest panel stays open in its place.
                                    if (StringUtils.equals(isContinue, "0")) {
                                        jxtz.setText("继续投资");
                                        jxtz.setBackground(ContextCompat.getDrawable(TzDetialActivity.this, R.color.main_common_color));
                                    } else {
                                        jxtz.setVisibility(View.GONE);
                                        llContinue.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // tzze shows the remaining investable amount, and the two lines after
                            // it show the totals for rate and money earned so far.
                            tzze.setText(goodsInfoBean.getSurplus_money() + "元");
                            ljlx.setText(de.getData().getAll_get_rate()+ "元");
                            ljsy.setText(de.getData().getAll_get_money() + "元");

                            sytz.setText("剩余可投资金额" + goodsInfoBean.getSurplus_money() + "元");
                            // The hint names the minimum only when the remaining amount can still
                            // meet it, the same rule justInvest applies.
                            if (goodsInfoBean.getSurplus_money() >= Double.parseDouble(goodsInfoBean.getLeast_money())) {
                                editText.setHint("最低" + goodsInfoBean.getLeast_money() + "元起投");
                            } else {
                                editText.setHint("请输入投资金额");
                            }

                            if (StringUtils.equals(isContinue, "0")) {
                                TzDetialBean.DataBeanX.UserInfoBean user = de.getData().getUser_detail();

                                String rate = "-";
                                rate = !StringUtils.isEmpty(goodsInfoBean.getRate()) ? goodsInfoBean.getRate() : "-";
                                String expect_rate = "-";
                                expect_rate = !StringUtils.isEmpty(goodsInfoBean.getExpect_rate()) ? goodsInfoBean.getExpect_rate() : "-";
                                // Missing parts become "-". For example, rate "8" and expect_rate
                                // "2" give "8 + 2%", and both missing give "- + -%".
                                rate = rate + " + " + expect_rate + "%";
                                TzDetialActivity.this.rate.setText(rate);

                                // The title line is written only when name, order number and month
                                // count are all present; otherwise it keeps its layout text.
                                if (!StringUtils.isEmpty(goodsInfoBean.getName()) && !StringUtils.isEmpty(goodsInfoBean.getOrder_no()) && !StringUtils.isEmpty(goodsInfoBean.getGoods_month())) {
                                    String day = goodsInfoBean.getDay();
                                    if (!StringUtils.isEmpty(day)) {
                                        // A positive day count is shown in days, and otherwise the
                                        // month count is used. For example, day "0" with
                                        // goods_month "6" gives "  (项目期限6个月)".
                                        if (Integer.parseInt(day) > 0) {
                                            day = "  (项目期限" + day + "天)";
                                        } else {
                                            day = "  (项目期限" + goodsInfoBean.getGoods_month() + "个月)";
                                        }
                                    } else {
                                        // An empty day gives the bare label with no number and no
                                        // leading spaces.
                                        day = "项目期限";
                                    }
                                    TzDetialActivity.this.tzname.setText(goodsInfoBean.getName() + " " + goodsInfoBean.getOrder_no() + day);
                                }
                                // Only one of the verified icon and the unverified text is visible
                                // at a time.
                                if (user.getIs_authentication().equals("1")) {//1:审核通过
                                    ivrz.setVisibility(View.VISIBLE);
                                    wrz.setVisibility(View.GONE);
                                } else {
                                    wrz.setVisibility(View.VISIBLE);
                                    ivrz.setVisibility(View.GONE);
                                }
                                String nick = "";
                                nick = !StringUtils.isEmpty(user.getNickname()) ? user.getNickname() : "";
                                TzDetialActivity.this.nick.setText("用户昵称： " + nick);

                                String usename = "";
                                usename = !StringUtils.isEmpty(user.getRealname()) ? user.getRealname() : "";
                                TzDetialActivity.this.usename.setText("姓名：" + usename);

                                String age = "";
                                age = !StringUtils.isEmpty(user.getAge()) ? user.getAge() : "";
                                TzDetialActivity.this.age.setText("年龄：" + age);

                                // Keeps the first 3 and last 4 characters with six asterisks
                                // between them. The length check of more than 7 keeps the two
                                // substrings from overlapping; with a shorter or empty value the
                                // field keeps its layout text.
                                if (!TextUtils.isEmpty(user.getId_card_number())&& user.getId_card_number().length() > 7) {
                                    TzDetialActivity.this.num.setText("身份证信息：" + user.getId_card_number()
                                            .substring(0, 3)
                                            + "******"
                                            + user.getId_card_number()
                                            .substring(user.getId_card_number().length() - 4, user.getId_card_number().length()));
                                }
                                String mobile = user.getMobile();
                                // Masked the same way: an 11-digit number keeps digits 1–3 and
                                // 8–11.
                                if (!TextUtils.isEmpty(mobile) && mobile.length() > 7) {
                                    TzDetialActivity.this.mobile.setText("手机号： " + mobile.substring(0, 3) + "******" + mobile.substring(mobile.length() - 4, mobile.length()));
                                }
                            }
                        } else if (de.getCode() == 2) {
                            showOtherLoginDialog(true);
                        } else if (de.getCode() == 3) {
                            showOtherLoginDialog(false);
                        }else {
                            ToastUtil.show(de.getMessage());
                        }
                    }


                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in initView, so the receiver does not outlive the activity.
        unregisterReceiver(receiver); // 解注册广播
    }
}
