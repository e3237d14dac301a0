/*
 * Checks the data-centre frame format. Packets are encoded with DataCenterPacket.encodePacket, and
 * the bytes are fed one at a time to a DataCenterMsgParser, which returns a packet only on the
 * byte that completes a frame and null on every other byte. The parser keeps its state between
 * calls, so one instance must see a stream's bytes in order. The tests cover a zipped connect
 * message, a frame with one corrupted payload byte followed by an intact frame, and an
 * empty-payload frame followed directly by another frame.
 */
package com.nortetor.cloud.cloud.datacenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortetor.cloud.cloud.datacenter.message.ConnectMessage;
import com.nortetor.cloud.cloud.datacenter.message.ConnectResponse;
import com.nortetor.cloud.cloud.datacenter.message.UploadTelemetryMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data-centre packet framing: what DataCenterPacket encodes, DataCenterMsgParser reads back
 * byte by byte, and a damaged frame is dropped without losing the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the cloud SDK runs in any app
public class DataCenterFramingTest {

    /**
     * Calls dcParse once for each index in ascending order and keeps every non-null result, so
     * packets come back in stream order. The parser is always handed the whole array together with
     * the index of the current byte.
     */
    private static List<DataCenterPacket> parseAll(DataCenterMsgParser parser, byte[] stream) {
        List<DataCenterPacket> packets = new ArrayList<>();
        for (int i = 0; i < stream.length; i++) {
            DataCenterPacket p = parser.dcParse(i, stream);
            if (p != null) {
                packets.add(p);
            }
        }
        return packets;
    }

    /**
     * Joins the arrays in argument order into one new array. With no parts, the result is an empty
     * array.
     */
    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] all = new byte[n];
        int i = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, all, i, p.length);
            i += p.length;
        }
        return all;
    }

    @Test
    public void zippedConnectPacketRoundTrips() {
        String clientInfo = "{\"boomid\":\"0a1b2c\",\"client_soft_type\":6}";
        byte[] frame = new ConnectMessage(clientInfo).pack().encodePacket();

        assertEquals(0x1E, frame[0] & 0xff);
        assertEquals(0xDE, frame[1] & 0xff);
        // The third byte holds the version shifted left by one, with the zip flag in bit 0.
        // Version 2 zipped gives (2 << 1) | 1 = 5.
        assertEquals("version 2, zipped", (2 << 1) | 1, frame[2] & 0xff);
        assertEquals(ConnectMessage.CONNECT_MESSAGE_CONTROL, frame[3]);

        DataCenterMsgParser parser = new DataCenterMsgParser();
        DataCenterPacket packet = null;
        // A packet may appear only on the last byte. Any earlier non-null result would mean the
        // parser emitted a frame before it was complete.
        for (int i = 0; i < frame.length; i++) {
            DataCenterPacket p = parser.dcParse(i, frame);
            if (i < frame.length - 1) {
                assertNull(p);
            } else {
                packet = p;
            }
        }
        assertNotNull(packet);
        assertTrue(packet.isZip);
        assertEquals(2, packet.version);
        assertEquals(1, packet.control);
        // The payload travels compressed, so the original JSON is only recovered through
        // getUnZipData.
        assertEquals(clientInfo, new String(packet.getUnZipData().getData().array(), StandardCharsets.UTF_8));
    }

    @Test
    public void damagedFrameIsDroppedAndTheNextOneRead() {
        byte[] telemetry = {(byte) 0xeb, (byte) 0x90, 1, 2, 3, 4, 5};
        byte[] good = new UploadTelemetryMessage(2, false, telemetry).pack().encodePacket();
        byte[] bad = good.clone();
        // XOR with the non-zero value 0x55 always changes the byte, whatever its value was.
        bad[8] ^= 0x55; // a payload byte: the CRC no longer matches

        // The damaged frame comes first, so the test shows that the parser, after rejecting it,
        // still finds the intact frame that follows straight after.
        List<DataCenterPacket> packets = parseAll(new DataCenterMsgParser(), concat(bad, good));

        assertEquals(1, packets.size());
        assertEquals(UploadTelemetryMessage.UPLOAD_TELEMETRY_MESSAGE_CONTROL, packets.get(0).control);
        // Only the first telemetry.length bytes of the buffer's backing array are compared.
        assertArrayEquals(telemetry, Arrays.copyOf(packets.get(0).getUnZipData().getData().array(), telemetry.length));
    }

    @Test
    public void emptyPayloadAndBackToBackFrames() {
        // A zero-length payload must still give a complete frame, and the parser must not take the
        // next frame's bytes into it.
        DataCenterPacket empty = new DataCenterPacket(false, new byte[0]);
        empty.version = 2;
        empty.control = 7;
        byte[] ack = {1};
        DataCenterPacket reply = new DataCenterPacket(false, ack);
        reply.version = 2;
        reply.control = ConnectMessage.CONNECT_MESSAGE_CONTROL;

        List<DataCenterPacket> packets = parseAll(new DataCenterMsgParser(),
                concat(empty.encodePacket(), reply.encodePacket()));

        assertEquals(2, packets.size());
        assertEquals(0, packets.get(0).length);
        // ConnectResponse reads its result from the reply's single payload byte, here 1.
        ConnectResponse response = new ConnectResponse(packets.get(1));
        assertEquals("the server's result byte 1 means authorized", 1, response.getResult());
    }
}
