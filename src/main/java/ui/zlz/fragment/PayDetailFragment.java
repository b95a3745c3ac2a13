/*
 * Confirms and carries out one payment. The amount, goods id and day term come from the fragment
 * arguments. The pay button hands the amount to PayService. A PAID result with its pay number goes
 * to invest, which posts it with the signed parameters and the stored token. Every branch that
 * reaches showResult opens PayResultActivity and closes the dialog. The term label is filled at
 * once from day, or later by getMonth's own detail request.
 */
package ui.zlz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import pay.PayService;
import ui.zlz.R;
import ui.zlz.activity.account.PayResultActivity;
import ui.zlz.base.BaseActivity;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 支付详情: shows the amount and term, pays through the payment service and, once paid, records the
 * investment (/Api/Goods/invest) and opens PayResultActivity. An unpaid answer opens its failure state.
 */
public class PayDetailFragment extends DialogFragment {

    /**
     * Amount as the caller passed it; shown with 元 and sent unchanged to both PayService and the
     * invest request.
     */
    private String money;
    /**
     * Goods id, sent as id to goods_detail and as goods_id to invest.
     */
    private String leaseId;
    /**
     * Kept as a field so getMonth's reply can set the term after onCreateView has returned.
     */
    private TextView tvDay;

    /**
     * Values go in the argument Bundle, which Android keeps when it recreates the fragment; day
     * may be empty or "0" for a term counted in months.
     */
    public static PayDetailFragment newInstance(String money, String leaseId, String day) {
        PayDetailFragment fragment = new PayDetailFragment();
        Bundle args = new Bundle();
        args.putString("money", money);
        args.putString("leaseId", leaseId);
        args.putString("day", day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_detail, container, false);
        money = getArguments().getString("money");
        leaseId = getArguments().getString("leaseId");
        String day = getArguments().getString("day");
        ((TextView) view.findViewById(R.id.tv_pay_money)).setText(money + "元");
        tvDay = (TextView) view.findViewById(R.id.tv_pay_day);
        // A term given in months has day 0: the months come from the goods' detail.
        if (!TextUtils.isEmpty(day) && Integer.parseInt(day) > 0) {
            tvDay.setText(day + "天");
        } else {
            // Until a reply with code 1 arrives, the term label keeps its layout text; a failed
            // request leaves it that way.
            getMonth();
        }
        view.findViewById(R.id.tv_pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before paying so a second tap cannot start a second payment of the same
                // amount.
                v.setEnabled(false);
                PayService.pay(money, new PayService.PayCallback() {
                    @Override
                    public void onPayResult(int status, String payNo) {
                        if (status == PayService.PAID) {
                            invest(payNo);
                        } else {
                            // Any status other than PAID is passed through as the id extra, while
                            // the success path in invest sends id 1.
                            showResult(new Intent().putExtra("id", status));
                        }
                    }
                });
            }
        });
        return view;
    }

    private void getMonth() {
        // getSign returns "t,r,e", so the split always yields the three signature parts sent
        // below.
        String[] split = GetSign.getSign().split(",");
        OkHttpUtils.post().url("https://api.example//Api/Goods/goods_detail/")
                .addParams("t", split[0]).addParams("r", split[1]).addParams("e", split[2])
                .addParams("id", leaseId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = JSON.parseObject(response);
                if (object.getIntValue("code") == 1) {
                    // The month sits two levels down, in data.data; a month of 6 shows as "6个月".
                    tvDay.setText(object.getJSONObject("data").getJSONObject("data").getString("month") + "个月");
                }
            }
        });
    }

    private void invest(String payNo) {
        String[] split = GetSign.getSign().split(",");
        OkHttpUtils.post().url("https://api.example//Api/Goods/invest/")
                .addParams("t", split[0]).addParams("r", split[1]).addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(getActivity(), "token", ""))
                .addParams("goods_id", leaseId)
                .addParams("money", money)
                .addParams("pay_no", payNo)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("网络已失效！");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = JSON.parseObject(response);
                int code = object.getIntValue("code");
                if (code == 1) {
                    JSONObject data = object.getJSONObject("data").getJSONObject("data");
                    // Tells the product screen to clear its amount and reload the remaining
                    // investable money.
                    getActivity().sendBroadcast(new Intent("jump_refresh_tenant_product"));
                    showResult(new Intent().putExtra("id", 1).putExtra("sn", data.getString("sn"))
                            .putExtra("ptime", data.getString("ptime"))
                            .putExtra("total_price", data.getString("total_price")));
                } else if ((code == 2 || code == 3) && getActivity() instanceof BaseActivity) {
                    dismiss();
                    ((BaseActivity) getActivity()).showOtherLoginDialog(code == 2);
                } else {
                    ToastUtil.show(object.getString("message"));
                }
            }
        });
    }

    /**
     * getActivity is null once the fragment is detached, for example when a reply arrives after
     * the user left; then nothing is started or dismissed.
     */
    private void showResult(Intent intent) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.startActivity(intent.setClass(activity, PayResultActivity.class));
            dismiss();
        }
    }
}
