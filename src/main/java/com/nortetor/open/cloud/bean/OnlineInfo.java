/*
 * A module's version and online state; only ver is copied into online reports.
 */
package com.nortetor.open.cloud.bean;

public class OnlineInfo {
    //模块当前在线版本
    public String ver;
    //在线状态
    public int online;
}
