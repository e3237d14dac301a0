/*
 * onConnected comes when the socket opens, onResponse for each block read, and onDisconnected when
 * the connection ends or a connect attempt fails.
 */
package com.nortetor.open.socketclient.helper;

import com.nortetor.open.socketclient.SocketClient;

/**
 * Connection events of a SocketClient, called on the main thread.
 */
public interface SocketClientDelegate {

    void onConnected(SocketClient client);

    void onDisconnected(SocketClient client);

    void onResponse(SocketClient client, SocketResponsePacket responsePacket);

    /**
     * No-op implementations, so a subclass overrides only the callbacks it needs.
     */
    class SimpleSocketClientDelegate implements SocketClientDelegate {
        @Override
        public void onConnected(SocketClient client) {
        }

        @Override
        public void onDisconnected(SocketClient client) {
        }

        @Override
        public void onResponse(SocketClient client, SocketResponsePacket responsePacket) {
        }
    }
}
