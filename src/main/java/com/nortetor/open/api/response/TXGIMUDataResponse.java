/*
 * IMU mounting-offset reply tagged with control value 143, holding three integer offsets that are
 * read back through their getters; no unit is stated.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：IMU安装偏移
 */
public class TXGIMUDataResponse extends TXGResponse {
    /**
     * The defaults of 0 are always overwritten, since the only constructor sets all three.
     */
    private int xOffset = 0;
    private int yOffset = 0;
    private int zOffset = 0;

    public TXGIMUDataResponse(int xOffset, int yOffset, int zOffset, long timeInterval) {
        super();
        setControl(143);
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.zOffset = zOffset;
        setTimeInterval(timeInterval);
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getZOffset() {
        return zOffset;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
