/*
 * Edits an existing ground item on the manual mapping screen. setGroundItem must supply the item
 * before the base map loads; onBaseMapLoaded then makes it the working mGroundItem, draws it and
 * records its original name. The save dialog offers three choices: discard, overwrite, or store as
 * a new ground, and the isCoverSave flag it sets decides which path uploadGround takes.
 * Overwriting sends an editGround multipart request built from the item and a map snapshot. When
 * that request completes, plots are refreshed and the flag chooses between leaving mapping and
 * offering to save the old ground under its original name.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mapping;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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

public class EditGroundView extends AddLandByManualView {

    /**
     * Item passed in through setGroundItem; it stays null unless that setter runs before
     * onBaseMapLoaded.
     */
    GroundItem groundItem;
    /**
     * Name captured when the map loads, before any rename, so showSaveOldGround can put it back.
     */
    String oldGroundName;


    public EditGroundView(@NonNull Context context) {
        super(context);
    }

    public EditGroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditGroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {
        super.initData();

        // Applies to whatever mGroundItem super.initData left; onBaseMapLoaded later replaces
        // mGroundItem with groundItem, and this type does not carry over to it.
        mGroundItem.setType(0);
    }

    @Override
    public void onBaseMapLoaded() {
        // Assigned before the super call, so any use of mGroundItem during that call already sees
        // the item being edited.
        mGroundItem = getGroundItem();
        super.onBaseMapLoaded();
        // With no item set, only the drawing and camera steps below are skipped.
        if (getGroundItem() != null) {
            oldGroundName = mGroundItem.getName();

            mAddPointMapFeature.drawGround(getGroundItem());
            // Drawing comes before the camera calls so they act on the drawn ground's point list
            // rather than on the device location.
            mAddPointMapFeature.setFocusToLocation(false);
            mAddPointMapFeature.moveToPointList();
            attachActivity.showEFence();
        }
    }

    @Override
    public void onEventMainThread(EFenceGotEvent event) {
        attachActivity.showEFence();
    }


    @Override
    public void uploadGround(final GroundItem groundItem, final Bitmap bitmap) {
        if (!isCoverSave) {
            super.uploadGround(groundItem, bitmap);
        } else {
            // subscribeOn(io) moves the emission of just and the whole flatMap body, including
            // compression and the area computation, off the main thread; results come back on the
            // main thread, and bindUntilEvent drops the subscription when the activity is
            // destroyed.
            Observable.just(bitmap)
                    .flatMap(new Func1<Bitmap, Observable<ApiBaseResult>>() {
                        @Override
                        public Observable<ApiBaseResult> call(Bitmap bitmap) {
                            // The stored id tells the server which ground this upload replaces.
                            MultipartBody.Part _id = MultipartBody.Part.createFormData("_id", groundItem.get_id());
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            // PNG is lossless, so Bitmap.compress ignores the quality value 70;
                            // the size reduction comes from compressPicture.
                            ImageFactory.compressPicture(bitmap, 640).compress(Bitmap.CompressFormat.PNG, 70, baos);
                            byte[] datas = baos.toByteArray();
                            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), datas);
                            MultipartBody.Part file = MultipartBody.Part.createFormData("ground", System.currentTimeMillis() + ".png", requestFile);

                            // Only fields marked with @Expose are written into the JSON parts
                            // below.
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                            MultipartBody.Part name = MultipartBody.Part.createFormData("name", groundItem.getName());

                            // The border is refreshed from the map before being serialized and
                            // before the area is computed, so both reflect the latest edits.
                            groundItem.setBorderPoints(mAddPointMapFeature.getZonePointList());
                            MultipartBody.Part borderPoints = MultipartBody.Part.createFormData("borderPoints", gson.toJson(groundItem.getBorderPoints()));
                            MultipartBody.Part barrierPoints = MultipartBody.Part.createFormData("barrierPoints", gson.toJson(groundItem.getBarrierPoints()));
                            MultipartBody.Part barrierPolys = MultipartBody.Part.createFormData("barrierPolys", gson.toJson(groundItem.getPolygonBarrierPoints()));
                            MultipartBody.Part type = MultipartBody.Part.createFormData("type", groundItem.getType() + "");
                            List<ILatLng> latLngList = new ArrayList<>();
                            for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
                                latLngList.add(new ILatLng(borderPoint.getWgsLatLng().latitude, borderPoint.getWgsLatLng().longitude));
                            }
                            // The area is computed from the WGS latitude and longitude of the
                            // border points and truncated by the cast, for example 1234.9 becomes
                            // 1234.
                            groundItem.setArea((int) IMapUtils.computeArea(latLngList));
                            MultipartBody.Part area = MultipartBody.Part.createFormData("area", groundItem.getArea() + "");
                            return ApiFactory.getAgriApi().editGround(_id, file, name, borderPoints, barrierPoints, barrierPolys, type, area);
                        }
                    })
                    .compose(attachActivity.<ApiBaseResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getUploadSubscriber());
        }
    }

    private BaseSubscriber getUploadSubscriber() {
        // Each call builds a new subscriber, so no state is shared between uploads.
        return new BaseSubscriber<ApiBaseResult>(attachActivity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                AppContext.getInstance().getAnalyticsFeature().sendEvent("作业地块.手动测绘.保存");
                attachActivity.hideFccControl();
                AppContext.toastShort(R.string.save_success);
                EventBus.getDefault().post(new RefreshPlotEvent());
                attachActivity.hideWaitDialog();
                // isCoverSave is read when the request completes, not when it started, so changing
                // the flag while a request is running changes this branch.
                if (!isCoverSave) {
                    showSaveOldGround();
                } else {
                    exitMapping();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only the wait dialog is closed; the mapping screen stays open, so the user can
                // retry the save.
                attachActivity.hideWaitDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);

            }
        };
    }


    /**
     * Read by onBaseMapLoaded; returns null until setGroundItem has been called.
     */
    public GroundItem getGroundItem() {
        return groundItem;
    }

    public void setGroundItem(GroundItem groundItem) {
        this.groundItem = groundItem;
    }


    @Override
    public void showIsSaveGroundDialog() {

        final Dialog dialog = new Dialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_ground, null);
        dialog.setContentView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvNoSave = (TextView) view.findViewById(R.id.tv_no_save);
        TextView tvCoverSave = (TextView) view.findViewById(R.id.tv_cover_save);
        TextView tvAnotherDeposit = (TextView) view.findViewById(R.id.tv_another_deposit);

        tvTitle.setText(AppContext.getResString(R.string.save_ground));
        tvContent.setText(AppContext.getResString(R.string.is_save_new_ground));

        tvCoverSave.setText(AppContext.getResString(R.string.cover_save));
        tvAnotherDeposit.setText(AppContext.getResString(R.string.another_deposit));
        tvNoSave.setText(AppContext.getResString(R.string.no_save));

        tvNoSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMapping();
                dialog.dismiss();
            }
        });

        tvCoverSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag must be set before save(), because uploadGround reads it to choose the
                // overwrite request.
                isCoverSave = true;
                save();
                dialog.dismiss();
            }
        });
        tvAnotherDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCoverSave = false;
                // When no ground name has been set up yet, the name dialog opens with an empty
                // name; otherwise the item is saved as new at once.
                if (!isSetSetUpGroundName) {
                    showEditNameDialog("", true);
                } else {
                    save();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void showSaveOldGround() {

        final Dialog dialog = new Dialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_ground, null);
        dialog.setContentView(view);
        // Not cancelable, so the user must pick either the save or the no-save button.
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvNoSave = (TextView) view.findViewById(R.id.tv_no_save);
        TextView tvCoverSave = (TextView) view.findViewById(R.id.tv_cover_save);
        TextView tvAnotherDeposit = (TextView) view.findViewById(R.id.tv_another_deposit);
        tvTitle.setText(AppContext.getResString(R.string.save_ground));
        tvContent.setText(AppContext.getResString(R.string.is_save_old_ground));
        tvAnotherDeposit.setText(AppContext.getResString(R.string.save));
        tvNoSave.setText(AppContext.getResString(R.string.no_save));
        // Only two choices apply here, so the overwrite button is hidden and the remaining button
        // is relabelled as a plain save.
        tvCoverSave.setVisibility(GONE);

        tvNoSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMapping();
                dialog.dismiss();
            }
        });
        tvAnotherDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isCoverSave = true;
                // Restores the name captured at map load, undoing any rename made for the new
                // copy, before the overwrite save.
                mGroundItem.setName(oldGroundName);
                save();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
