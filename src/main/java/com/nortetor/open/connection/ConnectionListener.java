/*
 * Callback contract for connection lifecycle events (starting, success, failure, disconnect) plus
 * RSSI changes, each delivered as a separate call.
 */
package com.nortetor.open.connection;

public interface ConnectionListener {

    /**
     * 开始连接
     *
     */
    void notifyStartingConnection();

    /**
     * 连接成功
     *
     */
    void notifyConnectSuccess();

    /**
     * 连接失败
     *
     */
    void notifyConnectFailed();

    /**
     * 断开连接
     *
     */
    void notifyDisconnected();

    /**
     * Rssi值变化通知
     * @param rssi 新的Rssi值
     */
    void onNotifyRssi(int rssi);

}
