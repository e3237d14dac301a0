package com.device.token.client;

/**
 * Stand-in for the unserved device-token library: a device's token id.
 */
public class DeviceToken {

    private final String id;

    public DeviceToken(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
