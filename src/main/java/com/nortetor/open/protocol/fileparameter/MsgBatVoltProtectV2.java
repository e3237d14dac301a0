/*
 * Requests, sets and decodes low-battery protection with two thresholds, one strategy for each,
 * and a choice of voltage or charge units, all under control code 12. The constructor is private,
 * so instances come from the factories. newGetMsgV1 sends an empty request, newGetMsgV2 a request
 * carrying the unit type, newSetMsgV2 copies a TXGLowBatProtect into a five-byte set packet, and
 * newGetResponeseMsg decodes a reply. pack and unpack share one layout: two unsigned thresholds,
 * then a packed strategy byte whose bit 7 decides whether thresholds are scaled by 100 or by 10.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.api.model.TXGLowBatProtect;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.CommonUtil;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Description : BatVoltProtect <br>
 */

public class MsgBatVoltProtectV2 extends TXGLinkMessage {
    public static final int STRATEGY_CLOSE = 0;
    public static final int STRATEGY_AUTOMATIC_RETURN = 1;
    public static final int STRATEGY_AUTOMATIC_LANDING = 2;
    public static final int STRATEGY_AUTOMATIC_HOVER = 3;

    public static final int LOW_BAT_TYPE_VOLTAGE = 1;
    public static final int LOW_BAT_TYPE_CHARGE = 2;

    public static final int TXG_MSG_BAT_VOLT_PROTECT_CONTROL = 12;
    public static final int TXG_MSG_SET_BAT_VOLT_PROTECT_LENGTH = 5;
    public static final int TXG_MSG_REQUEST_BAT_VOLT_PROTECT_LENGTH_V1 = 0;
    public static final int TXG_MSG_REQUEST_BAT_VOLT_PROTECT_LENGTH_V2 = 2;

    public double lv_trigger_1 = 10.8;
    public double lv_trigger_2 = 10.6;
    public int lv1_strategy = 0;
    public int lv2_strategy = 0;
    /**
     * Holds LOW_BAT_TYPE_VOLTAGE or LOW_BAT_TYPE_CHARGE; pack treats any value other than 1 as
     * charge.
     */
    public int lvType ;

    /**
     * Request payload length, set only by the newGetMsg factories; a nonzero value makes pack
     * append lvType as a byte.
     */
    private int dataLength ;

    private MsgBatVoltProtectV2(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public boolean isRequest;

    @Override
    public void unpack(TXGLinkPacket pack) {
        pack.data.resetIndex();
        int lv1  = pack.data.getUnsignedShort();
        int lv2  = pack.data.getUnsignedShort();
        byte lv_strategy = pack.data.getByte();

        // bits 0-2: level 1 strategy, bits 3-5: level 2 strategy, bit 7: 0 = voltage, 1 = charge
        byte[] abits = CommonUtil.getBitArray(lv_strategy);
        CommonUtil.reverseByteArray(abits);
        // Each strategy is rebuilt from three bits, low bit first: values 1, 0, 1 at indexes 2, 1,
        // 0 give 4 + 0 + 1 = 5.
        lv1_strategy = abits[2]*4+abits[1]*2+abits[0];
        lv2_strategy = abits[5]*4+abits[4]*2+abits[3];
        int lvTypeParam = abits[7];
        if (lvTypeParam == 0) {
            lvType = 1;
        } else {
            lvType = 2;
        }
        // The unit picks the scale: in voltage mode a reply of 1080 becomes 10.8, and in charge
        // mode a reply of 305 becomes 30.5.
        if (lvType == 1) {
            lv_trigger_1 = lv1/100.0f;
            lv_trigger_2 = lv2/100.0f;
        } else {
            lv_trigger_1 = lv1/10.0f;
            lv_trigger_2 = lv2/10.0f;
        }
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack;
        if (this.isRequest == true) {
            pack = new TXGLinkPacket(dataLength);
            if (dataLength>0) {
                pack.data.putByte((byte) lvType);
            }
        } else {
            pack = new TXGLinkPacket(TXG_MSG_SET_BAT_VOLT_PROTECT_LENGTH);
            // Thresholds go out in the scale unpack expects, rounded to absorb float error: 10.8 V
            // as 1080, or a charge of 30.5 as 305.
            if (lvType == LOW_BAT_TYPE_VOLTAGE) {
                pack.data.putUnsignedShort((short) Math.round(this.lv_trigger_1 * 100));
                pack.data.putUnsignedShort((short) Math.round(this.lv_trigger_2 * 100));
            } else {
                pack.data.putUnsignedShort((short) Math.round(this.lv_trigger_1 * 10));
                pack.data.putUnsignedShort((short) Math.round(this.lv_trigger_2 * 10));
            }
            // The strategy byte is built as an eight-digit binary string, most significant bit
            // first: two type digits, then lv2 in bits 5-3 and lv1 in bits 2-0. Each strategy must
            // stay within 0 to 7 to fit in three digits.
            StringBuffer sb = new StringBuffer();
            if (lvType == 1) {
                sb.append("00");
            } else {
                sb.append("10");
            }
            DecimalFormat df = new DecimalFormat("000");
            // toBinaryString followed by parseInt gives a number whose decimal digits are the
            // bits, and DecimalFormat pads it to three digits. With charge type, lv2 = 1 and lv1 =
            // 3, the string is "10" + "001" + "011" = 10001011.
            String s1 = df.format(Integer.parseInt(Integer.toBinaryString(lv2_strategy)));
            sb.append(s1);
            df = new DecimalFormat("000");
            String s2 = df.format(Integer.parseInt(Integer.toBinaryString(lv1_strategy)));
            sb.append(s2);
            byte b = CommonUtil.bitToByte(sb.toString());
            pack.data.putByte(b);
        }
        if (RX_ID != null) {
            pack.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pack.control = TXG_MSG_BAT_VOLT_PROTECT_CONTROL;
        pack.data.fillPayload();
        return pack;
    }

    public static MsgBatVoltProtectV2 newGetMsgV1 () {
        MsgBatVoltProtectV2 ret = new MsgBatVoltProtectV2(true);
        ret.dataLength = TXG_MSG_REQUEST_BAT_VOLT_PROTECT_LENGTH_V1;
        return ret;
    }

    public static MsgBatVoltProtectV2 newGetMsgV2 (int lvType) {
        MsgBatVoltProtectV2 ret = new MsgBatVoltProtectV2(true);
        ret.lvType = lvType;
        ret.dataLength = TXG_MSG_REQUEST_BAT_VOLT_PROTECT_LENGTH_V2;
        return ret;
    }

    public static MsgBatVoltProtectV2 newSetMsgV2 (TXGLowBatProtect lowBatProtect) {
        MsgBatVoltProtectV2 ret = new MsgBatVoltProtectV2(false);
        ret.lv_trigger_1 = lowBatProtect.getLvTrigger1();
        ret.lv_trigger_2 = lowBatProtect.getLvTrigger2();
        ret.lv1_strategy = lowBatProtect.getLvTrigger1Action();
        ret.lv2_strategy = lowBatProtect.getLvTrigger2Action();
        ret.lvType = lowBatProtect.getLvType();
        return ret;
    }

    public static MsgBatVoltProtectV2 newGetResponeseMsg (TXGLinkPacket txgLinkPacket) {
        MsgBatVoltProtectV2 ret = new MsgBatVoltProtectV2(true);
        ret.unpack(txgLinkPacket);
        return ret;
    }
}
