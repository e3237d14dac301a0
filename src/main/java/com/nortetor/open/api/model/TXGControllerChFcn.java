/*
 * Describes how one remote-controller channel is assigned: its channel number, a type, a level and
 * the function it triggers. Channel-type codes and channel-function codes are declared as static
 * constants. The private int fields and their setters accept any int and never check it against
 * those constants, so callers must pass a valid code themselves. Mode functions use low codes
 * starting at 0x00, and action functions use 0x81 to 0x8A.
 */
package com.nortetor.open.api.model;

public class TXGControllerChFcn {
    public static final int CH_TYPE_FCN    = 0x02; //功能通道
    public static final int CH_TYPE_MODE   = 0x01; //模式通道
    public static final int CH_TYPE_MIX    = 0x03; //混合通道

    /**
     * 0xFF marks a channel with no function, which keeps it apart from the mode codes starting at
     * 0x00.
     */
    public static final int CH_FCN_MODE_NONE      = 0xFF; //无

    public static final int CH_FCN_MODE_STABILIZE = 0x00; //姿态模式
    public static final int CH_FCN_MODE_WORK      = 0x02; //作业模式
    public static final int CH_FCN_MODE_GPS       = 0x09; //GPS模式
    public static final int CH_FCN_MODE_AB        = 0x0B; //AB模式
    public static final int CH_FCN_MODE_RETURN    = 0x06; //返航模式

    public static final int CH_FCN_SPARY_SPEED_SETTING = 0x86; //喷幅转速设置

    /**
     * Action codes 0x81 to 0x8A are not listed in numeric order, and 0x85 is declared below the
     * pump and point codes. Check the whole block before adding a value, so that no value is
     * reused.
     */
    public static final int CH_FCN_RETURN_RESUME_POINT= 0x84; //返航记忆点标记
    public static final int CH_FCN_RECORD_RESUME_POINT = 0x81;    //断点标记
    public static final int CH_FCN_RECORD_A_POINT =  0x82;        //A点记录
    public static final int CH_FCN_RECORD_B_POINT =  0x83;    //B点记录

    public static final int CH_FCN_RADAR_SWITCH = 0x87;    //雷达开关
    public static final int CH_FCN_OB_SWITCH = 0x88;  //避障开关
    public static final int CH_FCN_PUMP_TEST = 0x89;  //液泵自测
    public static final int CH_FCN_CIRCLE_POINT = 0x8A;  //打点功能

    public static final int CH_FCN_MAX_SPEED_SETTING = 0x85; //最大速度

    /**
     * 通道号
     */
    private int chNo;

    /**
     * 通道类型
     */
    private int chType;

    /**
     * 通道级别
     */
    private int chLevel;

    /**
     * 遥控器通道功能
     */
    private int chFcn;

    public int getChNo() {
        return chNo;
    }

    public void setChNo(int chNo) {
        this.chNo = chNo;
    }

    public int getChType() {
        return chType;
    }

    public void setChType(int chType) {
        this.chType = chType;
    }

    public int getChLevel() {
        return chLevel;
    }

    public void setChLevel(int chLevel) {
        this.chLevel = chLevel;
    }

    public int getChFcn() {
        return chFcn;
    }

    public void setChFcn(int chFcn) {
        this.chFcn = chFcn;
    }
}
