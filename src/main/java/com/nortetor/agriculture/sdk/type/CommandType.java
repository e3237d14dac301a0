/*
 * Integer codes for flight and mission commands, plus two loiter scope values, kept as plain int
 * constants.
 */
package com.nortetor.agriculture.sdk.type;

/**
 * The CMD_TYPE_ codes are not contiguous, and LOITER_ALL and LOITER_APP reuse 1 and 2, the same
 * values as CMD_TYPE_TURN_BACK and CMD_TYPE_LAND, so the LOITER_ pair is a separate value set and
 * should not be compared with command codes.
 */
public class CommandType {
    /**
     * 一键起飞
     */
    public static final int CMD_TYPE_ONE_KEY_FLY = 0;

    /**
     * 返航
     */
    public static final int CMD_TYPE_TURN_BACK = 1;

    /**
     * 降落
     */
    public static final int CMD_TYPE_LAND = 2;

    /**
     * 开始任务
     */
    public static final int CMD_TYPE_START_MISSION = 3;

    /**
     * 暂停任务
     */
    public static final int CMD_TYPE_PAUSE_MISSION = 4;

    /**
     * 继续任务
     */
    public static final int CMD_TYPE_RESUME_MISSION = 5;

    /**
     * 终止任务
     */
    public static final int CMD_TYPE_STOP_MISSION = 7;

    /**
     * 复合飞行模式
     */
    public static final int CMD_TYPE_HYBRID = 8;

    /**
     * 解锁飞行
     */
    public static final int CMD_TYPE_UNLOCK = 9;

    /**
     * 盘旋
     */
    public static final int CMD_TYPE_LOITER = 11;

    /**
     * 一键盘旋
     */
    public static final int LOITER_ALL = 1;

    /**
     * APP盘旋
     */
    public static final int LOITER_APP = 2;
}
