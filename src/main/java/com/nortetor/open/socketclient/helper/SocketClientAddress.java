/*
 * Immutable connect target; SocketClient reads host, port and timeout from it each time it opens
 * the socket.
 */
package com.nortetor.open.socketclient.helper;

/**
 * Where a SocketClient connects: host (an IP address or a domain name), port and connect timeout in
 * milliseconds.
 */
public class SocketClientAddress {

    public static final int ADDRESS_TYPE_IP = 0;

    public static final int ADDRESS_TYPE_DOMAIN_NAME = 1;

    private final String remoteAddress;
    private final int addressType;
    private final int remotePort;
    /**
     * Milliseconds passed to Socket.connect; 0 waits without limit.
     */
    private final int connectionTimeout;

    /**
     * Sets the address type to ADDRESS_TYPE_IP.
     */
    public SocketClientAddress(String remoteIP, int remotePort, int connectionTimeout) {
        this(remoteIP, ADDRESS_TYPE_IP, remotePort, connectionTimeout);
    }

    public SocketClientAddress(String remoteAddress, int addressType, int remotePort, int connectionTimeout) {
        this.remoteAddress = remoteAddress;
        this.addressType = addressType;
        this.remotePort = remotePort;
        this.connectionTimeout = connectionTimeout;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public int getAddressType() {
        return addressType;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }
}
