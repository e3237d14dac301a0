/*
 * Immutable event carrying an integer type, a text message and an optional payload, stamped with
 * the system time in milliseconds when it is constructed; the no-argument form yields type 0 with
 * no message.
 */
package com.cyrenex.android.common.eventbus;

public final class MessageEvent {
    private int type;
    private String message;
    private Object payload;
    private long timestamp;

    public MessageEvent() {
        this((byte)0);
    }

    private MessageEvent(byte unused) {
        this(0, null);
    }

    public MessageEvent(int type, String message) {
        this(type, message, null);
    }

    public MessageEvent(int type, String message, Object payload) {
        this.type = type;
        this.message = message;
        this.payload = payload;
        this.timestamp = System.currentTimeMillis();
    }

    public final int getType() {
        return this.type;
    }

    public final String getMessage() {
        return this.message;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
