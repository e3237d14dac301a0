/*
 * Stand-in for Weex (not served by a registry): the quality asked for an image.
 */
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
