package com.nortetor.open.message.gps;

import com.nortetor.open.utils.CommonUtil;

public class Xt32Parser {

    enum PARSE_STATES {
        XT32_PARSE_STATE_UNINIT,        ///< state machine is uninitialized
        XT32_PARSE_STATE_IDLE,            ///< state machine is waiting STX
        XT32_PARSE_STATE_GOT_STX,        ///< state machine has got STX
        XT32_PARSE_STATE_GOT_LENGTH,    ///< state machine has got length
        XT32_PARSE_STATE_GOT_DATA,        ///< state machine has got data
        XT32_PARSE_STATE_GOT_CRC32,        ///< state machine has got crc32
    }

    PARSE_STATES state=PARSE_STATES.XT32_PARSE_STATE_UNINIT;
    private boolean msg_received;
    private Xt32Packet m;
    private int lengthIndex = 0;
    private byte[] lengthByte = new byte[2];

    int before = 0;
    private int crcIndex = 0;
    private byte[] crc32 = new byte[4];
    private boolean isParsing;

    public boolean isParsing() {
        return isParsing;
    }

    /**
     * Feeds one received byte. Returns the packet only on the fourth CRC byte, and only when the
     * CRC matches; otherwise it returns null.
     */
    public Xt32Packet parse(int dataByte){
        msg_received=false;
        int c=(dataByte & 0xff);
        // The sync pair starts a frame only between frames: inside one, its length decides where
        // it ends, so the pair in its payload or CRC does not restart it. The start resets the
        // length and CRC byte counters.
        if (!isParsing && c == Xt32Packet.XT32_STX[1] && before == Xt32Packet.XT32_STX[0]) {
            state = PARSE_STATES.XT32_PARSE_STATE_IDLE;
            lengthIndex = 0;
            crcIndex = 0;
            isParsing = true;
        }
        switch (state) {
            case XT32_PARSE_STATE_IDLE:
                m = new Xt32Packet();
                state = PARSE_STATES.XT32_PARSE_STATE_GOT_STX;
                break;

            case XT32_PARSE_STATE_GOT_STX:
                lengthByte[lengthIndex] = (byte) c;
                if(lengthIndex==1){
                    // Only two length bytes are decoded here, so payloads run from 0 to 65535
                    // bytes.
                    int length = CommonUtil.bytesToUnsignShort(lengthByte,0);
                    try {
                        m.initPayload(length);
                        if (m.getLength() == 0) {
                            state = PARSE_STATES.XT32_PARSE_STATE_GOT_DATA;
                        }
                        else {
                            state = PARSE_STATES.XT32_PARSE_STATE_GOT_LENGTH;
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    lengthIndex =0;
                    break;
                }else {
                    lengthIndex++;
                }
                break;

            case XT32_PARSE_STATE_GOT_LENGTH:
                m.data.add((byte) c);
                if(m.payloadIsFilled()){
                    state=PARSE_STATES.XT32_PARSE_STATE_GOT_DATA;
                }
                break;

            case XT32_PARSE_STATE_GOT_DATA:
                // The CRC is recomputed on each of the four CRC bytes. Since it starts fresh every
                // time, only the last result counts.
                m.generateCRC();
                crc32[crcIndex] = (byte) c;
                if (crcIndex == 3) {
                    // The four CRC bytes are put back together little-endian and masked to match
                    // CRC32.getValue(), which is unsigned.
                    long receivedCrc = (crc32[0] & 0xffL)
                            | ((crc32[1] & 0xffL) << 8)
                            | ((crc32[2] & 0xffL) << 16)
                            | ((crc32[3] & 0xffL) << 24);
                    msg_received = (receivedCrc == m.getCrc32().getValue());
                    // Parsing stops after the fourth CRC byte whether or not the CRC matched. A
                    // new frame needs a fresh sync pair.
                    isParsing = false;
                    state = PARSE_STATES.XT32_PARSE_STATE_UNINIT;
                    crcIndex = 0;
                } else {
                    crcIndex++;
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
