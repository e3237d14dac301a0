package com.nortetor.agriculture.event;

/**
 * @description: 添加飞手成功事件
 */
public class AddFlightSuccessEvent {
}
