/*
 * Base for decoded replies: the packet constructor copies the control value, keeps the packet and
 * hands it to the subclass's unpack.
 */
package com.nortetor.cloud.cloud.datacenter;

public abstract class DataCenterResponse {
    public class CloudResultCode{
        public static final int RESULT_CODE_SUCCESS = 1;//响应：成功
        public static final int RESULT_CODE_TIMEOUT = 2;//响应：超时
    }
    private int control = 0;
    /**
     * Stays -1 until a subclass or caller sets it; CloudResultCode lists 1 for success and 2 for
     * timeout.
     */
    private int result = -1;
    private long timeInterval = 0;
    private DataCenterPacket packet = null;
    public DataCenterResponse(){
    }

    public DataCenterResponse(int id){
        this.control = id;
    }

    public DataCenterResponse(DataCenterPacket packet){
        setControl(packet.control);
        setOriginData(packet);
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public DataCenterPacket getOriginData() {
        return packet;
    }

    /**
     * unpack runs inside the superclass constructor, before subclass field initializers, so an
     * initialized subclass field would overwrite what unpack stored.
     */
    private void setOriginData(DataCenterPacket originData) {
        this.packet = originData;
        unpack(originData);
    }

    abstract public void unpack(DataCenterPacket packet);

}
