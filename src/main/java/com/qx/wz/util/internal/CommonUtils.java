/*
 * Miscellaneous static helpers: an MD5 hex digest, random values in a range, forcing Wi-Fi and
 * mobile data on, a process-wide track id, and GPS and network-location queries on
 * LocationManager. The only shared state is the cached track id, which stays fixed once generated.
 * The location getters check the matching provider flag through isGpsEnabled or isAGPSEnabled
 * before asking for a last known fix. setNetworkEnable hands its failures to
 * WzUtils.getExceptionMsg.
 */
package com.qx.wz.util.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.qx.wz.util.WzUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class CommonUtils {
  private static String TAG = CommonUtils.class.getSimpleName();

  /**
   * 初始化id值
   */
  private static long TRACKID = 0L;

  /**
   * Returns the message digest of the passed-in string.
   *
   * @param x passed-in string
   * @return md5 of x
   */
  public static String md5(String x) {
    // getBytes uses the platform default charset, so non-ASCII input gives the same digest only
    // where that charset matches. A null argument throws NullPointerException.
    byte[] bytes = x.getBytes();
    byte[] digest;
    try {
      digest = MessageDigest.getInstance("MD5").digest(bytes);
    } catch (NoSuchAlgorithmException e) {
      throw new Error("No MD5 support in this VM.");
    }
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < digest.length; i++) {
      // toHexString sign-extends negative bytes, so byte -1 becomes "ffffffff" and only its last
      // two characters "ff" are kept. Byte 10 becomes "a" and is padded to "0a". Every byte
      // therefore contributes exactly two lower-case digits, 32 in total.
      String hex = Integer.toHexString(digest[i]);
      if (hex.length() == 1) {
        result.append('0');
        result.append(hex.charAt(hex.length() - 1));
      } else {
        result.append(hex.substring(hex.length() - 2));
      }
    }
    return result.toString();
  }

  /**
   * Validates the range and draws one random double; no value is returned.
   */
  public static void showRandomInteger(int aStart, int aEnd, Random aRandom) {
    if (aStart > aEnd) {
      throw new IllegalArgumentException("Start cannot exceed End.");
    }
    aRandom.nextDouble();
  }

  /**
   * Generate a random signed double in the given range.
   */
  public static double showRandomNumber(double aStart, double aEnd, Random aRandom) {
    if (aStart > aEnd) {
      throw new IllegalArgumentException("Start cannot exceed End.");
    }
    // The result lies in [aStart, aEnd). For start 2, end 5 and nextDouble 0.5, the range is 3,
    // the fraction is 1.5 and the result is 3.5. Equal bounds always return aStart.
    double range = aEnd - aStart;
    // compute a fraction of the range, 0 <= frac < range
    double fraction = range * aRandom.nextDouble();
    double randomNumber = fraction + aStart;
    return randomNumber;
  }

  /**
   * 开启网络：打开WIFI，并通过反射开启移动数据
   */
  public static void setNetworkEnable(Context context) {
    // A null context fails here, outside the try, with a NullPointerException; every call after
    // this line is inside the try.
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    try {
      // 使用2g,3g流量访问网络或使用WIFI上网
      if (wifiManager != null && wifiManager.isWifiEnabled() != true) {
        wifiManager.setWifiEnabled(true); // 打开WIFI
      }

      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // The hidden setMobileDataEnabled is looked up reflectively and made accessible before it is
      // invoked. If the platform lacks it or refuses the call, the matching catch below runs.
      Method setMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
      setMethod.setAccessible(true);
      setMethod.invoke(connectivityManager, true);
    } catch (NoSuchMethodException e) {
      // Each catch only builds the stack-trace string and does not keep it. The method returns
      // normally, so the caller gets no sign that Wi-Fi or mobile data were not turned on.
      WzUtils.getExceptionMsg(e);
    } catch (InvocationTargetException e) {
      WzUtils.getExceptionMsg(e);
    } catch (IllegalAccessException e) {
      WzUtils.getExceptionMsg(e);
    } catch (Exception e) {
      WzUtils.getExceptionMsg(e);
    }
  }

  /**
   * 生成全局的trackId
   *
   * @return trackId
   */
  public static long generateTrackId() {
    // The id is built once by concatenating three decimal pieces as text: a random 0–99, the
    // current milliseconds and another random 0–99. With a millisecond value of 1000 and draws 5
    // and 7, the string is "510007". The pieces have variable width, but with a 13-digit clock
    // value the result stays at most 17 digits and fits a long.
    if (TRACKID <= 0) {
      long currentTimeMillis = System.currentTimeMillis();
      Random random = new Random();
      String trackId = "" + random.nextInt(100) + currentTimeMillis + random.nextInt(100);
      TRACKID = Long.parseLong(trackId);
    }
    return TRACKID;
  }

  /**
   * 通过系统设置小部件切换GPS
   */
  public static final void openGPS(Context context) {
    // Builds an explicit broadcast to the system settings widget provider and sends it through a
    // PendingIntent. If that PendingIntent has been cancelled, the exception is only printed.
    Intent GPSIntent = new Intent();
    GPSIntent.setClassName("com.android.settings",
        "com.android.settings.widget.SettingsAppWidgetProvider");
    GPSIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
    GPSIntent.setData(Uri.parse("custom:3"));
    try {
      PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
    } catch (PendingIntent.CanceledException e) {
      e.printStackTrace();
    }
  }

  /**
   * gps已开启
   */
  public static final boolean isGpsEnabled(Context context) {
    // There are no null checks here or in isAGPSEnabled, so a null context or a missing location
    // service throws NullPointerException.
    return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /**
   * agps已开启
   */
  public static final boolean isAGPSEnabled(Context context) {
    return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  /**
   * 获取AGPS设备的位置
   */
  public static final Location getAGPSLastLocation(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Returns null when the network provider is disabled, without asking for a cached fix. A
    // missing location permission makes getLastKnownLocation throw SecurityException, which is not
    // caught here.
    if (!isAGPSEnabled(context)) {
      return null;
    }
    return locationManager == null ? null : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
  }

  /**
   * 获取GPS设备的位置
   */
  public static final Location getGPSLastLocation(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Follows the same pattern for the GPS provider: disabled gives null, otherwise the last
    // cached GPS fix, which may itself be null when none exists.
    if (!isGpsEnabled(context)) {
      return null;
    }
    return locationManager == null ? null : locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
  }
}
