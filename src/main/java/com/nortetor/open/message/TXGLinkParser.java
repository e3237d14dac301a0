/*
 * Reassembles link frames from a byte stream, one byte per txglinkParse call. A start-byte pair
 * resets it to IDLE from any state, and that same call creates a fresh packet; the following bytes
 * fill RX_ID, control, length and payload, then the two CRC bytes are checked against a CRC
 * recomputed over the collected fields. Only the call consuming a matching CRC high byte returns
 * the packet, every other call returns null, and the end bytes are not checked. stats counts
 * completed frames and CRC mismatches.
 */
package com.nortetor.open.message;

import android.util.Log;

public class TXGLinkParser {
    /** Parser Variables **/
    private boolean msg_received;
    private TXGLinkPacket packet;
    private boolean isParsing;

    public boolean isParsing() {
        return isParsing;
    }

    /**
     * Starts UNINIT, where bytes are ignored until the first start-byte pair arrives.
     */
    TXG_states state = TXG_states.TXGLINK_PARSE_STATE_UNINIT;

    public TXGLinkStats stats = new TXGLinkStats();

    private int rxIndex = 0; //Receive buffer index...

    /**
     * Previous byte, needed because the start pair is detected one byte at a time.
     */
    int before = 0;

    /**
     * 检测是不是一个包的开头
     */
    public boolean isPacketHead(int data1, int data0) {
        // Takes the earlier byte first; txglinkParse does its own check against the stored
        // previous byte instead of calling this.
        return data1 == TXGLinkPacket.TXGLINK_STX[0] && data0 == TXGLinkPacket.TXGLINK_STX[1];
    }

    /**
     * 需要一个字节一个字节传入的解析方法
     */
    public TXGLinkPacket txglinkParse(int c) {
        // Reset on every call so a packet is returned only from the call that completes it.
        msg_received = false;

        // c must be an unsigned byte value from 0 to 255, or it never matches the int start
        // constants.
        if (c == TXGLinkPacket.TXGLINK_STX[1] && before == TXGLinkPacket.TXGLINK_STX[0]) {
            state = TXG_states.TXGLINK_PARSE_STATE_IDLE;
            rxIndex = 0;
            isParsing = true;
        }

        switch (state) {
            case TXGLINK_PARSE_STATE_UNINIT:
                break;
            case TXGLINK_PARSE_STATE_IDLE:
                packet = new TXGLinkPacket();
                packet.fromFcc = true;
                state = TXG_states.TXGLINK_PARSE_STATE_GOT_STX;
                break;
            case TXGLINK_PARSE_STATE_GOT_STX:
                packet.RX_ID[rxIndex] = c;
                // rxIndex counts the four RX_ID bytes from 0 to 3 and is set back to 0 for later
                // use.
                if (rxIndex == 3) {
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_RXID;
                    rxIndex =0;
                }else{
                    rxIndex ++;
                }
                break;
            case TXGLINK_PARSE_STATE_GOT_RXID:
                packet.control = c;
                state = TXG_states.TXGLINK_PARSE_STATE_GOT_CONTROL;
                break;

            case TXGLINK_PARSE_STATE_GOT_CONTROL:
                // The length byte sizes the payload; zero skips straight to the CRC check.
                packet.initPayload(c);
                if (packet.length == 0)
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_DATA;
                else
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_LENGTH;
                break;

             case TXGLINK_PARSE_STATE_GOT_LENGTH:
                // With length 2, the first payload byte keeps this state and the second makes
                // payloadIsFilled true.
                packet.data.add((byte) c);
                if (packet.payloadIsFilled()) {
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_DATA;
                }
                break;

            case TXGLINK_PARSE_STATE_GOT_DATA:
                //需要crc校验了
                packet.generateCRC();
                if (c != packet.crc.getLSB()) {
                    msg_received = false;
                    isParsing = false;
                    state = TXG_states.TXGLINK_PARSE_STATE_IDLE;
                    if (c == TXGLinkPacket.TXGLINK_STX[0]) {
                        state = TXG_states.TXGLINK_PARSE_STATE_GOT_STX;
                        packet.crc.start_checksum();
                    }
                    // Both mismatch branches count an error and drop the frame; a later start-byte
                    // pair still resets the parser through the check at the top.
                    stats.crcError();
                    Log.d("TXG_DATA","crcError="+packet.control);
                    break;
                } else {
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_CRC1;
                }
                break;
            case TXGLINK_PARSE_STATE_GOT_CRC1:
                if (c != packet.crc.getMSB()) {
                    msg_received = false;
                    isParsing = false;
                    state = TXG_states.TXGLINK_PARSE_STATE_UNINIT;
                    if (c == TXGLinkPacket.TXGLINK_STX[0]) {
                        state = TXG_states.TXGLINK_PARSE_STATE_GOT_STX;
                        packet.crc.start_checksum();
                    }
                    stats.crcError();
                    Log.d("TXGLINK","crcError="+packet.control);
                    break;
                } else {
                    stats.newPacket(packet);
                    msg_received = true;
                    isParsing = false;
                    // UNINIT lets the two end bytes that follow pass without effect.
                    state = TXG_states.TXGLINK_PARSE_STATE_UNINIT;
                }
                break;
            default:
                break;
        }

        before = c;

        // The returned object is not reused, since the next start pair allocates a new packet.
        return (msg_received) ? packet : null;
    }

    enum TXG_states {
        TXGLINK_PARSE_STATE_UNINIT,
        TXGLINK_PARSE_STATE_IDLE,
        TXGLINK_PARSE_STATE_GOT_STX,
        TXGLINK_PARSE_STATE_GOT_RXID,
        TXGLINK_PARSE_STATE_GOT_CONTROL,
        TXGLINK_PARSE_STATE_GOT_LENGTH,

        TXGLINK_PARSE_STATE_GOT_DATA,
        TXGLINK_PARSE_STATE_GOT_CRC1,
        /**
         * txglinkParse never enters GOT_CRC2 or GOT_END.
         */
        TXGLINK_PARSE_STATE_GOT_CRC2,
        TXGLINK_PARSE_STATE_GOT_END,
    }
}
