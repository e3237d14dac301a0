/*
 * Module entry whose ver string is copied into the online message.
 */
package com.nortetor.cloud.cloud.bean;

public class OnlineInfo {
    public int online;
    public String ver;
}
