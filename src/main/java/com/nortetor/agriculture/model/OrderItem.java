/*
 * One order record: state, chosen flight controller and alias, user, dates, expiry, payment and
 * compensation fields, exchange and reason, plus a nested plan.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

import java.io.Serializable;

public class OrderItem extends Entity implements Serializable {
    public String _id;
    public int state;
    public String boomid;// 用户所选择的飞控
    public String alias;// 飞控别名
    public String user;
    public String mobile;
    public String created;
    public String updated;
    public long expiratDate;//结束时间
    public long startDate;//开始时间
    public int expiration;//有效期
    public int stateOrder;
    public boolean expired;
    public String inviteCode;
    public String limit;
    public long paytime;
    public String payPrice;
    public Plan plan;
    public int compensate;
    public long compensateDate;
    public int payway;
    public int payed;
    public boolean exchanged;
    public String reason;

    /**
     * Plan is an inner class, not a static one, so creating one with new needs an enclosing
     * OrderItem; it implements Serializable like the outer type.
     */
    public class Plan implements Serializable{
        public String _id;
        public String created;
        public String updated;
        public String name;
        public String period;
        public String price;
        public String limit;
        public String timeLimit;
        public String preferential;//优惠金额
    }
}
