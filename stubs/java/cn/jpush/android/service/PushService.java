/*
 * Plain stand-in for the JPush push service (cn.jpush.android.service.PushService from the JPush
 * Android SDK, which no registry serves). There is no push server here: the service starts and
 * does nothing else.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
