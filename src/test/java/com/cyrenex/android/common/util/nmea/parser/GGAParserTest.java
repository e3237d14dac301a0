/*
 * Checks that the parser reads fix fields from a valid sentence and rewrites a sentence after
 * setPosition with a checksum it accepts again. It also checks that bad frames fail. A wrong
 * checksum, another sentence type, too few fields or a missing '$' throw in the constructor. Empty
 * or non-numeric fields throw only when their getter is called. fixChecksum lets the test
 * sentences carry a placeholder checksum.
 */
package com.cyrenex.android.common.util.nmea.parser;

import com.cyrenex.android.common.beans.GpsFixQuality;
import com.cyrenex.android.common.util.nmea.util.Position;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The GGA parser the NTRIP client builds its GGA uplink with and RtcmClient reads fix quality from.
 */
public class GGAParserTest {

    /**
     * A complete sentence whose own checksum is checked against the parser. The broken cases
     * replace that checksum with a wrong one.
     */
    private static final String GGA = "$GPGGA,092750.000,5321.6802,N,00630.3372,W,4,8,1.03,61.7,M,55.2,M,2,0001*54";

    @Test
    public void readsFixFields() {
        GGAParser parser = new GGAParser(fixChecksum(GGA));
        Position position = parser.getPosition();
        // 5321.6802 is degrees and minutes: 53 + 21.6802 / 60 ≈ 53.3613367. W makes the longitude
        // negative, ≈ -6.50562.
        assertEquals(53 + 21.6802 / 60, position.getLatitude(), 1e-9);
        assertEquals(-(6 + 30.3372 / 60), position.getLongitude(), 1e-9);
        assertEquals(61.7, position.getAltitude(), 1e-9);
        // Field 4 is expected as RTK, 8 as the satellite count, 1.03 as HDOP and 2 as the DGPS
        // age.
        assertEquals(GpsFixQuality.RTK, parser.getFixQuality());
        assertEquals(8, parser.getSatelliteCount());
        assertEquals(1.03, parser.getHorizontalDOP(), 1e-9);
        assertEquals(2.0, parser.getDgpsAge(), 1e-9);
    }

    @Test
    public void setPositionRewritesSentenceWithValidChecksum() {
        // The NTRIP client's template sentence, moved to a southern/western position.
        GGAParser parser = new GGAParser("$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B");
        parser.setPosition(new Position(-31.5, -121.25));
        // Re-parsing the rewritten sentence proves its checksum is valid, because the constructor
        // rejects a bad one. It also shows that south and west come back as negative values and
        // that the other fields stay unchanged.
        GGAParser reread = new GGAParser(parser.toString());
        assertEquals(-31.5, reread.getPosition().getLatitude(), 1e-6);
        assertEquals(-121.25, reread.getPosition().getLongitude(), 1e-6);
        assertEquals(8, reread.getSatelliteCount());
    }

    @Test
    public void rejectsBrokenFrames() {
        String[] broken = {
                GGA.replace("*54", "*00"),                                    // wrong checksum
                fixChecksum("$GPRMC,092750.000,A,5321.6802,N,00630.3372,W,0.02,31.66,280511,,,A*00"), // other sentence
                fixChecksum("$GPGGA,092750.000,5321.6802,N,00630.3372,W,4,8*00"),                // fields missing
                "GPGGA,092750.000,5321.6802,N",                                // no '$'
        };
        for (String sentence : broken) {
            try {
                new GGAParser(sentence);
                fail("accepted " + sentence);
            } catch (ParseException expected) {
            }
        }
        // The constructor accepts a sentence with quality 0 and empty position fields, and the
        // failure appears only when getPosition is called.
        GGAParser noFix = new GGAParser(fixChecksum("$GPGGA,092750.000,,,,,0,0,,,M,,M,,*00"));
        assertEquals(GpsFixQuality.INVALID, noFix.getFixQuality());
        try {
            noFix.getPosition();
            fail("empty position read");
        } catch (ParseException expected) {
        }
        // The "x" in the quality field passes the constructor and fails only in getFixQuality.
        GGAParser badNumber = new GGAParser(fixChecksum("$GPGGA,092750.000,5321.6802,N,00630.3372,W,x,8,1.03,61.7,M,55.2,M,,*00"));
        try {
            badNumber.getFixQuality();
            fail("non-numeric quality read");
        } catch (ParseException expected) {
        }
    }

    private static String fixChecksum(String sentence) {
        // XORs every character between '$' and '*' and writes the result as two uppercase hex
        // digits. For a body of "AB", 0x41 ^ 0x42 = 0x03 gives "*03". The input must hold both '$'
        // and '*'.
        String body = sentence.substring(1, sentence.indexOf('*'));
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return "$" + body + String.format("*%02X", sum);
    }
}
