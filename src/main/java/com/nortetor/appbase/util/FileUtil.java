package com.nortetor.appbase.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Files handed to and from other apps.
 */
public class FileUtil {

    /**
     * The file system path of a file:// or content:// uri (the content provider's _data column);
     * null when the provider gives none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri without a scheme is treated as a plain path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Only the _data column is requested. A provider without it gives index -1, and the
            // path stays null.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Opens the file in an app that views its type (chosen by the extension).
     */
    public void openFileByOtherApp(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot in lower case, as MimeTypeMap expects: "Report.PDF"
        // gives "pdf". A name without a dot gives an empty extension.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            context.startActivity(Intent.createChooser(intent, name));
        } catch (ActivityNotFoundException e) {
            // When no app can open the file, nothing happens beyond a log line.
            e.printStackTrace();
        }
    }
}
