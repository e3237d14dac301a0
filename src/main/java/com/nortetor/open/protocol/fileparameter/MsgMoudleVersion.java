/*
 * Asks for the software version of one module and reads the reply. pack writes moudleId as a
 * single byte into a 1-byte packet, copies RX_ID when set, and tags the packet with control value
 * 16. The nested response accepts only 3- or 6-byte payloads. It reads the module id and two
 * version bytes as unsigned values, and in the 6-byte form also reads a signed fourth byte as
 * moudleType. Any other size leaves result and every field unchanged.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkResponse;

import java.util.Arrays;

/*
* 请求对应模块的软件版本
* */
public class MsgMoudleVersion extends TXGLinkMessage {

    public static final int TXG_MSG_MOUDLE_VERSION_LENGTH = 1;
    public static final int TXG_MSG_MOUDLE_VERSION_CONTROL = 16;

    public int moudleId; //ModuleType

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_MOUDLE_VERSION_LENGTH);
        // The cast keeps only the low 8 bits, so an id of 257 would be sent as 1.
        packet.data.putByte((byte)this.moudleId);

        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);
        packet.control = TXG_MSG_MOUDLE_VERSION_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }

    public static class MoudleVersionResponse extends TXGLinkResponse{

        public int moudleId;

        public int firstVer;

        public int secondVer;

        public int moudleType;

        @Override
        public void unpack(TXGLinkPacket packet) {

            // Rewinds before the size check so that reads start at the first payload byte.
            packet.data.resetIndex();

            if(packet.data.size() == 3)
            {
                result = MAV_RESULT.MAV_RESULT_GET;
                moudleId = packet.data.getUnsignedByte();
                firstVer = packet.data.getUnsignedByte();
                secondVer = packet.data.getUnsignedByte();
            }
            else if(packet.data.size() == 6)
            {
                result = MAV_RESULT.MAV_RESULT_GET;
                moudleId = packet.data.getUnsignedByte();
                firstVer = packet.data.getUnsignedByte();
                secondVer = packet.data.getUnsignedByte();
                moudleType = packet.data.getByte();
            }

        }
    }
}
