package com.nortetor.agriculture.event;

/**
 * Description:清除电子围栏事件
 */
public class ClearEFenceEvent {

}
