/*
 * One integral record: user, month and year, state, type, mount, type name, timestamp, boomid and
 * alias, plus nested Alipay and WeChat account details.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

import java.io.Serializable;

public class IntegralRecord extends Entity implements Serializable{
    public String _id;
    public String user;
    public String month;
    public String year;
    public String created;
    public String updated;
    public int state;
    public int type;
    public int mount;
    public String typeName;
    public long timeStamp;
    public String boomid;
    public String alias;
    public AlipayAccount alipay;
    public WeChatAccount wechat;

    /**
     * These nested holders are not Entity subclasses; they only carry plain fields.
     */
    public static class AlipayAccount {
        public String name;//持有人
        public String account;//账号
    }

    public static class WeChatAccount {
        public String mobile;
        public String name;//昵称
        public String openid;
    }
}
