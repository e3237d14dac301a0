package com.nortetor.agriculture.sdk.event;

/**
 * Posted once the connected flight controller has told its unique id, type and firmware version.
 */
public class FetchFccDetailSuccess {
    private byte[] fccId;
    private int type;
    private String version;

    public FetchFccDetailSuccess() {
    }

    /**
     * Returns the array itself, not a copy; changing it changes the event.
     */
    public byte[] getFccId() {
        return fccId;
    }

    public void setFccId(byte[] fccId) {
        this.fccId = fccId;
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
