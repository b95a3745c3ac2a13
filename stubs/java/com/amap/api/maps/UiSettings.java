/*
 * Part of the plain stand-in for the AMap map SDK (com.amap.api.maps): the map's on-screen controls.
 * The placeholder map has no zoom buttons, logo or location button, so the settings are accepted.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int margin) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
