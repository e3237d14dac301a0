package com.nortetor.open.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its files: the external storage when mounted, else the app's own storage.
 */
public class StorageUtils {

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The root folder for the app's data (no trailing separator).
     */
    public static String getDiskDir(Context context) {
        // The root of external storage when it is mounted, else the app's private files folder.
        File dir = isExternalMounted() ? Environment.getExternalStorageDirectory() : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getPath();
    }

    public static File getCacheDirectory(Context context) {
        // getExternalCacheDir can still return null while the storage is mounted, so the null
        // check covers both cases.
        File dir = isExternalMounted() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
