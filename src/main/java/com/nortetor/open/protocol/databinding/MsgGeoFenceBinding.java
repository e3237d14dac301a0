/*
 * Builds and parses control-code 141 packets that either write one geofence (circle or polygon) to
 * the peer or ask the peer for its stored fence. The two private-constructor factories set
 * isRequest, and that flag picks both the layout that pack writes and the layout that unpack reads
 * from the reply. The same message object is expected to be packed and then given the reply, so
 * the flag must stay unchanged between the two calls. After a successful request reply, the
 * decoded fence is left in the fence field.
 */
package com.nortetor.open.protocol.databinding;

import com.nortetor.open.api.model.TXGGeoFence;
import com.nortetor.open.api.model.TXGGeoFenceCircle;
import com.nortetor.open.api.model.TXGGeoFencePolygon;
import com.nortetor.open.api.model.TXGGeoPoint;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgGeoFenceBinding extends TXGLinkMessage {
    public static final int TXG_MSG_GEO_FENCE_REQUEST_LENGTH = 2;
    /**
     * Four header bytes (type, action, height) plus 40 bytes, which is room for five 8-byte
     * lat/lon vertex pairs or one 12-byte circle.
     */
    public static final int TXG_MSG_GEO_FENCE_BINDING_LENGTH = 44;
    public static final int TXG_MSG_GEO_FENCE_BINDING_CONTROL = 141;

    public TXGGeoFence fence;
    public boolean isRequest;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet;
        if (this.isRequest)
        {
            packet = new TXGLinkPacket(TXG_MSG_GEO_FENCE_REQUEST_LENGTH);
        } else {
            packet = new TXGLinkPacket(TXG_MSG_GEO_FENCE_BINDING_LENGTH);
            // Fence must be non-null here, which only newBindingMsg guarantees.
            packet.data.putByte((byte)this.fence.getFenceType());
            packet.data.putByte((byte)this.fence.getFenceAction());
            // Height travels in tenths as an unsigned 16-bit value, so 12.3 becomes 123.
            packet.data.putUnsignedShort((int) (this.fence.getFenceHeight() * 10));

            // fence type 1: polygon, 0: circle
            if (this.fence.getFenceType() == TXGGeoFence.FENCE_TYPE_POLYGON) {
                // The cast relies on getFenceType matching the subclass; a mismatch throws
                // ClassCastException.
                TXGGeoFencePolygon fencePolygon = (TXGGeoFencePolygon)this.fence;
                for (TXGGeoPoint point : fencePolygon.getFencePolygon().getVertexList()) {
                    // Degrees are scaled by 1e7, so 30.1234567 becomes 301234567, and even a
                    // longitude of 180 (1.8e9) still fits in an int.
                    packet.data.putInt((int)(point.getLat() * 1e7));
                    packet.data.putInt((int)(point.getLon() * 1e7));
                }
            } else if (this.fence.getFenceType() == TXGGeoFence.FENCE_TYPE_CIRCLE) {
                TXGGeoFenceCircle fenceCircle = (TXGGeoFenceCircle)this.fence;
                // Radius is stored in tenths, in the same order of fields that unpack reads back:
                // radius, lat, lon.
                packet.data.putInt((int)(fenceCircle.getFenceCircle().getRadius() * 10));
                packet.data.putInt((int)(fenceCircle.getFenceCircle().getCenter().getLat() * 1e7));
                packet.data.putInt((int)(fenceCircle.getFenceCircle().getCenter().getLon() * 1e7));
            }
        }
        if (this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID, 0, this.RX_ID.length);
        packet.control = TXG_MSG_GEO_FENCE_BINDING_CONTROL;

        packet.data.fillPayload();

        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Request replies carry a full fence description, while binding replies carry only a
        // result byte.
        if (this.isRequest)
        {
            packet.data.resetIndex();

            resultCode = packet.data.getByte();
            int fenceType = packet.data.getUnsignedByte();
            int fenceAction = packet.data.getUnsignedByte();
            // Reverses the ×10 scaling from pack: 123 becomes 12.3.
            float height = packet.data.getUnsignedShort() / 10.0f;

            if (resultCode == 0) {
                if (fenceType == TXGGeoFence.FENCE_TYPE_POLYGON) {
                    this.fence = new TXGGeoFencePolygon();

                    this.fence.setFenceType(fenceType);
                    this.fence.setFenceAction(fenceAction);
                    this.fence.setFenceHeight(height);

                    TXGGeoFence.FencePolygon polygon = new TXGGeoFence.FencePolygon();
                    // Reads exactly five slots and drops any (0,0) pair, so a polygon with three
                    // vertices comes back with three points.
                    for (int i = 0; i < 5; i++)
                    {
                        double lat = packet.data.getInt() / 1e7;
                        double lon = packet.data.getInt() / 1e7;
                        if (lat == 0 && lon == 0)
                            continue;
                        polygon.getVertexList().add(new TXGGeoPoint(lat, lon));
                    }
                    ((TXGGeoFencePolygon)this.fence).setFencePolygon(polygon);
                } else if (fenceType == TXGGeoFence.FENCE_TYPE_CIRCLE) {
                    this.fence = new TXGGeoFenceCircle();

                    this.fence.setFenceType(fenceType);
                    this.fence.setFenceAction(fenceAction);
                    this.fence.setFenceHeight(height);
                    TXGGeoFence.FenceCircle circle = new TXGGeoFence.FenceCircle();
                    // The radius is read as unsigned, so a value of 15000 becomes a radius of
                    // 1500.0.
                    circle.setRadius(packet.data.getUnsignedInt() / 10.0f);
                    double lat = packet.data.getInt() / 1e7;
                    double lon = packet.data.getInt() / 1e7;
                    circle.setCenter(new TXGGeoPoint(lat, lon));
                    ((TXGGeoFenceCircle)this.fence).setFenceCircle(circle);
                }
            } else if (resultCode == 4) {
                this.fence = new TXGGeoFenceCircle();
                this.fence.setFenceType(-1);

            }
        }
        else
        {
            packet.data.resetIndex();

            // For a binding reply, only the result code is read.
            resultCode = packet.data.getByte();
        }
    }

    /**
     * Private, so instances come only from the two factories below.
     */
    private MsgGeoFenceBinding() {
    }

    public static MsgGeoFenceBinding newBindingMsg(TXGGeoFence fence) {
        MsgGeoFenceBinding msg = new MsgGeoFenceBinding();

        msg.fence = fence;
        msg.isRequest = false;

        return msg;
    }

    /**
     * Leaves fence null, so only unpack fills it.
     */
    public static MsgGeoFenceBinding newRequestMsg() {
        MsgGeoFenceBinding msg = new MsgGeoFenceBinding();

        msg.isRequest = true;

        return msg;
    }
}
