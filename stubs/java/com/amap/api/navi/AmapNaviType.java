/*
 * Part of the plain stand-in for the AMap navigation SDK (com.amap.api.navi): the travel mode.
 */
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
