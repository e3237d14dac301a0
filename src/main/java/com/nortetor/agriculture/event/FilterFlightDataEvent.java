/*
 * Holds one boolean flag, filterType, which is true after construction.
 */
package com.nortetor.agriculture.event;

/**
 * @description: 设置是否过滤飞行作业数据，true：过滤，false：不过滤
 */
public class FilterFlightDataEvent {

    public boolean filterType = true;

}
