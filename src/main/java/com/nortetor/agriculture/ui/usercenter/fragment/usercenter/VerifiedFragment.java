/*
 * Collects photos for an identity check in six image slots (two for icCardFUI/icCardBUI, two for
 * flyCardFUI/flyCardBUI, two extras) and submits their uploaded URLs. initView picks a starting
 * mode from the launch argument "from" and the login user's validated state, preloads already
 * stored images through Glide, and wires every listener. Picking an image runs slot listener →
 * curNo → choice dialog → album or camera request → the host activity's result listener → crop
 * request → bitmap placed in uploadImages[curNo - 1]. The edit button's text doubles as mode
 * state: in complete mode it submits both URL lists, and the subscriber then writes the server's
 * answer back into the login user and closes the screen.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.ui.view.UploadImage;
import com.nortetor.agriculture.util.CameraUtil;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.util.DensityUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifiedFragment extends BaseAgriFragment {

    @Bind(R.id.fv_v_ic_card_front)
    UploadImage icCardFUI;

    @Bind(R.id.fv_v_ic_card_back)
    UploadImage icCardBUI;

    @Bind(R.id.fv_v_fly_card_front)
    UploadImage flyCardFUI;

    @Bind(R.id.fv_v_fly_card_back)
    UploadImage flyCardBUI;

    @Bind(R.id.fv_v_more1)
    UploadImage more1UI;

    @Bind(R.id.fv_v_more2)
    UploadImage more2UI;

    @Bind(R.id.fv_tv_skip)
    TextView skipTV;

    @Bind(R.id.fv_tv_error_info)
    TextView errorInfoTV;

    /**
     * Index i holds slot number i + 1, the numbering encoded in request codes; the preload loops
     * and the crop result both index this array, so its order must match.
     */
    UploadImage[] uploadImages = new UploadImage[6];

    /**
     * Built near the end of initView; the slot listeners only call show() on user taps, which
     * happen after initView has assigned it.
     */
    SingleChooseDialog singleChooseDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verified;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a fixed screen name to the analytics feature on every resume.
        AppContext.getInstance().getAnalyticsFeature().setScreenName("实名认证");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        Intent intent = getActivity().getIntent();
        ((SimpleBackActivity)getActivity()).showEditBtn();
        Toolbar toolbar = ((SimpleBackActivity)getActivity()).getMToolbar();
        final Button button = ((SimpleBackActivity)getActivity()).getEditBtn();


        // The array is filled after the views are bound and before the preload loops below index
        // into it.
        uploadImages[0] = icCardFUI;
        uploadImages[1] = icCardBUI;
        uploadImages[2] = flyCardFUI;
        uploadImages[3] = flyCardBUI;
        uploadImages[4] = more1UI;
        uploadImages[5] = more2UI;

        if (intent != null) {
            Bundle args = intent.getBundleExtra("BUNDLE_KEY_ARGS");
            if (args != null){
                // A missing "from" key reads as 0. With from 0 the back icon is removed and the
                // button starts in complete mode; with from 1 skip is hidden and the mode depends
                // on state.
                int from = args.getInt("from");
                int state = UserManager.getInstance().getLoginUser().getValidated();

                if (from == 0) {
                    toolbar.setNavigationIcon(null);
                    button.setText(getString(R.string.complete));
                } else if (from == 1){
                    skipTV.setVisibility(View.GONE);
                    if (state == 0) {
                        button.setText(R.string.complete);

                    } else if (state == 1 || state == 2 || state == 3) {
                        button.setText(R.string.modify);
                        icCardFUI.inEditAble();
                        icCardBUI.inEditAble();
                        flyCardFUI.inEditAble();
                        flyCardBUI.inEditAble();
                        more1UI.inEditAble();
                        more2UI.inEditAble();

                        final List<String> cardImgs = UserManager.getInstance().getLoginUser().cardImgUrl;
                        final List<String> driverImgs = UserManager.getInstance().getLoginUser().driverLicenseUrl;

                        // Two or fewer license URLs means no extra image exists, so the first
                        // extra slot stays hidden, though it still keeps its layout space.
                        if (driverImgs == null || driverImgs.size() <= 2){
                            more1UI.setVisibility(View.INVISIBLE);
                        }

                        if (cardImgs != null) {
                            // Only the first two card URLs are used, filling slots 0 and 1; each
                            // shows a loading state until Glide delivers the bitmap, which is
                            // attached with its existing URL instead of being uploaded again.
                            for (int i = 0; i < cardImgs.size() && i < 2; i++) {
                                // The loop index is copied into a final local so the asynchronous
                                // callback can read it.
                                final int tempi = i;
                                if (!TextUtils.isEmpty(cardImgs.get(i))){
                                    uploadImages[i].showLoading();
                                    Glide.with(getActivity())
                                            .asBitmap()
                                            .load(cardImgs.get(i))
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    uploadImages[tempi].setCurIVBitmapWithoutUpload(resource, cardImgs.get(tempi));
                                                }
                                            });
                                }
                            }
                        }

                        if (driverImgs != null) {

                            // License URLs are shifted by two: index 0 fills flyCardFUI (slot 2)
                            // and index 3 fills more2UI (slot 5), so i < 4 keeps the index inside
                            // the six-slot array.
                            for (int i = 0; i < driverImgs.size() && i < 4; i++) {
                                final int tempi = i;
                                if (!TextUtils.isEmpty(driverImgs.get(i))){
                                    uploadImages[i + 2].showLoading();
                                    Glide.with(getActivity())
                                            .asBitmap()
                                            .load(driverImgs.get(i))
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    uploadImages[tempi + 2].setCurIVBitmapWithoutUpload(resource, driverImgs.get(tempi));
                                                }
                                            });
                                }
                            }
                        }
                        // State 3 is the only state that shows the login user's reason text, and
                        // only when it is non-null.
                        if (state == 3){
                            String reason = UserManager.getInstance().getLoginUser().reason;
                            if (reason != null) {
                                errorInfoTV.setText(reason);
                            }
                        }
                    }
                }
            }
        }


        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The mode is read from the button's current label, so changing the complete or
                // modify strings changes which branch runs.
                if (button.getText().equals(getString(R.string.complete))) {

                    // Submission is refused while any slot still reports an upload in progress,
                    // since its URL would not be final yet.
                    for (UploadImage uploadImage : uploadImages){
                        if (uploadImage.isUploading()){
                            AppContext.toastShort(R.string.uploading);
                            return;
                        }
                    }

                    List<String> icCardImgs = new ArrayList<>();
                    List<String> driveCardImgs = new ArrayList<>();

                    // Both ID card sides are required; the license sides are padded with "" so
                    // driveCardImgs always starts with front then back, followed by any extras.
                    // Example: ID front and back set, license front empty, back and more1 set
                    // gives ["", back, more1].
                    if (!TextUtils.isEmpty(icCardFUI.getCurImagUrl())){
                        icCardImgs.add(icCardFUI.getCurImagUrl());
                        if (!TextUtils.isEmpty(icCardBUI.getCurImagUrl())){
                            icCardImgs.add(icCardBUI.getCurImagUrl());
                            if (!TextUtils.isEmpty(flyCardFUI.getCurImagUrl())){
                                driveCardImgs.add(flyCardFUI.getCurImagUrl());
                            } else {
                                driveCardImgs.add("");
                            }
                            if (!TextUtils.isEmpty(flyCardBUI.getCurImagUrl())){
                                driveCardImgs.add(flyCardBUI.getCurImagUrl());
                            } else {
                                driveCardImgs.add("");
                            }
                            if (!TextUtils.isEmpty(more1UI.getCurImagUrl())){
                                driveCardImgs.add(more1UI.getCurImagUrl());
                            }
                            if (!TextUtils.isEmpty(more2UI.getCurImagUrl())){
                                driveCardImgs.add(more2UI.getCurImagUrl());
                            }
                        } else {
                            icCardImgs.add("");
                            AppContext.toastShort(R.string.pic_info_uncomplete);
                            return;
                        }
                    }else {
                        icCardImgs.add("");
                        AppContext.toastShort(R.string.pic_info_uncomplete);
                        return;
                    }

                    UserInfo userInfo = UserManager.getInstance().getLoginUser();

                    // The request is tied to the fragment lifecycle and dropped once the fragment
                    // stops; it runs on the io scheduler and reports on the main thread.
                    ApiFactory.getAgriApi().uploadVerifiedInfo(userInfo.getId(),
                            icCardImgs, driveCardImgs)
                            .compose(bindUntilEvent(FragmentEvent.STOP))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getSubscriber());

                } else if (button.getText().equals(getString(R.string.modify))) {
                    // Switching to complete mode re-enables every slot and reveals the next empty
                    // extra slot when the license pair is already filled.
                    button.setText(getString(R.string.complete));

                    icCardFUI.editAble();
                    icCardBUI.editAble();
                    flyCardFUI.editAble();
                    flyCardBUI.editAble();
                    more1UI.editAble();
                    more2UI.editAble();
                    if (flyCardBUI.getCurBitmap() != null && flyCardFUI.getCurBitmap() != null){
                        if (more1UI.getCurBitmap() == null){
                            more1UI.setVisibility(View.VISIBLE);
                        } else {
                            more2UI.setVisibility(View.VISIBLE);
                        }
                    }
                    // An extra image already in more1UI always exposes more2UI as well, whether or
                    // not the license pair is complete.
                    if (more1UI.getCurBitmap() != null){
                        more2UI.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        icCardFUI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {
            }

            @Override
            public void onClickDefaultIV() {
                // curNo records which slot asked for an image; it later becomes the tens digit of
                // the request code.
                curNo = 1;
                singleChooseDialog.show();
            }

            @Override
            public void onClearImage() {

            }
        });

        icCardBUI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {
            }

            @Override
            public void onClickDefaultIV() {
                curNo = 2;
                singleChooseDialog.show();
            }

            @Override
            public void onClearImage() {
            }
        });

        flyCardFUI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {
                // The first extra slot is revealed once both license sides have bitmaps, but only
                // while it is editable, so the read-only mode keeps it hidden.
                if (flyCardBUI.getCurBitmap() != null && more1UI.isEditAble()){
                    more1UI.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickDefaultIV() {
                curNo = 3;
                singleChooseDialog.show();
            }

            @Override
            public void onClearImage() {

            }

        });

        flyCardBUI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {
                // Mirrors the front side's check, so whichever license side is added last reveals
                // the first extra slot.
                if (flyCardFUI.getCurBitmap() != null && more1UI.isEditAble()){
                    more1UI.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickDefaultIV() {
                curNo = 4;
                singleChooseDialog.show();
            }

            @Override
            public void onClearImage() {

            }
        });

        more1UI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {
                // Adding the first extra exposes the second one only while the second is editable.
                more1UI.setVisibility(View.VISIBLE);
                if (more2UI.isEditAble()){
                    more2UI.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickDefaultIV() {
                curNo = 5;
                singleChooseDialog.show();
            }

            @Override
            public void onClearImage() {
                // Clearing more1UI either hides an empty more2UI or moves more2UI's image down
                // into more1UI, keeping its URL when it already has one so it is not uploaded
                // again, and then empties more2UI.
                if (more2UI.getCurBitmap() == null){
                    more2UI.setVisibility(View.INVISIBLE);
                }
                else {
                    if (TextUtils.isEmpty(more2UI.getCurImagUrl())) {
                        more1UI.setCurIVBitmap(more2UI.getCurBitmap());
                    } else {
                        more1UI.setCurIVBitmapWithoutUpload(more2UI.getCurBitmap(), more2UI.getCurImagUrl());
                    }
                    more2UI.clearCurIVBitmap();
                }
            }
        });

        more2UI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {
                more2UI.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickDefaultIV() {
                curNo = 6;
                singleChooseDialog.show();
            }

            @Override
            public void onClearImage() {

            }
        });

        // request code = image slot number * 10 + step (1: camera, 2: album, 3: crop)
        ((SimpleBackActivity)getActivity()).setOnActivityResultListener(new SimpleBackActivity.OnActivityResultListenr() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The largest code this scheme produces is 63, a crop for slot 6; larger codes are
                // ignored.
                if (requestCode > 63) {
                    return;
                }
                // Example: slot 3 picked from the album sends 32; type 2 and no 3 then start a
                // crop with 33, and its result goes to uploadImages[2], flyCardFUI.
                int type = requestCode % 10;
                int no = requestCode / 10;
                if (type == 1) {
                    // A camera result that carries a Uri is cropped from there; otherwise the crop
                    // reads imageUri, the file passed to the camera in the dialog listener.
                    if (data != null && data.getData() != null) {
                        imageCropUri = CameraUtil.getTempUri();
                        getActivity().startActivityForResult(CameraUtil.cropPhoto(data.getData(), imageCropUri,
                                528, 342, 528, 342), no * 10 + 3);
                    } else {
                        imageCropUri = CameraUtil.getTempUri();
                        getActivity().startActivityForResult(CameraUtil.cropPhoto(imageUri, imageCropUri,
                                528, 342, 528, 342), no * 10 + 3);
                    }
                } else if (type == 2) {
                    // An album result without data is ignored, so no crop starts.
                    if (data != null) {
                        imageCropUri = CameraUtil.getTempUri();
                        getActivity().startActivityForResult(CameraUtil.cropPhoto(data.getData(), imageCropUri,
                                528, 342, 528, 342), no * 10 + 3);
                    }
                } else if (type == 3){
                    // imageCropUri is the field set just before the crop request, so it must not
                    // be overwritten between the two steps.
                    uploadImages[no - 1].setCurIVBitmap(CameraUtil.getBitmapByUri(getContext(), imageCropUri));
                }
            }
        });

        singleChooseDialog = new SingleChooseDialog(getContext());
        // The dialog shows two options at 50dp per row without choice markers.
        singleChooseDialog.setVisibleNum(2)
                .hideChooseFlag();
        singleChooseDialog.setItemHeight(DensityUtil.dp2px(getContext(), 50));

        String[] items = {getString(R.string.choose_from_albums), getString(R.string.take_a_photo)};
        singleChooseDialog.setContent(items);
        singleChooseDialog.setItemClickListener(new SingleChooseDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) // 本地图库
                {
                    // The album request carries step 2; the camera request carries step 1 after
                    // storing imageUri so the result listener can fall back to it.
                    getActivity().startActivityForResult(CameraUtil.selectPhoto(), curNo * 10 + 2);
                } else if (position == 1) // 照相
                {
                    imageUri = CameraUtil.getTempUri();
                    getActivity().startActivityForResult(CameraUtil.takePicture(imageUri), curNo * 10 + 1);
                }
                // The dialog closes after either option, and also after any other position.
                singleChooseDialog.dismiss();
            }
        });

        skipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip closes the screen without sending anything.
                getActivity().finish();
            }
        });
    }

    /**
     * These three fields carry state between the dialog listener and the activity-result listener:
     * the requesting slot, the camera target file and the crop target file.
     */
    public int curNo;
    public Uri imageUri;
    public Uri imageCropUri;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Wraps the submission's lifecycle: a progress dialog from start until completion or error,
     * plus the updates that follow a successful reply.
     */
    private BaseSubscriber getSubscriber() {
        return new BaseSubscriber<ApiBaseResult<Map>>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideDialog();
                // After success the temporary camera and crop files are deleted and the host
                // activity finishes.
                AppContext.toastShort(R.string.information_uploaded_pending_review);
                CameraUtil.deleteTempFile();
                getActivity().finish();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error the dialog is hidden, the screen stays open and the chosen images
                // remain for another attempt.
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult<Map> apiBaseResult) {
                super.onNext(apiBaseResult);
                UserInfo userInfo = UserManager.getInstance().getLoginUser();
                // The validated value is turned into text and parsed as a float before truncation,
                // so a reply value of 2.0 becomes 2.
                userInfo.validated = (int)Float.parseFloat("" + apiBaseResult.data.get("validated"));
                userInfo.cardImgUrl = (List<String>)apiBaseResult.data.get("cardImgUrl");
                userInfo.driverLicenseUrl = (List<String>)apiBaseResult.data.get("driverLicenseUrl");
                // Storing the updated user lets a later visit open in the matching state with the
                // new image URLs preloaded.
                UserManager.getInstance().setLoginUser(userInfo);
            }
        };
    }

}
