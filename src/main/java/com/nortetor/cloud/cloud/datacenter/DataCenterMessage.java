/*
 * Abstract base for data-center messages holding version, control and zip flag; subclasses convert
 * to and from DataCenterPacket.
 */
package com.nortetor.cloud.cloud.datacenter;

public abstract class DataCenterMessage {
    public int version;
    public int control;
    public boolean isZip;


    public DataCenterMessage(int version,boolean is_zip){
        this.version = version;
        this.isZip = is_zip;
    }


    public abstract DataCenterPacket pack();
    public abstract void unpack(DataCenterPacket packet);
}
