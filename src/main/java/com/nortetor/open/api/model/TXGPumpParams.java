/*
 * Fixed pump limits: minimum and maximum spray speed and flow speed. The constructor sets them
 * once, and they are exposed through getters only, with no setters. The constructor does not check
 * that each minimum is below its maximum.
 */
package com.nortetor.open.api.model;

public class TXGPumpParams {

    private int minSparySpeed;
    private int minFlowSpeed;
    private int maxSparySpeed;
    private int maxFlowSpeed;

    public TXGPumpParams(int minSparySpeed, int minFlowSpeed, int maxSparySpeed, int maxFlowSpeed) {
        this.minSparySpeed = minSparySpeed;
        this.minFlowSpeed = minFlowSpeed;
        this.maxSparySpeed = maxSparySpeed;
        this.maxFlowSpeed = maxFlowSpeed;
    }

    public int getMinSparySpeed() {
        return minSparySpeed;
    }

    public int getMinFlowSpeed() {
        return minFlowSpeed;
    }

    public int getMaxSparySpeed() {
        return maxSparySpeed;
    }

    public int getMaxFlowSpeed() {
        return maxFlowSpeed;
    }
}
