/*
 * Part of the plain stand-in for the AMap map SDK (com.amap.api.maps): a marker placed on an AMap.
 * showInfoWindow asks the map to show this marker's info window in the map placeholder.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {

    private final MarkerOptions options;
    private final AMap map;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
