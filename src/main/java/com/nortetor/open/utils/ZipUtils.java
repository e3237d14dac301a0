/*
 * Compresses a byte array to GZIP and back, entirely in memory. Each method catches an
 * IOException, prints its stack trace and returns null, so callers must check for null.
 */
package com.nortetor.open.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of byte arrays; null when the data can't be (un)compressed.
 */
public class ZipUtils {

    public static byte[] gZip(byte[] data) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // finish writes the GZIP trailer before the buffer is read, so bos holds a complete
            // stream. Only IOException is caught, so a null data array still throws.
            gzip.finish();
            gzip.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] unGZip(byte[] data) {
        try {
            // Input that isn't GZIP, or is cut short, throws an IOException here or in the loop
            // below, and the method then returns null.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int num;
            // Reads up to 1024 bytes at a time until read returns -1. For example, 2500 unpacked
            // bytes may arrive in chunks of 1024, 1024 and 452.
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, num);
            }
            gzip.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
