package com.nortetor.open.cloud.bean;

import java.util.LinkedHashMap;

/**
 * Unlike CloudFccInfo, span and speed are floats here, so copying between the two needs a cast.
 */
public class ClientUploadInfo {
    //app安装唯一id
    public String userid;
    //占位
    public int fcu_type;
    //占位
    public int client_hard_type;
    //占位
    public String client_hard_ver;
    //占位
    public int client_soft_type;
    //占位
    public String client_soft_ver; // 版本号
    //上报频率
    public int freq;
    //轴距
    public int wheelbase;
    //喷幅
    public float span;
    //速度
    public float speed;
    //灵敏度
    public String sensitivity;
    //模块名称，如MZ100，DT10， AC10
    public LinkedHashMap<String,OnlineInfo> modules;

}
