/*
 * Plain stand-in for the AMap navigation page (com.amap.api.navi.AmapNaviPage), which stands for the
 * navigation app. showRouteActivity opens no screen: it records the route asked for, which
 * getLastRoute() reads back, and sends no events to the callback.
 */
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private static AmapNaviParams lastRoute;

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastRoute = params;
    }

    /** The route of the last showRouteActivity call, or null. */
    public static AmapNaviParams getLastRoute() {
        return lastRoute;
    }
}
