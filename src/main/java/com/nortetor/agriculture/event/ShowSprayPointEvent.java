package com.nortetor.agriculture.event;

/**
 * @description: 显示喷洒点事件
 */
public class ShowSprayPointEvent {
}
