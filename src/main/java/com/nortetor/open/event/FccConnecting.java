package com.nortetor.open.event;

/**
 * 正在连接飞控
 */
public class FccConnecting {
}
