/*
 * Sends an edited field to the server as one multipart request. The request carries the field's
 * _id, a compressed PNG snapshot, its name, its points as JSON, its type and a freshly computed
 * area. Observable.just wraps the bitmap, and flatMap builds the parts and returns the editGround
 * call. subscribeOn runs that building and the request on the io scheduler, and the caller's
 * BaseSubscriber gets the result on the Android main thread.
 */
package com.nortetor.agriculture.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.appbase.util.ImageFactory;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Saves an edited field over its stored copy on the server (editGround with its _id), with a new
 * map snapshot.
 */
public class GroundHelper {

    public void uploadEditGround(Context context, final GroundItem groundItem, Bitmap bitmap, BaseSubscriber subscriber) {
        // The parts are built inside flatMap, which runs at subscription, so compression and the
        // area computation happen on the io thread and not on the caller's.
        Observable.just(bitmap)
                .flatMap(new Func1<Bitmap, Observable<ApiBaseResult>>() {
                    @Override
                    public Observable<ApiBaseResult> call(Bitmap bitmap) {
                        MultipartBody.Part id = MultipartBody.Part.createFormData("_id", groundItem.get_id());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The bitmap is scaled through ImageFactory.compressPicture with 640 and
                        // then encoded into memory for the "ground" part.
                        ImageFactory.compressPicture(bitmap, 640).compress(Bitmap.CompressFormat.PNG, 70, baos);
                        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                        // The file name is the current time in milliseconds plus .png, so each
                        // upload carries a new name.
                        MultipartBody.Part file = MultipartBody.Part.createFormData("ground", System.currentTimeMillis() + ".png", requestFile);

                        // Only the @Expose fields of the points go into the JSON parts.
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        MultipartBody.Part name = MultipartBody.Part.createFormData("name", groundItem.getName());
                        MultipartBody.Part borderPoints = MultipartBody.Part.createFormData("borderPoints", gson.toJson(groundItem.getBorderPoints()));
                        MultipartBody.Part referPoint = MultipartBody.Part.createFormData("referPoint", gson.toJson(groundItem.getReferencePoint()));
                        MultipartBody.Part barrierPoints = MultipartBody.Part.createFormData("barrierPoints", gson.toJson(groundItem.getBarrierPoints()));
                        MultipartBody.Part barrierPolys = MultipartBody.Part.createFormData("barrierPolys", gson.toJson(groundItem.getPolygonBarrierPoints()));
                        // type and area travel as decimal text made by string concatenation.
                        MultipartBody.Part type = MultipartBody.Part.createFormData("type", groundItem.getType() + "");
                        // The area is recomputed on every save from the border points' WGS
                        // coordinates, in list order, instead of taking the stored value.
                        List<ILatLng> latLngList = new ArrayList<>();
                        for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
                            latLngList.add(borderPoint.getWgsLatLng());
                        }
                        // The area is cut to an int and written back into groundItem, so the
                        // caller's object holds the same value that is sent.
                        groundItem.setArea((int) IMapUtils.computeArea(latLngList));
                        MultipartBody.Part area = MultipartBody.Part.createFormData("area", groundItem.getArea() + "");
                        // The Observable returned here becomes the stream that the subscriber
                        // receives.
                        return ApiFactory.getAgriApi().editGround(id, file, name, borderPoints, referPoint, barrierPoints, barrierPolys, type, area);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
