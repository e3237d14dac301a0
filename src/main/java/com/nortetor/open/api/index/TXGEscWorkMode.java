package com.nortetor.open.api.index;

/**
 * Esc work mode;
 * <p>
 * 电调工作模式
 */
public class TXGEscWorkMode {

    /**
     * TURN; 分时工作
     */
    public static final int ESC_WORK_MODE_TURN = 0x01;

    /**
     * MEANWHILE;   不分时一起工作
     */
    public static final int ESC_WORK_MODE_MEANWHILE = 0x02;
}
