/*
 * Holds one integer for each of eight receiver channels under control code 105: rolling, pitch,
 * throttle, yaw, mode, return flight, ch7 and ch8. The values are stored exactly as passed, and
 * nothing here limits them to a set of allowed codes. toString prints only the class name and the
 * code.
 */
package com.nortetor.open.api.response;

public class TXGReciverChannelReverseDataResponse extends TXGResponse {

    private int rolling = 0;
    private int pitch = 0;
    private int throttle = 0;
    private int yaw = 0;
    private int mode = 0;
    private int returnFlight = 0;
    private int ch7 = 0;
    private int ch8 = 0;

    /**
     * The eight channel ints are matched by position before timeInterval. Every parameter is an
     * int, so reordering arguments compiles without error and silently mislabels channels.
     */
    public TXGReciverChannelReverseDataResponse(int rolling,int pitch,int throttle,
                                                int yaw, int mode,int returnFlight,
                                                int ch7, int ch8, long timeInterval){
        // This runs the base no-arg constructor, which leaves result at 0 and originData null.
        super();
        setControl(105);

        setRolling(rolling);
        setPitch(pitch);
        setThrottle(throttle);
        setYaw(yaw);
        setMode(mode);
        setReturnFlight(returnFlight);
        setCh7(ch7);
        setCh8(ch8);
        setTimeInterval(timeInterval);
    }

    public int getRolling() {
        return rolling;
    }

    public void setRolling(int rolling) {
        this.rolling = rolling;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public int getThrottle() {
        return throttle;
    }

    public void setThrottle(int throttle) {
        this.throttle = throttle;
    }

    public int getYaw() {
        return yaw;
    }

    public void setYaw(int yaw) {
        this.yaw = yaw;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getReturnFlight() {
        return returnFlight;
    }

    public void setReturnFlight(int returnFlight) {
        this.returnFlight = returnFlight;
    }

    public int getCh7() {
        return ch7;
    }

    public void setCh7(int ch7) {
        this.ch7 = ch7;
    }

    public int getCh8() {
        return ch8;
    }

    public void setCh8(int ch8) {
        this.ch8 = ch8;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
