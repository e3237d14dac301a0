package com.nortetor.open.connection.callback;

import com.nortetor.open.message.TXGLinkMessage;

/**
 * Waits for the flight controller's reply to one sent message: TXGCommandQueue resends the message
 * up to the maximum count when no reply comes within the timeout, then calls onTimeout; a reply
 * with an error code calls onFaild() and onFaild(ErrorCode).
 */
public abstract class Packetlistener implements TXGLinkListener<Object> {

    /**
     * With the defaults, up to 3 sends each waiting 2000 give about 6000 before onTimeout.
     */
    private static final long DEFAULT_TIMEOUT = 2000;

    private static final int DEFAULT_MAX_SEND_COUNT = 3;

    private final long timeOut;

    private final int maxSendCount;

    /**
     * Starts at 0 for each listener; only setReSendCount changes it.
     */
    private int reSendCount = 0;

    /**
     * The message kept for resending; null until setMessage.
     */
    private TXGLinkMessage message;

    public Packetlistener() {
        this(DEFAULT_TIMEOUT, DEFAULT_MAX_SEND_COUNT);
    }

    public Packetlistener(long timeOut, int maxSendCount) {
        this.timeOut = timeOut;
        this.maxSendCount = maxSendCount;
    }

    /**
     * Both failure hooks are empty, so a subclass overrides only those it needs.
     */
    @Override
    public void onFaild() {
    }

    public void onFaild(int errorCode) {
    }

    public long getTimeOut() {
        return timeOut;
    }

    public int getMaxSendCount() {
        return maxSendCount;
    }

    public int getReSendCount() {
        return reSendCount;
    }

    public void setReSendCount(int reSendCount) {
        this.reSendCount = reSendCount;
    }

    public TXGLinkMessage getMessage() {
        return message;
    }

    public void setMessage(TXGLinkMessage message) {
        this.message = message;
    }
}
