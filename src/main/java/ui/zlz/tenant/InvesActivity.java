/*
 * Shows the details of one lease investment, picked by the "leaseId" intent extra. initView binds
 * the views, wires three tab headers to onClick and sends two separate signed POST requests, both
 * with that id as goods_id. The detail response fills the summary and record text views and keeps
 * the parsed item in data. The plan response attaches a list adapter to lv. The two callbacks run
 * asynchronously and either may finish first, since neither uses the other's result. onClick
 * switches between three panels (record, plan, FAQ), each with its own indicator view.
 */
package ui.zlz.tenant;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.activity.WebCommonActivity;
import ui.zlz.activity.account.Zlzapplication;
import ui.zlz.adapter.TzplanAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.TuiZuDetailBean;
import ui.zlz.bean.TzPlanBean;
import ui.zlz.utils.DataUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.ListViewForScrollView;
import ui.zlz.widget.ViewPagerForScrollView;

public class InvesActivity extends BaseActivity implements View.OnClickListener {
  private List<Fragment> fragmentList;
  private List<String> tabList;
  TabLayout tabLayout;
  ViewPagerForScrollView viewPager;
  private TextView hbl;
  private TextView syzq;
  private TextView tzje;
  private TextView tzbh;
  private TextView zkll;
  private TextView hkfs;
  private TextView fbsj;
  private LinearLayout linearLayout;
  private TextView tzbh1;
  private TextView tzr1;
  private TextView tzje1;
  private TextView yqdsje1;
  private TextView lx1;
  private TextView tzsj1;
  private TextView tvqus;
  private TextView dslx;
  private TextView dsje;
  private View vjl;
  private View vjh;
  private View vwt;
  private ListViewForScrollView lv;
  /**
   * Stays null until a detail response with code 1 arrives; only that callback assigns it.
   */
  private TuiZuDetailBean.DataBeanX.DataBean data;
  /**
   * Fixed FAQ text, written once into tvqus by initView; only its visibility changes afterwards.
   */
  private String qusContent = "1、是否可以提前终止持有租权以收回来租的资金？\n可以，投资成功后完成投资如果不满一个月终止租权,将按照本金退还到账户资金中,满于1个月以上您可以通过未到期退租的方式提前收回来租的资金。\n" +
      "2、对散标进行投资安全？\n安居宝以严谨负责的态度对每笔投资进行严格筛选，同时具备专业的投资后管理团队和高效的来租流程，最大限度的保护投资者的权益。\n" +
      "3、来租人提前撤租怎么办？\n自提前撤租开始之后，正常利息停止预算。\n按照下面公式计算：\n" +
      "当承租人租期不满一个月中途退租,平台将返回来租本金,中间利率收益为0\n" +
      "当承租人租期满一个月以上.中途退租,将按照以下方式计算\n" +
      "计算公式:本金 + 本金 * (当前租期 / 合约租期) * 利率%\n" +
      "当承租人租期合约期,平台自动计算收益\n" +
      "计算公式:本金 + 本金 *  (基本利率 + 预期利率) %";

  @Override
  public void setView() {
    // The ids that initView looks up must exist in this layout, or those lookups return null.
    setContentView(R.layout.inves_activity);
  }

  @Override protected void initView() {
    setTitle("投资详情");
    hbl = (TextView) findViewById(R.id.tv_hbl);
    syzq = (TextView) findViewById(R.id.tv_syzq);
    tzje = (TextView) findViewById(R.id.tv_tzje);//投资金额
    tzbh = (TextView) findViewById(R.id.tv_tzbh);//投资标号
    zkll = (TextView) findViewById(R.id.tv_zkll);
    hkfs = (TextView) findViewById(R.id.tv_hkfs);//回款方式
    fbsj = (TextView) findViewById(R.id.tv_fbsj);
    dslx = (TextView) findViewById(R.id.tv_dslx);
    dsje = (TextView) findViewById(R.id.tv_dsje);
    tzbh1 = (TextView) findViewById(R.id.tv_xmbh1);//投资标号1
    tzr1 = (TextView) findViewById(R.id.tv_tzr1);//投资人1
    tzje1 = (TextView) findViewById(R.id.tv_tzje1);//投资额1
    yqdsje1 = (TextView) findViewById(R.id.tv_dsje1);//预期待赚金额
    lx1 = (TextView) findViewById(R.id.tv_dslx1);//待赚利息1
    tzsj1 = (TextView) findViewById(R.id.tv_tzsj1);
    TextView fwxy = (TextView) findViewById(R.id.tv_fwxy);//服务协议
    // The agreement link opens WebCommonActivity and passes its page type and title as string
    // extras.
    fwxy.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(InvesActivity.this, WebCommonActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("title", "用户使用协议");
        startActivity(intent);
      }
    });

    lv = (ListViewForScrollView) findViewById(R.id.lv_tzplan);//投资计划
    tvqus = (TextView) findViewById(R.id.tv_content_qus);//常见的问题
    tvqus.setText(qusContent);
    linearLayout = (LinearLayout) findViewById(R.id.ll_jl);//投资记录
    RelativeLayout rlTzjl = (RelativeLayout) findViewById(R.id.rl_tzjl);//投资记录
    RelativeLayout rlTzjh = (RelativeLayout) findViewById(R.id.rl_tzjh);//投资计划
    RelativeLayout rlcjwt = (RelativeLayout) findViewById(R.id.rl_cjwt);//常见问题
    vjl = findViewById(R.id.v_tzjl);
    vjh = findViewById(R.id.v_tzjh);
    vwt = findViewById(R.id.v_cjwt);

    // All three headers share this activity's onClick, which tells them apart by view id.
    rlTzjl.setOnClickListener(this);
    rlTzjh.setOnClickListener(this);
    rlcjwt.setOnClickListener(this);
    // Both requests use the same extra, so the detail and the plan always describe the same item.
    if (getIntent() != null) {
      getDetial(getIntent().getStringExtra("leaseId"));
      getPlan(getIntent().getStringExtra("leaseId"));
    }
  }

  private void getDetial(String goodsId) {
    // The sign string is split on commas and its first three parts are sent as t, r and e; with
    // fewer than three parts, indexing split throws.
    String s = GetSign.getSign();
    String[] split = s.split(",");

    DebugFlags.logD("签名" + s);
    // The token comes from shared preferences and defaults to an empty string when none is stored.
    OkHttpUtils.post()
        .url("https://api.rental.example//Api/User/tz_detail_surrender/")
        .addParams("t", split[0])
        .addParams("r", split[1])
        .addParams("e", split[2])
        .addParams("goods_id", goodsId)
        .addParams("token", SharedPrefUtil.getString(this, "token", ""))
        .build()
        .execute(new StringCallback() {
          // On a network failure only a toast appears, and the views keep their layout defaults.
          @Override public void onError(Call call, Exception e, int id) {
            ToastUtil.show("网络已失效！");
          }

          @Override public void onResponse(String response, int id) {
            DebugFlags.logD("退租详情" + response);
            TuiZuDetailBean tuiZuDetailBean =
                JSON.parseObject(response, TuiZuDetailBean.class);

            // Code 1 fills the views, 2 and 3 both open the other-login dialog with a different
            // flag, and any other code shows the server message.
            if (tuiZuDetailBean.getCode() == 1) {

              data = tuiZuDetailBean.getData().getData();

              // Base and expected rates are joined as text, e.g. rate 8 and expect_rate 2 display
              // as "8+ 2%".
              hbl.setText(data.getRate() + "+ " + data.getExpect_rate() + "%");
              syzq.setText(data.getMonth() + "个月");
              tzje.setText(data.getUser_tz_money() + "元");
              // Both dsje here and dslx below show get_money.
              dsje.setText(data.getGet_money() + "元");
              tzbh.setText(data.getGoods_no());

              zkll.setText(data.getDiscount_rate() + "%");
              dslx.setText(data.getGet_money() + "元");

              // The repayment method is a fixed label, not a value read from the response.
              hkfs.setText("按月来租等额本息");
              fbsj.setText(DataUtils.timedate(data.getTz_time()));

              tzbh1.setText(data.getGoods_no());
              tzr1.setText(data.getUser_name());
              tzje1.setText(data.getUser_tz_money() + "元");
              yqdsje1.setText(data.getExpect_money() + "元");
              // Interest is derived as expected money minus invested money, e.g. 10500 and "10000"
              // give "500.0元"; the invested amount arrives as a string, and a non-numeric value
              // makes parseDouble throw.
              lx1.setText((data.getExpect_money() - Double.parseDouble(data.getUser_tz_money())) + "元");
              // This record row shows quit_time, while fbsj above shows tz_time.
              tzsj1.setText(DataUtils.timedate(data.getQuit_time()));
            } else if (tuiZuDetailBean.getCode() == 2) {
              showOtherLoginDialog(true);
            } else if (tuiZuDetailBean.getCode() == 3) {
              showOtherLoginDialog(false);
            } else {
              ToastUtil.show(tuiZuDetailBean.getMessage());
            }
          }
        });
  }

  /**
   * In each case exactly one content panel and its matching indicator are made visible and the
   * other two are hidden, so the tabs act as mutually exclusive choices.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_tzjl:
        vjh.setVisibility(View.GONE);
        vjl.setVisibility(View.VISIBLE);
        vwt.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        tvqus.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        break;
      case R.id.rl_tzjh:
        vjh.setVisibility(View.VISIBLE);
        vjl.setVisibility(View.GONE);
        vwt.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        tvqus.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        break;
      case R.id.rl_cjwt:
        linearLayout.setVisibility(View.GONE);
        tvqus.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);

        vjh.setVisibility(View.GONE);
        vjl.setVisibility(View.GONE);
        vwt.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * Built the same way as getDetial, except the token is read through the application context
   * rather than this activity.
   */
  private void getPlan(String goodsId) {
    String s = GetSign.getSign();
    String[] split = s.split(",");

    DebugFlags.logD("签名" + s);
    OkHttpUtils.post()
        .url("https://api.rental.example//Api/User/tz_plan/")
        .addParams("t", split[0])
        .addParams("r", split[1])
        .addParams("e", split[2])
        .addParams("goods_id", goodsId)
        .addParams("token",
            SharedPrefUtil.getString(Zlzapplication.getAppContext(), "token", ""))
        .build()
        .execute(new StringCallback() {
          // On failure only a toast appears; lv keeps whatever adapter it had before.
          @Override public void onError(Call call, Exception e, int id) {
            ToastUtil.show("网络已失效！");
          }

          @Override public void onResponse(String response, int id) {
            DebugFlags.logD("退租计划" + response);
            TzPlanBean tuiZuPlanBean =
                JSON.parseObject(response, TzPlanBean.class);

            // Only code 1 is handled; for any other code no adapter is set and the plan list stays
            // empty, with no message.
            if (tuiZuPlanBean.getCode() == 1) {
              TzplanAdapter tzplanAdapter =
                  new TzplanAdapter(InvesActivity.this, tuiZuPlanBean.getData().getData());
              // Each successful call installs a new adapter built from the response's inner data
              // list.
              lv.setAdapter(tzplanAdapter);
            }
          }
        });
  }
}
