/*
 * Reassembles data-center packets from a byte stream, one byte per dcParse call. A frame is a
 * two-byte start marker, a byte with the zip flag in bit 0 and the version above it, a control
 * byte, two length bytes, the payload, then the CRC low byte and high byte. State, the partial
 * packet and the previous byte persist across calls, so a frame may span several buffers. The call
 * that consumes a matching CRC high byte returns the packet; every other call returns null.
 */
package com.nortetor.cloud.cloud.datacenter;

import android.util.Log;

import com.nortetor.open.utils.CommonUtil;

public class DataCenterMsgParser {

    /**
     * UNINIT is handled exactly like IDLE: both wait for the start marker.
     */
    DC_states state = DC_states.DC_PARSE_STATE_UNINIT;
    private DataCenterPacket currentPacket;
    /**
     * Reset at the start of every call, so only the byte that completes a valid frame yields a
     * packet.
     */
    private boolean msg_received;
    /**
     * Counts 0 then 1 while the two length bytes arrive on separate calls.
     */
    private int lengthIndex= 0;
    private byte[] lengthByte = new byte[2];
    /**
     * The last byte of the previous call, needed when the two start-marker bytes fall in different
     * buffers.
     */
    private byte lastByte = 0;

    enum DC_states{
        DC_PARSE_STATE_UNINIT,
        DC_PARSE_STATE_IDLE,
        DC_PARSE_STATE_GOT_STX,
        DC_PARSE_STATE_GOT_VERSION,
        DC_PARSE_STATE_GOT_CONTROL,
        DC_PARSE_STATE_GOT_LENGTH,
        DC_PARSE_STATE_GOT_DATA,
        DC_PARSE_STATE_GOT_CRC1,
        DC_PARSE_STATE_GOT_CRC2
    };



    /**
     * Reads only datas[i]; i must be a valid index. Call it for each index in order.
     */
    public DataCenterPacket dcParse(int i,byte[] datas){
        msg_received = false;
        byte current = datas[i];
        switch (state){
            case DC_PARSE_STATE_UNINIT:
            case DC_PARSE_STATE_IDLE:{
                byte pre = lastByte;
                // The start marker is two bytes, so the previous byte in the same buffer is
                // checked; at index 0 the last byte of the previous call is used.
                if(i>0){
                    pre = (byte)(datas[i-1] & 0xff);
                }

                if(current == (byte) DataCenterPacket.DATA_CENTER_STX[1]
                        && pre == (byte) DataCenterPacket.DATA_CENTER_STX[0]){
                    state = DC_states.DC_PARSE_STATE_GOT_STX;
                    currentPacket = new DataCenterPacket();
                }
                break;
            }

            case DC_PARSE_STATE_GOT_STX:{
                if(msg_received){
                    msg_received =false;
                    state = DC_states.DC_PARSE_STATE_IDLE;
                } else {
                    // For example, 0x05 gives isZip true and version 2.
                    currentPacket.isZip = (current & 0xff & 1) != 0;
                    currentPacket.version = current >> 1;
                    state = DC_states.DC_PARSE_STATE_GOT_VERSION;
                }

                break;
            }

            case DC_PARSE_STATE_GOT_VERSION:{
                currentPacket.control = current;
                state = DC_states.DC_PARSE_STATE_GOT_CONTROL;
                break;
            }
            case DC_PARSE_STATE_GOT_CONTROL:{
                lengthByte[lengthIndex] = current;
                if (lengthIndex == 1) {
                    // Once both length bytes are in, the payload is sized; a zero length skips
                    // straight to the CRC bytes.
                    short length =  CommonUtil.bytesToShort(lengthByte,0);
                    currentPacket.initPayload(length);
                    if (currentPacket.length == 0) {
                        state = DC_states.DC_PARSE_STATE_GOT_DATA;
                    }else{
                        state = DC_states.DC_PARSE_STATE_GOT_LENGTH;
                    }
                    lengthIndex = 0;
                }else{
                    lengthIndex++;
                }
                break;
            }
            case DC_PARSE_STATE_GOT_LENGTH:{
                // Bytes are appended until the packet reports its payload full.
                currentPacket.data.add(current);
                if(currentPacket.payloadIsFilled()){
                    state = DC_states.DC_PARSE_STATE_GOT_DATA;
                }
                break;
            }

            case DC_PARSE_STATE_GOT_DATA:{
                // The CRC is computed over the collected packet when its first CRC byte arrives,
                // then checked low byte first.
                currentPacket.generateCRC();
                int receivedC1 = current & 0xff;
                int realC1 = currentPacket.crc.getLSB();
                // A mismatch drops the frame and logs its control byte.
                if (receivedC1 != realC1) {
                    msg_received =false;
                    state = DC_states.DC_PARSE_STATE_IDLE;
                    if(current == DataCenterPacket.DATA_CENTER_STX[0]){
                        state = DC_states.DC_PARSE_STATE_GOT_STX;
                        currentPacket.crc.start_checksum();
                    }
                    Log.d("DataCenter", "crcError=" + currentPacket.control);
                }else {
                    state = DC_states.DC_PARSE_STATE_GOT_CRC1;
                }

                break;
            }
            case DC_PARSE_STATE_GOT_CRC1:{
                int realC2 = current & 0xff;
                // A mismatch drops the frame here too; a match marks the packet received and
                // returns the parser to IDLE for the next frame.
                if(realC2 != currentPacket.crc.getMSB()){
                    msg_received =false;
                    state = DC_states.DC_PARSE_STATE_IDLE;
                    if(current == DataCenterPacket.DATA_CENTER_STX[0]){
                        state = DC_states.DC_PARSE_STATE_GOT_STX;
                        currentPacket.crc.start_checksum();
                    }
                    Log.d("DataCenter", "crcError=" + currentPacket.control);
                }else {
                    msg_received =true;
                    state = DC_states.DC_PARSE_STATE_IDLE;
                }
                break;
            }
        }

        // Kept even after a complete frame, so a start marker can begin right after it.
        lastByte = current;
        if(msg_received)
            return currentPacket;
        else
            return null;
    }
}
