/*
 * Low-battery protection settings: whether warnings are judged by voltage or by charge, two
 * trigger thresholds, and the action each trigger starts. Actions take the STRATEGY_ codes. Type
 * codes are LOW_BAT_TYPE_VOLTAGE and LOW_BAT_TYPE_CHARGE. The setters store any value without
 * checking it.
 */
package com.nortetor.open.api.model;

public class TXGLowBatProtect {
    //低电告警类型

    public static final int LOW_BAT_TYPE_VOLTAGE = 0x01; //电压预警
    public static final int LOW_BAT_TYPE_CHARGE = 0x02;  //电量预警


    // 低电保护策略

    public static final int STRATEGY_CLOSE               = 0x00; //关闭
    public static final int STRATEGY_AUTOMATIC_RETURN    = 0x01; //自动返航
    public static final int STRATEGY_AUTOMATIC_LANDING   = 0x02; //自动降落
    public static final int STRATEGY_AUTOMATIC_HOVER     = 0x03; //自动悬停


    private int lvType = LOW_BAT_TYPE_VOLTAGE;   //临界电压预警类型，1：电压 2：电量

    /**
     * The two triggers are independent fields, and nothing here orders them or requires one to
     * come before the other.
     */
    private float lvTrigger1; //低电池预警1
    private float lvTrigger2; //低电池预警2
    /**
     * A new object leaves both actions at 0, which equals STRATEGY_CLOSE, while lvType starts at
     * the voltage code.
     */
    private int lvTrigger1Action;	//低电池预警1触发动作，0：关闭，1：自动返航，2：自动降落，3自动悬停
    private int lvTrigger2Action;	//低电池预警2触发动作，0：关闭，1：自动返航，2：自动降落，3自动悬停

    public float getLvTrigger1() {
        return lvTrigger1;
    }

    public void setLvTrigger1(float lvTrigger1) {
        this.lvTrigger1 = lvTrigger1;
    }

    public float getLvTrigger2() {
        return lvTrigger2;
    }

    public void setLvTrigger2(float lvTrigger2) {
        this.lvTrigger2 = lvTrigger2;
    }

    public int getLvTrigger1Action() {
        return lvTrigger1Action;
    }

    public void setLvTrigger1Action(int lvTrigger1Action) {
        this.lvTrigger1Action = lvTrigger1Action;
    }

    public int getLvTrigger2Action() {
        return lvTrigger2Action;
    }

    public void setLvTrigger2Action(int lvTrigger2Action) {
        this.lvTrigger2Action = lvTrigger2Action;
    }

    public int getLvType() {
        return lvType;
    }

    public void setLvType(int lvType) {
        this.lvType = lvType;
    }
}
