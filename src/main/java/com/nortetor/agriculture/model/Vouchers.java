/*
 * Holds a voucher's point, amount and state as package-private ints behind plain getters and
 * setters, so classes in this package can also read them directly.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

public class Vouchers extends Entity {

    int point;
    //代金卷金额
    int mount;
    //状态
    int state;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getMount() {
        return mount;
    }

    public void setMount(int mount) {
        this.mount = mount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
