/*
 * Carries the connection type and data rate of a successful connect call; the no-argument
 * constructor leaves connectType at 0.
 */
package com.nortetor.open.event;

/**
 * 使用调用connectClient接口建立连接成功
 */
public class ClientConnectionSuccess {

    private int connectType;

    /**
     * Stays -1 unless setDataRate is called, so readers see -1 when no rate was supplied.
     */
    private int dataRate = -1;

    public ClientConnectionSuccess(){

    }

    public ClientConnectionSuccess(int connectType){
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
