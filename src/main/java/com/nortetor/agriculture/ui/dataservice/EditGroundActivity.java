/*
 * Reuses the manual land-mapping screen to edit an existing plot passed in the intent extra
 * "ground". When the base map loads, that item replaces mGroundItem and is drawn on the map, the
 * view moves to its points, and its e-fence is shown. Saving goes through uploadGround, which on
 * an IO thread packs the item's id, a compressed PNG snapshot, its name, its point lists as JSON,
 * its type and a recomputed area into a multipart editGround request. On completion the subscriber
 * posts RefreshPlotEvent, returns RESULT_OK and closes the screen; the subscription ends if the
 * activity is destroyed first.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.event.RefreshPlotEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.ui.spraypesticide.mapping.AddLandByManualActivity;
import com.nortetor.appbase.util.ImageFactory;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import de.greenrobot.event.EventBus;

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

public class EditGroundActivity extends AddLandByManualActivity {

    @Override
    public void initData() {
        super.initData();
        // Type 0 is set on the item left by the parent's initData; onBaseMapLoaded later assigns
        // the intent's item to mGroundItem.
        mGroundItem.setType(0);
    }

    @Override
    protected void onBaseMapLoaded() {
        GroundItem groundItem = (GroundItem) getIntent().getSerializableExtra("ground");
        actionBarTitleTV.setText(groundItem.getName());
        // This is assigned before calling the parent, so anything the parent reads from
        // mGroundItem during map setup is the item being edited.
        mGroundItem = groundItem;
        super.onBaseMapLoaded();
        if (groundItem != null) {
            mAddPointMapFeature.drawGround(groundItem);
            mAddPointMapFeature.setFocusToLocation(false);
            mAddPointMapFeature.moveToPointList();
            showEFence();
        }
    }

    @Override
    public void onEventMainThread(EFenceGotEvent event) {
        // Redraws the e-fence whenever a fence event arrives on the main thread, in addition to
        // the single call after the map loads.
        showEFence();
    }

    @Override
    public void uploadGround(GroundItem groundItem, Bitmap bitmap) {
        // Wrapping the bitmap in just and flatMap moves compression and request building onto the
        // IO thread chosen by subscribeOn, instead of the caller's thread.
        Observable.just(bitmap)
                .flatMap(new Func1<Bitmap, Observable<ApiBaseResult>>() {
                    @Override
                    public Observable<ApiBaseResult> call(Bitmap bitmap) {

                        MultipartBody.Part _id = MultipartBody.Part.createFormData("_id", groundItem.get_id());
                        // The current epoch milliseconds give the uploaded file a name of the form
                        // millis followed by .png.
                        String ts = System.currentTimeMillis() + "";
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Encodes the picture returned by compressPicture into an in-memory PNG,
                        // which becomes the "ground" part.
                        ImageFactory.compressPicture(bitmap, 640).compress(Bitmap.CompressFormat.PNG, 70, out);
                        byte[] bytes = out.toByteArray();
                        RequestBody photo = RequestBody.create(MediaType.parse("image/png"), bytes);
                        MultipartBody.Part photo_file = MultipartBody.Part.createFormData("ground", ts + ".png", photo);
                        // Only fields marked with @Expose are written into the point JSON.
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        MultipartBody.Part groupName = MultipartBody.Part.createFormData("name", groundItem.getName());
                        // The border points are taken from the map before serializing, so the JSON
                        // and the area both use the points as currently edited.
                        groundItem.setBorderPoints(mAddPointMapFeature.getZonePointList());
                        MultipartBody.Part pointList = MultipartBody.Part.createFormData("borderPoints", gson.toJson(groundItem.getBorderPoints()));
                        MultipartBody.Part barrierPointList = MultipartBody.Part.createFormData("barrierPoints", gson.toJson(groundItem.getBarrierPoints()));
                        MultipartBody.Part polygonBarrierPoints = MultipartBody.Part.createFormData("barrierPolys", gson.toJson(groundItem.getPolygonBarrierPoints()));
                        MultipartBody.Part type = MultipartBody.Part.createFormData("type", groundItem.getType() + "");
                        List<ILatLng> latLngList = new ArrayList<>();
                        for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
                            latLngList.add(new ILatLng(borderPoint.getWgsLatLng().latitude, borderPoint.getWgsLatLng().longitude));
                        }
                        // The area is computed from the WGS coordinates of the border points and
                        // truncated to int; for example, 1234.9 becomes 1234.
                        groundItem.setArea((int) IMapUtils.computeArea(latLngList));
                        MultipartBody.Part area = MultipartBody.Part.createFormData("area", groundItem.getArea() + "");
                        return ApiFactory.getAgriApi().editGround(_id, photo_file, groupName, pointList, barrierPointList, polygonBarrierPoints, type, area);
                    }
                })
                .compose(this.<ApiBaseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getUploadSubscriber());
    }

    private BaseSubscriber getUploadSubscriber() {
        return new BaseSubscriber<ApiBaseResult>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // On success the screen records an analytics event, confirms with a toast, tells
                // other screens to reload plots through RefreshPlotEvent and returns RESULT_OK to
                // the caller.
                AppContext.getInstance().getAnalyticsFeature().sendEvent("作业地块.手动测绘.保存");
                hideWaitDialog();
                AppContext.toastShort(R.string.save_success);
                EventBus.getDefault().post(new RefreshPlotEvent());

                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the wait dialog is hidden; the screen stays open with its edits.
                super.onError(e);
                hideWaitDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }
}
