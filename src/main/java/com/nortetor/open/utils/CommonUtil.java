/*
 * Stateless static helpers: hex and bit conversions between bytes and text, little-endian packing
 * of shorts and ints, comparison of dotted version strings, rounding to two decimals, and Android
 * checks of network, app version and foreground state.
 */
package com.nortetor.open.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Byte, bit and hex helpers of the link SDK (multi-byte values little-endian, as on the link), and a
 * few Android checks.
 */
public class CommonUtil {

    /**
     * Lowercase digits, so output looks like "0a1b".
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String bytesToHexString(byte[] src) {
        // Null or an empty array gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) {
            // The mask drops the sign extension: for (byte) 0xA5, b >> 4 is 0xFA, and & 0x0f
            // leaves 0xA, so the byte is written as "a5".
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    public static byte[] hexStringToByte(String hex) {
        // An odd trailing character is ignored, and non-hex text throws NumberFormatException;
        // "ff" parses to 255, which the cast turns into -1.
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /**
     * The bits of b, most significant first: one array entry (0 or 1) per bit.
     */
    public static byte[] getBitArray(byte b) {
        byte[] array = new byte[8];
        // Index 7 takes the least significant bit; the sign extension of b >> 1 never reaches the
        // eight bits read. Example: 0x05 gives 0,0,0,0,0,1,0,1.
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    public static byte[] getBitArray(short s) {
        byte[] array = new byte[16];
        for (int i = 15; i >= 0; i--) {
            array[i] = (byte) (s & 1);
            s = (short) (s >> 1);
        }
        return array;
    }

    /**
     * The bits of b as a string of eight '0'/'1', most significant first.
     */
    public static String byteToBit(byte b) {
        StringBuilder sb = new StringBuilder(8);
        for (int i = 7; i >= 0; i--) {
            // For a negative b the sign extension only fills bits above 7, so (byte) 0x81 still
            // gives "10000001".
            sb.append((b >> i) & 1);
        }
        return sb.toString();
    }

    /**
     * Inverse of byteToBit: a string of up to eight '0'/'1', most significant first.
     */
    public static byte bitToByte(String bits) {
        // "11111111" parses to 255, which the cast makes -1; text that is not binary throws
        // NumberFormatException.
        return (byte) Integer.parseInt(bits, 2);
    }

    public static void reverseByteArray(byte[] array) {
        // Reverses in place; the middle element of an odd-length array stays where it is.
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            byte t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }

    /**
     * An empty array counts as all zero.
     */
    public static boolean isZeroArray(byte[] array) {
        for (byte b : array) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    public static byte[] shortToBytes(short value) {
        // Low byte first: 0x1234 gives {0x34, 0x12}.
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static short bytesToShort(byte[] src, int offset) {
        // The masks stop sign extension: {0x34, 0x12} gives 0x1234.
        return (short) ((src[offset] & 0xff) | ((src[offset + 1] & 0xff) << 8));
    }

    public static int bytesToUnsignShort(byte[] src, int offset) {
        // {0xff, 0xff} is the short -1, and the mask makes it 65535.
        return bytesToShort(src, offset) & 0xffff;
    }

    /**
     * Compares version with base part by part ("4.50" is 4 and 50): negative when version is older
     * than base, 0 when equal, positive when newer.
     */
    public static int checkVersion(String base, String version) {
        String[] b = base.split("\\.");
        String[] v = version.split("\\.");
        // A missing part counts as 0, so "4.5" equals "4.5.0"; parts compare as numbers, so base
        // "4.9" against "4.10" gives 10 - 9 = 1. A non-numeric part throws NumberFormatException.
        for (int i = 0; i < Math.max(b.length, v.length); i++) {
            int bi = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            int vi = i < v.length ? Integer.parseInt(v[i].trim()) : 0;
            if (bi != vi) {
                return vi - bi;
            }
        }
        return 0;
    }

    public static float keep2Decimal(float value) {
        // Rounds the decimal text from Float.toString, not the binary value: 1.005f becomes
        // "1.005", which rounds half-up to 1.01.
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or active network reads as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPackageVerson(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The empty string means the version could not be read.
            return "";
        }
    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package is checked, and only
            // IMPORTANCE_FOREGROUND counts.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
