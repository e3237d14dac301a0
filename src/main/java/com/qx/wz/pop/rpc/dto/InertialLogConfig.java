/*
 * Holds limits for capturing and uploading inertial logs: a total time, an upload frequency, how
 * many slots to keep before and after an error, and an hourly cap on uploaded errors. It is built
 * either by the no-argument constructor plus setters or by the five-argument constructor.
 * AlgServerConfig holds it as one field.
 */
package com.qx.wz.pop.rpc.dto;

public class InertialLogConfig extends BaseServerConfig {
    //总时长
    private long totalLogTime;
    //上传频率
    private long uploadFrequency;
    //错误前保留时长个数
    private int beforeErrorCount;
    //错误后保留时长个数
    private int afterErrorCount;
    //每小时平均上传错误笔数
    private int maxUploadCountPerHourError;

    /**
     * All five values start at 0.
     */
    public InertialLogConfig(){}

    /**
     * The two longs come first and the three ints follow. beforeErrorCount and afterErrorCount are
     * adjacent ints, so swapping them compiles and reverses the window around an error.
     */
    public InertialLogConfig(long totalLogTime, long uploadFrequency,
                             int beforeErrorCount, int afterErrorCount, int maxUploadCountPerHourError) {
        this.totalLogTime = totalLogTime;
        this.uploadFrequency = uploadFrequency;
        this.beforeErrorCount = beforeErrorCount;
        this.afterErrorCount = afterErrorCount;
        this.maxUploadCountPerHourError = maxUploadCountPerHourError;
    }

    public long getTotalLogTime() {
        return totalLogTime;
    }

    public void setTotalLogTime(long totalLogTime) {
        this.totalLogTime = totalLogTime;
    }

    public long getUploadFrequency() {
        return uploadFrequency;
    }

    public void setUploadFrequency(long uploadFrequency) {
        this.uploadFrequency = uploadFrequency;
    }

    public int getBeforeErrorCount() {
        return beforeErrorCount;
    }

    public void setBeforeErrorCount(int beforeErrorCount) {
        this.beforeErrorCount = beforeErrorCount;
    }

    public int getAfterErrorCount() {
        return afterErrorCount;
    }

    public void setAfterErrorCount(int afterErrorCount) {
        this.afterErrorCount = afterErrorCount;
    }

    public int getMaxUploadCountPerHourError() {
        return maxUploadCountPerHourError;
    }

    public void setMaxUploadCountPerHourError(int maxUploadCountPerHourError) {
        this.maxUploadCountPerHourError = maxUploadCountPerHourError;
    }
}
