package com.nortetor.cloud.cloud.upload.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digests as 40 lowercase hex characters, and stream reading for the uploader.
 */
public class Utils {

    public static String getSha1(byte[] data) {
        MessageDigest digest = sha1();
        return toHex(digest.digest(data));
    }

    /**
     * The SHA-1 of the file's bytes; "" when the file can't be read.
     */
    public static String getFileSha1(File file) {
        MessageDigest digest = sha1();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return toHex(digest.digest());
    }

    /**
     * Whether the file already ends in the SHA-1 text of the bytes before it, as an earlier
     * upload pass leaves it.
     */
    public static boolean endsWithSha1(File file) {
        long left = file.length() - 40;
        if (left < 0) {
            return false;
        }
        MessageDigest digest = sha1();
        byte[] tail = new byte[40];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] buf = new byte[8192];
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                digest.update(buf, 0, n);
                left -= n;
            }
            in.readFully(tail);
        } catch (IOException e) {
            return false;
        }
        return toHex(digest.digest()).equals(new String(tail));
    }

    /**
     * The stream's bytes as UTF-8 text, closing it; "" for no stream.
     */
    public static String getStringFromInputStream(InputStream in) {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static MessageDigest sha1() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
