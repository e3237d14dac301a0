/*
 * Each parser keeps its data fields as one list of strings. The typed getters parse these on
 * demand and the setters overwrite them, so a parsed sentence can be changed and printed again
 * with toString. Parsing runs in a fixed order: frame check, checksum, split, address, expected
 * type, then fields, and any failure surfaces as ParseException. Subclasses pick fields by index
 * and combine the field readers with parsePosition and setPositionValues.
 */
package com.cyrenex.android.common.util.nmea.parser;

import com.cyrenex.android.common.util.nmea.sentence.SentenceId;
import com.cyrenex.android.common.util.nmea.sentence.TalkerId;
import com.cyrenex.android.common.util.nmea.util.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Base of the sentence parsers: splits "$TTSSS,f0,f1,...*CS" into its talker, sentence id and
 * data fields (index 0 is the first field after the address), checks the checksum when present,
 * reads and writes fields, and reads and writes a latitude/longitude pair in ddmm.mmmm form.
 */
public class PositionParser {

    private TalkerId talkerId;
    private final SentenceId sentenceId;
    private final List<String> fields;

    public PositionParser(String nmea, SentenceId type) {
        if (nmea == null) {
            throw new ParseException("Empty sentence");
        }
        String s = nmea.trim();
        // Input shorter than seven characters (the length of "$GPGGA,") or not starting with '$'
        // is rejected.
        if (s.length() < 7 || s.charAt(0) != '$') {
            throw new ParseException("Not an NMEA sentence: " + nmea);
        }
        int star = s.indexOf('*');
        // The body is everything between '$' and '*', or up to the end when there is no '*'; it is
        // both what the checksum covers and what gets split. Without a '*' the checksum check is
        // skipped.
        String body = star < 0 ? s.substring(1) : s.substring(1, star);
        if (star >= 0) {
            String sum = s.substring(star + 1);
            int expected;
            try {
                // The text after '*' is read as hexadecimal; trim has already removed a trailing
                // line ending, so "*47\r\n" reads as 0x47.
                expected = Integer.parseInt(sum, 16);
            } catch (NumberFormatException e) {
                throw new ParseException("Invalid checksum field: " + sum, e);
            }
            if (checksum(body) != expected) {
                throw new ParseException("Checksum mismatch: " + nmea);
            }
        }
        // Limit -1 keeps trailing empty strings, so "GPGGA,1,," gives four parts; without it,
        // empty trailing fields would vanish and the GGA field count would come up short.
        String[] parts = body.split(",", -1);
        String address = parts[0];
        if (address.length() < 3) {
            throw new ParseException("Invalid address field: " + address);
        }
        try {
            // TalkerId.parse takes the first two letters and SentenceId.parse the rest, so "GPGGA"
            // gives GP and GGA. An unknown name makes the enum valueOf throw
            // IllegalArgumentException, which is rewrapped below.
            talkerId = TalkerId.parse(address);
            sentenceId = SentenceId.parse(address);
        } catch (IllegalArgumentException e) {
            throw new ParseException("Unknown address field: " + address, e);
        }
        if (sentenceId != type) {
            throw new ParseException("Expected " + type + " sentence but got " + address);
        }
        // The copy drops the address part and stays independent of the parts array.
        fields = new ArrayList<String>(Arrays.asList(parts).subList(1, parts.length));
    }

    public PositionParser(TalkerId talkerId, SentenceId type, int size) {
        this.talkerId = talkerId;
        this.sentenceId = type;
        fields = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            fields.add("");
        }
    }

    public TalkerId getTalkerId() {
        return talkerId;
    }

    public SentenceId getSentenceId() {
        return sentenceId;
    }

    public int getFieldCount() {
        return fields.size();
    }

    protected boolean hasValue(int index) {
        // An index past the end counts as empty rather than throwing, so optional trailing fields
        // can be probed; a negative index still throws from get.
        return index < fields.size() && fields.get(index) != null && !fields.get(index).isEmpty();
    }

    protected String getStringValue(int index) {
        if (!hasValue(index)) {
            throw new ParseException("Field " + index + " is empty");
        }
        return fields.get(index);
    }

    protected char getCharValue(int index) {
        String value = getStringValue(index);
        if (value.length() != 1) {
            throw new ParseException("Field " + index + " is not a single character: " + value);
        }
        return value.charAt(0);
    }

    protected int getIntValue(int index) {
        String value = getStringValue(index);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ParseException("Field " + index + " is not an integer: " + value, e);
        }
    }

    protected double getDoubleValue(int index) {
        String value = getStringValue(index);
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ParseException("Field " + index + " is not a number: " + value, e);
        }
    }

    protected void setStringValue(int index, String value) {
        // Null is stored as an empty string, so toString never prints "null" and hasValue reports
        // the field as empty.
        fields.set(index, value == null ? "" : value);
    }

    /**
     * Reads "ddmm.mmmm" (latitude) and "dddmm.mmmm" (longitude) with their N/S and E/W fields.
     */
    protected Position parsePosition(int latIndex, int latHemIndex, int lonIndex, int lonHemIndex) {
        // Latitudes carry two degree digits and longitudes three; both coordinates are parsed
        // before the hemisphere letters are checked.
        double lat = parseDegrees(getStringValue(latIndex), 2);
        double lon = parseDegrees(getStringValue(lonIndex), 3);
        char latHem = getCharValue(latHemIndex);
        char lonHem = getCharValue(lonHemIndex);
        if (latHem != 'N' && latHem != 'S') {
            throw new ParseException("Invalid latitude hemisphere: " + latHem);
        }
        if (lonHem != 'E' && lonHem != 'W') {
            throw new ParseException("Invalid longitude hemisphere: " + lonHem);
        }
        // South and west make the decimal degrees negative; for example, 12.5 with 'W' gives
        // -12.5.
        return new Position(latHem == 'S' ? -lat : lat, lonHem == 'W' ? -lon : lon);
    }

    protected void setPositionValues(Position position, int latIndex, int latHemIndex, int lonIndex, int lonHemIndex) {
        double lat = position.getLatitude();
        double lon = position.getLongitude();
        // Absolute values are written and the sign moves into the hemisphere field, so exactly 0
        // is written as N or E.
        setStringValue(latIndex, formatDegrees(Math.abs(lat), "%02d"));
        setStringValue(latHemIndex, lat < 0 ? "S" : "N");
        setStringValue(lonIndex, formatDegrees(Math.abs(lon), "%03d"));
        setStringValue(lonHemIndex, lon < 0 ? "W" : "E");
    }

    private static double parseDegrees(String value, int degreeDigits) {
        // At least one character must follow the degree digits; for example, "48" alone is refused
        // as a latitude.
        if (value.length() <= degreeDigits) {
            throw new ParseException("Invalid coordinate: " + value);
        }
        try {
            int degrees = Integer.parseInt(value.substring(0, degreeDigits));
            double minutes = Double.parseDouble(value.substring(degreeDigits));
            // Degrees plus minutes over 60; for example, "4807.038" with two degree digits gives
            // 48 + 7.038/60 ≈ 48.1173.
            return degrees + minutes / 60d;
        } catch (NumberFormatException e) {
            throw new ParseException("Invalid coordinate: " + value, e);
        }
    }

    private static String formatDegrees(double value, String degreeFormat) {
        int degrees = (int) value;
        // Fractional degrees turn back into minutes: 48.1173 gives 48 and about 7.038 minutes,
        // printed as "48" plus "07.0380", since %07.4f pads the minutes to seven characters with
        // four decimals.
        double minutes = (value - degrees) * 60d;
        return String.format(Locale.US, degreeFormat, degrees) + String.format(Locale.US, "%07.4f", minutes);
    }

    static int checksum(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            // XOR of every body character between '$' and '*'; the constructor checks this value
            // and toString writes it.
            sum ^= body.charAt(i);
        }
        return sum;
    }

    /**
     * The sentence with its current fields and a fresh checksum, without line ending.
     */
    @Override
    public String toString() {
        StringBuilder body = new StringBuilder();
        // Enum names are written back as the address, so GP followed by GGA gives "GPGGA".
        body.append(talkerId).append(sentenceId);
        for (String field : fields) {
            body.append(',').append(field);
        }
        // The checksum is printed as two uppercase hex digits, matching the hexadecimal read in
        // the constructor.
        return "$" + body + "*" + String.format(Locale.US, "%02X", checksum(body.toString()));
    }
}
