/*
 * Holds a request body string (initially null) and an isFilterAll flag (initially false).
 */
package com.nortetor.agriculture.event;

/**
 * @description: 飞行数据过滤事件，将飞行数据进行过滤处理
 */
public class FlightDataFilterEvent {

    public String reqBody;
    public boolean isFilterAll;

}
