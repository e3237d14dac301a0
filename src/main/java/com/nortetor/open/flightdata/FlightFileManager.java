/*
 * Lazily created singleton that locates the flight-record folder and lists or deletes its entries.
 * getCacheDir uses the path given to setSavePath, or a FlightRecord folder under the storage cache
 * directory when none is set, creating the folder if absent. getRecordFiles and deleteAllRecord
 * resolve the folder through getCacheDir on every call. getRecordFiles returns the non-empty csv
 * files and tries to delete every other entry it finds.
 */
package com.nortetor.open.flightdata;

import android.content.Context;
import android.text.TextUtils;

import com.nortetor.open.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FlightFileManager {
    private static FlightFileManager instance;
    private String savePath;

    public static FlightFileManager getInstance() {
        if (instance == null) {
            instance = new FlightFileManager();
        }
        return instance;
    }

    public List<File> getRecordFiles(Context context) {
        File cachePath = new File(getCacheDir(context));
        File[] files = cachePath.listFiles();
        List<File> filelist = new ArrayList<>();
        if (files != null) {
            for (File file :
                    files) {
                // A name merely ending in csv, even without a dot, qualifies; an empty csv file is
                // deleted rather than listed.
                if (file.getName().endsWith("csv") && file.length() > 0) {
                    filelist.add(file);
                } else {
                    file.delete();
                }
            }
        }
        return filelist;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void deleteAllRecord(Context context) {
        File cachePath = new File(getCacheDir(context));
        File[] files = cachePath.listFiles();
        // listFiles gives null when the folder cannot be read, which is treated as nothing to
        // delete.
        if (files == null) {
            return;
        }
        for (File file :
                files) {
            file.delete();
        }
    }

    public String getCacheDir(Context context) {
        String cachePath;
        // A null or empty savePath both fall back to the cache folder.
        if (TextUtils.isEmpty(savePath)) {
            cachePath = StorageUtils.getCacheDirectory(context).getPath() + "/FlightRecord";
            File file = new File(cachePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            cachePath = file.getPath();
        } else {
            File fileFolder = new File(savePath);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            cachePath = fileFolder.getPath();
        }
        return cachePath;
    }
}
