/*
 * Holds the retry state of one pending RTK request, and is the callback it completes through.
 * RTKListenerQueue reads createTime, timeOut, reSendCount and maxSendCount to decide when to
 * resend the stored message and when to give up. Subclasses must implement onSuccess; onFaild and
 * onStart do nothing unless overridden.
 */
package com.nortetor.agriculture.rtk.callback;

import com.nortetor.agriculture.rtk.message.RTKMessage;

public abstract class RTKPacketlistener {
    /**
     * Only ERROR_TIMEOUT is raised in the code shown here.
     */
    public static final int ERROR_TIMEOUT = 1;
    public static final int ERROR_UNSUPPORTED = 2;
    public static final int ERROR_CRC = 3;
    /**
     * Default of 400 ms per step, used by the no-argument constructor.
     */
    private long timeOut = 400;
    private long createTime;
    /**
     * Starts at 1 and acts as the multiplier for timeOut in the queue's deadline check.
     */
    private int reSendCount;
    private RTKMessage message;
    private int maxSendCount = 3;

    public RTKPacketlistener(long timeOut, int maxSendCount) {
        // Chains to the timeout constructor so reSendCount and createTime are set before
        // maxSendCount is overridden.
        this(timeOut);
        this.maxSendCount = maxSendCount;
    }

    public void setMaxSendCount(int maxSendCount) {
        this.maxSendCount = maxSendCount;
    }

    public RTKPacketlistener() {
        reSendCount = 1;
        long now = System.currentTimeMillis();
        // The deadline counts from construction, so a listener built well before it is queued
        // times out early unless setCreateTime resets it.
        createTime = now;
    }

    public RTKPacketlistener(long timeOut) {
        reSendCount = 1;
        this.timeOut = timeOut;
        long now = System.currentTimeMillis();
        createTime = now;
    }

    public int getReSendCount() {
        return reSendCount;
    }

    public void setReSendCount(int reSendCount) {
        this.reSendCount = reSendCount;
    }

    public void onStart() {
    }

    public abstract void onSuccess(RTKMessage message);

    public void onFaild(int errorCode, String msg) {
    }

    public RTKMessage getMessage() {
        return message;
    }

    public void setMessage(RTKMessage message) {
        this.message = message;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public int getMaxSendCount() {
        return maxSendCount;
    }
}
