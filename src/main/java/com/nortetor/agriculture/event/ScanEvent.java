/*
 * scanType defaults to SCAN_TYPE_FCC (2); SCAN_TYPE_RTK (1) is the only other constant.
 */
package com.nortetor.agriculture.event;

/**
 * Description:扫码成功事件
 *
 */
public class ScanEvent {
    public int scanType = SCAN_TYPE_FCC;
    public static final int SCAN_TYPE_FCC = 2;
    public static final int SCAN_TYPE_RTK = 1;
}
