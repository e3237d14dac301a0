/*
 * Called around each queued write: begin before the bytes go out, and end only after they were
 * written and flushed.
 */
package com.nortetor.open.socketclient.helper;

import com.nortetor.open.socketclient.SocketClient;

/**
 * Sending events of a SocketClient, called on the main thread.
 */
public interface SocketClientSendingDelegate {

    void onSendPacketBegin(SocketClient client, SocketPacket packet);

    void onSendPacketEnd(SocketClient client, SocketPacket packet);

    /**
     * No-op base, so a subclass overrides only what it needs.
     */
    class SimpleSocketClientSendingDelegate implements SocketClientSendingDelegate {
        @Override
        public void onSendPacketBegin(SocketClient client, SocketPacket packet) {
        }

        @Override
        public void onSendPacketEnd(SocketClient client, SocketPacket packet) {
        }
    }
}
