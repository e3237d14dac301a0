/*
 * Records one network traffic sample: app key, device id, track id, timestamp, direction category,
 * byte count and a spare field. Arrays of it are the payload of SdkService.addNetworkFlows, and
 * toString renders all seven fields.
 */
package com.qx.wz.pop.rpc.dto;

public class NetworkFlow {

    private String ak; //app key

    private String did; //Device Id

    private long tid;  // TrackId

    private long ct;  // 时间戳

    /**
     * Any string is stored here; nothing restricts it to in or out.
     */
    private String cate; // 分类字段：in:流入的，out: 流出的

    private long fz; // 流量大小：单位byte

    private String extras; // 备用字段

    public NetworkFlow(){

    }

    /**
     * tid and ct are adjacent longs, so swapping the track id and the timestamp compiles silently.
     */
    public NetworkFlow(String ak, String did, long tid, long ct, String cate, long fz, String extras) {
        this.ak = ak;
        this.did = did;
        this.tid = tid;
        this.ct = ct;
        this.cate = cate;
        this.fz = fz;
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

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public long getFz() {
        return fz;
    }

    public void setFz(long fz) {
        this.fz = fz;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes even when null, so a null ak prints as
        // ak='null', which looks the same as the literal text null.
        return "NetworkFlow{" +
                "ak='" + ak + '\'' +
                ", did='" + did + '\'' +
                ", tid=" + tid +
                ", ct=" + ct +
                ", cate='" + cate + '\'' +
                ", fz=" + fz +
                ", extras='" + extras + '\'' +
                '}';
    }
}
