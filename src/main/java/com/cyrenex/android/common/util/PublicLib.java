/*
 * Collects stand-alone Android helpers: permission checks, app and device identifiers, package
 * metadata, an MD5 hex digest and a signed map request URL, random numbers in a range, Bluetooth,
 * Wi-Fi and mobile data control, mock-location detection and stack-trace text. The methods share
 * no mutable state; each one reads what it needs from the Context passed in or from a system
 * service.
 */
package com.cyrenex.android.common.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PublicLib {

	/**
	 * required permissions by wifi location service
	 */
	public final static String[] WIFI_REQUIRED_PERMISSIONS = { "android.permission.ACCESS_WIFI_STATE",
			"android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE" };

	/**
	 * return true if all of the permissions has been granted; otherwise, return false
	 * 
	 * @param permissions
	 *            required permissions
	 * @return return true if all of the permissions has been granted; otherwise, return false
	 */
	public static boolean allPermissionsGranted(Context context, String[] permissions) {
		// An empty array returns true, and the loop stops at the first permission that is missing.
		for (String permission : permissions) {
			if (!permissionGranted(context, permission)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * return true if the permission has been granted; otherwise, return false
	 * 
	 * @param permission
	 *            required permission
	 * @return return true if the permission has been granted; otherwise, return false
	 */
	public static boolean permissionGranted(Context context, String permission) {
		// checkCallingOrSelfPermission also counts a permission held by this app itself, not only
		// one held by an IPC caller.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getMacAddress(String mac) {
		// Each colon-separated part is parsed as hex and appended in decimal without separators,
		// so "0a:1B:ff" gives "wifi1027255"; a part that is not hex throws NumberFormatException.
		String[] macItems = mac.split(":");
		StringBuilder sb = new StringBuilder();
		sb.append("wifi");
		for (int i = 0; i < macItems.length; i++) {
			sb.append(Integer.parseInt(macItems[i], 16));
		}
		return sb.toString();
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		deviceId = deviceId == null ? "" : deviceId;
		return deviceId;
	}

	public static String getAppKey(Context context) {

		try {
			ApplicationInfo appInfo;
			// GET_META_DATA is needed for applicationInfo.metaData to be filled in. The key is
			// returned through toString, so a numeric meta-data value comes back as its decimal
			// text, and a failed lookup gives an empty string.
			appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS).applicationInfo;
			// An application with no meta-data bundle yields no key.
			Object appKey = appInfo.metaData == null ? null : appInfo.metaData.get("com.cyrenex.api.appKey");
			if (appKey != null) {
				return appKey.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * get current application version code
	 * 
	 * @return version code
	 */
	public static int getVersionCode(Context context) {
		try {
			// Unlike getVersionName, a failed lookup is not replaced by a default but thrown as an
			// Error.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new Error("Get versionCode error : " + e.getMessage());
		}
	}

	/**
	 * get current application version name
	 * 
	 * @return version name
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Covers both a failed lookup and a package without a version name by falling back to
		// "1.0.0".
		if (TextUtils.isEmpty(versionName)) {
			versionName = "1.0.0";
		}
		return versionName;
	}

	public static String getAppPackageName(Context context) {
		String appPkgName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appPkgName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A failed lookup falls back to a fixed package name instead of this app's own.
		if (TextUtils.isEmpty(appPkgName)) {
			appPkgName = "com.qx.wz.rtcm";
		}
		return appPkgName;
	}

	public static String md5(String string) {
		byte[] hash;
		// getBytes uses the platform default charset, so the same non-ASCII input can hash
		// differently on different platforms.
		byte[] bytes = string.getBytes();
		try {
			hash = MessageDigest.getInstance("MD5").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new Error("No MD5 support in this VM.");
		}

		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < hash.length; i++) {
			// toHexString sign-extends a byte, so -128 gives "ffffff80" and only the last two
			// characters "80" are kept, while 5 gives "5" and is padded to "05"; the result is
			// always 32 lowercase hex digits.
			String s = Integer.toHexString(hash[i]);
			if (s.length() == 1) {
				hex.append('0');
				hex.append(s.charAt(s.length() - 1));
			} else {
				hex.append(s.substring(s.length() - 2));
			}
		}
		return hex.toString();
	}

	public static String generateMapRequestUrl() {
		String poiid = "B023B173VP";
		String appName = "openapi";
		String appKey = "@YOUR_APP_SECRET";

		// The signature is the MD5 hex of the channel name, the poi id and the key, concatenated
		// in that order; the poi id and the channel also go into the query string.
		String preSign = appName + poiid + appKey;
		String sign = md5(preSign);
		String indoorMapUrl = "http://203.130.47.12/ws/mapapi/indoor_maps?output=json&poiid=" + poiid + "&sign="
				+ sign + "&channel=" + appName + "&allfloors=true&servicetype=autonavi";
		return indoorMapUrl;
	}

	public static Map<String, Integer> getSourceIdToLayer() {
		// A new mutable map is built on each call, mapping each source id to a layer from -3 to 7,
		// with no layer 0.
		Map<String, Integer> sourceIdToLayer = new HashMap<String, Integer>();
		sourceIdToLayer.put("GD0000320100300001", -3);
		sourceIdToLayer.put("GD0000320100200001", -2);
		sourceIdToLayer.put("GD0000320100100001", -1);
		sourceIdToLayer.put("GD0000320110100002", 1);
		sourceIdToLayer.put("GD0000320110200003", 2);
		sourceIdToLayer.put("GD0000320110300004", 3);
		sourceIdToLayer.put("GD0000320110400005", 4);
		sourceIdToLayer.put("GD0000320110500006", 5);
		sourceIdToLayer.put("GD0000320110600007", 6);
		sourceIdToLayer.put("GD0000320110700008", 7);
		return sourceIdToLayer;
	}

	public static void showRandomInteger(int aStart, int aEnd, Random aRandom) {
		// Only checks that start does not exceed end; the caller gets no value back.
		if (aStart > aEnd) {
			throw new IllegalArgumentException("Start cannot exceed End.");
		}
		// the generated value is discarded
		aRandom.nextDouble();
	}

	public static double showRandomNumber(double aStart, double aEnd, Random aRandom) {
		if (aStart > aEnd) {
			throw new IllegalArgumentException("Start cannot exceed End.");
		}
		// Scales nextDouble into the range and shifts it by start: start 10, end 20 and nextDouble
		// 0.25 give 12.5, and equal bounds always return start.
		double range = aEnd - aStart;
		// compute a fraction of the range, 0 <= frac < range
		double frac = range * aRandom.nextDouble();
		double random = frac + aStart;

		return random;

	}

	public static boolean isBtAvailable() {

		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// False both when the device has no Bluetooth adapter and when the adapter is off.
		return (btAdapter != null) ? btAdapter.isEnabled() : false;
	}

	/**
	 * desc true turns bluetooth on, false turns it off.
	 */
	public static boolean setBluetooth(boolean desc) {
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth reports false, as in isBtAvailable.
		if (btAdapter == null) {
			return false;
		}
		// Returns true without a call when the adapter is already in the wanted state; otherwise
		// returns what enable or disable reports.
		boolean isEnabled = btAdapter.isEnabled();
		if (desc && !isEnabled) {
			return btAdapter.enable();
		} else if (!desc && isEnabled) {
			return btAdapter.disable();
		} else {
			return true;
		}
	}

	/**
	 * 判断网络是否连接正常
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean netStatus = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Any exception, including a missing ConnectivityManager, is swallowed and reported as
			// no network.
			netStatus = connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo()
					.isAvailable() : false;
		} catch (Exception e) {
		}
		return netStatus;
	}

	@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
	/**
	 * set wifi and mobile net
	 */
	public static void setNetwork(Context context) {

		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Turns Wi-Fi on only when it is off; a null WifiManager skips this step.
		if (wifiMgr != null && !wifiMgr.isWifiEnabled()) {
			wifiMgr.setWifiEnabled(true);
		}

		// for mobile network
		ConnectivityManager conState = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class ownerClass = ConnectivityManager.class;

			Class argsClass[] = new Class[1];
			argsClass[0] = boolean.class;

			// setMobileDataEnabled is reached through reflection and setAccessible rather than a
			// direct call. The three reflective failures caught below are only logged, so the
			// method returns normally.
			Method method = ownerClass.getDeclaredMethod("setMobileDataEnabled", argsClass);

			method.setAccessible(true);
			boolean isOpen = true;
			Object retObject = method.invoke(conState, isOpen);

		} catch (NoSuchMethodException e1) {
			Ulog.w("set Mobile network failed", " " + e1.getMessage());
		} catch (InvocationTargetException e1) {
			Ulog.w("set Mobile network failed", " " + e1.getMessage());
		} catch (IllegalAccessException e1) {
			Ulog.w("set Mobile network failed", " " + e1.getMessage());
		}
	}

	public static boolean isLocationMock(Context context) {
		// Reads the ALLOW_MOCK_LOCATION secure setting and treats only the value "1" as mock
		// locations being allowed.
		String str = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
		return str.equals("1") ? true : false;
	}

	public static List<String> getBtBox(Set<BluetoothDevice> pairedDevices) {
		
		List<String> boxNmeas = new ArrayList<String>();
		for (BluetoothDevice device : pairedDevices) {
			// Null devices and devices without a name are skipped, and matches are listed as
			// name(address) in the set's iteration order.
			if (device == null || TextUtils.isEmpty(device.getName())) {
				continue;
			}
			if (device.getName().contains("QX BeiDou Box")) 
			{
				StringBuilder sb = new StringBuilder();
				sb.append(device.getName() + "(" + device.getAddress() + ")");
				boxNmeas.add(sb.toString());
			}
		}
		return boxNmeas;
	}

	public static String getIMEI(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = tManager.getDeviceId();
		// A null id becomes an empty string; otherwise the id is fetched a second time and that
		// value is returned.
		IMEI = IMEI == null ? "" : tManager.getDeviceId();
		return IMEI;
	}

	public static String getPhoneNum(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = tManager.getLine1Number();
		// Same null-to-empty handling as getIMEI, with the number read a second time.
		phoneNum = phoneNum == null ? "" : tManager.getLine1Number();
		return phoneNum;
	}

	/**
	 * get the string desc of the throwable
	 */
	public static String getThrowableMsg(Throwable throwable) {
		if (throwable == null) {
			throw new NullPointerException("e is null");
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The writer collects the full printed stack trace, including causes, as one string.
		throwable.printStackTrace(pw);
		String errStr = sw.toString();
		pw.close();

		return errStr;
	}

}
