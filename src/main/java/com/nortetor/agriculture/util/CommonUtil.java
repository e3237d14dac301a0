package com.nortetor.agriculture.util;

import android.content.Context;
import android.location.LocationManager;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.WayPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Formatting, copying and coordinate helpers of the app.
 */
public class CommonUtil {
    /**
     * Square metres in one mu.
     */
    private static final float M2_PER_MU = 2000f / 3f;

    /**
     * An area given in square metres, shown in mu in Chinese and in ares otherwise.
     */
    public static String getAreaFormat(Context context, float area) {
        if (LanguageUtil.isZh(context)) {
            // Locale.US keeps the decimal point a dot in every language. For example, 1000 m²
            // shows as 1.50 mu, or 10.00 ares.
            return String.format(Locale.US, "%.2f", area / M2_PER_MU) + context.getString(R.string.area_unit_mu);
        }
        return String.format(Locale.US, "%.2f", area / 100f) + context.getString(R.string.area_unit_are);
    }

    public static String keep1Decimal(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * Seconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String getKeepFormatTime(int seconds) {
        return TimeUtils.stringForTime(seconds * 1000L);
    }

    /**
     * The account as shown to its owner, its middle masked.
     */
    public static String formatAccount(String account) {
        return HideInfoUtil.hideAccount(account);
    }

    public static boolean hasOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Decimal degrees to {degrees, minutes, seconds}; the sign stays on the degrees.
     */
    public static double[] parseGpsToDms(double degree) {
        double abs = Math.abs(degree);
        // Degrees and minutes are cut, not rounded. For example, -120.5125 gives about {-120, 30,
        // 45}.
        int d = (int) abs;
        double minutes = (abs - d) * 60;
        int m = (int) minutes;
        double s = (minutes - m) * 60;
        return new double[]{degree < 0 ? -(double) d : d, m, s};
    }

    /**
     * {degrees, minutes, seconds} to decimal degrees; the sign of the degrees applies to all.
     */
    public static double parseGpsToDegree(double[] dms) {
        // Minutes and seconds are taken as positive, whatever their sign.
        double abs = Math.abs(dms[0]) + dms[1] / 60 + dms[2] / 3600;
        // copySign also sees -0.0, so a negative value under one degree keeps its sign. For
        // example, {-0.0, 30, 0} gives -0.5.
        return Math.copySign(1.0, dms[0]) < 0 ? -abs : abs;
    }

    /**
     * A deep copy, made by serializing the object.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneTo(T src) {
        // Any object in the graph that is not serializable ends in an IllegalStateException.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(src);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<WayPoint> deepCopy(List<WayPoint> src) {
        // The list is first copied into an ArrayList, which is serializable, so the result is
        // always an ArrayList with every WayPoint copied as well. A null src throws.
        return cloneTo(new ArrayList<>(src));
    }
}
