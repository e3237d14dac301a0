/*
 * Weex image loader that fills an ImageView from a URL or from app assets. Sources starting with
 * "http" load through Glide with a cross-fade. Any other source is cut to its last path segment
 * and read synchronously from the assets folder weex/image/.
 */
package com.nortetor.agriculture.weex;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.nortetor.agriculture.util.GlideUtil;

public class ImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(String s, ImageView imageView, WXImageQuality wxImageQuality, WXImageStrategy wxImageStrategy) {

        // Any exception from either branch, including a null source, is caught and leaves the view
        // as it was.
        try{
            if(!s.startsWith("http")){
                // For example, "./img/logo.png" becomes "weex/image/logo.png", so local images
                // must sit flat in that folder.
                String[] ss = s.split("/");
                String path = "weex/image/"+ss[ss.length-1];
                Bitmap bitmap = GlideUtil.getImageFromAssetsFile(imageView.getContext(), path);
                imageView.setImageBitmap(bitmap);
            }else{
                Glide.with(imageView.getContext())
                        .load(s)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }
        }catch (Exception e){

        }
    }
}
