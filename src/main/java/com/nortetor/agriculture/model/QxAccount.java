/*
 * Four public strings: sn, appkey, appsecret and type.
 */
package com.nortetor.agriculture.model;

public class QxAccount {
    public String sn;
    public String appkey;
    public String appsecret;
    public String type;
}
