/*
 * Encodes gimbal and camera commands under control code 0xC8. A caller picks the command and its
 * parameters through one of the setters, then calls pack. pack writes a fixed 0x0F byte, the
 * command byte, and only the parameters that command uses, in the widths its switch case chooses.
 * Fields keep their values between setter calls, so a setter that passes fewer parameters leaves
 * the rest unchanged. unpack only rewinds the payload index.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

import java.util.Arrays;

/**
 * 云台控制命令
 */
public class MsgPtzControl extends TXGLinkMessage{

    //手指变倍
    public static final int CMD_FINGER_ZOOM = 0x01;
    //跟随机鼻
    public static final int CMD_FOLLOW_NOSE = 0x02;
    //一键回中
    public static final int CMD_ONE_KEY_CENTER = 0x03;
    //PTZ控制
    public static final int CMD_PTZ_CONTROL = 0x04;
    //PTZ开始跟踪
    public static final int CMD_PTZ_START_TRACK = 0x05;
    //PTZ结束跟踪
    public static final int CMD_PTZ_END_TRACK = 0x06;
    //一键朝下
    public static final int CMD_ONE_KEY_DOWN = 0x07;
    //PTZ指定角度
    public static final int CMD_PTZ_ORDER_ANGLE = 0x08;
    //快照
    public static final int CMD_CAMERA_SNAPSHOT = 0x10;
    //录像
    public static final int CMD_CAMERA_RECORD = 0x11;
    //变倍
    public static final int CMD_CAMERA_ZOOM = 0x12;
    //手动对焦
    public static final int CMD_CAMERA_FOCUS = 0x13;
    //手指对焦
    public static final int CMD_CAMERA_FOCUS_FINGER = 0x14;

    //云台一键校准
    public static final int CMD_PTZ_ONE_KEY_ADJUST = 0xF0;


    public static final int TXG_MSG_FREIGHT_CONTROL = 0xC8;
    /**
     * Eight bytes is the largest case: the two leading bytes plus two shorts and two bytes, for
     * start-track or finger focus.
     */
    public static final int TXG_MSG_FREIGHT_LENGTH = 8;
    private int cmd = 0; //命令u8
    /**
     * Stored as a short; cases that write a byte keep only the low 8 bits, so 0x0102 goes out as
     * 0x02.
     */
    private short param1 = 0; //参数1 按命令类型为u8或u16
    private short param2 = 0; //参数2
    private short param3 = 0; //参数3
    private short param4 = 0; //参数4 由真实命令类型决定
    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_FREIGHT_LENGTH);
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }

        pk.control = TXG_MSG_FREIGHT_CONTROL;
        // Fixed leading byte, written before the command in every packet from this class.
        pk.data.putByte((byte) 0x0F);
        pk.data.putByte((byte) cmd);

        // There is no default case, so a command without a case, such as CMD_PTZ_ONE_KEY_ADJUST,
        // sends just the two leading bytes, as do end-track, follow-nose, center and face-down.
        switch (cmd) {
            //camera相关命令
            case CMD_CAMERA_SNAPSHOT:
                pk.data.putByte((byte) param1);
                // Snapshot sends a second byte only when param1 is 2 or 3; for param1 1 the
                // payload stops after three bytes.
                if (2 == param1 || 3 == param1) {
                    pk.data.putByte((byte) param2);
                }
                break;
            case CMD_CAMERA_ZOOM:
                pk.data.putByte((byte)param1);
                break;
            //PTZ相关命令
            case CMD_PTZ_CONTROL:
                // PTZ control sends two 16-bit values, giving six payload bytes before the final
                // fill.
                pk.data.putShort(param1);
                pk.data.putShort(param2);
                break;
            case CMD_PTZ_START_TRACK:
                pk.data.putShort(param1);
                pk.data.putShort(param2);
                pk.data.putByte((byte) param3);
                pk.data.putByte((byte) param4);
                break;
            case CMD_PTZ_END_TRACK:
                break;
            // The angle command mixes widths: param1 as a byte, then param2 as a short, five bytes
            // in all.
            case CMD_PTZ_ORDER_ANGLE:
                pk.data.putByte((byte) param1);
			    pk.data.putShort(param2);
			    break;
            //手指控制相关命令
            case CMD_FINGER_ZOOM: //手指变倍
                pk.data.putShort(param1);
			    pk.data.putShort(param2);
			    break;
            case CMD_FOLLOW_NOSE: //跟随机鼻
			    break;
            case CMD_ONE_KEY_CENTER: //一键回中
                break;
            case CMD_ONE_KEY_DOWN: //一键朝下
                break;
            case CMD_CAMERA_RECORD: //录像
                pk.data.putByte((byte) param1);
                break;
            case CMD_CAMERA_FOCUS: //手动对焦
                pk.data.putByte((byte) param1);
                break;
            case CMD_CAMERA_FOCUS_FINGER: //手指对焦
                pk.data.putShort(param1);
                pk.data.putShort(param2);
                pk.data.putByte((byte) param3);
			    pk.data.putByte((byte) param4);
			    break;
		}

		// Runs once the bytes are written, however many the chosen case wrote.
		pk.data.fillPayload();
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        TXGLinkPayload pl = packet.data;
        pl.resetIndex();
    }

    /**
     * Changes only cmd; parameters from an earlier setter call stay and are sent if the new
     * command writes them.
     */
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setCmdAndParameter(int cmd, short param1) {
        this.cmd = cmd;
        this.param1 = param1;
    }

    public void setCmdAndParameters(int cmd, short param1, short param2) {
        this.cmd = cmd;
        this.param1 = param1;
        this.param2 = param2;
    }

    public void setCmdAndParameters(int cmd, short param1, short param2, short param3) {
        this.cmd = cmd;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    /**
     * Sets all four parameters, the full set that start-track and finger focus write.
     */
    public void setCmdAndParameters(int cmd, short param1, short param2, short param3, short param4) {
        this.cmd = cmd;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
    }

}
