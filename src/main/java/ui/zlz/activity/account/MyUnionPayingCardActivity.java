/*
 * Shows the user's bank cards in a list and lets them open one card or add another. init registers
 * a refresh receiver, wires up the list and the add row, and calls getMyCard. getMyCard posts a
 * signed request and, on code 1, replaces list's contents and notifies the adapter. The parsed
 * reply is kept in ucb so that item clicks can copy that card's fields into the detail screen. A
 * "jump_refresh_my_card_list" broadcast shows the list again and reloads it; the receiver stays
 * registered from init until onDestroy.
 */
package ui.zlz.activity.account;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.activity.account.updateinfo.VerifiedActivity;
import ui.zlz.adapter.MyUnCardAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.UnCardBean;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.ListViewForScrollView;

public class MyUnionPayingCardActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView lv;
    private RelativeLayout rl;
    /**
     * These rows back the adapter. getMyCard changes this same instance in place, so the adapter
     * built in init always sees the current cards.
     */
    private List<UnCardBean.DataBeanX.DataBean> list = new ArrayList<>();
    private MyUnCardAdapter adapter;
    /**
     * Holds the last parsed card reply and is null until the first reply arrives. Item clicks
     * index its data list, which holds the same cards in the same order as list.
     */
    private UnCardBean ucb;

    @Override
    public void setView() {
        setContentView(R.layout.activity_my_union_paying_card);
    }

    @Override
    protected void initView() {
        setTitle("我的银行卡");
        init();
    }

    private void init() {
        registerBroadcast();
        // Replaces the field's initial list before the adapter is built, so the adapter and
        // getMyCard share this instance.
        list = new ArrayList<>();
        lv = (ListViewForScrollView) findViewById(R.id.lv_myun);
        rl = (RelativeLayout) findViewById(R.id.rl_addun);
        rl.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyUnionPayingCardActivity.this, ClickingUnionPayingCardActivity.class);
                // position maps straight into the reply's card list because getMyCard copies that
                // list into list without filtering or reordering.
                intent.putExtra("name", ucb.getData().getData().get(position).getCard_name());
                intent.putExtra("num", ucb.getData().getData().get(position).getCard_num());
                intent.putExtra("tel", ucb.getData().getData().get(position).getTel());
                intent.putExtra("id", ucb.getData().getData().get(position).getId());
                intent.putExtra("khh", ucb.getData().getData().get(position).getOpen_bank_name());
                startActivity(intent);
            }
        });
        adapter = new MyUnCardAdapter(this, list);
        lv.setAdapter(adapter);
        getMyCard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_addun:
                // A cached "smz" of "0" routes to the verification prompt. Any other value,
                // including the empty default when nothing is cached, goes straight to adding a
                // card.
                if (SharedPrefUtil.getString(this, "smz", "").equals("0")) {
                    //未实名
                    showSmzDialog();
                } else {
                    Intent intent = new Intent(this, AddUnionPayingCardActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    public void showSmzDialog() {
        // The dialog reuses a generic confirm layout and relabels its text and confirm button for
        // identity verification. Confirm opens VerifiedActivity and then dismisses the dialog;
        // cancel only dismisses it.
        Dialog mDialog = new Dialog(MyUnionPayingCardActivity.this, R.style.select_dialog);
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);
        TextView tv_info = (TextView) mDialog.findViewById(R.id.tv_info);
        tv_info.setText(R.string.smz_tips);
        TextView confirm_inspect = (TextView) mDialog.findViewById(R.id.confirm_inspect);
        confirm_inspect.setText("认证");
        TextView cancel_inspect = (TextView) mDialog.findViewById(R.id.cancel_inspect);
        confirm_inspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyUnionPayingCardActivity.this, VerifiedActivity.class);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        cancel_inspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Visibility is restored here because a reply whose code is not 1 hides the list.
            // Without this, a reload after such a reply would fill a hidden list.
            if (TextUtils.equals("jump_refresh_my_card_list", action)) {
                lv.setVisibility(View.VISIBLE);
                getMyCard();
            }
        }
    };

    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jump_refresh_my_card_list");
        registerReceiver(receiver, intentFilter);
    }

    private void getMyCard() {
        String sign = GetSign.getSign();
        // getSign must return at least three comma-separated parts, which are sent as t, r and e.
        // With fewer parts, indexing t throws ArrayIndexOutOfBoundsException.
        String t[] = sign.split(",");
        DebugFlags.logD("签名" + sign);
        initLoading("");
        OkHttpUtils
                .post()
                .url("https://api.rental.example//Api/User/user_bank/")
                .addParams("t", t[0])
                .addParams("r", t[1])
                .addParams("e", t[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only clears the loading indicator, so the previous
                        // cards and the list's visibility stay as they were.
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("银行卡" + response);
                        ucb = JSON.parseObject(response, UnCardBean.class);
                        if (ucb.getCode() == 1) {
                            // Clearing before adding makes each successful reply replace the whole
                            // list. A null card list leaves it empty.
                            list.clear();
                            List<UnCardBean.DataBeanX.DataBean> data = ucb.getData().getData();
                            if (data != null) {
                                list.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Any other code hides the list and shows the server message as a
                            // toast. Only the refresh broadcast makes the list visible again.
                            lv.setVisibility(View.GONE);
                            ToastUtil.show(ucb.getMessage());
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init, so the receiver does not stay registered after the
        // activity is destroyed.
        unregisterReceiver(receiver);
    }
}
