/*
 * Builds control-code 142 packets that either ask for the no-fly-zone setup, set its counts and
 * action, or send one zone entry (a sector or one polygon vertex). The three factories set the
 * isRequest and isSetParams flags that steer pack, and the zone data sits in the nested holder
 * classes. A reply, whatever was sent, is read only as a single result code.
 */
package com.nortetor.open.protocol.databinding;

import com.nortetor.open.api.model.TXGNoflyZone;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

import java.util.Arrays;

public class MsgNoflyZoneBinding extends TXGLinkMessage {
    /**
     * The request packet is sized at 4 bytes, but nothing is written into it.
     */
    public static final int TXG_MSG_NO_FLY_ZONE_REQUEST_LENGTH = 4;
    public static final int TXG_MSG_NO_FLY_ZONE_PARAMS_BINDING_LENGTH = 8;
    /**
     * Wp index (1) + type (1) + a 20-byte zone block + next index (1) is 23 bytes, inside the
     * 27-byte packet.
     */
    public static final int TXG_MSG_NO_FLY_ZONE_CONTENT_BINDING_LENGTH = 27;
    public static final int TXG_MSG_NO_FLY_ZONE_BINDING_CONTROL = 142;

    public boolean isRequest;
    public boolean isSetParams;
    public NoflyZoneParams params;
    public NoflyZoneContent content;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet;

        if (this.isRequest) {
            packet = new TXGLinkPacket(TXG_MSG_NO_FLY_ZONE_REQUEST_LENGTH);
        } else {
            // Only consulted when isRequest is false, and the params and content factories both
            // leave isRequest false.
            if (this.isSetParams) {
                packet = new TXGLinkPacket(TXG_MSG_NO_FLY_ZONE_PARAMS_BINDING_LENGTH);
                packet.data.putByte((byte) this.params.nfzSectorNumber);
                packet.data.putByte((byte) this.params.nfzPolygonNumber);
                packet.data.putByte((byte) this.params.nfzAction);
                packet.data.putByte((byte) this.params.nfzVertexNumber);
            } else {
                packet = new TXGLinkPacket(TXG_MSG_NO_FLY_ZONE_CONTENT_BINDING_LENGTH);
                packet.data.putByte((byte) this.content.nfzWpIndex);
                // The type byte comes from nfzType and not from the class of nfzData, so the
                // caller must keep the two consistent.
                packet.data.putByte((byte) this.content.nfzType);

                // The zone block is built separately so that it is always copied in as 20 bytes,
                // however much of it the zone data fills.
                TXGLinkPayload payload = new TXGLinkPayload(20);
                if (this.content.nfzData instanceof TXGNoflyZone.NoflyZoneSector) {
                    TXGNoflyZone.NoflyZoneSector sectorData = (TXGNoflyZone.NoflyZoneSector) content.nfzData;
                    payload.putInt((int) (sectorData.bottomCenterPoint.getLat() * 1e7));
                    payload.putInt((int) (sectorData.bottomCenterPoint.getLon() * 1e7));
                    // Radii are truncated to whole units with no scaling, unlike the coordinates.
                    payload.putUnsignedShort((int) (sectorData.bottomRadius));
                    payload.putUnsignedShort((int) (sectorData.topRadius));
                    // Angles are scaled by 1e7 as unsigned 32-bit values, so 359 degrees becomes
                    // 3.59e9, under the 4.29e9 limit.
                    payload.putUnsignedInt((long) (sectorData.startAngle * 1e7));
                    payload.putUnsignedInt((long) (sectorData.endAngle * 1e7));
                } else if (this.content.nfzData instanceof MsgNoflyZoneBinding.NoflyZonePolygonPoint) {
                    // A vertex uses 1+4+4+1 = 10 of the 20 bytes.
                    MsgNoflyZoneBinding.NoflyZonePolygonPoint polygonData = (MsgNoflyZoneBinding.NoflyZonePolygonPoint) (this.content.nfzData);
                    payload.putByte((byte) polygonData.index);
                    payload.putInt((int) (polygonData.lat * 10000000));
                    payload.putInt((int) (polygonData.lon * 10000000));
                    payload.putByte((byte) polygonData.nextIndex);
                }
                // If nfzData is neither supported type, nothing is written into the block before
                // it is copied.
                payload.fillPayload();
                packet.data.putByteArr(payload.payload.array());

                packet.data.putByte((byte) this.content.nfzNextWpIndex);
            }
        }
        if (this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID, 0, this.RX_ID.length);
        packet.control = TXG_MSG_NO_FLY_ZONE_BINDING_CONTROL;

        packet.data.fillPayload();

        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        if (this.isRequest) {
            packet.data.resetIndex();

            // Both branches read the same single result byte.
            this.resultCode = packet.data.getByte();
        } else {
            packet.data.resetIndex();

            this.resultCode = packet.data.getByte();
        }
    }

    private MsgNoflyZoneBinding() {
    }

    /**
     * isRequest keeps its default of false, so pack takes the parameters layout.
     */
    public static MsgNoflyZoneBinding newParamsBindingMsg(NoflyZoneParams params) {
        MsgNoflyZoneBinding msg = new MsgNoflyZoneBinding();

        msg.isSetParams = true;
        msg.params = params;

        return msg;
    }

    public static MsgNoflyZoneBinding newContentBindingMsg(NoflyZoneContent content) {
        MsgNoflyZoneBinding msg = new MsgNoflyZoneBinding();

        msg.isSetParams = false;
        msg.content = content;

        return msg;
    }

    public static MsgNoflyZoneBinding newRequestMsg() {
        MsgNoflyZoneBinding msg = new MsgNoflyZoneBinding();

        msg.isRequest = true;

        return msg;
    }

    public static class NoflyZoneParams {
        public int nfzSectorNumber;
        public int nfzPolygonNumber;
        public int nfzAction;
        public int nfzVertexNumber;
    }

    public static class NoflyZoneContent {
        public int nfzWpIndex;
        public int nfzType;
        /**
         * Expected to hold a TXGNoflyZone.NoflyZoneSector or a NoflyZonePolygonPoint, and any
         * other object sends an empty zone block.
         */
        public Object nfzData;
        public int nfzNextWpIndex;
    }

    public static class NoflyZonePolygonPoint {
        public int index;
        public double lat;
        public double lon;
        public int nextIndex;
    }
}
