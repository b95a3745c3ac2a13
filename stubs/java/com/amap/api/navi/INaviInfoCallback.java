/*
 * Part of the plain stand-in for the AMap navigation SDK (com.amap.api.navi): the events of the
 * navigation page, as the app implements them. The stand-in page sends none.
 */
package com.amap.api.navi;

import android.view.View;

import com.amap.api.navi.model.AMapNaviLocation;

public interface INaviInfoCallback {
    void onLocationChange(AMapNaviLocation location);

    void onInitNaviFailure();

    void onCalculateRouteSuccess(int[] ids);

    void onStartNavi(int type);

    void onArrivedWayPoint(int wayID);

    void onStopSpeaking();

    void onCalculateRouteFailure(int errorInfo);

    void onGetNavigationText(String text);

    void onReCalculateRoute(int type);

    void onArriveDestination(boolean isEmulator);

    void onMapTypeChanged(int type);

    View getCustomNaviView();

    View getCustomNaviBottomView();

    void onExitPage(int type);

    void onStrategyChanged(int strategy);
}
