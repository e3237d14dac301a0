/*
 * Offers a choice among five mapping modes plus cancel. Each constructor inflates
 * dialog_mapping_select into this layout and binds its six children. A tap on any child becomes
 * one call on the registered MappingSelectListener. The caller supplies that listener through
 * setMappingSelectListener and must react to onDismiss itself, since this view only reports the
 * tap.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortetor.agriculture.R;

public class MappingModView extends RelativeLayout {

    @Bind(R.id.tv_cancel)
    TextView mTvCancel;
    @Bind(R.id.ll_mapping_rtk)
    LinearLayout mLlMappingRtk;
    @Bind(R.id.ll_mapping_gps)
    LinearLayout mLlMappingGps;
    @Bind(R.id.ll_mapping_externalGps)
    LinearLayout mLlMappingExternalGps;
    @Bind(R.id.ll_mapping_fcc)
    LinearLayout mLlMappingFcc;
    @Bind(R.id.ll_mapping_manual)
    LinearLayout mLlMappingManual;

    /**
     * Null until setMappingSelectListener runs. onViewClicked calls it without a check, so it must
     * be set before the user can tap anything.
     */
    MappingSelectListener mMappingSelectListener;


    public MappingModView(Context context) {
        super(context);

        initView();
    }

    public MappingModView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MappingModView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Shared by all three constructors. bind must follow inflate, because the required lookups
     * search the children that inflate has just added to this layout.
     */
    private void initView() {
        inflate(getContext(), R.layout.dialog_mapping_select, this);
        ButterKnife.bind(this);
    }

    public void setMappingSelectListener(MappingSelectListener listener) {
        mMappingSelectListener = listener;
    }

    /**
     * The id list must match the cases below, or a listed view would be clicked to no effect. Each
     * case maps one tapped view to one listener call; for example, tapping ll_mapping_gps calls
     * onGPSMod.
     */
    @OnClick({R.id.tv_cancel, R.id.ll_mapping_rtk, R.id.ll_mapping_gps, R.id.ll_mapping_externalGps, R.id.ll_mapping_fcc, R.id.ll_mapping_manual})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:

                mMappingSelectListener.onDismiss();
                break;
            case R.id.ll_mapping_rtk:
                mMappingSelectListener.onRTKMod();
                break;
            case R.id.ll_mapping_gps:
                mMappingSelectListener.onGPSMod();
                break;
            case R.id.ll_mapping_externalGps:
                mMappingSelectListener.onExternalGpsMod();
                break;
            case R.id.ll_mapping_fcc:
                mMappingSelectListener.onFCCMod();
                break;
            case R.id.ll_mapping_manual:
                mMappingSelectListener.onManualMod();
                break;
        }
    }

    /**
     * Implemented by the owner of this view; exactly one method is called per tap that reaches
     * onViewClicked.
     */
    public interface MappingSelectListener {

        void onRTKMod();
        void onGPSMod();
        void onExternalGpsMod();
        void onFCCMod();
        void onManualMod();

        void onDismiss();
    }
}
