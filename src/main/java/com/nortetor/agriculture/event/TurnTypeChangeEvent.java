package com.nortetor.agriculture.event;

/**
 * Description:边界调转类型变更
 */
public class TurnTypeChangeEvent {

}
