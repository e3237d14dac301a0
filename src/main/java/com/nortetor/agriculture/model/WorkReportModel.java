/*
 * Carries work statistics as package-private fields behind plain getters and setters, with no
 * derived values or checks, so setters accept any number, negatives included.
 */
package com.nortetor.agriculture.model;

/**
 * 描述：
 * <p>
 * 作业统计
 * <p>
 */
public class WorkReportModel {

    double groundArea;//作业地块面积
    double workArea;//作业面积
    /**
     * Kept as text rather than a number, so it holds whatever format the caller sets.
     */
    String flyTime;//作业用时
    double sprayDosage;//作业用药
    double obArea;//作业障碍物面积
    /**
     * No range is enforced, and the code does not fix whether progress runs from 0 to 1 or from 0
     * to 100.
     */
    double completeProgress;//总体完成进度
    /**
     * An int, unlike the double fields around it, so a fractional total must be rounded or cut
     * before it is set.
     */
    int totalFlowCap;//总流量

    public double getGroundArea() {
        return groundArea;
    }

    public void setGroundArea(double groundArea) {
        this.groundArea = groundArea;
    }

    public double getWorkArea() {
        return workArea;
    }

    public void setWorkArea(double workArea) {
        this.workArea = workArea;
    }

    public String getFlyTime() {
        return flyTime;
    }

    public void setFlyTime(String flyTime) {
        this.flyTime = flyTime;
    }

    public double getSprayDosage() {
        return sprayDosage;
    }

    public void setSprayDosage(double sprayDosage) {
        this.sprayDosage = sprayDosage;
    }

    public double getObArea() {
        return obArea;
    }

    public void setObArea(double obArea) {
        this.obArea = obArea;
    }

    public double getCompleteProgress() {
        return completeProgress;
    }

    public void setCompleteProgress(double completeProgress) {
        this.completeProgress = completeProgress;
    }

    public int getTotalFlowCap() {
        return totalFlowCap;
    }

    public void setTotalFlowCap(int totalFlowCap) {
        this.totalFlowCap = totalFlowCap;
    }
}
