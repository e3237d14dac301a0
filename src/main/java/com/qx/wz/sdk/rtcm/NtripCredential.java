/*
 * Holds an NTRIP user name, password and expiry time. There are no setters, so the values are
 * fixed once the three-argument constructor has run.
 */
package com.qx.wz.sdk.rtcm;

public final class NtripCredential {

    private String userName;
    private String password;
    private long   expireTime;

    /**
     * Leaves both strings null and expireTime zero, and nothing can change them afterwards.
     */
    public NtripCredential() {
        super();
    }

    public NtripCredential(String userName, String password, long expireTime) {
        super();
        this.userName = userName;
        this.password = password;
        this.expireTime = expireTime;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final String getPassword() {
        return this.password;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }
}
