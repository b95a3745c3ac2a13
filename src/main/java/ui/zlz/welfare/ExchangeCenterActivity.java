/*
 * Shows one voucher or rate-increase coupon from the coupon detail endpoint and converts it for
 * points. initView binds the views, sets the convert tap to exChange and calls getDetail with the
 * intent's "id"; the reply picks the background and rules text from the coupon type, fills the
 * face value, minimum amount, validity and required points, and enables the convert button only
 * when the available points suffice. exChange posts to the convert endpoint with the same id, and
 * on code "1" sendBroadCast emits "actual_goods_exchange_success", which also closes
 * ActualGoodsDetailActivity if it is open, then finishes this page.
 */
package ui.zlz.welfare;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.CouponDetailBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 兑换中心
 */

public class ExchangeCenterActivity extends BaseActivity {
    /**
     * All bound in initView and filled only by a code-1 detail response; xyjf is also the convert
     * button.
     */
    private TextView tv,jine,tv_money,num,tv_dfjf,tv_kyjf,sp,sp1,sp2,sp3,xyjf,sbsm,tv_syxz;
/**
 * Its background image switches with the coupon type.
 */
private RelativeLayout rl;
    @Override
    public void setView() {
        setContentView(R.layout.exchange_center);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        setTitle("兑换中心");
        rl=(RelativeLayout)findViewById(R.id.ll_bg_center);
        tv=(TextView)findViewById(R.id.tv_spjs);
        jine=(TextView)findViewById(R.id.tv_jine1);
        tv_money=(TextView)findViewById(R.id.tv_money);
        tv_syxz=(TextView)findViewById(R.id.tv_syxz);
        num=(TextView)findViewById(R.id.tv_num);
        tv_dfjf=(TextView)findViewById(R.id.tv_dfjf);
        tv_kyjf=(TextView)findViewById(R.id.tv_kyjf);
         sp=(TextView)findViewById(R.id.tv_spcs);
        sp1=(TextView)findViewById(R.id.tv_spcs1);
        sp2=(TextView)findViewById(R.id.tv_spcs2);
        sp3=(TextView)findViewById(R.id.tv_spcs3);
        xyjf=(TextView)findViewById(R.id.tv_xyjf);
        sbsm=(TextView)findViewById(R.id.tv_sbsm);
        xyjf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exChange();
            }
        });
        // The id is not stored; exChange reads it from the intent again.
        if(getIntent()!=null){
            getDetail(getIntent().getStringExtra("id"));
        }
    }
/**
 * Posts a conversion for the id in the intent. The server message is toasted whatever the code is,
 * and only code "1" closes the page and notifies listeners. The button takes no tap until the
 * reply or the error arrives, so one tap converts once.
 */
private void exChange(){
    xyjf.setClickable(false);
    String newSign= GetSign.getSign();
    final String[] paramts = newSign.split(",");
    DebugFlags.logD("签名"+newSign);
    OkHttpUtils.post().url("https://shop.example//Api/Boon/user_convert")
            .addParams("t", paramts[0]).addParams("r", paramts[1])
            .addParams("e", paramts[2])
            .addParams("id",getIntent().getStringExtra("id"))
            .addParams("token", SharedPrefUtil.getString(this,"token",""))
            .build().execute(new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int i) {
            xyjf.setClickable(true);
            ToastUtil.show("网络已失效！");
        }

        @Override
        public void onResponse(String response, int i) {
            xyjf.setClickable(true);
            DebugFlags.logD("兑换"+response);
            JSONObject jsonObject= null;
            try {
                // message and code are read as strings; org.json coerces a numeric code 1 to "1",
                // so either form matches. A reply missing either key throws, and the exception is
                // only printed, so nothing is shown.
                jsonObject = new JSONObject(response);
                ToastUtil.show(jsonObject.getString("message"));
                if("1".equals(jsonObject.getString("code"))){
                    sendBroadCast();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    });
}
    /**
     * The broadcast goes out before finish, so listeners close whether or not this page is still
     * shown.
     */
    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("actual_goods_exchange_success");
        this.sendBroadcast(intent);
        finish();
    }
    private void getDetail(String id) {
        String newSign=GetSign.getSign();
        final String[] paramts = newSign.split(",");
        DebugFlags.logD("签名"+newSign);
        OkHttpUtils.post().url("https://shop.example//Api/Boon/coupons_detail")
                .addParams("t", paramts[0]).addParams("r", paramts[1])
                .addParams("e", paramts[2])
                .addParams("id",id)
                .addParams("token", SharedPrefUtil.getString(this,"token",""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }
            @Override
            public void onResponse(String response, int i) {
                DebugFlags.logD("兑换详情"+response);
                CouponDetailBean detailBean= JSON.parseObject(response,CouponDetailBean.class);
                // Codes 2 and 3 may come without a data object, so data is then null.
                CouponDetailBean.DataBeanX.DataBean data = detailBean.getData() == null ? null : detailBean.getData().getData();
                if (detailBean.getCode()==1){
                    // Type "1" selects the voucher background and explanation; every other type,
                    // including one absent from the branches below, gets the rate-increase ones.
                    if (detailBean.getData().getData().getType().equals("1")){
                        rl.setBackgroundResource(R.drawable.i_vouchers);
                        sbsm.setText("用户在投资时可通过代金券扣相应面值的投资金额。代金券仅限在有效期内使用，且在投资金额不少于代金券标注的最低投资金额时方可使用。");
                    }else {
                        rl.setBackgroundResource(R.drawable.i_vouchers1);
                        sbsm.setText("用户在投资时可通过加息券扣相应面值的投资金额。加息券仅限在有效期内使用。");
                    }

                    String goodsModel="";
                    if(!StringUtils.isEmpty(data.getName())){
                        goodsModel = data.getName();
                    }
                    jine.setText(goodsModel);
                    tv_money.setText(goodsModel);
                    String syxz="";
                    if(!StringUtils.isEmpty(data.getAstrict_sum())){
                        syxz = data.getAstrict_sum();
                    }
                    // Only the exact string "0.00" means no minimum; any other value is shown as
                    // the minimum, e.g. "100.00" gives "100.00起用" and "3、投资≧100.00元使用。", and an
                    // empty value gives just "起用".
                    if ("0.00".equals(syxz)){
                        tv_syxz.setText("无限制");
                        sp2.setText("3、无使用限制。");
                    }else{
                        tv_syxz.setText(syxz+"起用");
                        sp2.setText("3、投资≧"+syxz+"元使用。");
                    }

                    // Conversion is always one coupon per tap.
                    num.setText("1张");

                    String dfjf="";
                    if (!StringUtils.isEmpty(data.getIntegral())){
                        dfjf=data.getIntegral();
                    }
                    String kyjf="";
                    if (!StringUtils.isEmpty(detailBean.getData().getUser_integral())){
                        kyjf=detailBean.getData().getUser_integral();
                    }
                    tv_dfjf.setText(dfjf);
                    tv_kyjf.setText(kyjf);

                    String yxq="";
                    if(!StringUtils.isEmpty(data.getDay())){
                        yxq = data.getDay();
                    }
                    // For a name "50元代金券", 300 points and 30 days this reads "50元代金券  300积分兑换
                    // 有效期：30天".
                    tv.setText(goodsModel+"  "+dfjf+"积分兑换  有效期："+yxq+"天");
                    String hl="";
                    if(!StringUtils.isEmpty(data.getMoney())){
                        hl = data.getMoney();
                    }
                    // Face value is a currency amount for type "1" and a percentage for type "2";
                    // for any other type the first rule line keeps its layout text.
                    if ("1".equals(data.getType())){
                        sp.setText("1、本代金券面值"+hl+"元。");
                    }else if ("2".equals(data.getType())){
                        sp.setText("1、本加息券面值为"+hl+"%加息券。");
                    }
                    sp1.setText("2、所需兑换积分"+dfjf+"。");
                    sp3.setText("4、兑换后，有效期"+yxq+"天。");
                    xyjf.setText(dfjf+"积分兑换");
                    // The convert button is enabled only when the available points cover the
                    // required points. For example, 300 required with 250 available turns it grey
                    // and unclickable. An empty value leaves it enabled.
                    if (!StringUtils.isEmpty(dfjf)&&!StringUtils.isEmpty(kyjf)&&Integer.parseInt(dfjf)>Integer.parseInt(kyjf)){
                        xyjf.setBackgroundColor(getResources().getColor(R.color.grey_word));
                        xyjf.setClickable(false);
                    }else {
                        xyjf.setBackgroundColor(getResources().getColor(R.color.colorbar));
                        xyjf.setClickable(true);
                    }
                }else if (detailBean.getCode()==2){
                    // As in the goods detail page, codes 2 and 3 only differ in the flag passed to
                    // the login dialog; any other code shows the server message.
                    showOtherLoginDialog(true);
                }else if (detailBean.getCode()==3){
                    showOtherLoginDialog(false);
                }else {
                    ToastUtil.show(detailBean.getMessage());
                }
            }
        });
    }
}
