/*
 * JSON envelope for cloud messages: a type code, client id, message id, time and a generic data
 * payload.
 */
package com.nortetor.cloud.cloud.bean;

public class CloudMessage<T> {
    /**
     * Online and feedback types are the ones FccCloudManager sends.
     */
    public final static int MSG_TYPE_ONLINE = 0;
    public final static int MSG_TYPE_FEEDBACK = 1;
    public final static int MSG_TYPE_CMD = 2;

    public String clientid;
    public int type;
    public int messageId;
    public long time;
    public T data;
}
