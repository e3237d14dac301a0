/*
 * Controller cloud info read by FccCloudManager: fccId becomes the hex client id, isFack picks the
 * MQTT session mode, modules supply versions.
 */
package com.nortetor.cloud.cloud.bean;

import java.util.LinkedHashMap;

public class CloudFccInfo {
    public byte[] fccId;

    public int fccType;

    // false为客户端 true为匿名方式(正式账号登录为false)
    public boolean  isFack = true;

    // 波德率
    public int freq;

    // 轴距
    public int wheelbase;

    // 幅宽
    public int span;

    // 飞行速度
    public int speed;

    public String sensitivity;

    /**
     * Starts as an empty map rather than null.
     */
    public LinkedHashMap<String,OnlineInfo> modules = new LinkedHashMap<>();
}
