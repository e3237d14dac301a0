/*
 * Base for messages that build a packet with pack and read one back with unpack.
 */
package com.nortetor.open.message;

/**
 * 基础消息
 */
public abstract class TXGLinkMessage {
    public int[] RX_ID;
    public int resultCode;


    /**
     * 装包
     */
    public abstract TXGLinkPacket pack();

    /**
     * 在TXGLinkMessage中解包payload数据
     */
    public abstract void unpack(TXGLinkPacket packet);
}
