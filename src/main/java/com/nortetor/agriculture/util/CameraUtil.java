/*
 * Builds the camera, gallery and crop intents and manages the cache subfolder that their output
 * files go to. A caller takes a fresh file Uri from getTempUri and passes it as the output of
 * takePicture or cropPhoto. The caller then decodes the result with getBitmapByUri and can clear
 * every file in the folder with deleteTempFile.
 */
package com.nortetor.agriculture.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortetor.agriculture.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Intents to take, pick and crop a photo, and the temporary files they write to.
 */
public class CameraUtil {
    private static final String TEMP_DIR = "camera_temp";

    private static File getTempDir() {
        // The folder is recreated on any call that finds it missing, so getTempUri and
        // deleteTempFile keep working after the cache was cleared.
        File dir = new File(StorageUtils.getCacheDirectory(AppContext.getInstance()), TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new temporary image file.
     */
    public static Uri getTempUri() {
        // The name carries the current time in milliseconds, for example img_<millis>.jpg, so
        // calls made in the same millisecond share one name.
        return Uri.fromFile(new File(getTempDir(), "img_" + System.currentTimeMillis() + ".jpg"));
    }

    public static void deleteTempFile() {
        File[] files = getTempDir().listFiles();
        if (files != null) {
            // Only files directly in the folder are deleted; a file that cannot be deleted stays
            // without any notice.
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static Intent takePicture(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    public static Intent selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * The system crop screen: crops source at the aspect aspectX:aspectY and writes an
     * outputX x outputY image to output.
     */
    public static Intent cropPhoto(Uri source, Uri output, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false the crop screen writes its result to output instead of putting a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * Decodes the image at uri; null if it cannot be read.
     */
    public static Bitmap getBitmapByUri(Context context, Uri uri) {
        // try-with-resources closes the stream on both paths. When the data cannot be decoded,
        // decodeStream's null is returned as it is.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
