package com.nortetor.open.cloud.bean;

/**
 * Envelope for every cloud message. type is one of the MSG_TYPE constants, and data depends on it.
 */
public class CloudMessage<T> {

        //类型
    //在线上报
    public static final int MSG_TYPE_ONLINE = 0;
    //反馈
    public static final int MSG_TYPE_FEEDBACK = 1;
    //指令
    public static final int MSG_TYPE_CMD= 2;

    //农机id unique
    public String clientid;
    //操作 修改参数、控制命令等
    public int type;
    //消息id
    public int messageId;
    //时间
    public long time;
    //基础
    public T data;



}
