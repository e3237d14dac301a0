/*
 * Reads and builds GGA sentences on top of PositionParser, which holds the field list; the
 * constants are 0-based indexes into that list, counted after the address field. One constructor
 * parses a received sentence, and the other starts an empty one that setPosition fills and
 * toString prints. Getters parse their field on every call and throw ParseException when it is
 * empty or malformed, except where noted.
 */
package com.cyrenex.android.common.util.nmea.parser;

import com.cyrenex.android.common.beans.GpsFixQuality;
import com.cyrenex.android.common.util.nmea.sentence.SentenceId;
import com.cyrenex.android.common.util.nmea.sentence.TalkerId;
import com.cyrenex.android.common.util.nmea.util.Position;
import com.cyrenex.android.common.util.nmea.util.Time;

/**
 * GGA fix sentence: time, position, fix quality, satellites, HDOP, altitude, geoid separation,
 * age of the differential data and its station id.
 */
public class GGAParser extends PositionParser {

    private static final int UTC_TIME = 0;
    private static final int LATITUDE = 1;
    private static final int LAT_HEMISPHERE = 2;
    private static final int LONGITUDE = 3;
    private static final int LON_HEMISPHERE = 4;
    private static final int FIX_QUALITY = 5;
    private static final int SATELLITES_IN_USE = 6;
    private static final int HORIZONTAL_DILUTION = 7;
    private static final int ALTITUDE = 8;
    private static final int ALTITUDE_UNITS = 9;
    private static final int GEOIDAL_HEIGHT = 10;
    private static final int HEIGHT_UNITS = 11;
    private static final int DGPS_AGE = 12;
    private static final int DGPS_STATION_ID = 13;

    public GGAParser(String nmea) {
        super(nmea, SentenceId.GGA);
        // A GGA sentence has 14 data fields after the address; any other count, including a
        // truncated line, is refused here rather than failing later in a getter.
        if (getFieldCount() != 14) {
            throw new ParseException("GGA sentence needs 14 fields, got " + getFieldCount());
        }
    }

    public GGAParser(TalkerId talkerId) {
        // All 14 fields start as empty strings, so only the fields set afterwards carry values in
        // the printed sentence.
        super(talkerId, SentenceId.GGA, 14);
    }

    public Time getTime() {
        return new Time(getStringValue(UTC_TIME));
    }

    public Position getPosition() {
        Position position = parsePosition(LATITUDE, LAT_HEMISPHERE, LONGITUDE, LON_HEMISPHERE);
        // Altitude is optional here: when its field is empty, the position keeps an altitude of 0.
        if (hasValue(ALTITUDE)) {
            position.setAltitude(getDoubleValue(ALTITUDE));
        }
        return position;
    }

    public void setPosition(Position position) {
        setPositionValues(position, LATITUDE, LAT_HEMISPHERE, LONGITUDE, LON_HEMISPHERE);
    }

    public GpsFixQuality getFixQuality() {
        // A code outside 0 to 8 makes GpsFixQuality.valueOf throw IllegalArgumentException, not
        // ParseException.
        return GpsFixQuality.valueOf(getIntValue(FIX_QUALITY));
    }

    public int getSatelliteCount() {
        return getIntValue(SATELLITES_IN_USE);
    }

    public double getHorizontalDOP() {
        return getDoubleValue(HORIZONTAL_DILUTION);
    }

    public double getAltitude() {
        return getDoubleValue(ALTITUDE);
    }

    public double getGeoidalHeight() {
        return getDoubleValue(GEOIDAL_HEIGHT);
    }

    /**
     * Seconds since the last differential update; an empty field reads as -1.
     */
    public double getDgpsAge() {
        return hasValue(DGPS_AGE) ? getDoubleValue(DGPS_AGE) : -1;
    }

    public String getDgpsStationId() {
        // An empty station id field reads as an empty string instead of throwing.
        return hasValue(DGPS_STATION_ID) ? getStringValue(DGPS_STATION_ID) : "";
    }
}
