/*
 * A log record with app key, device, track, time, tag, level, message and extras, exposed through
 * plain getters and setters. Nothing is checked or derived here: level and tag are stored as
 * given, and the unit of ct is not fixed by this class.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * One cloud log record; short field names as in NetworkFlow, since they are the serialized keys.
 */
public class CloudLog {
    private String ak; // app key
    private String did; // device id
    private long tid; // track id
    private long ct; // time stamp
    private String tag;
    private int level;
    private String msg;
    private String extras;

    /**
     * Leaves the strings null and the numbers 0 until the setters fill them.
     */
    public CloudLog() {
    }

    /**
     * The arguments follow the field order. tid and ct are both long, so swapping them compiles
     * without error.
     */
    public CloudLog(String ak, String did, long tid, long ct, String tag, int level, String msg, String extras) {
        this.ak = ak;
        this.did = did;
        this.tid = tid;
        this.ct = ct;
        this.tag = tag;
        this.level = level;
        this.msg = msg;
        this.extras = extras;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
