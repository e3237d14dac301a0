package com.nortetor.agriculture.event;

/**
 * @Description: 蓝牙重新连接成功事件
 */
public class BluetoothReconnectEvent {
}
