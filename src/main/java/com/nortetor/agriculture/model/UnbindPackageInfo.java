/*
 * Holds one package compensation record as plain public fields with no logic; times appear both as
 * numbers (paytime, compensateDate) and as strings (created, updated).
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

/**
 * 描述：
 * <p>
 * 套餐补偿信息
 * <p>
 */
public class UnbindPackageInfo extends Entity {

    public int compensate;

    public String payPrice;

    public int compensateDate;

    public int payed;

    public long paytime;

    public int state;

    public String updated;

    public String user;

    public int payway;

    public String mobile;

    public String inviteCode;

    public int limit;

    public int stateOrder;

    public String created;

    public String plan;

    public String reason;

    public String _id;

}
