/*
 * Holds the collection settings for one sentence type: a level, sample and upload frequencies as
 * floats, upload and insert flags, a network condition, and a free-form extra map. AlgServerConfig
 * holds a list of these.
 */
package com.qx.wz.pop.rpc.dto;

import java.util.Map;

public class SentenceServerConfig extends BaseServerConfig {

    //对应SentenceType。
    private String name;

    private int level;

    //取样频率
    private float sampleFrequency;

    //上传频率
    private float uploadFrequency;

    //是否上传
    private boolean needUpload;

    //是否入库
    private boolean needInsert;

    //服务器下发的判断是否需要采集的网络连接，默认是1的含义是连wifi的时候采集 
    private int networkCondition;

    /**
     * Values are untyped Objects, so readers must cast each entry themselves. The map is stored
     * and returned by reference.
     */
    private Map<String, Object> extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getSampleFrequency() {
        return sampleFrequency;
    }

    public void setSampleFrequency(float sampleFrequency) {
        this.sampleFrequency = sampleFrequency;
    }

    public float getUploadFrequency() {
        return uploadFrequency;
    }

    public void setUploadFrequency(float uploadFrequency) {
        this.uploadFrequency = uploadFrequency;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    /**
     * Writes the same needUpload field as setNeedUpload, so whichever of the two runs last decides
     * the value.
     */
    public void setIsUpload(boolean isUpload) {
        this.needUpload = isUpload;
    }

    /**
     * Returns 0 until setNetworkCondition runs, because the field has no initializer.
     */
    public int getNetworkCondition() {
        return networkCondition;
    }

    public void setNetworkCondition(int networkCondition) {
        this.networkCondition = networkCondition;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public boolean isNeedInsert() {
        return needInsert;
    }

    public void setNeedInsert(boolean needInsert) {
        this.needInsert = needInsert;
    }

    /**
     * This second setter for needUpload matches the isNeedUpload getter under JavaBeans naming;
     * setIsUpload does not.
     */
    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    @Override
    public String toString() {
        // Prints all eight fields, with extra shown through the map's own toString.
        return "SentenceServerConfig{" +
            "name='" + name + '\'' +
            ", level=" + level +
            ", sampleFrequency=" + sampleFrequency +
            ", uploadFrequency=" + uploadFrequency +
            ", needUpload=" + needUpload +
            ", needInsert=" + needInsert +
            ", networkCondition=" + networkCondition +
            ", extra=" + extra +
            '}';
    }
}
