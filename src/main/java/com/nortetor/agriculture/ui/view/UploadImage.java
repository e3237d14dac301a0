/*
 * An image slot that shows either a default placeholder or a chosen image, and uploads a chosen
 * image through the agri API. setCurIVBitmap displays the bitmap, encodes it, starts an RxJava
 * upload on the io scheduler and stores the returned img_url. The close button cancels a running
 * upload and clears the image. setCurIVBitmapWithoutUpload shows an image that already has a URL.
 * The editAble flag decides whether the close button appears and whether placeholder taps reach
 * the CurIVEditListener, which is told when images are added or cleared.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.appbase.util.ImageFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadImage extends LinearLayout {
    @Bind(R.id.view_uploadiamge_iv_defaultimage)
    ImageView defaultIV;
    @Bind(R.id.view_uploadiamge_iv_curimage)
    ImageView curIV;
    @Bind(R.id.view_uploadimage_iv_close)
    ImageView closeIV;
    @Bind(R.id.view_uploadimage_iv_uploading)
    TextView uploadingTV;
    /**
     * The current image and its URL. curImgUrl is set by a successful upload or by
     * setCurIVBitmapWithoutUpload, and clearCurIVBitmap resets it to an empty string.
     */
    Bitmap curBitmap;
    String curImgUrl;
    /**
     * Handle for the running upload, kept so the close button can unsubscribe from it.
     */
    Subscription uploadSubscription;
    boolean editAble = true;
    boolean isUploading = false;
    Drawable defaultD;
    Drawable curD;
    private CurIVEditListener curIVEditListener;

    public UploadImage(Context context) {
        this(context, null);
    }

    public UploadImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute index 0 supplies the placeholder drawable and index 1 the initial current
        // image; either may be null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UploadImage);
        defaultD = typedArray.getDrawable(0);
        curD = typedArray.getDrawable(1);
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.view_uploadimage, this);
        ButterKnife.bind(this);

        // The drawables replace the layout's images only when the attributes were given.
        if (defaultD != null) {
            defaultIV.setImageDrawable(defaultD);
        }
        defaultIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder taps reach the listener only while no current image is shown and
                // editing is allowed.
                if (curIVEditListener != null && curIV.getVisibility() == View.GONE && editAble) {
                    curIVEditListener.onClickDefaultIV();
                }
            }
        });
        if (curD != null) {
            curIV.setImageDrawable(curD);
        }
        closeIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsubscribing stops the upload callbacks, so the uploading label and flag are
                // reset here instead of in onError or onNext.
                if (isUploading() && uploadSubscription != null) {
                    uploadSubscription.unsubscribe();
                    uploadingTV.setVisibility(GONE);
                    isUploading = false;
                }
                clearCurIVBitmap();
            }
        });
    }

    public void setCurIVEditListener(CurIVEditListener curIVEditListener) {
        this.curIVEditListener = curIVEditListener;
    }

    public void setCurIVBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and leaves the current state unchanged.
        if (bitmap != null) {
            if (editAble) {
                closeIV.setVisibility(View.VISIBLE);
            }

            curIV.setVisibility(VISIBLE);
            curIV.setImageBitmap(bitmap);
            curBitmap = bitmap;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap goes through ImageFactory.compressPicture with 640 and is written as PNG
            // at quality 100 into memory. It is then wrapped as the multipart part "user" with a
            // file name taken from the current time in milliseconds.
            ImageFactory.compressPicture(curBitmap, 640).compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), byteArray);
            MultipartBody.Part image = MultipartBody.Part.createFormData("user", System.currentTimeMillis() + ".jpg", requestFile);

            uploadingTV.setText(getResources().getString(R.string.uploading));
            uploadingTV.setVisibility(VISIBLE);
            isUploading = true;
            // The request runs on the io scheduler, and its callbacks arrive on the main thread,
            // so they can update views directly.
            uploadSubscription = ApiFactory.getAgriApi().uploadImage(image)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Map>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On failure the image is removed, leaving the slot empty.
                            clearCurIVBitmap();
                            if (curIVEditListener != null) {
                                curIVEditListener.onClearImage();
                            }
                            uploadingTV.setVisibility(GONE);
                            isUploading = false;
                        }

                        @Override
                        public void onNext(Map baseResult) {
                            super.onNext(baseResult);
                            // The response map's img_url entry becomes the value returned by
                            // getCurImagUrl.
                            curImgUrl = (String) baseResult.get("img_url");
                            uploadingTV.setVisibility(GONE);
                            isUploading = false;
                            if (curIVEditListener != null) {
                                curIVEditListener.onAddImage();
                            }
                            // If the image was cleared while the request was pending, it is
                            // cleared again so that the views and the listener end in the empty
                            // state after onAddImage.
                            if (curBitmap == null) {
                                clearCurIVBitmap();
                            }
                        }
                    });
        }
    }

    public void showLoading() {
        // This reuses the uploading label but leaves isUploading unset, so the close button
        // cancels nothing. The label stays until setCurIVBitmapWithoutUpload or an upload callback
        // hides it.
        uploadingTV.setText(getResources().getString(R.string.loading));
        uploadingTV.setVisibility(VISIBLE);
    }

    public boolean isUploading() {
        return isUploading;
    }

    /**
     * No request is made, isUploading is left as it is, and url is stored as given.
     */
    public void setCurIVBitmapWithoutUpload(Bitmap bitmap, String url) {
        if (bitmap != null) {
            if (editAble) {
                closeIV.setVisibility(View.VISIBLE);
            }

            curIV.setVisibility(VISIBLE);
            curIV.setImageBitmap(bitmap);
            curBitmap = bitmap;
            curImgUrl = url;
            uploadingTV.setVisibility(GONE);
            if (curIVEditListener != null) {
                curIVEditListener.onAddImage();
            }
        }
    }

    public void clearCurIVBitmap() {
        curIV.setVisibility(GONE);
        closeIV.setVisibility(GONE);
        curBitmap = null;
        curImgUrl = "";
        if (curIVEditListener != null) {
            curIVEditListener.onClearImage();
        }
    }

    public void editAble() {
        // The close button returns only if an image is present.
        if (curBitmap != null) {
            closeIV.setVisibility(View.VISIBLE);
        }
        editAble = true;
    }

    public void inEditAble() {
        closeIV.setVisibility(View.GONE);
        editAble = false;
    }

    public boolean isEditAble() {
        return editAble;
    }

    public Bitmap getCurBitmap() {
        return curBitmap;
    }

    public String getCurImagUrl() {
        return curImgUrl;
    }

    /**
     * Callbacks to the host: onAddImage after an image is set or uploaded, onClearImage after it
     * is removed, and onClickDefaultIV on an allowed placeholder tap.
     */
    public interface CurIVEditListener {
        void onAddImage();

        void onClearImage();

        void onClickDefaultIV();
    }
}
