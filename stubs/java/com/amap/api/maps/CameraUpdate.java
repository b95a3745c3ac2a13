/*
 * Part of the plain stand-in for the AMap map SDK (com.amap.api.maps): a camera move (new centre
 * and/or zoom level).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
