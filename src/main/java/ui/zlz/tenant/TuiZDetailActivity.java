/*
 * Shows the details of one investment: a header of text views filled from a server reply, and
 * three tabbed fragments below it. initView binds the header views and calls initTab. If the
 * launching intent carries non-empty "status", "leaseId" and "goods_order_no", it then calls
 * getData. getData posts a signed request and, on success code 1, fills the header and broadcasts
 * the totals inside the app's own package. The intent extras are read again in initTab and in the
 * response callback, so they must stay on the intent.
 */
package ui.zlz.tenant;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.adapter.TabFragmentAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.TzDetialBean;
import ui.zlz.fragment.CustomernExitFragment;
import ui.zlz.fragment.TzPlanFragment;
import ui.zlz.fragment.TzRecordFragment;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.ViewPagerForScrollView;

public class TuiZDetailActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPagerForScrollView viewPager;

    private List<String> tabList;
    private List<Fragment> fragmentList;

    private TextView rate;
    private TextView tvDedline;
    private TextView tzze;

    private TextView ljlx;
    private TextView ljsy;
    private TextView jxtz;

    /**
     * Holds the goods part of the latest successful reply; it stays null until the callback sees
     * code 1.
     */
    private TzDetialBean.DataBeanX.GoodsInfoBean goodsInfoBean;

    @Override
    public void setView() {
        setContentView(R.layout.activity_tuiz);
    }

    @Override
    protected void initView() {
        setTitle("投资详情");
        rate = (TextView) findViewById(R.id.tv_rate_detail);
        tvDedline = (TextView) findViewById(R.id.tv_dedline);
        tzze = (TextView) findViewById(R.id.tv_tzze);

        ljlx = (TextView) findViewById(R.id.tv_ljlx);
        ljsy = (TextView) findViewById(R.id.tv_ljsy);
        jxtz = (TextView) findViewById(R.id.tv_jxtz);
        // initTab reads the intent extras without the null and empty checks below, so the tabs are
        // built even when no request is sent.
        initTab();
        if (getIntent() != null) {
            String status = getIntent().getStringExtra("status");
            String leaseId = getIntent().getStringExtra("leaseId");
            String order_no = getIntent().getStringExtra("goods_order_no");
            // All three extras are required; if any is missing, no request is made and the header
            // keeps its layout defaults.
            if (!StringUtils.isEmpty(status) && !StringUtils.isEmpty(leaseId) && !StringUtils.isEmpty(order_no)) {
                getData(status, leaseId, order_no);
            }
        }


    }

    private void initTab() {
        tabLayout = (TabLayout) findViewById(R.id.tl_abt1);
        viewPager = (ViewPagerForScrollView) findViewById(R.id.vp_abt1);


        tabList = new ArrayList<>();
        tabList.add("退租记录");
        tabList.add("投资计划");
        tabList.add("常见问题");
        tabLayout.addTab(tabLayout.newTab().setText(tabList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabList.get(2)));

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        fragmentList = new ArrayList<>();

        TzRecordFragment recordFragment = new TzRecordFragment();
        String leaseId = getIntent().getStringExtra("leaseId");
        String status = getIntent().getStringExtra("status");
        // The plan fragment gets the same leaseId and status that getData sends as goods_id and
        // status.
        TzPlanFragment planFragment = TzPlanFragment.newInstance(leaseId, status);
        CustomernExitFragment exitFragment = new CustomernExitFragment();

        // The order here must match tabList, since the adapter pairs the fragment and title at the
        // same index.
        fragmentList.add(recordFragment);
        fragmentList.add(planFragment);
        fragmentList.add(exitFragment);

        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, tabList);
        viewPager.setAdapter(tabFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(tabFragmentAdapter);

        // With three pages, a limit of 2 keeps every page alive once created, so switching tabs
        // does not rebuild any fragment.
        viewPager.setOffscreenPageLimit(2);

    }


    private void getData(String status, String leaseId, String order_no) {
        // The three comma-separated parts of the sign become the t, r and e params; a sign with
        // fewer than three parts makes split[2] throw.
        String sign = GetSign.getSign();
        // sign is "t,r,e"
        final String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);

        OkHttpUtils.post()
                .url("https://rental-api.example//Api/User/tz_detail_surrender/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("goods_id", leaseId)
                .addParams("status", status)
                .addParams("order_no", order_no)
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only a toast is shown; the header is not touched.
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("投资详情2" + response);
                        // Code 1 fills the views, codes 2 and 3 are ignored silently, and any
                        // other code shows the server message.
                        TzDetialBean tzDetialBean = JSON.parseObject(response, TzDetialBean.class);
                        if (tzDetialBean.getCode() == 1) {
                            goodsInfoBean = tzDetialBean.getData().getGoods_detail();
                            TzDetialBean.DataBeanX.UserInfoBean user_detail = tzDetialBean.getData().getUser_detail();

                            ljlx.setText(tzDetialBean.getData().getAll_get_rate() + "元");
                            ljsy.setText(tzDetialBean.getData().getAll_get_money() + "元");

                            String goods_month = "";
                            if (!StringUtils.isEmpty(goodsInfoBean.getGoods_month())) {
                                goods_month = goodsInfoBean.getGoods_month();

                            }
                            // A positive day count wins over months: day "15" shows "15天", while
                            // day "0" or empty with goods_month "6" shows "6个月". A non-numeric day
                            // makes parseInt throw.
                            String day = goodsInfoBean.getDay();
                            if (!StringUtils.isEmpty(day)) {
                                if (Integer.parseInt(day) > 0) {
                                    tvDedline.setText(day + "天");
                                } else {
                                    tvDedline.setText(goods_month + "个月");
                                }

                            } else {
                                tvDedline.setText(goods_month + "个月");
                            }
                            // The status is read from the intent rather than from the reply; "2"
                            // relabels the button and greys its background.
                            if(StringUtils.equals(getIntent().getStringExtra("status"),"2")){

                                jxtz.setText("已退租");
                                jxtz.setBackground(ContextCompat.getDrawable(TuiZDetailActivity.this, R.color.divider_common_line));
                            }
                            tzze.setText("剩余可投金额：" + goodsInfoBean.getSurplus_money() + "元");
                            // Each part of the rate falls back to "-" on its own: rate "8" with
                            // expect_rate "2" gives "8 + 2%", and with expect_rate missing gives
                            // "8 + -%".
                            String ratee = "-";
                            if (!StringUtils.isEmpty(goodsInfoBean.getRate())) {
                                ratee = goodsInfoBean.getRate();
                            }
                            String expect_rate = "-";
                            if (!StringUtils.isEmpty(goodsInfoBean.getExpect_rate())) {
                                expect_rate = goodsInfoBean.getExpect_rate();
                            }
                            rate.setText(ratee + " + " + expect_rate + "%");

                            // The broadcast is sent only after the header is filled, and only on
                            // code 1.
                            sendBroadCast(tzDetialBean.getData().getAll_get_rate(), tzDetialBean.getData().getAll_get_money(), user_detail.getRealname(), goodsInfoBean.getOrder_no());
                        } else if (tzDetialBean.getCode() == 2) {

                        } else if (tzDetialBean.getCode() == 3) {

                        } else {
                            ToastUtil.show(tzDetialBean.getMessage());
                        }

                    }
                });
    }

    /**
     * setPackage limits delivery to receivers in this app registered for the action. Receivers
     * must read the same extra keys, and the two amounts arrive as ints.
     */
    private void sendBroadCast(int getRate, int getAllMoney, String realName, String orderNo) {
        Intent intent = new Intent();
        intent.setAction("request_success_transmit_data_tz");
        intent.setPackage(getPackageName());
        intent.putExtra("getRate", getRate);
        intent.putExtra("getAllMoney", getAllMoney);
        intent.putExtra("realName", realName);
        intent.putExtra("orderNo", orderNo);
        sendBroadcast(intent);
    }

}
