/*
 * Formats epoch milliseconds as a local date-time string.
 */
package com.qx.wz.util.internal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */

public final class TimeFormat {
  static {
    new SimpleDateFormat("yyyyMMddHHmmssSSSZ", Locale.US);
  }

  public static String formatTime(long time) {
    String result = "";
    // Zero or negative times give an empty string. Each call makes a new formatter using the
    // default locale and time zone.
    if (time > 0){
      Date date = new Date(time);
      SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      result = sim.format(date);
    }
    return result;
  }
}
