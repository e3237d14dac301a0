/*
 * Builds a control packet for a directly connected cargo box from a command code and up to two
 * short parameters. Callers choose the command with one of the three setters and then call pack.
 * The fields persist between calls, so a setter that omits a parameter leaves the earlier value in
 * place. unpack reads nothing from the packet.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

import java.util.Arrays;

/**
 * 直连货箱控制指令
 *
 */
public class MsgFreight extends TXGLinkMessage {

    public static final int CMD_FINGER_ZOOM = 1;

    public static final int CMD_FOLLOW_NOSE = 2;

    public static final int CMD_ONE_KEY_CENTER = 3;

    public static final int CMD_PTZ_CONTROL = 4;

    public static final int CMD_CAMERA_SNAPSHOT = 16;

    public static final int CMD_CAMERA_RECORD = 17;

    public static final int CMD_CAMERA_ZOOM = 18;

    public static final int CMD_CAMERA_FOCUS = 19;

    public static final int TXG_MSG_FREIGHT_LENGTH = 1;

    public static final int TXG_MSG_FREIGHT_CONTROL = 199;

    private int cmd = 0;

    private short param1 = 0;

    private short param2 = 0;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_FREIGHT_LENGTH);
        // RX_ID is copied only when set, so the packet gets its own array and later edits to this
        // message's RX_ID do not reach it.
        if(null != RX_ID){
            packet.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        packet.control = TXG_MSG_FREIGHT_CONTROL;

        //第一个字节固定为 1
        packet.data.putByte((byte) 1);

        // Unknown codes, including the default cmd of 0, match no case and leave only the leading
        // byte. In the byte-writing cases the shorts are narrowed to their low byte, so param1 =
        // 300 is sent as 44.
        switch (cmd){
            case CMD_FINGER_ZOOM:
                packet.data.putShort(param1);
                packet.data.putShort(param2);
                break;
            case CMD_FOLLOW_NOSE:
                break;
            case CMD_ONE_KEY_CENTER:
                break;
            case CMD_PTZ_CONTROL:
                packet.data.putByte((byte) param1);

                packet.data.putByte((byte) param2);
                break;
            case CMD_CAMERA_SNAPSHOT:
                packet.data.putByte((byte) param1);
                // param2 is appended only for sub-modes 2 and 3. For any other param1 the payload
                // ends after one parameter byte.
                if(2 == param1 || 3 == param1){
                    packet.data.putByte((byte) param2);
                }
                break;
            case CMD_CAMERA_RECORD:
                packet.data.putByte((byte) param1);
                break;
            case CMD_CAMERA_ZOOM:
                packet.data.putByte((byte) param1);
                break;
            case CMD_CAMERA_FOCUS:
                packet.data.putByte((byte) param1);
                break;
        }

        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        TXGLinkPayload payload = packet.data;
        payload.resetIndex();
    }

    public void setCmd(int cmd){
        this.cmd = cmd;
    }

    public void setCmdAndParameter(int cmd, short param){
        this.cmd = cmd;
        this.param1 = param;
    }

    public void setCmdAndParameters(int cmd, short param1, short param2){
        this.cmd = cmd;
        this.param1 = param1;
        this.param2 = param2;
    }

}
