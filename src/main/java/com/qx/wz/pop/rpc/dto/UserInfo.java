/*
 * Links a POP user and an app to an NTRIP user. ntripUserType is a plain int whose values this
 * class doesn't define, and the ids default to 0 until they are set.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * Mapping of a POP user to its NTRIP user, as createUser returns it.
 */
public class UserInfo {
    private long popUserId;
    private long appId;
    private long ntripUserId;
    private int ntripUserType;

    public long getPopUserId() {
        return popUserId;
    }

    public void setPopUserId(long popUserId) {
        this.popUserId = popUserId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getNtripUserId() {
        return ntripUserId;
    }

    public void setNtripUserId(long ntripUserId) {
        this.ntripUserId = ntripUserId;
    }

    public int getNtripUserType() {
        return ntripUserType;
    }

    public void setNtripUserType(int ntripUserType) {
        this.ntripUserType = ntripUserType;
    }
}
