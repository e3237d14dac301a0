/*
 * Holds an account's id, caster name, password and expiry time. toExpire is stored as it is set
 * and is never computed from expireTime here, so the two can disagree if only one is updated.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * NTRIP account issued to a device: caster user name and password, and its expiry.
 */
public class NtripAccount {
    private long id;
    private String name;
    private String password;
    private long expireTime;
    private boolean toExpire;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isToExpire() {
        return toExpire;
    }

    public void setToExpire(boolean toExpire) {
        this.toExpire = toExpire;
    }
}
