/*
 * Shows the result of a successful bid. A broadcast with action request_success_transmit_data_tz
 * fills four text views with the order number, the name and two amounts. initData registers the
 * receiver on the host activity and wires an underlined link to the user agreement page. onDestroy
 * unregisters the receiver, so each registration is paired with that one removal.
 */
package ui.zlz.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ui.zlz.R;
import ui.zlz.activity.WebCommonActivity;
import ui.zlz.base.BaseFragment;

public class TzRecordFragment extends BaseFragment {

    private TextView tzbh;
    private TextView tzr;
    private TextView tzlx;
    private TextView tzbx;
    @Override
    protected int setContentView() {
        return R.layout.fragment_tz_record;
    }
    @Override
    protected void startLoad() {

    }

    @Override
    protected void initData() {
        registerBroadcast();
        tzbh =  findViewById(R.id.tv_xmbh);
        tzr =  findViewById(R.id.tv_tzr);
        tzlx =  findViewById(R.id.tv_tzlx);
        tzbx =  findViewById(R.id.tv_tzbx);
        TextView tvFwxy =  findViewById(R.id.tv_fwxy);
        tvFwxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvFwxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebCommonActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("title", "用户使用协议");
                startActivity(intent);
            }
        });
    }
    // 注册
    protected void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("request_success_transmit_data_tz");//投标成功
        // Registered on the activity rather than the fragment, so the text views are updated only
        // while this registration is live, from initData until onDestroy.
        getActivity().registerReceiver(receiver, filter);
    }
    // 创建BroadcastReceiver
    protected BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("request_success_transmit_data_tz", intent.getAction())) {
                Bundle bundle = intent.getExtras();//投资成功
                // Bundle.getInt returns 0 when an extra is missing, so absent amounts show as 0
                // followed by the currency suffix.
                int getRate = bundle.getInt("getRate");
                int getAllMoney = bundle.getInt("getAllMoney");
                String realName = bundle.getString("realName");
                String orderNo = bundle.getString("orderNo");
                tzbh.setText(orderNo);
                tzr.setText(realName);
                tzlx.setText(getRate+"元");
                tzbx.setText(getAllMoney+"元");
            }
        }

    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in initData; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
    }
}
