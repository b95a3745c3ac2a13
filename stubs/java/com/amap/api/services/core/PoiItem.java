/*
 * Part of the AMap search replacement (com.amap.api.services): one place found by a search, with its
 * address as snippet and its distance in metres from the search centre.
 */
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final LatLonPoint point;
    private final String snippet;
    private final int distance;

    public PoiItem(String title, LatLonPoint point, String snippet, int distance) {
        this.title = title;
        this.point = point;
        this.snippet = snippet;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getDistance() {
        return distance;
    }
}
