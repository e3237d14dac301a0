/*
 * Carries a map from module name to integer online status under control code 117. The constructor
 * merges the given map into this object's own map, and the getter returns that same map, not a
 * copy.
 */
package com.nortetor.open.api.response;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class TXGFlightModulesOnlineStatusResponse extends TXGResponse {
    // <模块，在线状态>
    private HashMap<String,Integer> statusMap = new HashMap<>();

    public TXGFlightModulesOnlineStatusResponse(@NonNull HashMap<String,Integer> status,long timeInterval){
        setControl(117);
        setReceiverType(status);
        setTimeInterval(timeInterval);
    }

    public HashMap<String,Integer> getOnlineStatusMap(){

        return statusMap;
    }

    /**
     * putAll merges rather than replaces: a repeated key overwrites its earlier status, and
     * entries from earlier calls stay in the map.
     */
    public void setReceiverType(@NonNull HashMap<String,Integer> status){
         statusMap.putAll(status);
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
