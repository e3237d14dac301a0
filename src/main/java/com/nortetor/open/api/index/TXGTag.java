/*
 * Log tag strings; SDK matches UsbHostConnection's own tag.
 */
package com.nortetor.open.api.index;

/**
 * LOG TAG
 */
public class TXGTag {
    public static final String SDK = "TXG_SDK";
    public static final String DATA = "TXG_DATA";
}
