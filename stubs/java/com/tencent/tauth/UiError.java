/*
 * Part of the plain stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves:
 * the error a QQ share reports. The stand-in never reports one.
 */
package com.tencent.tauth;

public class UiError {
}
