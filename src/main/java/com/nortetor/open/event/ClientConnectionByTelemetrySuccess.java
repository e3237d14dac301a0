/*
 * Carries the connection type and data rate for a connection made through telemetry; both are
 * plain settable fields with no validation.
 */
package com.nortetor.open.event;

/**
 * 通过遥测请求连接成功
 */
public class ClientConnectionByTelemetrySuccess {
    private int connectType = 0;

    /**
     * Stays -1 unless setDataRate is called.
     */
    private int dataRate = -1;

    public ClientConnectionByTelemetrySuccess(){

    }

    public ClientConnectionByTelemetrySuccess(int connectType){
        setConnectType(connectType);
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getDataRate() {
        return dataRate;
    }

    public void setDataRate(int dataRate) {
        this.dataRate = dataRate;
    }

}
