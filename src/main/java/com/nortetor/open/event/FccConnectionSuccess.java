/*
 * Carries the connection type of a successful flight-controller connection; the no-argument
 * constructor leaves it at 0.
 */
package com.nortetor.open.event;

/**
 * 与飞控连接成功
 */
public class FccConnectionSuccess {

    private int connectType;

    public FccConnectionSuccess(){

    }

    public FccConnectionSuccess(int connectType){
        setConnectType(connectType);
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }
}
