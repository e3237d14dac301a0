/*
 * Stand-in for Boxing (bilibili media picker, not served by a Maven registry): called members
 * only. The picker is the platform's gallery (ACTION_PICK of images); the preview is a
 * plain list of the chosen pictures.
 */
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BoxingActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        BoxingConfig config = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        // Without a config the gallery is asked for several pictures and, further down, no count
        // limit applies.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config == null || config.getMode() == BoxingConfig.Mode.MULTI_IMG);
        startActivityForResult(pick, PICK);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        BoxingConfig config = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        int max = config == null ? Integer.MAX_VALUE : config.getMaxCount();
        ArrayList<BaseMedia> result = new ArrayList<>();
        Object selected = getIntent().getSerializableExtra(Boxing.EXTRA_SELECTED_MEDIA);
        if (selected != null) {
            result.addAll((ArrayList<BaseMedia>) selected);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // Pre-selected media count toward the limit; picks past it are dropped here, whereas
            // Boxing's own grid stops further selection.
            if (result.size() >= max) break;
            String path = pathOf(uri);
            if (path != null) result.add(new ImageMedia(String.valueOf(path.hashCode()), path));
        }
        setResult(RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, result));
        finish();
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // the gallery's content: Uri is read into a copy of the picture, as no file path comes with it
        File copy = new File(getCacheDir(), "pick_" + uri.toString().hashCode() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (Exception ignored) {
        }
        return null;
    }
}
