/*
 * Reads and writes the function assigned to one controller channel, under control code 33.
 * Instances come only from the static factories. newSetChSetting copies a TXGControllerChFcn and
 * packs number, type, level and function; newGetChSetting packs only channel number and level as a
 * query; newGetChSettingResponse decodes a reply. Set packets and replies share one byte order:
 * channel, type, level, function.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.api.model.TXGControllerChFcn;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgControllerChSetting extends TXGLinkMessage {
    public static final int TXG_MSG_CONTROL = 33;
    public static final int TXG_MSG_SET_LENGTH = 7;
    public static final int TXG_MSG_GET_LENGTH = 4;

    public int chNo;
    public int chType;
    public int chLevel;
    /**
     * A function code from the CH_FCN_ constants; the mode codes are below 128, and the other
     * codes run from 129 to 138.
     */
    public int chFcn;

    public static final int CH_FCN_MODE_STABILIZE = 0;
    public static final int CH_FCN_MODE_WORK = 2;
    public static final int CH_FCN_MODE_GPS = 9;
    public static final int CH_FCN_MODE_AB = 11;
    public static final int CH_FCN_MODE_RETURN = 6;
    public static final int CH_FCN_MODE_NONE = 255;
    public static final int CH_FCN_CIRCLE_POINT = 138;
    public static final int CH_FCN_RECORD_RESUME_POINT = 129;
    public static final int CH_FCN_RECORD_A_POINT = 130;
    public static final int CH_FCN_RECORD_B_POINT = 131;
    public static final int CH_FCN_RETURN_RESUME_POINT = 132;
    public static final int CH_FCN_MAX_SPEED_SETTING = 133;
    public static final int CH_FCN_SPARY_SPEED_SETTING = 134;
    public static final int CH_FCN_RADAR_SWITCH = 135;
    public static final int CH_FCN_OB_SWITCH = 136;
    public static final int CH_FCN_PUMP_TEST = 137;

    public static final int CH_TYPE_MODE = 0x001;
    public static final int CH_TYPE_FCN = 0x002;
    public static final int CH_TYPE_MIX = 0x003;

    /**
     * Only newSetChSetting sets this to true, so objects from newGetChSetting or
     * newGetChSettingResponse pack the short query form.
     */
    private boolean isSet;

    private MsgControllerChSetting(){

    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack;
        if (isSet) {
            pack = new TXGLinkPacket(TXG_MSG_SET_LENGTH);
            // Each int is cut to its low byte, so 255 for CH_FCN_MODE_NONE goes out as 0xFF, and
            // unpack's unsigned read turns it back into 255.
            pack.data.putByte((byte)chNo);
            pack.data.putByte((byte)chType);
            pack.data.putByte((byte)chLevel);
            pack.data.putByte((byte)chFcn);
        } else {
            pack = new TXGLinkPacket(TXG_MSG_GET_LENGTH);
            pack.data.putByte((byte)chNo);
            pack.data.putByte((byte)chLevel);
        }
        pack.control = TXG_MSG_CONTROL;
        if (RX_ID != null) {
            pack.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pack.data.fillPayload();
        return pack;
    }

    @Override
    public void unpack(TXGLinkPacket pack) {
        pack.data.resetIndex();
        // Unsigned reads keep codes above 127 intact, such as 138 for CH_FCN_CIRCLE_POINT, which a
        // signed read would make negative.
        this.chNo = (int)pack.data.getUnsignedByte();
        this.chType = (int)pack.data.getUnsignedByte();
        this.chLevel = (int)pack.data.getUnsignedByte();
        this.chFcn = (int)pack.data.getUnsignedByte();
    }

    public static MsgControllerChSetting newSetChSetting (TXGControllerChFcn txgControllerChFcn){
        MsgControllerChSetting ret = new MsgControllerChSetting();
        ret.isSet = true;
        ret.chNo = txgControllerChFcn.getChNo();
        ret.chType = txgControllerChFcn.getChType();
        ret.chLevel = txgControllerChFcn.getChLevel();
        ret.chFcn = txgControllerChFcn.getChFcn();

        return ret;
    }

    public static MsgControllerChSetting newGetChSetting (int chNo, int chLevel) {
        MsgControllerChSetting ret = new MsgControllerChSetting();
        ret.chNo = chNo;
        ret.chLevel = chLevel;
        return ret;
    }

    public static MsgControllerChSetting newGetChSettingResponse (TXGLinkPacket pack) {
        MsgControllerChSetting ret = new MsgControllerChSetting();
        ret.unpack(pack);
        return ret;
    }

}
