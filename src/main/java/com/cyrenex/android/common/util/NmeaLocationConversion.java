/*
 * Converts an NMEA degrees-and-minutes coordinate string to decimal degrees, returning -1 for
 * empty or unparsable input.
 */
package com.cyrenex.android.common.util;

import android.text.TextUtils;

public class NmeaLocationConversion {
    public static double nmeaToDot(String latlonStr) {
        double latlon = -1.0D;
        double prefix = 0.0D;
        if (!TextUtils.isEmpty(latlonStr)) {
            boolean err = false;
            try {
                prefix = Double.parseDouble(latlonStr);
            } catch (Exception e) {
                err = true;
            }

            if (!err) {
                // NMEA "dddmm.mmmm": whole degrees plus minutes / 60
                latlon = (int) prefix / 100 + (prefix - (int) (prefix / 100.0D) * 100) / 60.0D;
            }
        }

        return latlon;
    }
}
