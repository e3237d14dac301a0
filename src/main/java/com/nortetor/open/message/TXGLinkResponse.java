/*
 * Abstract response decoded from a packet by unpack, with a public MAV_RESULT field.
 */
package com.nortetor.open.message;

import com.nortetor.open.api.type.MAV_RESULT;

/**
 * 飞机端发给手机端的命令
 */
public abstract class TXGLinkResponse {
    public MAV_RESULT result;

    /**
     * 解包payload数据
     */
    public abstract void unpack(TXGLinkPacket packet);
}
