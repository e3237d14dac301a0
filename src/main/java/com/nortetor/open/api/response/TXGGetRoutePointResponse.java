package com.nortetor.open.api.response;

import android.support.annotation.NonNull;

import com.nortetor.open.api.model.TXGRoutePointInfo;

/**
 * Route point reply, fixed to control code 126.
 */
public class TXGGetRoutePointResponse extends TXGResponse {

    private TXGRoutePointInfo TXGRoutePointInfo = null;

    public TXGGetRoutePointResponse(@NonNull TXGRoutePointInfo routePointInfo, long timeInterval) {

        // A fresh info is built here; the passed-in info is the one stored
        TXGRoutePointInfo newRoutePointInfo = new TXGRoutePointInfo();
        // wpTask is created up front on the fresh info.
        newRoutePointInfo.wpTask = new TXGRoutePointInfo.WpTask();

        setControl(126);
        setTXGRoutePointInfo(routePointInfo);
        setTimeInterval(timeInterval);
    }

    public TXGRoutePointInfo getTXGRoutePointInfo() {
        return TXGRoutePointInfo;
    }

    public void setTXGRoutePointInfo(TXGRoutePointInfo routePointInfo) {
        this.TXGRoutePointInfo = routePointInfo;
    }

    @Override
    public String toString(){
        return this.getClass().getName() + " -- " + getControl();
    }
}
