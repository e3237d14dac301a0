/*
 * Carries a firmware-update package index in a response with control code 140 and the caller's
 * time interval; toString shows only the class name and code.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：升级固件
 */
public class TXGUpdateFirmwareResponse extends TXGResponse {
    private int packageIndex = 0;                    // 包索引

    public TXGUpdateFirmwareResponse(int packageIndex, long timeInterval) {
        super();
        setControl(140);

        setPackageIndex(packageIndex);
        setTimeInterval(timeInterval);
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    public void setPackageIndex(int packageIndex) {
        this.packageIndex = packageIndex;
    }

    @Override
    public String toString () {
        return this.getClass().getName() + " -- " + getControl();
    }
}
