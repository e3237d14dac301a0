/*
 * Plain mutable data holder with public fields and no methods; the modules map keeps insertion
 * order and stays null until a caller assigns it.
 */
package com.nortetor.open.event;

import com.nortetor.open.cloud.bean.OnlineInfo;

import java.util.LinkedHashMap;

public class FccInfo {
    /**
     * 农机id
     */
    public byte[] fccId;
    /**
     * 农机类型
     */
    public int fccType;
    /**
     * 固件版本号
     */
    public String fcuVersion;
    /**
     * 子系统，key为子系统标识，value为子系统信息
     */
    public LinkedHashMap<String, OnlineInfo> modules;

}
