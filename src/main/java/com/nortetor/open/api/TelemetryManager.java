/*
 * Keeps the latest GPS, state-detection and posture telemetry samples and passes every incoming
 * sample on to registered listeners. onReceiveTelemetryData first stores the sample in the slot
 * matching its runtime type, then calls each listener in the order it was added. The getters
 * return whatever was stored last, or null until a sample of that type has arrived. Listeners sit
 * in a ConcurrentLinkedQueue, so adding or removing one while a dispatch is iterating does not
 * throw ConcurrentModificationException.
 */
package com.nortetor.open.api;

import com.nortetor.open.api.base.TelemetryListener;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TelemetryManager {
    private TXGGPSData lastGpsData = null;
    private TXGStateDetectionData lastStateDetectionData = null;
    private TXGPostureData lastPostureData = null;

    private ConcurrentLinkedQueue<TelemetryListener> telemetryListenerQueue = new ConcurrentLinkedQueue<>();

    /**
     * A sample of any other TXGTelemetryBase subtype is not stored, but it still reaches every
     * listener below.
     */
    protected void onReceiveTelemetryData(TXGTelemetryBase telemetryData){
        if(telemetryData instanceof TXGGPSData){
            lastGpsData = (TXGGPSData)telemetryData;
        }
        else if(telemetryData instanceof TXGStateDetectionData){
            lastStateDetectionData = (TXGStateDetectionData)telemetryData;
        }
        else if(telemetryData instanceof TXGPostureData){
            lastPostureData = (TXGPostureData)telemetryData;
        }


        if(telemetryListenerQueue != null && telemetryListenerQueue.size() > 0){
            for(TelemetryListener listener : telemetryListenerQueue){
                listener.onReceiveTelemetry(telemetryData);
            }
        }

    }


    public TXGGPSData getLastGpsData(){
        return lastGpsData;
    }


    public TXGStateDetectionData getLastStateDetectionData(){
        return this.lastStateDetectionData;
    }


    public TXGPostureData getLastPostureData(){
        return this.lastPostureData;
    }


    public void  addTelemetryListener(TelemetryListener listener){
        telemetryListenerQueue.add(listener);
    }


    public void removeTelemetryListener(TelemetryListener listener){
        telemetryListenerQueue.remove(listener);
    }
}
