/*
 * Reads the fields of a 20-field NMEA sentence with SentenceId V by fixed index, giving typed
 * access to time, position with altitude, speed, course, date, satellite counts and status values.
 * It can be built empty for a talker or from a sentence string. Position parsing and the typed
 * field getters come from PositionParser; getPosition adds altitude, converted to meters, when
 * both altitude fields are present.
 */
package com.cyrenex.android.common.util.nmea.parser;

import com.cyrenex.android.common.util.nmea.sentence.SentenceId;
import com.cyrenex.android.common.util.nmea.sentence.TalkerId;
import com.cyrenex.android.common.util.nmea.util.Position;
import com.cyrenex.android.common.util.nmea.util.Time;
import com.cyrenex.android.common.util.nmea.util.Units;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NAVParser extends PositionParser {
    /**
     * Zero-based field positions, 0 to 19, matching the 20 fields passed to the super constructor.
     */
    private static final int UTC_TIME = 0;
    private static final int LATITUDE = 1;
    private static final int LAT_HEMISPHERE = 2;
    private static final int LONGITUDE = 3;
    private static final int LON_HEMISPHERE = 4;
    private static final int ALTITUDE = 5;
    private static final int ALTITUDE_UNITS = 6;
    private static final int SPEED = 7;
    private static final int COURSE = 8;
    private static final int UTC_DATE = 9;
    private static final int SATELLITES_IN_USE = 10;
    private static final int BEIDOU_IN_USE = 11;
    private static final int CN0_GREAT_THAN_40 = 12;
    private static final int HORIZONTAL_DILUTION = 13;
    private static final int DGPS_AGE = 14;
    private static final int QUALITY_FLAG = 15;
    private static final int ERROR_FLAG = 16;
    private static final int GNSS_CPU = 17;
    private static final int INS_CPU = 18;
    private static final int LIVE_COUNT = 19;

    private static final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");

    /**
     * Altitude unit characters accepted by getAltitudeUnits; any other character raises
     * ParseException.
     */
    char ALT_UNIT_METERS = 'M';
    char ALT_UNIT_FEET = 'f';

    public NAVParser(final TalkerId talkerId) {
        super(talkerId, SentenceId.V, 20);
    }

    public NAVParser(final String nmea) {
        super(nmea, SentenceId.V);
    }

    public Time getTime() {
        // Wraps the raw UTC time text in a Time object, which does the parsing.
        final String value = getStringValue(UTC_TIME);
        final Time time = new Time(value);
        return time;
    }


    public Position getPosition() {
        Position pos = parsePosition(LATITUDE, LAT_HEMISPHERE, LONGITUDE, LON_HEMISPHERE);
        // Altitude is added only when both the value and its unit are present, so a missing unit
        // leaves the position without altitude.
        if (hasValue(ALTITUDE) && hasValue(ALTITUDE_UNITS)) {
            double alt = getAltitude();
            Units altUnits = getAltitudeUnits();
            // Feet are turned into meters: 100 ft times 0.3048 gives 30.48 m.
            if (altUnits.equals(Units.FEET)) {
                alt *= 0.3048;
            }
            pos.setAltitude(alt);
        }
        return pos;
    }

    public double getAltitude() {
        return getDoubleValue(ALTITUDE);
    }


    public Units getAltitudeUnits() {
        final char altUnits = getCharValue(ALTITUDE_UNITS);

        if (altUnits == ALT_UNIT_METERS || altUnits == ALT_UNIT_FEET) {
            return Units.valueOf(altUnits);
        }

        throw new ParseException(String.format("Invalid altitude unit indicator: %s", altUnits));
    }


    public double getSpeed() {
        return getDoubleValue(SPEED);
    }

    public double getCourse() {
        return getDoubleValue(COURSE);
    }

    public Date getUtcDate() {
        String dateStr = getStringValue(UTC_DATE);
        // The field text goes through the nmea util Date type and then becomes a java.util.Date.
        com.cyrenex.android.common.util.nmea.util.Date date = new com.cyrenex.android.common.util.nmea.util.Date(dateStr);
        return date.toDate();
    }

    public int getSatelliteCount() {
        return getIntValue(SATELLITES_IN_USE);
    }

    public int getBeidouCount() {
        return getIntValue(BEIDOU_IN_USE);
    }

    public int getCn0GreatThan40Count() {
        return getIntValue(CN0_GREAT_THAN_40);
    }

    /**
     * Returned as the raw field text rather than a number.
     */
    public String getHorizontalDOP() {
        return getStringValue(HORIZONTAL_DILUTION);
    }

    public int getDgpsAge() {
        // A field that cannot be read as an int returns 0, the same value as an age of zero.
        try {
            return getIntValue(DGPS_AGE);
        } catch (Exception ex) {

        }
        return 0;
    }

    public char getQualityFlag() {
        return getCharValue(QUALITY_FLAG);
    }

    public String getErrorFlag() {
        return getStringValue(ERROR_FLAG);
    }


    public int getGnssCpu() {
        return getIntValue(GNSS_CPU);
    }

    public int getInsCpu() {
        return getIntValue(INS_CPU);
    }

    public int getLiveCount() {
        return getIntValue(LIVE_COUNT);
    }
}
