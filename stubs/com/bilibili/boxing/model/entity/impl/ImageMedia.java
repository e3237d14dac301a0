/*
 * Stand-in for Boxing (bilibili media picker, not served by a Maven registry): called members
 * only. The picker is the platform's gallery (ACTION_PICK of images); the preview is a
 * plain list of the chosen pictures.
 */
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.ImageCompressor;

import java.io.File;

public class ImageMedia extends BaseMedia {
    private String compressPath;

    public ImageMedia(String id, String path) {
        super(id, path);
    }

    /** The compressed copy once compress() made one, else the picture itself. */
    public String getThumbnailPath() {
        if (compressPath != null && new File(compressPath).exists()) {
            return compressPath;
        }
        return path;
    }

    public String getMimeType() {
        // Guessed from the file ending, and any other ending counts as JPEG.
        String p = path == null ? "" : path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    public boolean compress(ImageCompressor compressor) {
        File out = compressor.compress(path);
        if (out != null) {
            compressPath = out.getAbsolutePath();
        }
        return out != null;
    }
}
