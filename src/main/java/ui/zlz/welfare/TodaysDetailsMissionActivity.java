/*
 * Shows the details of one points task, picked by the "event" extra: a 7, 15 or 30 day sign-in
 * streak, investing, or inviting friends. Title, icon, points line and rules text are filled from
 * SharedPrefUtil values. For the invite task the screen fetches a QR code URL, downloads the image
 * on an OkHttp thread and hands the bitmap to the main-thread handler. The handler builds the
 * share card and saves its rendering. Share buttons then send the card to WeChat or the saved file
 * to QQ, and a completed QQ share asks the server to add points.
 */
package ui.zlz.welfare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.activity.account.Zlzapplication;
import ui.zlz.base.BaseActivity;
import ui.zlz.constant.SysCode;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.ShareUtils;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.RewritePopwindow;

/**
 * 任务详情界面：连续签到、投资、邀请好友等任务
 */

public class TodaysDetailsMissionActivity extends BaseActivity {
    /**
     * Header points line, visible when the "type" extra is anything but 3; tvtodayjf is the line
     * shown instead when type is 3.
     */
    private TextView tvjf;//积分活动简介 头部积分
    private TextView tvtodayjf;
    private ImageView ivShare;//分享按钮
    /**
     * Share card inflated in saveShare(). shareWx() renders it, so it depends on the QR download
     * having completed; shareWx() does nothing before.
     */
    private View shareCard;
    //分享
    private RewritePopwindow mPopwindow;
    /**
     * Assigned only when the share icon is clicked or the invite branch runs; saveShare and
     * shareWx call it, and both are reached only after the invite branch has set it.
     */
    private ShareUtils shareUtils;
    private Tencent mTencent;
    /**
     * Local path of the saved share card image, returned by ShareUtils in saveShare; it stays null
     * until the QR download has finished, and shareqq passes it as the QQ image.
     */
    private String imgurl;
    //连续签7天
    private String sevenDayRule = "【任务说明】\n1、当月连续签到7天自动获取" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "s_jf", "") + "积分。\n2、每位用户每月仅可获赠本任务奖励一次。\n【奖励说明】\n1、该任务每月每位用户只可领取一次。\n2、签到任务若某一天忘签，则重新计算连续签到天数，以前连续签到天数清零。\n3、领取的积分可兑换投资的加息券/代金券。\n\n【免责声明】\n1、本任务需在当月完成任务当月自动领取奖励。\n2、本活动任务最终解释权归示例平台所有。\n";
    //连续签15天
    private String fifteenDayRule = "【任务说明】\n1、当月连续签到15天自动获取" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "half_jf", "") + "积分。\n2、每位用户每月仅可获赠本任务奖励一次。\n【奖励说明】\n1、该任务每月每位用户只可领取一次。\n2、签到任务若某一天忘签，则重新计算连续签到天数，以前连续签到天数清零。\n3、领取的积分可兑换投资的加息券/代金券。\n\n【免责声明】\n1、本任务需在当月完成任务当月自动领取奖励。\n2、本活动任务最终解释权归示例平台所有。\n";
    //连续签30天
    private String monthRule = "【任务说明】\n1、当月连续签到一个月自动获取" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "sign_point", "") + "积分。\n2、每位用户每月仅可获赠本任务奖励一次。\n【奖励说明】\n1、该任务每月每位用户只可领取一次。\n2、签到任务若某一天忘签，则重新计算连续签到天数，以前连续签到天数清零。\n3、领取的积分可兑换投资的加息券/代金券。\n\n【免责声明】\n1、本任务需在当月完成任务当月自动领取奖励。\n2、本活动任务最终解释权归示例平台所有。\n";
    /**
     * Like the three sign-in rules above, this text is built while the activity object is
     * constructed, so the percentages are read from preferences once and later preference changes
     * do not show here; a missing key reads as an empty string.
     */
    private String investRule = "【任务说明】\n1、本任务为投资奖励任务，用户每完成一笔投资即可获得该笔投资额的" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "investment_point", "") + "%的积分。\n2、该任务不限投资次数。\n【奖励说明】\n1、本任务奖励为该笔投资额的" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "investment_point", "") + "%积分，积分可用在兑换区兑换代金券、加息券等商品；或者参与消耗积分类活动获得福利权限等。\n2、当该笔投资天数不少于15天时，可获赠该笔投资额的" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "investment_point", "") + "%积分，中途退租不扣除。\n3、当该笔投资天数少于15天时，中途退租则扣除该笔投资额的" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "investment_point", "") + "%积分。\n【免责声明】\n1、本活动任务最终解释权归示例平台所有。";

    /**
     * The share and invite point values are spliced in at construction time, the same way as the
     * other rule strings.
     */
    private String inviteRule = "【任务说明】\n1、当日成功分享平台的邀请好友活动页面至微信、QQ 1次，即可获赠" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "share_jf", "") + "积分，当好友成功注册成为示例平台用户后，即可获得" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "invite_point", "") + "积分。\n【奖励说明】\n2、任务奖励为" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "invite_point", "") + "积分，积分可用在兑换区兑换代金券、加息券等商品；或者参与消耗积分类活动获得福利权限等。\n【免责声明】\n1、本任务需在当日完成任务当日领取奖励。\n2、完成任务后，奖励自动发放。\n3、本活动任务最终解释权归示例平台所有。";

    @Override
    public void setView() {
        // The layout must be set here, before initView looks up its views.
        setContentView(R.layout.activity_todays_details_mission);
        Zlzapplication.addActivity(this);
        // The Tencent instance is needed both by shareqq and by onActivityResult, which routes QQ
        // results back to BaseUiListener.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    @Override
    protected void initView() {
        setTitle("任务详情");
        ivShare = (ImageView) findViewById(R.id.iv_img);
        ivShare.setImageResource(R.mipmap.fenxiang);
        TextView tvstatus = (TextView) findViewById(R.id.tv_status);
        TextView tvname = (TextView) findViewById(R.id.tv_rw);
        tvjf = (TextView) findViewById(R.id.tv_jfhd);
        tvtodayjf = (TextView) findViewById(R.id.tv_today_jfhd);
        TextView tvcontent = (TextView) findViewById(R.id.tv_contentmis);
        TextView tvtodo = (TextView) findViewById(R.id.tv_todo);
        ImageView ivrw = (ImageView) findViewById(R.id.iv_rw);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each click; its buttons are handled by itemsOnClick.
                mPopwindow = new RewritePopwindow(TodaysDetailsMissionActivity.this, itemsOnClick);
                // Anchored on the clicked icon: the share card is never attached to a window.
                mPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Fetched after the popup is shown but before any popup button can be tapped, so
                // shareWx finds it set.
                shareUtils = ShareUtils.getInstance();
            }
        });


        // The share icon and today's points line appear only for type 3; a missing "type" reads as
        // 0, so the plain points line is shown.
        if (getIntent() != null) {
            if (3 == getIntent().getIntExtra("type", 0)) {
                ivShare.setVisibility(View.VISIBLE);
                tvjf.setVisibility(View.GONE);
                tvtodayjf.setVisibility(View.VISIBLE);
            } else {
                ivShare.setVisibility(View.GONE);
                tvjf.setVisibility(View.VISIBLE);
                tvtodayjf.setVisibility(View.GONE);
            }
            //进入各个任务对应页面
            String event = getIntent().getStringExtra("event");
            // Accumulated invite count for the invite task; defaults to 0 when the extra is
            // absent.
            int invite = getIntent().getIntExtra("invite", 0);
            //根据任务类型显示对应内容
            if ("7".equals(event)) {
                ivrw.setImageResource(R.mipmap.dangyue);
                tvname.setText("连续签到7天");
                tvcontent.setText(sevenDayRule);
                // A streak extra of "0" hides the status line; any other value is shown as the
                // number of consecutive days.
                if ("0".equals(getIntent().getStringExtra("sign"))) {
                    tvstatus.setVisibility(View.GONE);
                } else {
                    tvstatus.setVisibility(View.VISIBLE);
                    tvstatus.setText("连续签到" + getIntent().getStringExtra("sign") + "天");
                }
                tvjf.setText("完成任务得" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "s_jf", "") + "积分");
                tvtodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(TodaysDetailsMissionActivity.this, SignActivity.class));
                    }
                });
            } else if ("15".equals(event)) {
                tvtodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(TodaysDetailsMissionActivity.this, SignActivity.class));
                    }
                });
                ivrw.setImageResource(R.mipmap.dangyue);
                tvname.setText("连续签到15天");
                tvjf.setText("完成任务得" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "half_jf", "") + "积分");
                tvcontent.setText(fifteenDayRule);
                if ("0".equals(getIntent().getStringExtra("sign"))) {
                    tvstatus.setVisibility(View.GONE);
                } else {
                    tvstatus.setVisibility(View.VISIBLE);
                    tvstatus.setText("连续签到" + getIntent().getStringExtra("sign") + "天");
                }
            } else if ("30".equals(event)) {
                tvtodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(TodaysDetailsMissionActivity.this, SignActivity.class));
                    }
                });
                ivrw.setImageResource(R.mipmap.dangyue);
                tvcontent.setText(monthRule);
                tvname.setText("连续签到一个月");
                tvjf.setText("完成任务得" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "sign_point", "") + "积分");
                if ("0".equals(getIntent().getStringExtra("sign"))) {
                    tvstatus.setVisibility(View.GONE);
                } else {
                    tvstatus.setVisibility(View.VISIBLE);
                    tvstatus.setText("连续签到" + getIntent().getStringExtra("sign") + "天");
                }
            } else if ("tz".equals(event)) {
                ivrw.setImageResource(R.mipmap.xinshou);
                tvname.setText("投资得积分");
                tvjf.setText("完成任务得该笔投资额的" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "investment_point", "") + "%积分");
                tvcontent.setText(investRule);
                tvstatus.setText("");
                tvtodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaves the task screen through a broadcast instead of starting an
                        // activity.
                        sendBroadCast();
                    }
                });
            } else if ("hy".equals(event)) {
                ivrw.setImageResource(R.mipmap.jinri);
                tvname.setText("邀请好友");
                tvtodayjf.setText("完成任务得" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "share_jf", "") + "积分，成功邀请好友成为示例平台用户得" + SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "invite_point", "") + "积分");
                tvcontent.setText(inviteRule);
                tvstatus.setText("累计邀请好友" + invite + "次");
                tvtodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //分享
                        mPopwindow = new RewritePopwindow(TodaysDetailsMissionActivity.this, itemsOnClick);
                        mPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
                // Set before the QR request starts, because saveShare uses it once the download
                // completes.
                shareUtils = ShareUtils.getInstance();
                //获取二维码连接，用于分享
                getCode();
            }
        }

    }

    //去主页
    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("jump_main_tenant_fragment");
        // Index 1 travels with the "jump_main_tenant_fragment" action to whatever receiver handles
        // it; this screen then finishes right after sending.
        intent.putExtra("index", 1);
        sendBroadcast(intent);
        finish();
    }

    /**
     * 微信分享
     */
    private void shareWx(int identifier) {
        // No card before the QR download has finished (or when it failed): nothing to share yet.
        if (shareCard == null) {
            return;
        }
        // Measures and draws the off-screen card again at its natural size.
        Bitmap image = convertViewToBitmap(shareCard);

        WXImageObject localWXImageObject = new WXImageObject(image);
        WXMediaMessage localWXMediaMessage = new WXMediaMessage();
        localWXMediaMessage.mediaObject = localWXImageObject;
        // A 120 by 120 copy serves as the thumbnail; it is made before the full image is recycled
        // on the next line.
        Bitmap bmp = Bitmap.createScaledBitmap(image, 120, 120, true);
        image.recycle();
        // The true flag lets the helper release the thumbnail bitmap after converting it to bytes.
        localWXMediaMessage.thumbData = ShareUtils.bmpToByteArray(bmp, true);
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = shareUtils.buildTransaction("img");
        localReq.message = localWXMediaMessage;
        // 1 posts to the Moments timeline and 2 to a chat session; any other value leaves the
        // request's default scene.
        if (1 == identifier) {
            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (2 == identifier) {
            localReq.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // The request goes through the WeChat API object held by the application class.
        Zlzapplication.mWxApi.sendReq(localReq);
    }


    /**
     * QQ分享
     */
    private void shareqq() {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        // Points QQ at the saved card file; before saveShare has run this is still null.
        params.putString("imageLocalUrl", imgurl);
        params.putString("appName", "示例平台");
        params.putInt("cflag", 2);
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * 邀请好友分享成功后接口，用于增加积分
     */
    private void shareAddIntegral() {
        // GetSign returns a comma-separated string whose first three parts are sent as t, r and e
        // along with the stored login token.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils
                .post()
                .url("https://host.example//Api/Share/share_add_integral/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    // A failed request is dropped without any message to the user.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("分享成功获得积分" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    //分享弹窗按钮
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Closes the popup and restores full window opacity before dispatching, so the screen
            // is back to normal whatever button was tapped.
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(TodaysDetailsMissionActivity.this, 1f);
            switch (v.getId()) {
                // Friend chat maps to identifier 2, which shareWx turns into a chat-session share.
                case R.id.weixinghaoyou:
                    shareWx(2);
                    break;
                // Moments maps to identifier 1, the timeline scene.
                case R.id.pengyouquan:
                    shareWx(1);
                    break;
                case R.id.qqhaoyou:
                    shareqq();
                    break;
                // QQ friends and QQ Zone both run the same QQ share with the same parameters.
                case R.id.qqkongjian:
                    shareqq();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets the QQ SDK report the share outcome; onComplete on the new
        // listener then triggers the points request.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    new BaseUiListener());
        }
    }

    //QQ 分享
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // Only a completed share earns points; errors and cancels do nothing.
            ToastUtil.show("分享成功");
            shareAddIntegral();
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    //获取二维码
    private void getCode() {
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils
                .post()
                .url("https://host.example//Api/Share/share/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(TodaysDetailsMissionActivity.this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("二维码" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A code of "1" means success; otherwise the server's message is shown
                            // as a toast.
                            if ("1".equals(jsonObject.getString("code"))) {
                                // The data field is read as a string and parsed again as its own
                                // JSON object.
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                String qrcode_url = data.getString("qrcode_url");
                                String imgePath = "";
                                if (qrcode_url.contains("http")) {
                                    imgePath = qrcode_url;
                                } else {
                                    imgePath = "https://host.example/" + qrcode_url;
                                }
                                load(imgePath);
                            } else {
                                ToastUtil.show(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //加载网络图片转bitmap
    public void load(final String pic) {
        // A fresh client is built for each download, separate from the one OkHttpUtils uses.
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder().get().url(pic).build();
        //new call
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread, so no view work happens here; the bitmap is
                // handed to the handler. A body that is not an image (an error page) decodes to
                // null and leaves the share card unmade.
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                if (bitmap == null) {
                    return;
                }
                //二维码图片保存目录
                File filePath = new File(SysCode.imgePath);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // A fixed file name means each download overwrites the previous QR image.
                File file = new File(SysCode.imgePath + "erweimaimg" + ".jpg");
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                //bitmap压缩处理
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // The handler was created on the main thread with the activity, so the bitmap
                // reaches saveShare there.
                Message msg = Message.obtain();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, which is required to inflate and draw the share card.
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            saveShare(bitmap);
        }
    };

    private void saveShare(Bitmap bitmap) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent; the card is never shown, only measured and drawn into bitmaps.
        shareCard = inflater.inflate(R.layout.popwindow_myinvi_share, null);
        TextView tvyzm = (TextView) shareCard.findViewById(R.id.tv_yqm);
        ImageView imageView = (ImageView) shareCard.findViewById(R.id.iv_codes);
        imageView.setImageBitmap(bitmap);
        // The card is saved as a file for QQ; setting shareCard in the line above is what lets
        // shareWx work from now on.
        imgurl = shareUtils.saveBitmap(this, convertViewToBitmap(shareCard));
    }

    /**
     * 将View绘制为Bitmap
     **/
    public static Bitmap convertViewToBitmap(View view) {
        // Drops any earlier cache so the bitmap returned below reflects the current measure and
        // layout.
        view.destroyDrawingCache();
        // An UNSPECIFIED spec lets the view take whatever size its content wants, since it has no
        // parent to constrain it.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Laying out at the origin with the measured size is needed because a detached view never
        // gets a layout pass otherwise.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        // Returns the view's own cache bitmap; the next call's destroyDrawingCache releases it.
        return view.getDrawingCache(true);
    }

}
