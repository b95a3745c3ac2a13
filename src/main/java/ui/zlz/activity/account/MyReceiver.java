/*
 * Receives broadcasts from the JPush SDK and branches on the intent action. Each call first starts
 * PushService and then reads the extras bundle. The registration branch keeps the ID in the static
 * regId. The message, notification, rich-push and connection branches only log. The
 * notification-opened branch starts MsgCenterActivity with the notification's extras. Any
 * exception thrown inside the try block, for example from a null bundle, is caught and printed
 * instead of escaping onReceive.
 */
package ui.zlz.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.service.PushService;

import ui.zlz.activity.MainActivity;
import ui.zlz.utils.DataUtils;

/**
 * 极光推送广播接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG";

    /**
     * Holds the most recent registration ID in a static field. Within this class it is assigned
     * only in the REGISTRATION branch, and each later registration broadcast replaces it.
     */
    public static String regId;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before any action check, so every broadcast this receiver gets, whatever its
        // action, also asks for the push service to run.
        context.startService(new Intent(context, PushService.class));

        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息(内容为): " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Extra fields attached to the notification arrive as one string. Missing or empty
                // extras are skipped rather than logged.
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(extras)) {
                    Log.d(TAG, "[MyReceiver] 接收到推送下来的通知附加字段" + extras);
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // The whole notification bundle is copied onto this intent, so the message center
                // receives the same extras. NEW_TASK is needed because a receiver's context is not
                // an activity.
                Intent intent1 = new Intent(context, MsgCenterActivity.class);
                intent1.putExtras(bundle);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With the process alive, MainActivity is started beneath the message center so
                // Back returns to it; otherwise the message center opens and the package's launch
                // intent starts the app afresh.
                if (DataUtils.isAppaLive(context, "ui.zlz")) {
                    Log.i("NotificationReceiver", "the app process is alive");
                    Intent intents = new Intent(context, MainActivity.class);
                    intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivities(new Intent[]{intents, intent1});
                } else {
                    Log.i("NotificationReceiver", "the app process is dead");
                    context.startActivity(intent1);
                    Intent intents = context.getPackageManager().getLaunchIntentForPackage("ui.zlz");
                    // NEW_TASK lets the launch run from the receiver's context.
                    // RESET_TASK_IF_NEEDED lets the system reset the package's task when it brings
                    // that task forward.
                    intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intents);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The flag defaults to false when the extra is absent, so a connection broadcast
                // without it is logged as disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
