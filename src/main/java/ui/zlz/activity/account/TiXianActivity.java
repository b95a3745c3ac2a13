/*
 * Runs the withdrawal flow. The button checks verification status, the selected card and the
 * amount, then fetches the withdrawal rules from the server and shows them in two dialogs in a row
 * before a payment-password prompt sends the actual request. The card is not picked here:
 * ChooseBankActivity sends a broadcast that fills bid and the card views. The balance from the
 * launching intent caps the amount. Both requests carry the three GetSign parts and the stored
 * token. A successful withdrawal broadcasts a refresh action and closes the screen.
 */
package ui.zlz.activity.account;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.activity.account.updateinfo.ChooseBankActivity;
import ui.zlz.activity.account.updateinfo.SettingPayingPasswordActivity;
import ui.zlz.activity.account.updateinfo.VerifiedActivity;
import ui.zlz.base.BaseActivity;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.AlertDialog;
import ui.zlz.widget.CircleImageView;
import ui.zlz.widget.MyDialog;

/**
 * Withdrawal screen. A request goes out only after real-name status, a chosen card and a numeric
 * amount pass. The server rules are then shown and confirmed, and the amount is checked locally
 * before the password prompt.
 */
public class TiXianActivity extends BaseActivity implements OnClickListener{
	EditText etje;
	TextView ktx,xzyhk,bankname,cardnum,tvContentTx;
	LinearLayout llcarinfo, mEditLayout;
	RelativeLayout rlxzbank;
	/**
	 * Empty until a card broadcast arrives, which keeps the button from sending a request; later
	 * sent to the server as b_id.
	 */
	private String bid = "";
	Button bttx;
	private CircleImageView ivCircle;
	/**
	 * Lives inside mEditLayout, which is inflated once in initView and reused by every password
	 * dialog, so showPwd clears it first.
	 */
	private EditText mEditText;
	/**
	 * Balance passed in by the caller as a string ("0.00" when missing); it is also the upper bound
	 * in the local amount check.
	 */
	private String accountYe;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_ti_xian);
		// Registered here and unregistered in onDestroy, so card selections made on the
		// card-picking screen reach this activity while it is still alive underneath.
		registerBroadcast();
	}

	@Override
	protected void initView() {
		setTitle("提现");
		tvContentTx = (TextView) findViewById(R.id.tv_mod_btn);
		tvContentTx.setText("提现记录");
		RelativeLayout rlback = (RelativeLayout) findViewById(R.id.rl_back);
		rlback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		tvContentTx.setOnClickListener(new OnClickListener(){ //提现记录界面跳转

			@Override
			public void onClick(View v) {
				startActivity(new Intent(TiXianActivity.this, TiXianRecordActivity.class));
			}});
		ivCircle = (CircleImageView) findViewById(R.id.iv_card);
		xzyhk = (TextView) findViewById(R.id.tv_xzyhk);
		bankname = (TextView) findViewById(R.id.tv_bankname);
		cardnum = (TextView) findViewById(R.id.tv_card_num);
		llcarinfo = (LinearLayout) findViewById(R.id.ll_card_info);
		rlxzbank = (RelativeLayout) findViewById(R.id.rl_yhk);
		etje = (EditText) findViewById(R.id.et_txje);
		ktx = (TextView) findViewById(R.id.tv_ktx);
		bttx = (Button) findViewById(R.id.bt_tx);
		rlxzbank.setOnClickListener(this);
		bttx.setOnClickListener(this);
		// Inflated without a parent so it can be handed to MyDialog as its view each time showPwd
		// runs.
		mEditLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.edit_layout, null);
		mEditText = (EditText) mEditLayout.findViewById(R.id.editText);
		Intent intent = getIntent();
		accountYe = intent.getStringExtra("accountYe");
		// A missing or empty extra falls back to "0.00". That keeps the display and the later
		// BigDecimal(accountYe) comparison working from a numeric string.
		if(!TextUtils.isEmpty(accountYe)) {
			ktx.setText("可提现金额：" + accountYe);
		}else {
			ktx.setText("可提现金额：0.00");
			accountYe = "0.00";
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tx: //提现按钮
			// Only a stored value of exactly "0" opens the verification dialog; a missing key
			// reads as "" and falls through to the card check.
			if(SharedPrefUtil.getString(TiXianActivity.this, "smz", "").equals("0")){ //没实名制
				showSmzDialog();
			}else if(TextUtils.isEmpty(bid)) { //未选择银行卡
				ToastUtil.show("请选择银行卡");
			}else if(!etje.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) { //未输入提现金额
				ToastUtil.show("请输入提现金额");
			}else{
				// The loading indicator is hidden in both the error and response callbacks of
				// getTiXianRules.
				initLoading("");
				getTiXianRules();
			}
			break;
		case R.id.rl_yhk: //选择提现银行卡
			startActivity(new Intent(TiXianActivity.this, ChooseBankActivity.class));
			break;
		}
	}


	/*
	 * 获取提现规则
	 */
	private void getTiXianRules() {
		final String sign = GetSign.getSign();
		// The signature string is comma-separated, and its first three parts are sent as t, r and
		// e.
		final String[] ss = sign.split(",");
		DebugFlags.logD("签名"+sign);
		OkHttpUtils.post()
				.url("https://api.example//Api/User/tx_statement")
				.addParams("t", ss[0])
				.addParams("r", ss[1])
				.addParams("e", ss[2])
				.addParams("token", SharedPrefUtil.getString(TiXianActivity.this,"token",""))
				.addParams("money", etje.getText().toString())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				hideLoading();
			}

			@Override
			public void onResponse(String response, int id) {
				hideLoading();
				DebugFlags.logD("提现规则"+response);
				try {
					JSONObject jb = new JSONObject(response);
					if("1".equals(jb.getString("code"))) {
						// "data" holds a JSON string that is parsed again, and it wraps another
						// "data" string. tx_num, tx_money and tx_service come from the inner
						// object; service_money and withdraw_limit come from the outer one.
						JSONObject data = new JSONObject(jb.getString("data"));
						JSONObject data1 = new JSONObject(data.getString("data"));
						String txNum = data1.getString("tx_num");
						String txMoney = data1.getString("tx_money");
						String txService = data1.getString("tx_service");
						String serviceMoney = data.getString("service_money");
						String withdrawLimit = data.getString("withdraw_limit");
						showTiXianRulesDialog(txMoney, withdrawLimit, txService, serviceMoney, txNum);
					}else if("2".equals(jb.getString("code"))) {//账号在其他地方登陆提示
						showOtherLoginDialog(true);
					}else if("3".equals(jb.getString("code"))) { //token过期提示
						showOtherLoginDialog(false);
					}else if("0".equals(jb.getString("code"))) { //获取提现规则失败，给Toast提示
						ToastUtil.show(jb.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}}); 
	}
	
	/*
	 * 后台请求并解析成功后弹出提现规则Dialog
	 */
	private void showTiXianRulesDialog(String txMoney, String withdrawLimit, String txService,
			String serviceMoney, String txNum) {
		final Dialog mDialog = new Dialog(this, R.style.select_dialog);
		mDialog.setContentView(R.layout.alert_tixian_rules);
		((TextView)mDialog.findViewById(R.id.tv_title)).setText("提现规则");
		((TextView)mDialog.findViewById(R.id.tv_info)).setText(String.format(getResources().getString(R.string.tixian_rules), txMoney, withdrawLimit, txService));
		TextView confirmButton = (TextView) mDialog.findViewById(R.id.confirm_inspect);
		TextView cancelButton = (TextView) mDialog.findViewById(R.id.cancel_inspect);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The same five values move on in the order that the tixian_tips format expects;
				// the amount check happens only after this second confirmation.
				showTiXianTipsDialog(txNum, txMoney, withdrawLimit, txService, serviceMoney);
				mDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	};
	
	private void showTiXianTipsDialog(String txNum, String txMoney, String withdrawLimit, String txService,
			String serviceMoney) {
		final Dialog mDialog = new Dialog(this, R.style.select_dialog);
		mDialog.setContentView(R.layout.alert_tixian_rules);
		((TextView)mDialog.findViewById(R.id.tv_info)).setText(String.format(getResources().getString(R.string.tixian_tips), txNum, txMoney, withdrawLimit, txService, serviceMoney));
		TextView confirmButton = (TextView) mDialog.findViewById(R.id.confirm_inspect);
		TextView cancelButton = (TextView) mDialog.findViewById(R.id.cancel_inspect);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				BigDecimal bigDecimal = new BigDecimal(etje.getText().toString());
				// The amount must be between 100 and the balance, inclusive at both ends. With a
				// balance of 250.00, an entry of 150 goes on, 99.99 gives the under-100 toast, and
				// 300 gives the balance toast. When the entry is both under 100 and over the
				// balance, as 80 against 50, the balance message wins.
				if(bigDecimal.compareTo(new BigDecimal("100")) >= 0 && bigDecimal.compareTo(new BigDecimal(accountYe)) <= 0) {
					// An ispay value of "1" means a payment password exists; any other value sends
					// the user to set one first.
					if("1".equals(SharedPrefUtil.getString(TiXianActivity.this, "ispay", ""))) {
						showPwd();
					}else{
						showAlerDialog();
					}
				}else {
					if(bigDecimal.compareTo(new BigDecimal(accountYe)) > 0) {
						ToastUtil.show("余额不足，无法提现");
					}else {
						ToastUtil.show("不足100，无法提现");
					}
				}
				// The dialog closes in every branch, so a rejected amount brings the user back to
				// the form.
				mDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	};
	
	
	/*
	 * 没实名制，弹出实名制对话框
	 */
	public void showSmzDialog() {
		final Dialog mDialog = new Dialog(this, R.style.select_dialog);
		mDialog.setContentView(R.layout.alert_dialog_delete_photo);
		((TextView)mDialog.findViewById(R.id.tv_info)).setText(R.string.smz_tips);
		TextView confirmButton = (TextView) mDialog.findViewById(R.id.confirm_inspect);
		confirmButton.setText("认证");
		TextView cancelButton = (TextView) mDialog.findViewById(R.id.cancel_inspect);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TiXianActivity.this, VerifiedActivity.class);
				startActivity(intent);
				mDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	//注册广播接收者接收从选择银行界面发送来的广播
	protected void registerBroadcast(){ 
		IntentFilter filter = new IntentFilter();
		filter.addAction("selected_bank_card");
		// From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps'
		// broadcasts away from this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	protected BroadcastReceiver receiver = new BroadcastReceiver() { //接收广播
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(TextUtils.equals("selected_bank_card", intent.getAction())){ //选择银行卡后，赋值
				xzyhk.setVisibility(View.GONE);
				llcarinfo.setVisibility(View.VISIBLE);

				// Each selection overwrites bid and the card views, so the last broadcast received
				// decides which card is sent.
				Bundle mBundle = intent.getExtras();
				String cardName = mBundle.getString("card_name");  //银行名称
				String cardNumbers = mBundle.getString("card_num"); //银行卡号
				bid = mBundle.getString("card_id");    //银行卡id
				String cardAttribute = mBundle.getString("card_type"); //银行卡属性
				String cardImgUrl = mBundle.getString("card_logo_img_url"); //银行卡logo
				if(!StringUtils.isEmpty(cardName)) {
					bankname.setText(cardName);
				}else {
					bankname.setText("");
				}
				if(cardImgUrl != null){
					// Backslashes are stripped from the relative logo path before it is appended
					// to the host. The default logo shows while the image loads and if loading
					// fails.
					Glide.with(TiXianActivity.this)
							.load("https://api.example/" + cardImgUrl.replaceAll("\\\\", ""))
							.asBitmap()
							.placeholder(R.drawable.e_logo) 
							.error(R.drawable.e_logo)
							.fitCenter()
							.into(ivCircle);
				}
				if(StringUtils.isEmpty(cardAttribute)) {
					cardAttribute = "";
				}
				// Only numbers longer than five characters update the text, showing the last four
				// digits plus the card type; for example, "6222001234" becomes "尾号1234" followed
				// by the type. A shorter number leaves the previous text in place.
				if(!StringUtils.isEmpty(cardNumbers) && cardNumbers.length() > 5) {
					cardnum.setText("尾号" + cardNumbers.substring(cardNumbers.length()-4, cardNumbers.length())
							+ cardAttribute);
				}
			}
		}
	};
	
	/**
	 * Sends the withdrawal itself with the card id, the typed amount and the password. The server
	 * message is toasted for any code, but only code 1 triggers the refresh broadcast and closes
	 * the screen.
	 */
	private void tiXian(String paypwd) {
		final String sign = GetSign.getSign();
		final String[] ss = sign.split(",");
		DebugFlags.logD("签名"+sign);
		OkHttpUtils.post()
				.url("https://api.example//Api/User/withdraw")
				.addParams("t", ss[0])
				.addParams("r", ss[1])
				.addParams("e", ss[2])
				.addParams("token", SharedPrefUtil.getString(TiXianActivity.this,"token",""))
				.addParams("b_id", bid)
				.addParams("money", etje.getText().toString())
				.addParams("pay_pwd", paypwd)
				.build().execute(new StringCallback(){
					@Override
					public void onError(Call call, Exception e, int id) {
					}
					@Override
					public void onResponse(String response, int id) {
						DebugFlags.logD("提现"+response);
						try {
							JSONObject jb = new JSONObject(response);
							ToastUtil.show(jb.getString("message"));
							if("1".equals(jb.getString("code"))) {
								sendBroadCast();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Other screens listening for this action can refresh the account balance; finish then returns
	 * to them.
	 */
	private void sendBroadCast(){
		Intent intent = new Intent();
		intent.setAction("withdraw_success_refresh_account");
		sendBroadcast(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast in setView.
		unregisterReceiver(receiver);
	}
	
	/**
	 * Minimum gap in milliseconds between accepted password confirmations; lastClickTime holds the
	 * last accepted tap and starts at 0, so the first tap always passes.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;
	
	private void showPwd(){
		mEditText.setText("");
		// The dialog cannot be dismissed by back or outside taps; only the buttons close it.
		new MyDialog(this).setTitle("请输入支付密码")
				.setCancelable(false)
				.setView(mEditLayout)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						long currentTime = Calendar.getInstance().getTimeInMillis();
						// The check is strictly greater than the gap. Taps at 5000 ms and 5600 ms
						// send one request, because the second tap is only 600 ms later; a tap at
						// 6100 ms is 1100 ms after the last accepted one and sends again.
						if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){  //防止快速点击事件
							lastClickTime = currentTime;
							tiXian(mEditText.getText().toString());
						}
					}
				})
				.builder()
				.show();
		
	}

	private void showAlerDialog() {
		// The positive button opens the set-password screen, and the negative button runs no extra
		// action.
		new AlertDialog(this).builder().setTitle("提示").setMsg("你还没有设置支付密码")
				.setPositiveButton("去设置", new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(TiXianActivity.this, SettingPayingPasswordActivity.class));
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
}
