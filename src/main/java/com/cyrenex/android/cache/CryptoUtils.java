/*
 * Static helpers for parsing numbers, testing and splitting strings, password-based AES encryption
 * to hex text and back, and reading device identifiers with a random fallback. encrypt and decrypt
 * form a pair: both derive the same 16-byte key from the password, and the output of encrypt
 * carries its own IV in front so that decrypt can read it back. None of the methods share state,
 * so they can be called in any order.
 */
package com.cyrenex.android.cache;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.util.codec.binary.BytesEncoder;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 进行简单的加解密
 * 
 * 
 */
public final class CryptoUtils {
	CryptoUtils() {

	}

	/**
	 * Returns 0 for null, empty or unparsable input, so a caller cannot tell a real "0" from a
	 * failure; "12x" also gives 0.
	 */
	public static int parseInt(String str) {
		if (!TextUtils.isEmpty(str))
			try {
				return Integer.valueOf(str);
			} catch (Exception e) {
			}
		return 0;
	}

	/**
	 * Like parseInt, this returns 0 for null, empty or unparsable input.
	 */
	public static double parseDouble(String str) {
		if (!TextUtils.isEmpty(str))
			try {
				return Double.valueOf(str);
			} catch (Exception e) {
			}
		return 0;
	}

	/**
	 * Returns true only if at least one character is not whitespace, so "  \t" gives false, as do
	 * null and "".
	 */
	public static boolean isNotBlank(String str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return false;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits on commas and drops empty pieces, so ",a,,b," gives ["a","b"]. Spaces are kept, so "
	 * a" stays " a"; null gives null and "" gives an empty array.
	 */
	public static String[] splitComma(String str) {
		if (str == null) {
			return null;
		}
		int len = str.length();
		if (len == 0) {
			return new String[0];
		}
		List<String> list = new ArrayList<String>();
		int i = 0, start = 0;
		// Set once the current piece holds at least one character, which is how empty pieces
		// between commas are skipped.
		boolean match = false;
		while (i < len) {
			if (str.charAt(i) == ',') {
				if (match) {
					list.add(str.substring(start, i));
					match = false;
				}
				i++;
				start = i;
				continue;
			}
			match = true;
			i++;
		}
		if (match) {
			list.add(str.substring(start, i));
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * The hex result is the IV, one 16-byte AES block, followed by the ciphertext. A 5-byte value
	 * pads to one 16-byte block, giving 32 bytes or 64 hex characters. Returns null if any step
	 * throws.
	 */
	public static String encrypt(String password, String value) {
		byte[] tmp = null;
		try {
			byte[] rawKey = deriveKey(password.getBytes());
			byte[] result = value.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] ivData = new byte[cipher.getBlockSize()];
			// A fresh IV on each call makes the same input encrypt differently every time, so
			// decrypt must take the IV from the text itself.
			new SecureRandom().nextBytes(ivData);
			IvParameterSpec iv = new IvParameterSpec(ivData);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] enc = cipher.doFinal(result);
			tmp = new byte[ivData.length + enc.length];
			System.arraycopy(ivData, 0, tmp, 0, ivData.length);
			System.arraycopy(enc, 0, tmp, ivData.length, enc.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tmp != null) {
			return toHex(tmp);
		}
		return null;
	}

	/**
	 * Returns null on any exception, such as malformed hex or a failed padding check under the
	 * wrong password. Each pair of hex digits becomes one byte, and an odd trailing digit is
	 * ignored.
	 */
	public static String decrypt(String password, String value) {
		try {
			byte[] rawKey = deriveKey(password.getBytes());
			byte[] enc = new byte[value.length() / 2];
			for (int i = 0; i < enc.length; i++) {
				enc[i] = Integer.valueOf(value.substring(i * 2, i * 2 + 2), 16).byteValue();
			}
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			int blockSize = cipher.getBlockSize();
			// The first block of the decoded bytes is the IV written by encrypt, and the rest is
			// the ciphertext.
			IvParameterSpec iv = new IvParameterSpec(enc, 0, blockSize);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] tmp = cipher.doFinal(enc, blockSize, enc.length - blockSize);
			return new String(tmp);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Keeps the first 16 of the 32 SHA-256 bytes, which gives an AES-128 key.
	 */
	private static byte[] deriveKey(byte[] data) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		byte[] digest = md.digest(data);
		byte[] raw = new byte[16];
		System.arraycopy(digest, 0, raw, 0, raw.length);
		return raw;
	}

	private static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer hexString = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(hexString, buf[i]);
		}
		return hexString.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		final String HEX = "0123456789ABCDEF";
		// The 0xf mask removes sign extension, so the byte -1 (0xFF) gives "FF".
		sb.append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
	}

	/**
	 * The bytes are big-endian, so 0x01020304 gives {1,2,3,4}.
	 */
	public static byte[] intToBytes(int num) {
		byte[] b = new byte[4];
		int mask = 0xff;
		for (int i = 3; i >= 0; i--) {
			b[i] = (byte) (num & mask);
			num = num >> 8;
		}
		return b;
	}

	/**
	 * Builds a 16-byte seed from big-endian seconds, the low 32 bits of nanoTime and two random
	 * ints, then encodes it with BytesEncoder.
	 */
	private static String generateToken() {
		int time = (int) (System.currentTimeMillis() / 1000);
		int nanosTime = (int) System.nanoTime();
		int randomNum1 = new Random().nextInt();
		int randomNum2 = new Random().nextInt();
		byte[] b_time = intToBytes(time);
		byte[] b_nanosTime = intToBytes(nanosTime);
		byte[] b_randomNum1 = intToBytes(randomNum1);
		byte[] b_randomNum2 = intToBytes(randomNum2);
		byte[] seed = new byte[16];
		System.arraycopy(b_time, 0, seed, 0, 4);
		System.arraycopy(b_nanosTime, 0, seed, 4, 4);
		System.arraycopy(b_randomNum1, 0, seed, 8, 4);
		System.arraycopy(b_randomNum2, 0, seed, 12, 4);
		return BytesEncoder.encode(seed, 2);
	}

	/**
	 * Falls back to a new token if the lookup throws or gives null or empty, so repeated calls
	 * without a device id return different values.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm != null ? tm.getDeviceId() : null;
			}
		} catch (Exception e) {
		}
		if (DiskCache.CacheItem.isNullOrEmpty(deviceId))
			deviceId = generateToken();
		return deviceId;
	}

	/**
	 * Uses the same fallback as getDeviceId, with the subscriber id.
	 */
	public static String getSubscriberId(Context context) {
		String deviceId = null;
		try {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm != null ? tm.getSubscriberId() : null;
			}
		} catch (Exception e) {
		}
		if (DiskCache.CacheItem.isNullOrEmpty(deviceId))
			deviceId = generateToken();
		return deviceId;
	}
}
