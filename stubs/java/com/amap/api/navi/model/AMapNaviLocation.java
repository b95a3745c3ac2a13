/*
 * Part of the plain stand-in for the AMap navigation SDK (com.amap.api.navi): a position during
 * navigation. The stand-in page reports none, so it carries nothing.
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
