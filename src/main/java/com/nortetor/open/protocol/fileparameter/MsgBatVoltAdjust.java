/*
 * Encodes a battery voltage adjustment as a three-byte packet with control code 11: the series
 * count as one byte, then the voltage in hundredths of a volt as a short. The defaults are 3
 * series and 11.1 V, and unpack reads nothing.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * Description : MsgBatVoltAdjust <br>
 */

public class MsgBatVoltAdjust extends TXGLinkMessage {
    public static final int TXG_MSG_BAT_VOLT_ADJUST_CONTROL = 11;
    public static final int TXG_MSG_BAT_VOLT_ADJUST_LENGTH = 3;

    public int bat_series;
    public float bat_volt;

    public static final int MIN_BAT_SERIES=2;
    public static final int MAX_BAT_SERIES=12;
    public static final float MIN_BAT_VOLT=0.0f;
    public static final float MAX_BAT_VOLT=25.2f;

    public MsgBatVoltAdjust() {
        bat_series=3;
        bat_volt=11.1f;
    }

    @Override
    public void unpack(TXGLinkPacket pack) {

    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack = new TXGLinkPacket(TXG_MSG_BAT_VOLT_ADJUST_LENGTH);
        //Num of Serial Batteries
        pack.data.putByte((byte) this.bat_series);
        // The short cast truncates rather than rounds, so the default 11.1 V goes out as 1110; any
        // value above 327.67 V would overflow the signed short.
        pack.data.putShort((short) (this.bat_volt * 100));
        if (RX_ID != null) {
            pack.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pack.control = TXG_MSG_BAT_VOLT_ADJUST_CONTROL;
        return pack;
    }
}
