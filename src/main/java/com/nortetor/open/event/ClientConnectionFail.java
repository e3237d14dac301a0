package com.nortetor.open.event;

/**
 * 使用调用connectClient接口建立连接失败
 */
public class ClientConnectionFail {
}
