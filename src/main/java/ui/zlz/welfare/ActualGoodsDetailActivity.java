/*
 * Shows one redeemable item from the coupon detail endpoint, lets the user pick a quantity from 1
 * to 100, and keeps the exchange button's label and enabled state matched to total points against
 * available points. initView registers the close receiver, sizes the banner, wires the three taps
 * and starts getDetail with the intent's "id". The response fills exchangeJiFen and avaiableJiFen,
 * which refreshJiFen then reads on every quantity change. The exchange tap passes the id and count
 * to ReceiptMsgActivity, and an "actual_goods_exchange_success" broadcast, such as the one
 * ExchangeCenterActivity sends, finishes this page.
 */
package ui.zlz.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.CouponDetailBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

public class ActualGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivLogo;
    private TextView tvGoodsModel;
    private TextView tvGoodsPrice;
    private TextView tvNumber;
    private TextView tvExchangeJifen;
    private TextView tvAvaiablejifen;
    private ImageView ivImageDetail;
    private TextView tvExchange;
    /**
     * Taken from the intent's "id" extra; it is sent both to the detail request and on to
     * ReceiptMsgActivity, and stays null if the extra is absent.
     */
    private String goodsId;
    /**
     * Points for one unit, as a numeric string; empty until a detail response supplies it, and
     * kept unchanged if a later response has it empty.
     */
    private String exchangeJiFen="";
    /**
     * The user's available points, read from the outer data object of the response; empty until
     * then.
     */
    private String avaiableJiFen="";

    @Override
    public void setView() {
        setContentView(R.layout.activity_actual_goods_detail);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        setTitle("兑换中心");
        // Registered here so that the unconditional unregisterReceiver in onDestroy always has a
        // matching registration.
        registerBroadcast();
        // The banner spans the screen width with a 16:9 height, computed in integer math: a
        // 1080-pixel width gives 1080 * 9 / 16 = 607.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
        params.width = widthPixels;
        params.height = widthPixels * 9 / 16;
        ivLogo.setLayoutParams(params);
        tvGoodsModel = (TextView) findViewById(R.id.tv_goods_model);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        TextView tvMinus = (TextView) findViewById(R.id.tv_minus);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        TextView tvAdd = (TextView) findViewById(R.id.tv_adds);
        tvExchangeJifen = (TextView) findViewById(R.id.tv_exchange_jifen);
        tvAvaiablejifen = (TextView) findViewById(R.id.tv_avaiable_jifen);
        ivImageDetail = (ImageView) findViewById(R.id.iv_img_detail);
        tvExchange = (TextView) findViewById(R.id.tv_exchange);
        // The count shown is the only store of the quantity; the taps below parse it back from
        // this text.
        tvNumber.setText("1");
        tvMinus.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvExchange.setOnClickListener(this);
        // The detail request is the only source of the point values, so without it the quantity
        // taps change the number but never the button.
        if(getIntent()!=null){
            goodsId = getIntent().getStringExtra("id");
            getDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_adds:
                // At 99 the count rises to 100; at 100 the check fails and the tap does nothing,
                // so 100 is the ceiling.
                int i = Integer.parseInt(tvNumber.getText().toString());
                if (i <= 99) {
                    i++;
                    tvNumber.setText(String.valueOf(i));
                    refreshJiFen(i);
                }
                break;
            case R.id.tv_minus:
                int j = Integer.parseInt(tvNumber.getText().toString());
                // The floor is 1: at 1 the tap is ignored.
                if (j > 1) {
                    j--;
                    tvNumber.setText(String.valueOf(j));
                    refreshJiFen(j);
                }
                break;
            case R.id.tv_exchange:
                // The count goes on as an int extra named "number", next to the item id.
                int k = Integer.parseInt(tvNumber.getText().toString());
                Intent intent = new Intent(ActualGoodsDetailActivity.this,ReceiptMsgActivity.class);
                intent.putExtra("id",goodsId);
                intent.putExtra("number",k);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Multiplies the per-unit points by the count and compares with the available points. For
     * example, 50 points per unit and a count of 3 gives "150积分兑换"; with 120 available the button
     * turns grey and stops taking taps, with 200 it is colored and tappable. Until both point
     * strings are set nothing changes.
     */
    private void refreshJiFen(int i) {
        if (!StringUtils.isEmpty(exchangeJiFen)&&!StringUtils.isEmpty(avaiableJiFen)) {
            int jifen;
            jifen = Integer.parseInt(exchangeJiFen) * i;
            tvExchange.setText(jifen + "积分兑换");
            if (jifen > Integer.parseInt(avaiableJiFen)) {
                tvExchange.setBackgroundColor(getResources().getColor(R.color.grey_word));
                tvExchange.setClickable(false);
            } else {
                tvExchange.setBackgroundColor(getResources().getColor(R.color.colorbar));
                tvExchange.setClickable(true);
            }
        }
    }
    private void getDetail() {
        // The sign string is split on commas and its first three parts go out as t, r and e; the
        // same scheme is used for every request in both files.
        String newSign=GetSign.getSign();
        final String[] paramts = newSign.split(",");
        DebugFlags.logD("签名"+newSign);
        OkHttpUtils.post().url("https://shop.example//Api/Boon/coupons_detail")
                .addParams("t", paramts[0]).addParams("r", paramts[1])
                .addParams("e", paramts[2])
                .addParams("id",goodsId)
                .addParams("token", SharedPrefUtil.getString(ActualGoodsDetailActivity.this,"token",""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }
            @Override
            public void onResponse(String response, int i) {
                DebugFlags.logD("兑换详情"+response);
                CouponDetailBean detailBean= JSON.parseObject(response,CouponDetailBean.class);
                // Codes 2 and 3 both open the other-login dialog and differ only in the flag
                // passed. Any other code shows the server message. Such answers may come without
                // a data object, so data is then null.
                CouponDetailBean.DataBeanX.DataBean data = detailBean.getData() == null ? null : detailBean.getData().getData();
                // Only code 1 with a data object updates the views; code 1 without one changes
                // nothing.
                if (detailBean.getCode()==1){
                    if(data!=null){
                        // All backslashes are stripped from the returned path before it is
                        // appended to the base host; the same placeholder serves while loading and
                        // on failure.
                        Glide.with(ActualGoodsDetailActivity.this).load("https://shop.example/"+data.getBanner().replaceAll("\\\\","")).asBitmap()
                                .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter()
                                .into(ivLogo);
                        String goodsModel="";
                        // Empty fields fall back to empty strings, so the price line then reads
                        // just the currency sign.
                        if(!StringUtils.isEmpty(data.getContent())){
                            goodsModel = data.getContent();
                        }
                        tvGoodsModel.setText(goodsModel);
                        String price="";
                        if (!StringUtils.isEmpty(data.getMoney())){
                            price=data.getMoney();
                        }
                        tvGoodsPrice.setText("¥"+price);
                        if (!StringUtils.isEmpty(data.getIntegral())){
                            exchangeJiFen=data.getIntegral();
                        }
                        tvExchangeJifen.setText(exchangeJiFen);
                        if (!StringUtils.isEmpty(detailBean.getData().getUser_integral())){
                            avaiableJiFen = detailBean.getData().getUser_integral();
                        }
                        tvAvaiablejifen.setText(avaiableJiFen);
                        Glide.with(ActualGoodsDetailActivity.this).load("https://shop.example/"+data.getList_img().replaceAll("\\\\","")).asBitmap()
                                .placeholder(R.mipmap.tu).error(R.mipmap.tu).fitCenter()
                                .into(ivImageDetail);
                        // The state for one item; an empty value leaves the button enabled, as
                        // refreshJiFen does. refreshJiFen then applies the count shown, which the
                        // plus button may have raised before this response.
                        tvExchange.setText(exchangeJiFen+"积分兑换");
                        if (!StringUtils.isEmpty(exchangeJiFen)&&!StringUtils.isEmpty(avaiableJiFen)&&Integer.parseInt(exchangeJiFen)>Integer.parseInt(avaiableJiFen)){
                            tvExchange.setBackgroundColor(getResources().getColor(R.color.grey_word));
                            tvExchange.setClickable(false);
                        }else {
                            tvExchange.setBackgroundColor(getResources().getColor(R.color.colorbar));
                            tvExchange.setClickable(true);
                        }
                        refreshJiFen(Integer.parseInt(tvNumber.getText().toString()));
                    }
                }else if (detailBean.getCode()==2){
                    showOtherLoginDialog(true);
                }else if (detailBean.getCode()==3){
                    showOtherLoginDialog(false);
                }else {
                    ToastUtil.show(detailBean.getMessage());
                }
            }
        });
    }
    /**
     * Listens for the one action that signals a finished exchange.
     */
    protected void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("actual_goods_exchange_success");
        registerReceiver(receiver, filter);
    }

    /**
     * 兑换成功后关闭当前页面
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, so only that action closes the page.
            if (TextUtils.equals("actual_goods_exchange_success", intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        unregisterReceiver(receiver);
    }
}
