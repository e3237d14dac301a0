package com.nortetor.agriculture.event;

/**
 * @description: 电子围栏结果事件
 */
public class EFenceGotEvent {
}
