package com.nortetor.open.event;

/**
 * 与飞控连接失败
 */
public class FccConnectionFail {
}
