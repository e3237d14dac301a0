/*
 * Tests the byte-by-byte link parser and its CRC: the checksum against a known check value,
 * encoding a message and parsing it back, dropping a corrupted frame and then recovering, the
 * receiver ID carried by two request messages, and an Xt32 frame whose payload holds its sync
 * bytes. feed pushes a frame through a parser one byte at a time and returns the packet it yields,
 * or null if none.
 */
package com.nortetor.open.message;

import com.nortetor.open.message.gps.Xt32Packet;
import com.nortetor.open.message.gps.Xt32Parser;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltProtectV2;
import com.nortetor.open.protocol.fileparameter.MsgGPSLocation;
import com.nortetor.open.protocol.fileparameter.MsgWorkSpeed;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TXGLinkParserTest {

    private static TXGLinkPacket feed(TXGLinkParser parser, byte[] bytes) {
        TXGLinkPacket result = null;
        for (byte b : bytes) {
            // b & 0xFF passes each byte as 0..255, so 0xEB reaches the parser as 235, not -21.
            TXGLinkPacket p = parser.txglinkParse(b & 0xFF);
            if (p != null) {
                // A second packet from one frame fails the test.
                assertNull("one packet per frame", result);
                result = p;
            }
        }
        return result;
    }

    @Test
    public void crcMatchesTheMcrf4xxCheckValue() {
        // For the standard input "123456789" the MCRF4XX check value is 0x6F91, read here as low
        // byte 0x91 and high byte 0x6F.
        CRC crc = new CRC();
        for (byte b : "123456789".getBytes()) {
            crc.update_checksum(b);
        }
        assertEquals(0x91, crc.getLSB());
        assertEquals(0x6F, crc.getMSB());
    }

    @Test
    public void encodedMessageParsesBackAndBadCrcIsDropped() {
        MsgWorkSpeed msg = new MsgWorkSpeed(false);
        msg.workSpeed = 650;
        msg.RX_ID = new int[]{1, 2, 3, 4};
        byte[] frame = msg.pack().encodePacket();
        assertEquals(2 + 8 + 4, frame.length);

        TXGLinkParser parser = new TXGLinkParser();
        TXGLinkPacket packet = feed(parser, frame);
        assertNotNull(packet);
        assertEquals(MsgWorkSpeed.TXG_MSG_WORK_SPEED_CONTROL, packet.control);
        assertEquals(4, packet.RX_ID[3]);
        // Rewinds the payload index so getShort reads the speed that pack wrote.
        packet.data.resetIndex();
        assertEquals(650, packet.data.getShort());

        byte[] corrupted = frame.clone();
        // Flips the low bit of byte 8, so the frame's CRC no longer matches: the parser returns
        // nothing and counts one CRC error on the same parser.
        corrupted[8] ^= 0x01;
        assertNull(feed(parser, corrupted));
        assertEquals(1, parser.stats.crcErrorCount);

        // the parser recovers at the next header
        assertNotNull(feed(parser, frame));
    }

    @Test
    public void crcTestMainPrintsTheSampleChecksum() {
        // System.out is swapped for a buffer and restored in finally, even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            CRCTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // the sample is a whole frame header + payload; its checksum, low byte first
        CRC crc = new CRC();
        for (byte b : new byte[]{(byte) 0xeb, (byte) 0x90, -1, -1, -1, -1, (byte) 0xc1, 0x07, -1, 0, 0, 0, 0, 0, 0}) {
            crc.update_checksum(b);
        }
        // The printed text must be exactly four lowercase hex digits, low byte first, with no line
        // break.
        assertEquals(String.format("%02x%02x", crc.getLSB(), crc.getMSB()), printed.toString());
    }

    @Test
    public void batVoltProtectRequestCarriesItsReceiverId() {
        MsgBatVoltProtectV2 msg = MsgBatVoltProtectV2.newGetMsgV2(MsgBatVoltProtectV2.LOW_BAT_TYPE_VOLTAGE);
        msg.RX_ID = new int[]{1, 2, 3, 4};
        assertEquals(4, feed(new TXGLinkParser(), msg.pack().encodePacket()).RX_ID[3]);
    }

    @Test
    public void gpsLocationRequestCarriesItsReceiverId() {
        MsgGPSLocation msg = new MsgGPSLocation(true);
        msg.RX_ID = new int[]{1, 2, 3, 4};
        assertEquals(4, feed(new TXGLinkParser(), msg.pack().encodePacket()).RX_ID[3]);
    }

    @Test
    public void xt32FrameWithTheSyncPairInItsPayloadParses() {
        // The test's name calls A1 A2 the sync pair; a packet must still come out of the frame
        // despite those bytes in the payload, and the last packet yielded is kept.
        Xt32Packet frame = new Xt32Packet(3);
        frame.data.putByteArr(new byte[]{(byte) 0xA1, (byte) 0xA2, 5});
        Xt32Parser parser = new Xt32Parser();
        Xt32Packet parsed = null;
        for (byte b : frame.encodePacket()) {
            Xt32Packet p = parser.parse(b & 0xFF);
            if (p != null) {
                parsed = p;
            }
        }
        assertNotNull(parsed);
    }
}
