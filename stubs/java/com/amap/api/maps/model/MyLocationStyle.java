/*
 * Part of the plain stand-in for the AMap map SDK (com.amap.api.maps): how the device position is
 * shown. The placeholder map shows it as text whatever the style.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int type;
    private long interval;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
