package com.nortetor.agriculture.event;

/**
 * Description:积分兑换结束事件
 */
public class ExIntegralOverEvent {
}
