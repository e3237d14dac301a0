/*
 * Rebuilds link packets from received bytes, one byte per call, with a state machine. The fields
 * come in order: a two-byte start marker, four receiver-ID bytes, a control byte, a length byte,
 * the payload, then a two-byte checksum, low byte first. Callers pass the whole buffer and the
 * index of the next byte, and state, the packet being built and rxIndex carry over between calls.
 * A checksum match returns the packet and counts it in stats; a mismatch counts an error and drops
 * back to searching.
 */
package com.nortetor.gcssdk.message;

import android.util.Log;

public class TXGLinkParser {
    /**
     * 解析状态
     */
    enum TXG_states {
        TXGLINK_PARSE_STATE_UNINIT,
        TXGLINK_PARSE_STATE_IDLE,
        TXGLINK_PARSE_STATE_GOT_STX,
        TXGLINK_PARSE_STATE_GOT_RXID,
        TXGLINK_PARSE_STATE_GOT_CONTROL,
        TXGLINK_PARSE_STATE_GOT_LENGTH,
        TXGLINK_PARSE_STATE_GOT_DATA,
        TXGLINK_PARSE_STATE_GOT_CRC1,
        TXGLINK_PARSE_STATE_GOT_CRC2,
        TXGLINK_PARSE_STATE_GOT_END,

    }

    /**
     * Current step of the decode; UNINIT and IDLE both mean searching for the start marker.
     */
    TXG_states state = TXG_states.TXGLINK_PARSE_STATE_UNINIT;

    /**
     * 当前运行的一些数据
     */
    public TXGLinkStats stats = new TXGLinkStats();

    /* private member variables */
    private boolean msg_received; // 接收
    private TXGLinkPacket packet;
    private int rxIndex = 0;


    /**
     * Returns the finished packet only on the call that accepts the checksum's high byte, and null
     * on every other call. A new packet is allocated at the next start marker, so a returned
     * packet is not written to afterwards.
     */
    public TXGLinkPacket txglinkParse(int index, byte[] temp) {

        msg_received = false;
        // 当前元素
        int current = temp[index] & 0xFF;

        switch (state) {
            case TXGLINK_PARSE_STATE_UNINIT:
            case TXGLINK_PARSE_STATE_IDLE:
                // 获取前一个字节
                int before = 0x00;
                if (index > 0) {
                    before = temp[index - 1] & 0xff;
                }
                if (current == TXGLinkPacket.TXGLINK_STX[1] && before == TXGLinkPacket.TXGLINK_STX[0]) {
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_STX;
                    packet = new TXGLinkPacket();
                }

                break;
            case TXGLINK_PARSE_STATE_GOT_STX:
                if (msg_received) {
                    msg_received = false;
                    state = TXG_states.TXGLINK_PARSE_STATE_IDLE;
                } else {
                    // 接收方ID，共4字节
                    packet.RX_ID[rxIndex] = current;
                    if (rxIndex == 3) {
                        state = TXG_states.TXGLINK_PARSE_STATE_GOT_RXID;
                        rxIndex = 0;
                    } else {
                        rxIndex++;
                    }
                }
                break;
            case TXGLINK_PARSE_STATE_GOT_RXID:

                packet.control = current;
                state = TXG_states.TXGLINK_PARSE_STATE_GOT_CONTROL;
                break;
            case TXGLINK_PARSE_STATE_GOT_CONTROL:

                // The length byte sizes the payload, and a zero length goes straight to the
                // checksum step.
                packet.initPayload(current);
                if (packet.length == 0) {
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_DATA;
                } else {
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_LENGTH;
                }
                break;
            case TXGLINK_PARSE_STATE_GOT_LENGTH:

                packet.data.add((byte) current);
                if (packet.payloadIsFilled()) {
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_DATA;
                }
                break;
            case TXGLINK_PARSE_STATE_GOT_DATA:

                // The checksum is computed once the payload is complete. Its low byte is compared
                // here and its high byte on the next call.
                packet.generateCRC();
                int bLsb = packet.crc.getLSB();
                if (current != bLsb) {
                    msg_received = false;
                    state = TXG_states.TXGLINK_PARSE_STATE_IDLE;

                    // A mismatched byte equal to the first start-marker byte resumes at the
                    // receiver-ID step with the checksum restarted, instead of going idle.
                    if (current == TXGLinkPacket.TXGLINK_STX[0]) {
                        state = TXG_states.TXGLINK_PARSE_STATE_GOT_STX;
                        packet.crc.start_checksum();
                    }
                    stats.crcError();
                    Log.d("TXGLINK", "crcError=" + packet.control);
                } else {
                    state = TXG_states.TXGLINK_PARSE_STATE_GOT_CRC1;
                }
                break;
            case TXGLINK_PARSE_STATE_GOT_CRC1:
                if (current != packet.crc.getMSB()) {
                    msg_received = false;
                    state = TXG_states.TXGLINK_PARSE_STATE_IDLE;

                    if (current == TXGLinkPacket.TXGLINK_STX[0]) {
                        state = TXG_states.TXGLINK_PARSE_STATE_GOT_STX;
                        packet.crc.start_checksum();
                    }
                    stats.crcError();
                    Log.d("TXGLINK", "crcError=" + packet.control);
                } else {
                    // 统计收到的完整包
                    stats.newPacket(packet);
                    msg_received = true;
                    state = TXG_states.TXGLINK_PARSE_STATE_IDLE;
                }
                break;
            default:
                break;
        }

        return msg_received ? packet : null;
    }
}
