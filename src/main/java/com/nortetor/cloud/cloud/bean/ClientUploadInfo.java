/*
 * Plain client and controller description with public fields; modules is a LinkedHashMap, so its
 * entries keep insertion order when serialised.
 */
package com.nortetor.cloud.cloud.bean;

import java.util.LinkedHashMap;

public class ClientUploadInfo {
    public int client_soft_type;
    public int client_hard_type;
    public int fcu_type;
    public String client_hard_ver;
    public String client_soft_ver;
    public String userid;
    public int wheelbase;
    public float span;
    public float speed;
    public String sensitivity;

    public String boomid;

    public int freq;

    public LinkedHashMap<String,OnlineInfo> modules;

    public String encrypt;
}
