package com.nortetor.agriculture.model;

import java.io.Serializable;

/**
 * Result of an activation query; the fields are kept as strings as received.
 */
public class ActivateResult implements Serializable {

    /**
     * 该主键id--用于兑换
     */
    public String _id;
    /**
     * 权限名称
     */
    public String name;
    /**
     * 权限类型
     */
    public int type;
    /**
     * 有效期方式 0 永久 1 期限 2 时限 3 无限期
     */
    public String timeLimit;
    /**
     * 持续时间如1个月.50时之类.
     */
    public String period;
    /**
     * 是否优惠 无变化/折扣/减免
     */
    public String preferential;
    /**
     * 限制方式
     */
    public String limit;
    /**
     * 价格 0或1.0 表示免费 n表示价格
     */
    public String price;
    /**
     * 写入时间
     */
    public String created;
    /**
     * 更新时间
     */
    public String updated;
    /**
     * 查询时颁发给父端的当前时间.
     */
    public long now;


}
