/*
 * Disconnect event holding a connection type as an ordinal; the only constructor always overwrites
 * the field's default.
 */
package com.nortetor.open.event;

import com.nortetor.open.api.model.TXGConnectType;

/**
 *  调用disConnect 主动断开连接
 */
public class ClientDisconnect {

    public int connectType = TXGConnectType.TYPE_OTHER.ordinal();

    public ClientDisconnect(int connectType){
        this.connectType=connectType;
    }
}
