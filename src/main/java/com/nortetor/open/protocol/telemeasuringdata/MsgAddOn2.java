/*
 * Decodes a 20-byte payload holding two waypoints, A and B, plus a status byte that tells whether
 * each waypoint is set. Only unpack fills the fields; pack returns null.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.CommonUtil;

public class MsgAddOn2 extends TXGLinkMessage {

    public static final int TXG_MSG_ADDON2_LENGTH = 20;
    public static final int TXG_MSG_ADDON2_CONTROL = 76;

    public double wpA_lon;	//A点经度
    public double wpA_lat;	//A点纬度
    public double wpB_lon;	//B点经度
    public double wpB_lat;	//B点纬度
    public boolean hasWpA;	//是否设置A点
    public boolean hasWpB;	//是否设置B点


    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only a payload of exactly 20 bytes is decoded. Otherwise the coordinates and flags keep
        // their previous values.
        if (packet.data != null && packet.data.size() == TXG_MSG_ADDON2_LENGTH) {
            packet.data.resetIndex();

            // Coordinates are signed ints in units of 1e-7 degree, so 1163974000 becomes 116.3974.
            wpA_lon = (double) packet.data.getInt() / 10000000.0;
            wpA_lat = (double) packet.data.getInt() / 10000000.0;
            wpB_lon = (double) packet.data.getInt() / 10000000.0;
            wpB_lat = (double) packet.data.getInt() / 10000000.0;

            byte status = packet.data.getByte();
            byte[] statusByte = CommonUtil.getBitArray(status);
            CommonUtil.reverseByteArray(statusByte);
            // Each waypoint state is a two-bit number from 0 to 3. Only 0 and 1 change the flag,
            // so a state of 2 or 3 leaves hasWpA or hasWpB as it was.
            int wpAState = statusByte[0] + statusByte[1] * 2;
            int wpBState = statusByte[2] + statusByte[3] * 2;
            if (wpAState == 0) {
                hasWpA = false;
            } else if (wpAState == 1) {
                hasWpA = true;
            }
            if (wpBState == 0) {
                hasWpB = false;
            } else if (wpBState == 1) {
                hasWpB = true;
            }
        }
    }
}
