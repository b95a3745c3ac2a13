/*
 * Shows the signed-in user's profile and routes taps to the account screens. initData binds the
 * views, gives every id in ROWS this click handler, and registers a receiver that refetches on any
 * of three broadcasts. Both startLoad and that receiver call getUserHeader, which posts signed
 * params plus the stored token. On code 1 it fills the views and caches profile keys in
 * SharedPrefUtil. The cached balance is the only state onClick reads.
 */
package ui.zlz.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.activity.account.AccountInfoActivity;
import ui.zlz.activity.account.FundsRecordActivity;
import ui.zlz.activity.account.MsgCenterActivity;
import ui.zlz.activity.account.MyInvitationActivity;
import ui.zlz.activity.account.MyOrdersActivity;
import ui.zlz.activity.account.MyVoucherPackageActivity;
import ui.zlz.activity.account.MyZuBaoActivity;
import ui.zlz.activity.account.TiXianActivity;
import ui.zlz.base.BaseFragment;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 账号：头像、姓名、余额、积分和各功能入口
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Every id here gets this fragment as its click handler; rl_head has no case in onClick, so
     * it, like any id added without a case, opens AccountInfoActivity.
     */
    private static final int[] ROWS = {R.id.rl_head, R.id.bt_tixian, R.id.tv_zlb, R.id.tv_voucher,
            R.id.tv_orders, R.id.tv_funds, R.id.tv_msg, R.id.tv_invite};
    private ImageView ivHead;
    private TextView tvName, tvBalance, tvPoints;
    /**
     * Stays "0.00" until a code-1 reply arrives; the withdraw entry passes whatever value it holds
     * at that moment.
     */
    private String balance = "0.00";

    /**
     * Live from initData to onDestroyView; the intent's action is not checked, so all three
     * broadcasts refresh the same way.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserHeader();
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initData() {
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvBalance = findViewById(R.id.tv_balance);
        tvPoints = findViewById(R.id.tv_points);
        for (int id : ROWS) {
            findViewById(id).setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("withdraw_success_refresh_account");
        filter.addAction("pay_success_refresh_account");
        filter.addAction("set_header_img_success");
        // Registered on the activity, so the unregister in onDestroyView must use the activity
        // too.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected void startLoad() {
        getUserHeader();
    }

    @Override
    protected boolean hasLoading() {
        return false;
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (v.getId()) {
            // Returns early because this entry alone needs an extra.
            case R.id.bt_tixian:
                Intent intent = new Intent(getActivity(), TiXianActivity.class);
                intent.putExtra("accountYe", balance);
                startActivity(intent);
                return;
            case R.id.tv_zlb:
                target = MyZuBaoActivity.class;
                break;
            case R.id.tv_voucher:
                target = MyVoucherPackageActivity.class;
                break;
            case R.id.tv_orders:
                target = MyOrdersActivity.class;
                break;
            case R.id.tv_funds:
                target = FundsRecordActivity.class;
                break;
            case R.id.tv_msg:
                target = MsgCenterActivity.class;
                break;
            case R.id.tv_invite:
                target = MyInvitationActivity.class;
                break;
            default:
                target = AccountInfoActivity.class;
                break;
        }
        startActivity(new Intent(getActivity(), target));
    }

    private void getUserHeader() {
        // Without a login no request is made, and the views keep their layout values.
        if (isNoLogin()) {
            return;
        }
        String sign = GetSign.getSign();
        // The sign must split into at least three comma-separated parts, taken in order as t, r
        // and e.
        String[] s = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://backend.example//Api/User/get_user_header")
                .addParams("t", s[0])
                .addParams("r", s[1])
                .addParams("e", s[2])
                .addParams("token", SharedPrefUtil.getString(getActivity(), "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        DebugFlags.logD("账号" + response);
                        // The reply can arrive after the fragment is detached or before initData
                        // bound the views; both cases return without touching them.
                        if (getActivity() == null || tvName == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Read as text, so org.json turns a numeric 1 into "1" and both forms
                            // match.
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                showUser(jsonObject.getJSONObject("data").getJSONObject("data"));
                            } else if (code.equals("2")) {
                                // Codes 2 and 3 call showOtherLoginDialog with true and false
                                // respectively.
                                showOtherLoginDialog(true);
                            } else if (code.equals("3")) {
                                showOtherLoginDialog(false);
                            } else {
                                ToastUtil.show(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the header and keeps the profile keys the other screens read up to date.
     */
    private void showUser(JSONObject user) throws JSONException {
        Context c = getActivity();
        // The balance is updated first, so the withdraw entry passes the value just received.
        balance = user.getString("money");
        tvName.setText(user.getString("nickname"));
        tvBalance.setText(balance);
        tvPoints.setText(user.getString("integral"));
        String header = user.getString("header");
        Glide.with(this).load(header.startsWith("http") ? header : "https://backend.example/" + header)
                .error(R.mipmap.touxiang).fitCenter().into(ivHead);
        // The raw value is cached, not the prefixed URL.
        SharedPrefUtil.saveString(c, "headerImg", header);
        SharedPrefUtil.saveString(c, "jf", user.getString("integral"));
        SharedPrefUtil.saveString(c, "realName", user.getString("realname"));
        // Only the exact text "1" saves "1"; "2", "" or anything else saves "0".
        SharedPrefUtil.saveString(c, "smz", "1".equals(user.getString("is_authentication")) ? "1" : "0");
        String mobile = user.getString("mobile");
        // An empty mobile is saved as the four-letter text "null", not as an empty string.
        SharedPrefUtil.saveString(c, "sj", TextUtils.isEmpty(mobile) ? "null" : mobile);
        SharedPrefUtil.saveString(c, "yx", user.getString("email"));
        // getString throws if the reply lacks ispay, by which point every earlier key has already
        // been saved.
        SharedPrefUtil.saveString(c, "ispay", user.getString("ispay"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }
}
