/*
 * Flight-controller clock reply tagged with control value 129, split into six int fields from year
 * down to second.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：飞控的UTC时间
 */
public class TXGUTCDataResponse extends TXGResponse {
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private int min = 0;
    private int sec = 0;

    /**
     * Values are stored with no calendar check, so month 13 or second 60 pass through; the time
     * interval is separate from the carried UTC time and goes to the inherited setter.
     */
    public TXGUTCDataResponse(int year, int month, int day, int hour, int min, int sec, long timeInterval) {
        super();
        setControl(129);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
        setTimeInterval(timeInterval);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getSec() {
        return sec;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
