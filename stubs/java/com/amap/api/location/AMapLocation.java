/*
 * Part of the plain stand-in for the AMap location SDK (com.amap.api.location): one position fix
 * (latitude, longitude, accuracy and time come from android.location.Location) with its error code
 * (0 = success), error text, location type and address.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
