/*
 * Holds one public mutable flag, with no constructor to set it.
 */
package com.nortetor.open.event;

/**
 * 移动数据的网络状态
 */
public class NetStatusChangeEvent {

    public boolean hasNetWork;

}
