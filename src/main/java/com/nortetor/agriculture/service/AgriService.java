/*
 * Runs background upkeep as an unbound Android service, driven by EventBus handlers called on the
 * main thread. At start it calls releaseQxAccount on the agri API, records network state, uploads
 * ground records saved offline and, until one country check has succeeded, reverse-geocodes the
 * device location to pick the map source. A ClientConnectionSuccess with a live SDK connection
 * fetches the geofence into TXGSdkManager, and a connection failure clears it. A network change
 * from off to on re-runs the offline upload, where each ground is sent as a multipart request and
 * removed locally once the server answers code 0 or error 40403.
 */
package com.nortetor.agriculture.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mapbox.services.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.services.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.services.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.services.commons.models.Position;
import com.nortetor.agriculture.AppConstant;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.exception.ApiException;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.OfflineGroundData;
import com.nortetor.agriculture.event.ClearEFenceEvent;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.map.AgLocationManager;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.EFenceInfo;
import com.nortetor.agriculture.model.EFencePoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.appbase.util.ImageFactory;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGGeoFence;
import com.nortetor.open.api.model.TXGGeoFencePolygon;
import com.nortetor.open.api.model.TXGGeoPoint;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.event.NetStatusChangeEvent;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Notification;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * onBind returns null, so clients cannot bind; the service works only through its start lifecycle
 * and its event handlers.
 */
public class AgriService extends Service {
    /**
     * Last known connectivity; compareAndSet on it lets only an off-to-on change re-run the
     * upload, even when several events in a row report a connection.
     */
    private AtomicBoolean netStatus = null;

    /**
     * Ground whose upload result is about to reach the subscriber; doOnEach writes it and onNext
     * or onError read it, all on the main thread, so it must be set before each result is
     * delivered.
     */
    private OfflineGroundData currentOfflineGround = null;

    public AgriService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus finds the onEventMainThread handlers by method name and calls them on the main
        // thread; onDestroy must undo this registration.
        EventBus.getDefault().register(this);
        realseQxAccount();
        boolean hasNetwork = CommonUtil.isNetworkConnected(this);
        // Seeded from the current state, so a later event reporting a connection only triggers an
        // upload if the network was down at start.
        netStatus = new AtomicBoolean(hasNetwork);
        if (hasNetwork) {
            uploadOfflineGround();
        }

        // Once a geocoding call has succeeded the flag is set and this lookup is skipped on later
        // starts; a failed lookup leaves it unset, so the next start retries.
        if (!CacheManager.getInstace().getHasCheckOutOfChina()) {
            requestLocation();
        }

        UserManager.getInstance().refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops EventBus from calling handlers on a destroyed service; uploads
        // already running are not cancelled.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    private void requestLocation() {
        // One-shot location fix whose result goes straight to reverse geocoding.
        AgLocationManager.getInstance().requestSingleLocation(this, new AgLocationManager.AgLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                geocoding(location);
            }
        });
    }

    private void geocoding(Location location) {
        Log.d("geocoding", "start");
        // Position.fromCoordinates takes longitude before latitude; the "country" type limits
        // results to country features.
        MapboxGeocoding reverseGeocode = new MapboxGeocoding.Builder<>()
                .setAccessToken(AppConstant.getMapboxToken())
                .setBaseUrl(AppConstant.getMapboxHost())
                .setCoordinates(Position.fromCoordinates(location.getLongitude(), location.getLatitude()))
                .setGeocodingType("country")
                .build();
        reverseGeocode.enqueueCall(new Callback<GeocodingResponse>() {
            @Override
            public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                Log.d("geocoding", "response:" + response.toString());
                // Only a successful response with at least one feature changes settings; an HTTP
                // error or an empty list leaves the check flag unset.
                if (response.isSuccessful()) {
                    List<CarmenFeature> results = response.body().getFeatures();
                    if (results.size() > 0) {
                        String country = results.get(0).getPlaceName();
                        // Compares the first feature's place name case-insensitively: "china"
                        // selects the zh source with rectify on, and any other name selects en
                        // with it off.
                        if ("China".equalsIgnoreCase(country)) {
                            CacheManager.getInstace().setMapSource("zh");
                            CacheManager.getInstace().setMapReactifySwitch(true);
                        } else {
                            CacheManager.getInstace().setMapSource("en");
                            CacheManager.getInstace().setMapReactifySwitch(false);
                        }
                        // Marks the check done, so onCreate will not request a location again.
                        CacheManager.getInstace().setCheckOutOfChina(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<GeocodingResponse> call, Throwable throwable) {
                // A failure only logs, leaving the flag unset for a retry on the next start.
                throwable.printStackTrace();
            }
        });
    }

    private void realseQxAccount() {
        // Fire-and-forget: the request runs on the io scheduler and its result goes to a default
        // BaseSubscriber on the main thread.
        ApiFactory.getAgriApi()
                .releaseQxAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<>());
    }

    public void onEventMainThread(ClientConnectionSuccess event) {
        // The fence is fetched only when the SDK manager also reports a live connection, not on
        // the event alone.
        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGSdkManager.getInstance()
                    .getConnection()
                    .getDataBindingApi()
                    .getGeoFence(new ApiCallback<BaseResult<TXGGeoFence>>() {
                        @Override
                        public void onSuccess(BaseResult<TXGGeoFence> txgGeoFenceBaseResult) {
                            TXGGeoFence txgGeoFence = txgGeoFenceBaseResult.data;
                            // Type 1 is the only type read as a polygon, with its vertex list
                            // converted to EFencePoints; any other type is stored as type -1 with
                            // no points, keeping its action and height.
                            if (txgGeoFence.getFenceType() == 1) {
                                TXGGeoFencePolygon txgGeoFencePolygon = (TXGGeoFencePolygon) txgGeoFence;
                                List<TXGGeoPoint> txgGeoPoints = txgGeoFencePolygon.getFencePolygon().getVertexList();
                                List<EFencePoint> eFencePoints = EFencePoint.transfromTXGGeoPoint(txgGeoPoints);
                                TXGSdkManager.getInstance().seteFenceInfo(new EFenceInfo(txgGeoFence.getFenceType(), txgGeoFence.getFenceAction(), txgGeoFence.getFenceHeight(), eFencePoints));
                            } else {
                                TXGSdkManager.getInstance().seteFenceInfo(new EFenceInfo(-1, txgGeoFence.getFenceAction(), txgGeoFence.getFenceHeight(), new ArrayList<EFencePoint>()));
                            }
                            // Posted only after seteFenceInfo, so listeners read the new fence.
                            EventBus.getDefault().post(new EFenceGotEvent());
                        }

                        // Posts ClearEFenceEvent without changing the fence info already stored.
                        @Override
                        public void onFail(int errorCode, String message) {
                            //get firm eFence failed
                            EventBus.getDefault().post(new ClearEFenceEvent());
                        }
                    });
        }
    }

    public void onEventMainThread(ClientConnectionFail event) {
        // Drops the stored fence so it does not outlive the connection.
        TXGSdkManager.getInstance().seteFenceInfo(null);
    }

    public void onEventMainThread(NetStatusChangeEvent event) {
        // Covers an event arriving before onCreate has seeded the flag; the event's own value then
        // becomes the start state.
        if (netStatus == null) {
            netStatus = new AtomicBoolean(event.hasNetWork);
        }
        if (event.hasNetWork) {
            // Runs the upload and sub-task release once per off-to-on change: a stored false with
            // a connected event runs them, while a stored true does nothing.
            if (netStatus.compareAndSet(false, true)) {
                uploadOfflineGround();
                //net change from disable to enable ,release all sub task;
                SubTaskManager.getInstance().releaseAllSubTask();
            }
        } else {
            // Any report without network resets the flag, so the next connection counts as a
            // change.
            netStatus.set(false);
        }
    }

    private void uploadOfflineGround() {
        // Reads every stored row on the calling thread, the main thread here, before any
        // scheduling; a null or empty result skips the upload.
        OfflineGroundData[] offlineGroundDatas = AppContext.getInstance().getDataBase().offlineGroundDao().loadAllOfflineGroundData();
        if (null != offlineGroundDatas && offlineGroundDatas.length > 0) {
            // Each row becomes its own request and flatMap merges them, so results can arrive in
            // any order; that is why the ground is recorded per result.
            Observable.from(offlineGroundDatas)
                    .flatMap(new Func1<OfflineGroundData, Observable<ApiBaseResult>>() {
                        @Override
                        public Observable<ApiBaseResult> call(final OfflineGroundData offlineGroundData) {

                            // The default image stays when the snapshot path is null, empty, not
                            // an existing file, or fails to open.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_default_map);
                            String path = offlineGroundData.getSnapshotPath();
                            if (null != path && !path.isEmpty() && new File(path).isFile() && new File(path).exists()) {
                                try {
                                    bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
                                } catch (FileNotFoundException e) {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_default_map);
                                }
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // compressPicture is called with 640 before encoding; PNG is lossless,
                            // so Android ignores the quality value 70.
                            ImageFactory.compressPicture(bitmap, 640).compress(Bitmap.CompressFormat.PNG, 70, baos);
                            byte[] bytes = baos.toByteArray();

                            RequestBody photo = RequestBody.create(MediaType.parse("image/png"), bytes);
                            // The image part is named after the ground id, so id 123 uploads as
                            // "123.png".
                            MultipartBody.Part part = MultipartBody.Part.createFormData("ground", offlineGroundData.getGroundId() + ".png", photo);

                            MultipartBody.Part name = MultipartBody.Part.createFormData("name", offlineGroundData.getGroundName());

                            MultipartBody.Part borderPoints = MultipartBody.Part.createFormData("borderPoints", offlineGroundData.getBorderPoints());
                            MultipartBody.Part referPoint = MultipartBody.Part.createFormData("referPoint", offlineGroundData.getReferencePoint());
                            MultipartBody.Part barrierPoints = MultipartBody.Part.createFormData("barrierPoints", offlineGroundData.getObstaclePoints());
                            MultipartBody.Part barrierPolys = MultipartBody.Part.createFormData("barrierPolys", offlineGroundData.getPolygenObstaclePoints());
                            // Numeric fields are sent as text by appending an empty string; the
                            // createDate field carries the ground id.
                            MultipartBody.Part type = MultipartBody.Part.createFormData("type", offlineGroundData.getType() + "");
                            MultipartBody.Part area = MultipartBody.Part.createFormData("area", offlineGroundData.getArea() + "");
                            MultipartBody.Part createDate = MultipartBody.Part.createFormData("createDate", offlineGroundData.getGroundId() + "");
                            // Records the ground that answered, on the main thread, right before
                            // its result reaches the subscriber.
                            return ApiFactory.getAgriApi().uploadGround(part, name, borderPoints, referPoint, barrierPoints, barrierPolys, type, area, createDate)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnEach(new Action1<Notification<? super ApiBaseResult>>() {
                                        @Override
                                        public void call(Notification<? super ApiBaseResult> notification) {
                                            currentOfflineGround = offlineGroundData;
                                        }
                                    });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(getUploadSubscriber());

        }
    }

    /**
     * Builds the subscriber that deletes each answered ground's row and snapshot file, relying on
     * currentOfflineGround to name the ground a result belongs to.
     */
    private BaseSubscriber getUploadSubscriber() {
        BaseSubscriber<ApiBaseResult> uploadSubscriber = new BaseSubscriber<ApiBaseResult>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // An error from any single upload ends the merged stream, so grounds not yet
                // answered stay stored until the next upload pass.
                super.onError(e);
                //if repeat {delete from local db};
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int code = apiException.getErrorCode();
                    if (40403 == code) {//重复
                        // Removing the row on 40403 keeps the same ground from being sent again on
                        // every reconnect.
                        AppContext.getInstance().getDataBase().offlineGroundDao().deleteByGroundId(currentOfflineGround.getGroundId());
                        String path = currentOfflineGround.getSnapshotPath();
                        if (null != path && !path.isEmpty()) {
                            File file = new File(path);
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                // A result with a nonzero code is passed on without deleting anything, so that
                // ground is sent again on the next upload pass.
                if ((0 == apiBaseResult.code) && (null != currentOfflineGround)) {
                    //delete local data if upload successful
                    AppContext.getInstance().getDataBase().offlineGroundDao().deleteByGroundId(currentOfflineGround.getGroundId());
                    String path = currentOfflineGround.getSnapshotPath();
                    if (null != path && !path.isEmpty()) {
                        File file = new File(path);
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                    }
                }
                // super.onNext runs after the local cleanup, so BaseSubscriber sees the result
                // last.
                super.onNext(apiBaseResult);
            }
        };
        return uploadSubscriber;
    }
}
