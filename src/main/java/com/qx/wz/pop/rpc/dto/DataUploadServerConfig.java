/*
 * Holds upload schedule settings for three kinds of data (locations, cloud logs and network flow
 * records), each as a need-upload flag paired with an interval. Values are set through the
 * six-argument constructor or the setters. Nothing links a flag to its interval, so an interval
 * can be set while its flag is false.
 */
package com.qx.wz.pop.rpc.dto;

public class DataUploadServerConfig extends BaseServerConfig {
    //网络流量的上传频率
    private long networkFlowUploadInterval;
    //是否有定位到达
    private boolean needUploadLocation;
    //定位点上报的间隔
    private long locationUploadInterval;
    //日志，是否到达上传阈值
    private boolean needUploadCloudLog;
    //日志上传的间隔
    private long cloudLogUploadInterval;
    //网络流量，是否到达上传阈值
    private boolean needUploadNetworkFlow;

    /**
     * Leaves all flags false and all intervals at 0.
     */
    public DataUploadServerConfig(){}
    /**
     * Arguments alternate long and boolean in field order, and the three longs sit at positions
     * one, three and five. Passing locationUploadInterval where networkFlowUploadInterval belongs
     * therefore still compiles.
     */
    public DataUploadServerConfig(long networkFlowUploadInterval,
                                  boolean needUploadLocation,
                                  long locationUploadInterval,
                                  boolean needUploadCloudLog,
                                  long cloudLogUploadInterval,
                                  boolean needUploadNetworkFlow){
        this.networkFlowUploadInterval = networkFlowUploadInterval;
        this.needUploadLocation = needUploadLocation;
        this.locationUploadInterval = locationUploadInterval;
        this.needUploadCloudLog = needUploadCloudLog;
        this.cloudLogUploadInterval = cloudLogUploadInterval;
        this.needUploadNetworkFlow = needUploadNetworkFlow;
    }

    public boolean isNeedUploadLocation() {
        return needUploadLocation;
    }

    /**
     * The parameter is named needUpload, but only the location flag changes; the cloud log and
     * network flow flags have their own setters.
     */
    public void setNeedUploadLocation(boolean needUpload) {
        this.needUploadLocation = needUpload;
    }

    public long getLocationUploadInterval() {
        return locationUploadInterval;
    }

    public void setLocationUploadInterval(long locationUploadInterval) {
        this.locationUploadInterval = locationUploadInterval;
    }

    public boolean isNeedUploadCloudLog() {
        return needUploadCloudLog;
    }

    public void setNeedUploadCloudLog(boolean needUploadCloudLog) {
        this.needUploadCloudLog = needUploadCloudLog;
    }

    public long getCloudLogUploadInterval() {
        return cloudLogUploadInterval;
    }

    public void setCloudLogUploadInterval(long cloudLogUploadInterval) {
        this.cloudLogUploadInterval = cloudLogUploadInterval;
    }

    public boolean isNeedUploadNetworkFlow() {
        return needUploadNetworkFlow;
    }

    public void setNeedUploadNetworkFlow(boolean needUploadNetworkFlow) {
        this.needUploadNetworkFlow = needUploadNetworkFlow;
    }

    public long getNetworkFlowUploadInterval() {
        return networkFlowUploadInterval;
    }

    public void setNetworkFlowUploadInterval(long networkFlowUploadInterval) {
        this.networkFlowUploadInterval = networkFlowUploadInterval;
    }
}
