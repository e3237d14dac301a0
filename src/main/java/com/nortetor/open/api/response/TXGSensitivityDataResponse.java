/*
 * Holds three short rate values (sensitivity P and D, altitude P) in a response whose control code
 * is fixed at 108, together with the caller's time interval. The constructor sets the code and
 * every value; the setters let callers change the rates later.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：获取飞控敏感度数据
 */
public class TXGSensitivityDataResponse extends TXGResponse {
    private short sensRateP = 100;                      // 灵敏度 P
    private short sensRateD = 100;                      // 灵敏度 D
    private short altRateP = 100;                       // 高度灵敏度 P

    public TXGSensitivityDataResponse(short sensP, short sensD, short altP, long timeInterval) {
        super();

        // The code is fixed per response type; the other typed responses here use 120, 124 and
        // 140, while the success and timeout responses take theirs from the caller.
        setControl(108);

        setSensRateP(sensP);
        setSensRateD(sensD);
        setAltRateP(altP);
        setTimeInterval(timeInterval);
    }

    public short getSensRateP() {
        return sensRateP;
    }

    public void setSensRateP(short sensRateP) {
        this.sensRateP = sensRateP;
    }

    public short getSensRateD() {
        return sensRateD;
    }

    public void setSensRateD(short sensRateD) {
        this.sensRateD = sensRateD;
    }

    public short getAltRateP() {
        return altRateP;
    }

    public void setAltRateP(short altRateP) {
        this.altRateP = altRateP;
    }

    @Override
    public String toString () {
        // Gives output such as "com.nortetor.open.api.response.TXGSensitivityDataResponse -- 108";
        // the rate values are left out.
        return this.getClass().getName() + " -- " + getControl();
    }

}
