/*
 * Groups seven integer flight parameters under control code 100: a UAV type and six maximum
 * values. The constructor stores each one as given, with no range checks, and toString shows only
 * the class name and the code.
 */
package com.nortetor.open.api.response;

public class TXGParameterResponse extends TXGResponse {

    private int uavType = 0;
    private int maxRP = 0;
    private int maxPQ = 0;
    private int maxR = 0;
    private int maxH = 0;
    private int maxVV = 0;
    private int maxVH = 0;

    /**
     * All seven arguments are ints, so swapping two still compiles silently. Keep the order
     * uavType, maxRP, maxPQ, maxR, maxH, maxVV, maxVH.
     */
    public TXGParameterResponse(int uavType,int maxRP,int maxPQ,
                                int maxR,int maxH, int maxVV,int maxVH,long timeInterval){
        setControl(100);
        setTimeInterval(timeInterval);

        setUavType(uavType);
        setMaxRP(maxRP);
        setMaxPQ(maxPQ);
        setMaxR(maxR);
        setMaxH(maxH);
        setMaxVV(maxVV);
        setMaxVH(maxVH);
    }

    public int getUavType() {
        return uavType;
    }

    public void setUavType(int uavType) {
        this.uavType = uavType;
    }

    public int getMaxRP() {
        return maxRP;
    }

    public void setMaxRP(int maxRP) {
        this.maxRP = maxRP;
    }

    public int getMaxPQ() {
        return maxPQ;
    }

    public void setMaxPQ(int maxPQ) {
        this.maxPQ = maxPQ;
    }

    public int getMaxR() {
        return maxR;
    }

    public void setMaxR(int maxR) {
        this.maxR = maxR;
    }

    public int getMaxH() {
        return maxH;
    }

    public void setMaxH(int maxH) {
        this.maxH = maxH;
    }

    public int getMaxVV() {
        return maxVV;
    }

    public void setMaxVV(int maxVV) {
        this.maxVV = maxVV;
    }

    public int getMaxVH() {
        return maxVH;
    }

    public void setMaxVH(int maxVH) {
        this.maxVH = maxVH;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }

}
