/*
 * Part of the plain stand-in for the AMap map SDK (com.amap.api.maps): a source of device positions
 * for the map's my-location layer. The map activates it when that layer is turned on.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
