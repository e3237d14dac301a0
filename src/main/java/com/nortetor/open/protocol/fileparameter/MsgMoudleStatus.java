/*
 * Requests module update status with an empty packet tagged by control value 20, and decodes the
 * reply into per-module values. pack copies RX_ID when it is present, so later edits to the
 * message's array leave the packet alone. The nested response reads a result byte first. Only for
 * MAV_RESULT_GET with a 3- or 5-byte payload does it turn the next 16-bit value into an array via
 * CommonUtil, reverse that array, and map each element to the name of the ModuleType at that
 * index.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkResponse;
import com.nortetor.open.utils.CommonUtil;

import java.util.Arrays;
import java.util.HashMap;

/*
* 模块更新状态
* */
public class MsgMoudleStatus extends TXGLinkMessage {

    public static final int TXG_MSG_MOUDLE_STATUS_LENGTH = 0;
    public static final int TXG_MSG_MOUDLE_STATUS_CONTROL = 20;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_MOUDLE_STATUS_LENGTH);
        packet.control = TXG_MSG_MOUDLE_STATUS_CONTROL;
        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }

    public static class MoudleStatusResponse extends TXGLinkResponse{

        public HashMap<String,Integer> statusMap = new HashMap<>();

        @Override
        public void unpack(TXGLinkPacket packet) {

            // An empty payload returns at once, leaving result untouched and statusMap empty.
            if(packet.data.size() == 0)
            {
                return;
            }
            else
            {
                // Rewinds so that the first byte read is the result code, whatever was read from
                // this packet before.
                packet.data.resetIndex();
                int res = packet.data.getByte();
                this.result = MAV_RESULT.getType(res);

                if(this.result == MAV_RESULT.MAV_RESULT_GET)
                {
                    // The short is read right after the result byte. With 3 bytes that uses the
                    // whole payload; with 5, the last two bytes stay unread.
                    if(packet.data.size() == 3 || packet.data.size() == 5 )
                    {
                        short data = packet.data.getShort();
                        byte[] bit = CommonUtil.getBitArray(data);
                        CommonUtil.reverseByteArray(bit);

                        // i counts positions in the reversed array, and indexes that have no
                        // ModuleType are skipped.
                        int i = 0;
                        for(byte b : bit)
                        {
                            ModuleType type = ModuleType.getType(i);
                            if(type != null)
                            {
                                statusMap.put(type.getName(),(int)b);
                            }

                            i++;
                        }
                    }
                }


            }

        }
    }
}
