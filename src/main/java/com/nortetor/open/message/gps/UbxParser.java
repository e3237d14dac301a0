/*
 * Reassembles UBX frames from a byte stream, one byte per parse call. Between calls, parse keeps
 * its progress in fields: the state, the packet being built, the length bytes gathered so far and
 * the previous byte. It returns the finished UbxPacket on the call that delivers a matching second
 * checksum byte, and null on every other call. The sync pair is checked before the state switch,
 * so it starts a new frame from any state.
 */
package com.nortetor.open.message.gps;

import android.util.Log;

import com.nortetor.open.utils.CommonUtil;

public class UbxParser {

    /**
     * Each state names the last field consumed. The parser starts in UNINIT and goes back there
     * after each frame, and bytes seen in UNINIT are ignored until the next sync pair.
     */
    enum PARSE_STATES {
        UBX_PARSE_STATE_UNINIT,        ///< state machine is uninitialized
        UBX_PARSE_STATE_IDLE,            ///< state machine is waiting STX
        UBX_PARSE_STATE_GOT_STX,        ///< state machine has got STX
        UBX_PARSE_STATE_GOT_CLASS,      ///< state machine has got id
        UBX_PARSE_STATE_GOT_MSG_ID,     ///< state machine has got msg id
        UBX_PARSE_STATE_GOT_LENGTH,    ///< state machine has got length
        UBX_PARSE_STATE_GOT_DATA,        ///< state machine has got data
        UBX_PARSE_STATE_GOT_CKA,        ///< state machine has got checksumA
        TXGLINK_PARSE_STATE_GOT_CKB, ///< state machine has got checksumB
    }

    PARSE_STATES state=PARSE_STATES.UBX_PARSE_STATE_UNINIT;
    private boolean msg_received;
    private UbxPacket m;
    private int lengthIndex = 0;
    /**
     * Collects the two length bytes; lengthIndex says which one the next byte fills.
     */
    private byte[] lengthByte = new byte[2];

    /**
     * Previous byte, masked to 0..255, so a sync pair split across two calls is still found.
     */
    int before = 0;
    private boolean isParsing;

    public boolean isParsing() {
        return isParsing;
    }

    public boolean isPacketHead(int c1, int c2) {
        return c1==UbxPacket.UBX_STX[0] && c2 == UbxPacket.UBX_STX[1];
    }

    public UbxPacket parse(int dataByte){
        msg_received=false;
        int c=(dataByte & 0xff);
        if (c == UbxPacket.UBX_STX[1] && before == UbxPacket.UBX_STX[0]) {
            state = PARSE_STATES.UBX_PARSE_STATE_IDLE;
            lengthIndex = 0;
            isParsing = true;
        }
        switch (state) {
            // Reached on the same call as the sync pair's second byte, so that byte only creates
            // the packet and the next byte is the class.
            case UBX_PARSE_STATE_IDLE:
                m = new UbxPacket();
                state = PARSE_STATES.UBX_PARSE_STATE_GOT_STX;
                break;

            case UBX_PARSE_STATE_GOT_STX:
                m.setMessageClass(c);
                state = PARSE_STATES.UBX_PARSE_STATE_GOT_CLASS;
                break;

            case UBX_PARSE_STATE_GOT_CLASS:
                m.setMessageId(c);
                state = PARSE_STATES.UBX_PARSE_STATE_GOT_MSG_ID;
                break;

            case UBX_PARSE_STATE_GOT_MSG_ID:
                lengthByte[lengthIndex] = (byte) c;
                // Length is decoded once both bytes are in, and a length of zero skips straight to
                // the checksum states. If initPayload throws, the state stays put and the next two
                // bytes are read as the length again.
                if(lengthIndex==1){
                    int length = CommonUtil.bytesToUnsignShort(lengthByte,0);
                    try {
                        m.initPayload(length);
                        if (m.getLength() == 0) {
                            state = PARSE_STATES.UBX_PARSE_STATE_GOT_DATA;
                        }
                        else {
                            state = PARSE_STATES.UBX_PARSE_STATE_GOT_LENGTH;
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    lengthIndex =0;
                }else {
                    lengthIndex++;
                }
                break;

            case UBX_PARSE_STATE_GOT_LENGTH:
                m.data.add((byte) c);
                // For a 28-byte payload this state takes exactly 28 calls; the byte after them is
                // treated as CkA.
                if(m.payloadIsFilled()){
                    state=PARSE_STATES.UBX_PARSE_STATE_GOT_DATA;
                }
                break;

            case UBX_PARSE_STATE_GOT_DATA:
                // Runs once per frame, on the CkA byte, over a packet whose sums start at zero;
                // the CkB computed here is kept for the next call.
                m.generateCRC();
                int crc_getA = m.getCkA();
                if (c != crc_getA) {
                    msg_received = false;
                    isParsing = false;
                    state = PARSE_STATES.UBX_PARSE_STATE_UNINIT;
                    if (c == UbxPacket.UBX_STX[1] && before == UbxPacket.UBX_STX[0]) {
                        state = PARSE_STATES.UBX_PARSE_STATE_GOT_STX;
                    }
                    Log.d("UBX", "crcError=" + m.getMessageId());
                }else {
                    state=PARSE_STATES.UBX_PARSE_STATE_GOT_CKA;
                }
                break;
            case UBX_PARSE_STATE_GOT_CKA:
                // Either outcome ends the frame and clears isParsing. Only a match sets
                // msg_received, and parse clears that flag at the start of each call, so the
                // packet is returned on this call alone.
                if(c != m.getCkB()){
                    msg_received=false;
                    isParsing = false;
                    state=PARSE_STATES.UBX_PARSE_STATE_UNINIT;
                    if (c == UbxPacket.UBX_STX[1] && before == UbxPacket.UBX_STX[0]) {
                        state = PARSE_STATES.UBX_PARSE_STATE_GOT_STX;
                    }
                    Log.d("UBX", "crcError=" + m.getMessageId());
                }else {
                    msg_received = true;
                    isParsing = false;
                    state = PARSE_STATES.UBX_PARSE_STATE_UNINIT;
                }

                break;
            default:
                break;
        }
        before = c;
        if(msg_received)
            return m;
        else
            return null;
    }
}
