/*
 * Decodes the header of a NAV-SAT payload (class 0x01, id 0x35). unpack reads iTow, version and
 * numSat in that order, six bytes in all, and reads nothing after them, so reserved changes only
 * through its setter. pack returns null.
 */
package com.nortetor.open.message.gps;

public class UbxSatMessage extends UbxMessage {

    public static final int MSG_CLASS = 0x01;
    public static final int MSG_ID = 0x35;
    private int iTow;
    private int version;
    /**
     * Count taken from the payload header; the per-satellite blocks that follow are not read.
     */
    private int numSat; //卫星的数量
    private int reserved;

    @Override
    public UbxPacket pack(){
        UbxPacket packet =  null;
        return packet;
    }

    @Override
    public void unpack(UbxPacket packet){
        iTow = (int)packet.data.getUnsignedInt();
        version = packet.data.getUnsignedByte();
        numSat = packet.data.getUnsignedByte();
    }

    public int getiTow() {
        return iTow;
    }

    public void setiTow(int iTow) {
        this.iTow = iTow;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getNumSat() {
        return numSat;
    }

    public void setNumSat(int numSat) {
        this.numSat = numSat;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }
}
