/*
 * Parses one $GPGGA sentence into fields as soon as it is constructed. The text is split on
 * commas, and the fields are copied one by one only when exactly 15 pieces result. Latitude and
 * longitude are converted from degrees-and-minutes text to signed decimal degrees.
 */
package com.nortetor.agriculture.rtk.message;

import android.text.TextUtils;

public class RTKMessageGpgga extends RTKMessage {


    public String utcTime;
    public String formatLat;
    public String latZone;
    private double lat;
    public String formatLon;
    public String lonZone;
    private double lon;
    public int gpsStatus;
    public int gpsSatNum;
    public float hdop;
    public float aerialAlt;
    public String altUnit;
    public float seaLevelSeparation;
    public String seaLevelSeparationUnit;
    public int updateTime;
    public String stationId;
    public String checkNum;


    public RTKMessageGpgga(String msg) {
        super(msg);
        msgType = MSG_TYPE_ONTIME;
        unpack();
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * 1. utcTime
     * 2. formatLat
     * 3. latZone
     * 4. formatLon
     * 5. lonZone
     * 6. gpsStatus
     * 7. gpsSatNum
     * 8. HDOP
     * 9. aerialAlt
     * 10.altUnit
     * 11.seaLevelSeparation
     * 12.seaLevelSeparationUnit
     * 13.updateTime
     * 14.stationId
     * 15.checknum
     */
    @Override
    public void unpack() {
        super.unpack();
        String[] gpggaArray = msg.split(",");
        // A full sentence gives "$GPGGA", thirteen data fields and a final piece holding the last
        // field with its checksum. Any other count leaves every field at its default.
        if (gpggaArray.length == 15) {

            utcTime = gpggaArray[1];

            formatLat = gpggaArray[2];
            latZone = gpggaArray[3];
            // When the latitude field is empty, lat stays 0.
            if (!TextUtils.isEmpty(formatLat)) {
                String la_D = formatLat.substring(0, 2);
                String la_M = formatLat.substring(2, formatLat.length());
                // The first two characters are degrees and the rest are minutes: "4807.038" gives
                // 48 + 7.038/60 = 48.1173, and "S" makes the result negative.
                double la_d = Double.parseDouble(la_D) + Double.parseDouble(la_M) / 60;
                if (latZone.equalsIgnoreCase("S")) {
                    la_d = la_d * (-1);
                }
                lat = la_d;
            }

            formatLon = gpggaArray[4];
            lonZone = gpggaArray[5];
            if (!TextUtils.isEmpty(formatLon)) {
                // Longitude uses three degree digits: "01131.000" gives 11 + 31.000/60 ≈ 11.5167,
                // which is negated for "W".
                String lo_D = formatLon.substring(0, 3);
                String lo_M = formatLon.substring(3, formatLon.length());
                double lo_d = Double.parseDouble(lo_D) + Double.parseDouble(lo_M) / 60;
                if (lonZone.equalsIgnoreCase("W")) {
                    lo_d = lo_d * (-1);
                }
                lon = lo_d;
            }

            // Empty numeric fields become 0 rather than throwing. Non-numeric text still throws
            // NumberFormatException out of the constructor.
            gpsStatus = TextUtils.isEmpty(gpggaArray[6]) ? 0 : Integer.parseInt(gpggaArray[6]);
            gpsSatNum = TextUtils.isEmpty(gpggaArray[7]) ? 0 : Integer.parseInt(gpggaArray[7]);
            hdop = TextUtils.isEmpty(gpggaArray[8]) ? 0 : Float.parseFloat(gpggaArray[8]);
            aerialAlt = TextUtils.isEmpty(gpggaArray[9]) ? 0 : Float.parseFloat(gpggaArray[9]);
            altUnit = gpggaArray[10];
            seaLevelSeparation = TextUtils.isEmpty(gpggaArray[11]) ? 0 : Float.parseFloat(gpggaArray[11]);
            seaLevelSeparationUnit = gpggaArray[12];
            updateTime = TextUtils.isEmpty(gpggaArray[13]) ? 0 : Integer.parseInt(gpggaArray[13]);
        }
    }
}
