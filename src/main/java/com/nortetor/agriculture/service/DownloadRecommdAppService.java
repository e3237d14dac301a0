/*
 * Runs on the IntentService worker thread, one intent at a time. It fetches the URL with the
 * shared HTTP client, streams the body into a file in the cache directory, and starts the package
 * installer only after the file is fully written. A missing extra, a non-success status or an I/O
 * error ends the work without starting the installer.
 */
package com.nortetor.agriculture.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.nortetor.agriculture.api.ClientFactory;
import com.nortetor.agriculture.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the app package named by the "download_url" extra into the cache directory and hands
 * it to the system installer.
 */
public class DownloadRecommdAppService extends IntentService {

    public DownloadRecommdAppService() {
        super("DownloadRecommdAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("download_url");
        if (url == null) {
            return;
        }
        // The name is fixed, so each download overwrites the previous file.
        File apk = new File(StorageUtils.getCacheDirectory(this), "update.apk");
        // try-with-resources closes the response on every exit, including the early return.
        try (Response response = ClientFactory.INSTANCE.getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                // n is the count actually read, so a short final read writes only those bytes.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Required because the activity is started from a service rather than from an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
