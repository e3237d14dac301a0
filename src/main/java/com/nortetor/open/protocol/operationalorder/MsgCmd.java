/*
 * Carries one flight command, such as take-off, return, land, route control or unlock switching,
 * as a two-byte payload under control code 0xC3: the command type, then one parameter byte.
 * Callers set cmdType and params directly, or use newPreUnlockMsg for the pre-unlock case, before
 * calling pack. unpack reads nothing.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * 命令类
 */
public class MsgCmd extends TXGLinkMessage{

    public static final int TXG_MSG_CMD_CONTROL = 0xC3;
    public static final int TXG_MSG_CMD_LENGTH = 2;
    //一键起飞
    public static final int CMD_TYPE_ONE_KEY_FLY = 0;
    //返航
    public static final int CMD_TYPE_TURN_BACK = 1;
    //降落
    public static final int CMD_TYPE_LAND = 2;
    //启动航线
    public static final int CMD_TYPE_START_MISSON = 3;
    //暂停航线
    public static final int CMD_TYPE_PAUSE_MISSON = 4;
    //继续航线
    public static final int CMD_TYPE_RESUME_MISSON = 5;
    //终止航线
    public static final int CMD_TYPE_STOP_MISSON = 7;
    //飞机接收命令关闭/打开【解锁使用】
    //切换混合解锁CMD_TYPE_HYBRID
    public static final int CMD_TYPE_HYBRID = 0x08;
    //表示关闭机体解锁，机体将不接收油门解锁命令
    public static final int CMD_TYPE_LOCK = 0x0A;
    //表示打开机体解锁，机体将可以接收油门解锁命令
    public static final int CMD_TYPE_UNLOCK = 0x09;
    //无人机锁住后，命令机体是否悬停
    public static final int CMD_TYPE_LOITER = 0x0B;
    //预解锁命令
    public static final int CMD_TYPE_PRE_UNLOCK = 0x0E;
    //悬停参数
    public static final int LOITER_ALL = 0x01;
    /**
     * Parameter values for CMD_TYPE_LOITER, sent in the params byte.
     */
    public static final int LOITER_APP = 0x02;

    //命令类型
    public int cmdType;
    //命令参数
    public int params;

    public MsgCmd() {

    }
    public MsgCmd(TXGLinkPacket packet) {
        super();
        // Shares the incoming packet's RX_ID array by reference; pack later copies it into the
        // outgoing packet.
        RX_ID = packet.RX_ID;
    }

    /**
     * 预解锁指令
     * @param canUnlock true 参数为0x01；false 参数为0x02
     * @return 预解锁命令
     */
    public static MsgCmd newPreUnlockMsg(boolean canUnlock) {
        // Pre-unlock maps true to parameter 0x01 and false to 0x02. RX_ID is left unset, so pack
        // copies none unless the caller assigns it.
        MsgCmd msg = new MsgCmd();
        msg.cmdType = CMD_TYPE_PRE_UNLOCK;
        if (canUnlock) {
            msg.params = 0x01;
        } else {
            msg.params = 0x02;
        }
        return msg;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_CMD_LENGTH);
        pk.control = TXG_MSG_CMD_CONTROL;
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        // Both fields are cut to their low 8 bits, so params 0x102 is sent as 0x02.
        pk.data.putByte((byte) cmdType);
        pk.data.putByte((byte) params);
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        
    }
}
