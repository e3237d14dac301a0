/*
 * Holds track-simplification settings: the app key, an on/off flag, a level, a store cycle and a
 * delay. It has plain getters and setters, no constructor beyond the implicit one, and, unlike the
 * config classes beside it, no superclass.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * 定位抽象设备类
 */
public class GLocationConfig {
    //定位终端识别编码（即：开发者身份标识）
    private String appKey;

    //true:开启轨迹抽稀
    private boolean simplify;

    //抽稀模式(1:固定阈值[单位:米],2:动态阈值)
    private int simplifyLevel;

    //分页存储的周期（指定记录个数）
    private int  storeCycle;
    //上一次抽稀时间
    private int  simplifyDelay;



    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * This boolean getter uses the get prefix, unlike the is prefix used by the neighbouring
     * config classes.
     */
    public boolean getSimplify() {
        return simplify;
    }

    public void setSimplify(boolean simplify) {
        this.simplify = simplify;
    }

    public int getSimplifyDelay() {
        return simplifyDelay;
    }

    public void setSimplifyDelay(int simplifyDelay) {
        this.simplifyDelay = simplifyDelay;
    }

    public int getSimplifyLevel() {
        return simplifyLevel;
    }

    /**
     * Any int is accepted; the values 1 and 2 listed on the field are not enforced here.
     */
    public void setSimplifyLevel(int simplifyLevel) {
        this.simplifyLevel = simplifyLevel;
    }

    public int getStoreCycle() {
        return storeCycle;
    }

    public void setStoreCycle(int storeCycle) {
        this.storeCycle = storeCycle;
    }

}
