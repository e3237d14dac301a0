/*
 * Collects user feedback: a title, body text, contact (prefilled with the login user's phone) and
 * up to five pictures, sent as one multipart request. The grid adapter's list ends with a
 * placeholder entry that renders as the add button, and the code that reads the pictures drops
 * that last entry. Tapping the placeholder opens the Boxing multi-image picker with the current
 * pictures preselected. Its result comes back through onActivityResult, which replaces the list
 * and appends a fresh placeholder. Submitting validates the text, compresses each image off the
 * main thread and uploads, then closes the screen on success.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.ImageCompressor;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingViewActivity;
import com.bilibili.boxing_impl.view.SpacesItemDecoration;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.util.OSUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedbackFragment extends BaseAgriFragment {
    @Bind(R.id.et_title)
    EditText mEtTitle;
    @Bind(R.id.et_content)
    EditText mEtContent;
    @Bind(R.id.et_contact)
    EditText mEtContact;
    @Bind(R.id.rv_pic)
    RecyclerView mRvPic;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;

    /**
     * Adapter for the picture grid, created in initView; its list always ends with the add-picture
     * placeholder.
     */
    PicAdapter mPicAdapter;

    /**
     * Request code for the picker launch; onActivityResult acts only on this code.
     */
    private final static int ADD_PIC_REQUEST_CODE = 1024;
    private final static int COMPRESS_REQUEST_CODE = 2048;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mPicAdapter = new PicAdapter();
        // Seeds the list with only the placeholder (id "0", empty path), so a new form shows just
        // the add button.
        mPicAdapter.add(new ImageMedia("0", ""));
        // Five columns: with the five-picture limit, a full set plus the placeholder fills two
        // rows.
        mRvPic.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRvPic.setAdapter(mPicAdapter);
        // 8 dp converted to pixels for the screen density, used as the gap between cells.
        mRvPic.addItemDecoration(new SpacesItemDecoration((int) OSUtil.dpToPixel(8)));

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // Only the contact field is prefilled; with no login user it stays empty.
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        if (userInfo != null) {
            mEtContact.setText(userInfo.phone);
        }
    }

    /**
     * Title and contact are trimmed but content is sent as typed. A title of only spaces trims to
     * empty and is rejected, while content is rejected only when it has no characters at all.
     */
    private void submit() {
        final String title = mEtTitle.getText().toString().trim();
        final String content = mEtContent.getText().toString();
        final String contact = mEtContact.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            AppContext.toastLong(R.string.please_input_feedback_title);
            return;
        }

        if (TextUtils.isEmpty(content)) {
            AppContext.toastLong(R.string.please_input_feedback_conetent);
            return;
        }

        // The dialog opened here is closed by the feedback subscriber on completion or on error.
        showDialog();
        // Drops the trailing placeholder: with three pictures the list has four entries, and
        // subList(0, 3) keeps just the pictures.
        final List<BaseMedia> medias = mPicAdapter.getMedias().subList(0, mPicAdapter.getItemCount() - 1);
        // Wrapping the list in Observable.just lets compression and part building run inside
        // flatMap on the IO scheduler set below, rather than on the click thread.
        Observable.just(medias)
                .flatMap(new Func1<List<BaseMedia>, Observable<?>>() {
                    @Override
                    public Observable<?> call(List<BaseMedia> baseMedias) {
                        MultipartBody.Part titlePart = MultipartBody.Part.createFormData("title", title);
                        MultipartBody.Part contentPart = MultipartBody.Part.createFormData("content", content);
                        MultipartBody.Part contactPart = MultipartBody.Part.createFormData("contact", contact);
                        List<MultipartBody.Part> parts = new ArrayList<>(medias.size());

                        for (BaseMedia media : medias) {
                            if (media instanceof ImageMedia) {
                                ImageMedia imageMedia = (ImageMedia) media;
                                // Each image is compressed before its thumbnail path is read, and
                                // the file at that path is the one sent; entries that are not
                                // ImageMedia add no part.
                                imageMedia.compress(new ImageCompressor(getContext()));
                                File file = new File(imageMedia.getThumbnailPath());
                                RequestBody requestBody = RequestBody.create(MediaType.parse(imageMedia.getMimeType()), file);
                                // Every picture goes under the same form field "pics" with its own
                                // file name, so the server receives them as a repeated field.
                                MultipartBody.Part part = MultipartBody.Part.createFormData("pics",
                                        file.getName(),
                                        requestBody);
                                parts.add(part);
                            }
                        }

                        return ApiFactory.getAgriApi().feedback(titlePart, contentPart, contactPart, parts);
                    }
                })
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getFeedbackSubscriber());
    }

    /**
     * onCompleted closes the screen only after the upload stream ends normally; onError just hides
     * the dialog and leaves the form as entered.
     */
    private BaseSubscriber getFeedbackSubscriber() {
        return new BaseSubscriber<ApiBaseResult>(getActivity()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideDialog();
                AppContext.toastShort(R.string.feedback_success);
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker results are ignored, and the method returns early if the grid or
        // adapter does not exist yet.
        if (resultCode == Activity.RESULT_OK) {
            if (mRvPic == null || mPicAdapter == null) return;
            final ArrayList<BaseMedia> medias = Boxing.getResult(data);
            // keep the trailing "add picture" placeholder item
            medias.add(new ImageMedia("0", ""));
            switch (requestCode) {
                case ADD_PIC_REQUEST_CODE:
                    // setList replaces the whole list with the returned selection plus
                    // placeholder, so pictures deselected in the picker disappear.
                    mPicAdapter.setList(medias);
                    break;
            }
        }
    }

    /**
     * Grid adapter over mList whose final position is the add button and whose earlier positions
     * are pictures. getItemCount includes the placeholder, so the picture count is getItemCount()
     * - 1.
     */
    public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ViewHolder> {

        private ArrayList<BaseMedia> mList = new ArrayList<>();

        PicAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ViewHolder.item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder b, final int position) {
            BaseMedia baseMedia = mList.get(position);

            // The last position is treated as the placeholder whatever it holds: with two
            // pictures, position 2 shows the add icon and hides the picture frame.
            if (position == getItemCount() - 1) {
                b.mFlPic.setVisibility(View.GONE);
                b.mIvAddPic.setVisibility(View.VISIBLE);
                b.mIvAddPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
                        // The picker caps the selection at five and starts from the current
                        // pictures, without the placeholder, as already selected.
                        config.withMaxCount(5);
                        ArrayList<BaseMedia> medias = mPicAdapter.getMedias();
                        // Copying the subList gives the picker its own list rather than a view
                        // onto mList.
                        ArrayList<BaseMedia> subMedias = new ArrayList<>(medias.subList(0, getItemCount() - 1));
                        Boxing.of(config)
                                .withIntent(getActivity(), BoxingActivity.class, subMedias)
                                .start(FeedbackFragment.this, ADD_PIC_REQUEST_CODE);
                    }
                });
            } else {
                b.mFlPic.setVisibility(View.VISIBLE);
                b.mIvAddPic.setVisibility(View.GONE);
                String path;
                // Images show their thumbnail path; other media types fall back to the plain path.
                if (baseMedia instanceof ImageMedia) {
                    path = ((ImageMedia) baseMedia).getThumbnailPath();
                } else {
                    path = baseMedia.getPath();
                }

                // Loads the thumbnail at 150 by 150.
                BoxingMediaLoader.getInstance().displayThumbnail(b.mIvPic, path, 150, 150);

                b.mDelPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by the position captured at bind time, then redraws the whole
                        // grid so every cell rebinds with its current position.
                        mList.remove(position);
                        notifyDataSetChanged();
                    }
                });

                b.mIvPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the viewer in preview mode over all current pictures, again
                        // leaving out the placeholder.
                        ArrayList<BaseMedia> medias = mPicAdapter.getMedias();
                        ArrayList<BaseMedia> subMedias = new ArrayList<>(medias.subList(0, getItemCount() - 1));
                        Boxing.get()
                                .withIntent(getActivity(), BoxingViewActivity.class, subMedias)
                                .start(getActivity(), BoxingConfig.ViewMode.PREVIEW);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * A null list is ignored and leaves the contents unchanged; callers pass the placeholder
         * as the last entry themselves.
         */
        void setList(List<BaseMedia> list) {
            if (list != null) {
                mList.clear();
                mList.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends at the end; initView calls it once on the empty list to add the placeholder.
         */
        public void add(BaseMedia media) {
            mList.add(media);
            notifyDataSetChanged();
        }

        /**
         * Returns mList itself rather than a copy, so changes made through it change what the grid
         * shows.
         */
        ArrayList<BaseMedia> getMedias() {
            return mList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Layout inflated for each cell by onCreateViewHolder.
             */
            public static final int item_layout = R.layout.item_feedback_pic;
            @Bind(R.id.iv_pic)
            ImageView mIvPic;
            @Bind(R.id.del_pic)
            ImageView mDelPic;
            @Bind(R.id.fl_pic)
            FrameLayout mFlPic;
            @Bind(R.id.iv_add_pic)
            ImageView mIvAddPic;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the four view fields through the holder's generated binder.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
