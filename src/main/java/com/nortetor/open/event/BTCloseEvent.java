package com.nortetor.open.event;

/**
 * 蓝牙已经关闭，现在主动关闭连接
 */
public class BTCloseEvent {
}
