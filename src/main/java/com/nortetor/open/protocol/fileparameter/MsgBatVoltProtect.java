/*
 * Builds requests for, or sets, two-level low-voltage protection under control code 12, and
 * decodes the reply into the same fields. A request carries no payload. A set carries two voltage
 * thresholds and a strategy byte, which is the same five-byte layout that unpack reads from the
 * front of the buffer.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * Description : BatVoltProtect <br>
 */

public class MsgBatVoltProtect extends TXGLinkMessage {
    public static final int STRATEGY_CLOSE = 0;
    public static final int STRATEGY_AUTOMATIC_RETURN = 1;
    public static final int STRATEGY_AUTOMATIC_LANDING = 2;

    public static final int TXG_MSG_BAT_VOLT_PROTECT_CONTROL = 12;
    public static final int TXG_MSG_SET_BAT_VOLT_PROTECT_LENGTH = 5;
    public static final int TXG_MSG_REQUEST_BAT_VOLT_PROTECT_LENGTH = 0;

    /**
     * Thresholds are held in volts and travel as unsigned hundredths, so 10.8 becomes 1080.
     */
    public double lv_trigger_1 = 10.8;// [Volts]
    public double lv_trigger_2 = 10.6;// [Volts]
    /**
     * One of the STRATEGY_ constants, sent as a single byte after both thresholds.
     */
    public int lv_strategy = 0;    //char

    public MsgBatVoltProtect(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public boolean isRequest;

    @Override
    public void unpack(TXGLinkPacket pack) {
        pack.data.resetIndex();
        lv_trigger_1 = ((double) pack.data.getUnsignedShort()) / 100;
        lv_trigger_2 = ((double) pack.data.getUnsignedShort()) / 100;
        lv_strategy = (int) pack.data.getByte();
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack;
        if (this.isRequest == true) {
            pack = new TXGLinkPacket(TXG_MSG_REQUEST_BAT_VOLT_PROTECT_LENGTH);

        } else {
            pack = new TXGLinkPacket(TXG_MSG_SET_BAT_VOLT_PROTECT_LENGTH);
            // Math.round absorbs floating-point error: 10.6 × 100 can compute just under 1060, but
            // it still goes out as 1060 rather than 1059.
            pack.data.putUnsignedShort((short) Math.round(this.lv_trigger_1 * 100));
            pack.data.putUnsignedShort((short) Math.round(this.lv_trigger_2 * 100));
            pack.data.putByte((byte) this.lv_strategy);
        }
        if (RX_ID != null) {
            pack.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pack.control = TXG_MSG_BAT_VOLT_PROTECT_CONTROL;
        return pack;
    }
}
