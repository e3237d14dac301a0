/*
 * Plain mutable holder of the flight controller's id bytes, type and version string, filled
 * through its setters.
 */
package com.nortetor.open.api.model;

/**
 * The flight controller's unique id, type and firmware version.
 */
public class TXGFccInfo {

    private byte[] id;

    private int type;

    private String version;

    public byte[] getId() {
        return id;
    }

    public void setId(byte[] id) {
        // Keeps the array reference as given, so later changes to the caller's array show here.
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
