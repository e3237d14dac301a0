package com.nortetor.open.cloud.bean;

import java.util.HashMap;

/**
 * Payload of the online message. region is "lon,lat" and is null until a posture sample arrives.
 */
public class ClientMqttInfo {
        //APP，终端类型
        public int terminalType;
        //应用版本号，当前app版本信息
        public String appVersion;
        //设备地区坐标信息，以,分割
        public String region;
        //农机id unique
        public String fcu_id;
        //农机机型
        public int type;
        //模块名称，如MZ100，DT10， AC10 版本号
        public HashMap<String,String> moduleVersion;
    }
