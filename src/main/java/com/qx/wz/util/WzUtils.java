/*
 * Static helpers for Android device state: Bluetooth adapter control and bonded-device lookup,
 * network availability, telephony identifiers, stack-trace text, the app key read from manifest
 * meta-data, and external storage sizes. The pairing lookups form a chain: the no-argument
 * getPairedMagicBoxAddress fetches the bonded set from the default adapter and passes it to the
 * overload, which filters by device name, and isMagicBoxPaired searches that result. No state is
 * shared between methods. Most of them catch exceptions and fall back to false, an empty string,
 * null or an empty list instead of throwing.
 */
package com.qx.wz.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 工具类
 */
public class WzUtils {

  private static String TAG = WzUtils.class.getSimpleName();

  /**
   * 启用或禁用蓝牙适配器
   *
   * @param enabled 状态，true--启用 false--禁用
   * @return 操作结果，true--成功，false--失败
   */
  public static boolean setBluetoothAdapterEnable(boolean enabled) {
    // Stays false when the adapter is already in the requested state, so false means either no
    // change was needed or the request failed. On a device without Bluetooth, getDefaultAdapter
    // returns null, and the resulting NullPointerException is caught, which also gives false.
    boolean result = false;
    try {
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      boolean isEnabled = bluetoothAdapter.isEnabled();
      if (enabled && !isEnabled) {
        // enable() and disable() only start the switch asynchronously, so true means the request
        // was accepted, not that the adapter has finished changing state.
        result = bluetoothAdapter.enable();
      } else if (!enabled && isEnabled) {
        result = bluetoothAdapter.disable();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * 蓝牙适配器是否可用（是否已启用）
   *
   * @return true--可用 false--不可用
   */
  public static boolean isBluetoothAdapterAvailable() {
    // False both when the device has no adapter and when Bluetooth is switched off, so callers
    // cannot tell the two cases apart.
    boolean result = false;
    try {
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      if (bluetoothAdapter != null) {
        result = bluetoothAdapter.isEnabled();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * 获取已配对魔盒的蓝牙地址
   *
   * @return 已配对魔盒的蓝牙地址列表
   */
  public static List<String> getPairedMagicBoxAddress() {
    // Starts as an empty list, so callers get an empty list, never null, when there is no adapter,
    // nothing is bonded or the lookup throws. Only a non-empty bonded set reaches the overload,
    // and for such a set the overload always returns a list.
    List<String> result = new ArrayList<String>();
    try {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      Set<BluetoothDevice> bondedDevices = adapter == null ? null : adapter
          .getBondedDevices();
      if (bondedDevices != null && bondedDevices.size() > 0) {
        result = getPairedMagicBoxAddress(bondedDevices);
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return result;
  }

  /**
   * 获取蓝牙地址
   *
   * @param devices 已配对的蓝牙设备集合
   * @return 返回与魔盒匹配成功的蓝牙地址，集合为空时返回null
   */
  public static List<String> getPairedMagicBoxAddress(Set<BluetoothDevice> devices) {
    // Null or empty input returns null, unlike the no-argument variant; a non-empty set always
    // yields a list, possibly an empty one.
    List<String> result = null;
    if (devices != null && devices.size() > 0) {
      result = new ArrayList<String>();
      try {
        Iterator<BluetoothDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
          BluetoothDevice device = iterator.next();
          // Devices with a null or empty name are skipped. String.contains is case-sensitive and
          // matches anywhere in the name, so "My QX BeiDou Box 2" is accepted while a lower-case
          // spelling is not.
          if (device != null &&
              !TextUtils.isEmpty(device.getName()) &&
              device.getName().contains("QX BeiDou Box")) {
            result.add(device.getAddress());
          }
        }
      } catch (Exception e) {
        // An exception partway through the iteration keeps the addresses already collected and
        // returns that partial list.
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * 获取已绑定的蓝牙设备
   *
   * @return 所有与该设备配对的蓝牙设备集合
   */
  public static Set<BluetoothDevice> getPairedBluetoothDevice() {
    // Returns the adapter's bonded set as it is, or null when there is no adapter or the call
    // throws, for example a SecurityException without the Bluetooth permission.
    Set<BluetoothDevice> result = null;
    try {
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      if (bluetoothAdapter != null) {
        result = bluetoothAdapter.getBondedDevices();
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return result;
  }

  /**
   * 魔盒是否已配对
   *
   * @param address 需要校验的address
   * @return true--已配对 false--未配对
   */
  public static boolean isMagicBoxPaired(String address) {
    boolean flag = false;
    try {
      // A null or empty address returns false without touching Bluetooth. Otherwise String.equals
      // is used, so the address must match the adapter's format and letter case exactly.
      if (!TextUtils.isEmpty(address)) {
        List<String> list = getPairedMagicBoxAddress();
        for (int i = 0; i < list.size(); i++) {
          if (address.equals(list.get(i))) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return flag;
  }

  /**
   * 网络是否可用
   *
   * @param context
   * @return true--可用 false--不可用
   */
  public static boolean isNetworkAvailable(Context context) {
    // Checks only the active network's isAvailable flag, which is looser than the fallback in
    // NetworkMonitor.isConnected, since that one also requires a connected state. A null context,
    // a missing service, no active network or any exception all give false.
    boolean result = false;
    if (context != null) {
      try {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        result = networkInfo == null ? false : networkInfo.isAvailable();
      } catch (Exception e) {
      }
    }
    return result;
  }

  public static String getIMEI(Context context) {
    // The empty string is returned only for a null context or a thrown exception, such as a
    // SecurityException without the phone-state permission. Otherwise whatever getDeviceId returns
    // is passed through, and that value may itself be null.
    String result = "";
    try {
      if (context != null) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        result = tm.getDeviceId();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String getPhoneNumber(Context context) {
    // There are three outcomes: an empty string for a null context or a missing line number, the
    // number itself, or null when getSystemService or getLine1Number throws, because the catch
    // leaves this initial value.
    String result = null;
    try {
      if (context == null) {
        result = "";
      } else {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        result = tm.getLine1Number() == null ? "" : tm.getLine1Number();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * @param e
   * @return e stack info.
   */
  public static String getExceptionMsg(Exception e) {
    // Renders the full printed stack trace, including causes, into a string; a null argument
    // returns null.
    String result = null;
    if (e == null) {
      return null;
    } else {
      StringWriter stringWriter = new StringWriter();
      PrintWriter writer = new PrintWriter(stringWriter);
      e.printStackTrace(writer);
      result = stringWriter.toString();
      writer.close();
    }
    return result;
  }

  /**
   * @param throwable
   * @return throwable stack info
   */
  public static String getThrowableMsg(Throwable throwable) {
    // Uses the same rendering as getExceptionMsg but accepts any Throwable, such as an Error.
    String result = null;
    if (throwable == null) {
      result = null;
    } else {
      StringWriter stringWriter = new StringWriter();
      PrintWriter writer = new PrintWriter(stringWriter);
      throwable.printStackTrace(writer);
      result = stringWriter.toString();
      writer.close();
    }
    return result;
  }

  /**
   * 获取清单meta-data中配置的appKey
   *
   * @param context
   * @return appKey，未配置时返回空字符串
   */
  public static String getAppKey(Context context) {
    // Reads the manifest's application meta-data entry for the app key. A missing entry, missing
    // meta-data or an unknown package name gives an empty string, while any other exception from
    // the package manager reaches the caller.
    String result = "";
    if (context == null) {
      result = "";
    } else {
      try {
        // 16512 包含 GET_META_DATA(128)
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
            16512);
        if (packageInfo != null && packageInfo.applicationInfo != null
            && packageInfo.applicationInfo.metaData != null) {
          Object node = packageInfo.applicationInfo.metaData.get("com.cyrenex.api.appKey");
          if (node != null) {
            // toString converts non-string values, so an integer meta-data value of 12345 comes
            // back as "12345".
            result = node.toString();
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * 获取sdcard可用空间大小
   * @return sdcard可用空间大小
   */
  public static long getExternalStorageAvailaleSize() {
    // Neither storage-size method catches exceptions, so any failure from Environment or StatFs
    // reaches the caller.
    File file = Environment.getExternalStorageDirectory();
    StatFs statFs = new StatFs(file.getPath());
    // API level 18 added the long getters. Below that level, the int results are widened into
    // these long variables before the multiplication, so the product cannot overflow int. For
    // example, 4096-byte blocks and 1000 available blocks give 4,096,000 bytes.
    long blockSize = Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() : statFs.getBlockSize();
    long availableBlocks = Build.VERSION.SDK_INT >= 18 ? statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks();

    return availableBlocks * blockSize;
  }

  /**
   * 获取sdcard总空间大小
   * @return sdcard总空间大小
   */
  public static long getExternalStorageTotalSize(){
    File file = Environment.getExternalStorageDirectory();
    StatFs statFs = new StatFs(file.getPath());
    long blockSize = Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() : statFs.getBlockSize();
    // Uses the total block count instead of the available count, so for the same volume the result
    // is never below what getExternalStorageAvailaleSize returns.
    long totalBlocks = Build.VERSION.SDK_INT >= 18 ? statFs.getBlockCountLong() : statFs.getBlockCount();

    return totalBlocks * blockSize;
  }

  public static String getExternalStoragePath() {
    File directory = Environment.getExternalStorageDirectory();
    return directory.getAbsolutePath();
  }

  public static void sleepInMillis(long timeInMillis) {
    try {
      // An interruption, or a negative duration that makes Thread.sleep throw
      // IllegalArgumentException, ends the call silently. The caller cannot tell that the full
      // time did not elapse.
      Thread.sleep(timeInMillis);
    } catch (Throwable tr) {
    }
  }
}
