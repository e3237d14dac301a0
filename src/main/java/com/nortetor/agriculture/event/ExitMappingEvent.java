package com.nortetor.agriculture.event;

/**
 * @description: 退出测绘的事件
 */
public class ExitMappingEvent {
}
