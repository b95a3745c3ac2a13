/*
 * Plain stand-in for the AMap location client (com.amap.api.location.AMapLocationClient), standing for
 * the location device. startLocation reports one fix, with error code 0, to the listener on the main
 * thread. The position and address are fixed; setDevicePosition changes them (for example in tests).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** The GPS location type. */
    private static final int TYPE_GPS = 1;

    private static double deviceLatitude = 30.5030;
    private static double deviceLongitude = 114.3040;
    private static String deviceAddress = "示例市和平路1号";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    /** Sets where the stand-in device is. */
    public static void setDevicePosition(double latitude, double longitude, String address) {
        deviceLatitude = latitude;
        deviceLongitude = longitude;
        deviceAddress = address;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                AMapLocation fix = new AMapLocation("gps");
                fix.setLatitude(deviceLatitude);
                fix.setLongitude(deviceLongitude);
                fix.setAccuracy(10f);
                fix.setTime(System.currentTimeMillis());
                fix.setLocationType(TYPE_GPS);
                fix.setAddress(deviceAddress);
                listener.onLocationChanged(fix);
            }
        });
    }

    /** Stops the client: a fix not yet delivered is dropped. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
