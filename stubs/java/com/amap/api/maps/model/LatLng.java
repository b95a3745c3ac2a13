/*
 * Part of the plain stand-in for the AMap map SDK (com.amap.api.maps), whose renderer needs Android
 * native libraries a JVM cannot load: a latitude/longitude pair in degrees.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
