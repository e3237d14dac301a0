/*
 * Carries a single FlightControllerType value, which stays null until assigned.
 */
package com.nortetor.agriculture.event;

/**
 * @description: 飞控类型事件
 */
public class FlightControllerTypeEvent {


    public FlightControllerType flightControllerType;

}
