package com.nortetor.agriculture.event;

/**
 * @description: 刷新地块数据
 */
public class RefreshPlotEvent {
}
