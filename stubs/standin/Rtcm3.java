/*
 * Helper of the RTK stand-ins (NtripCaster, RtkReceiver): builds RTCM 3 frames (preamble 0xD3,
 * 10-bit length, payload, CRC-24Q) and checks their CRC. The caster's frames carry message 1005
 * (reference station antenna position, ECEF in 0.1 mm) for the position the client reported.
 */
package standin;

public final class Rtcm3 {

    private Rtcm3() {
    }

    public static int crc24q(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xff) << 16;
            for (int j = 0; j < 8; j++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) {
                    crc ^= 0x1864CFB;
                }
            }
        }
        return crc & 0xFFFFFF;
    }

    public static byte[] frame(byte[] payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = (byte) 0xD3;
        frame[1] = (byte) ((payload.length >> 8) & 0x03);
        frame[2] = (byte) (payload.length & 0xff);
        System.arraycopy(payload, 0, frame, 3, payload.length);
        int crc = crc24q(frame, 0, payload.length + 3);
        frame[frame.length - 3] = (byte) (crc >> 16);
        frame[frame.length - 2] = (byte) (crc >> 8);
        frame[frame.length - 1] = (byte) crc;
        return frame;
    }

    /** Message 1005 for a station at the given WGS-84 position. */
    public static byte[] stationMessage(int stationId, double latDeg, double lonDeg, double height) {
        double a = 6378137.0;
        double f = 1 / 298.257223563;
        double e2 = f * (2 - f);
        double lat = Math.toRadians(latDeg);
        double lon = Math.toRadians(lonDeg);
        double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        double x = (n + height) * Math.cos(lat) * Math.cos(lon);
        double y = (n + height) * Math.cos(lat) * Math.sin(lon);
        double z = (n * (1 - e2) + height) * Math.sin(lat);
        BitWriter w = new BitWriter(19);
        w.put(1005, 12);
        w.put(stationId, 12);
        // The ITRF year and constellation flags are fixed here whatever the station tracks; a real
        // reference station's 1005 reports its own values.
        w.put(0, 6);          // ITRF realization year
        w.put(1, 1);          // GPS
        w.put(1, 1);          // GLONASS
        w.put(0, 1);          // Galileo
        w.put(0, 1);          // reference station indicator
        w.put(Math.round(x * 10000), 38);
        w.put(0, 1);          // single receiver oscillator
        w.put(0, 1);          // reserved
        w.put(Math.round(y * 10000), 38);
        w.put(0, 2);          // quarter cycle indicator
        w.put(Math.round(z * 10000), 38);
        return frame(w.bytes);
    }

    static final class BitWriter {
        final byte[] bytes;
        int bit;

        BitWriter(int size) {
            bytes = new byte[size];
        }

        void put(long value, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                if (((value >> i) & 1) != 0) {
                    bytes[bit >> 3] |= (byte) (0x80 >> (bit & 7));
                }
                bit++;
            }
        }
    }
}
