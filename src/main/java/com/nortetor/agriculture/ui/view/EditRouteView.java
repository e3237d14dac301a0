/*
 * Provides a compound view that edits one numeric route-generation parameter, such as height,
 * speed, spray width, zone margin or barrier distance, using a title, a seek bar, a value label
 * and a unit label. setViewForEditType picks the parameter, sets the seek bar's range and
 * position, and installs the listeners. The view must be configured this way before use, because
 * both input paths read mEditType. The user can drag the seek bar, whose integer progress maps to
 * tenths with a per-type offset, or tap the value to type a number into an EditDialog that checks
 * it against a range. Either path reports the type and value to an OnValueEditedListener.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.EditDialog;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Acts as its own seek bar listener, so onProgressChanged and onStopTrackingTouch share the
 * per-type progress-to-value mapping with setViewForEditType.
 */
public class EditRouteView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    @Bind(R.id.tv_edit_title)
    TextView mTvEditTitle;
    @Bind(R.id.sb_value)
    SeekBar mSbValue;
    @Bind(R.id.tv_value)
    TextView mTvValue;
    @Bind(R.id.tv_unit)
    TextView mTvUnit;
    public static final int EDIT_TYPE_ALT                 = 1;          // 编辑类型：生成航线时编辑高度
    public static final int EDIT_TYPE_SPEED               = 2;          // 编辑类型：生成航线时编辑速度
    public static final int EDIT_TYPE_SPARY_WIDTH         = 3;          // 编辑类型：生成航线时编辑喷幅
    public static final int EDIT_TYPE_ZONE_MARGIN         = 4;          // 编辑类型：生成航线时编辑区域边界外扩
    public static final int EDIT_TYPE_TURN_TYPE         = 5;          // 编辑类型：生成航线时编辑转弯模式
    public static final int EDIT_TYPE_BARRIER_DISTANCE   = 6;          // 编辑类型：生成航线时编辑避障距离
    public static final int EDIT_TYPE_MU_DOSAGE           = 7;          // 编辑类型：生成航线时编辑亩喷药量
    /**
     * Set by setViewForEditType and read by the dialog and seek bar callbacks to choose a branch.
     */
    int mEditType;
    /**
     * Current value in display units, written by setViewForEditType, onProgressChanged and the
     * dialog's confirm button, and read when the dialog opens to fill its text.
     */
    float mValue;
    OnValueEditedListener mOnValueEditedListener;
    public EditRouteView(Context context) {
        super(context);
        init();
    }

    public EditRouteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditRouteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Binding must follow the inflate call, because the bound views exist only once
     * view_edit_route has been inflated into this layout.
     */
    private void init(){
        inflate(getContext(), R.layout.view_edit_route,this);
        ButterKnife.bind(this);
    }

    /**
     * Each branch sets the seek bar maximum before the progress so the position is not clamped to
     * the old range, and writes the label text directly. On the first call no seek bar listener is
     * attached yet, so setProgress fires no callback.
     */
    public void setViewForEditType(int type,float value){
        mValue = value;
        mEditType = type;
        String title = null;
        if(type == EDIT_TYPE_ALT){
            mSbValue.setMax(99);
            title = getContext().getResources().getString(R.string.flight_height);
            mTvUnit.setText(R.string.m);
            this.setFlightHeight(value);
            // Maps 0.1–10.0 m onto 0–99 as value*10-1, so 2.5 becomes progress 24, and
            // onProgressChanged's (24+1)/10 gives back 2.5.
            mSbValue.setProgress((int)(value*10 -1));
        }else if(type == EDIT_TYPE_SPARY_WIDTH){
            mSbValue.setMax(140);
            title = getContext().getResources().getString(R.string.flight_div);
            mTvUnit.setText(R.string.m);
            this.setFlightSparyWidth(value);
            // Maps 1.0–15.0 m onto 0–140 as value*10-10, so 3.5 becomes progress 25.
            mSbValue.setProgress((int)(value*10 -10));
        }else if(type == EDIT_TYPE_SPEED){
            mSbValue.setMax(90);
            title = getContext().getResources().getString(R.string.flight_speed);
            mTvUnit.setText(R.string.speed_unit);
            this.setFlightSpeed(value);
            // Maps 1.0–10.0 onto 0–90 with the same offset of 10 used for spray width.
            mSbValue.setProgress((int)(value*10 -10));
        }else if(type == EDIT_TYPE_ZONE_MARGIN){
            mSbValue.setMax(50);
            title = getContext().getResources().getString(R.string.zone_div);
            mTvUnit.setText(R.string.m);
            this.setZoneMargin(value);
            // Maps 0–5.0 m directly onto 0–50, so 1.5 becomes progress 15; barrier distance below
            // uses the same scale.
            mSbValue.setProgress((int)(value*10));
        }else if(type == EDIT_TYPE_BARRIER_DISTANCE){
            mSbValue.setMax(50);
            title = getContext().getString(R.string.barrier_dis);
            mTvUnit.setText(R.string.m);
            this.setBarrierDistance(value);
            mSbValue.setProgress((int)(value*10));
        }

        // title stays null for any type not matched above.
        mTvEditTitle.setText(title);

        // Reads mValue when the label is clicked rather than when the listener is set, so the
        // dialog opens with the latest value from a drag or an earlier entry.
        mTvValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(mValue,mEditType);
            }
        });
        mSbValue.setOnSeekBarChangeListener(this);
    }

    /**
     * Height, speed, margin and barrier distance labels show one decimal place, and spray width
     * shows two; all of these formatters are rebuilt on each call.
     */
    private void setFlightHeight(float value){
        DecimalFormat df = new DecimalFormat("0.0");
        mTvValue.setText(df.format(value));
    }
    private void setFlightSpeed(float value){
        DecimalFormat df = new DecimalFormat("0.0");
        mTvValue.setText(df.format(value));
    }
    private void setFlightSparyWidth(float value){
        DecimalFormat df = new DecimalFormat("0.00");
        mTvValue.setText(df.format(value));
    }
    private void setZoneMargin(float value){
        DecimalFormat df = new DecimalFormat("0.0");
        mTvValue.setText(df.format(value));
    }
    private void setBarrierDistance(float value){
        DecimalFormat df = new DecimalFormat("0.0");
        mTvValue.setText(df.format(value));
    }

    /**
     * Builds a numeric input dialog titled for editType. The confirm handler checks the entry and
     * either shows a toast and leaves the dialog open, or applies the value, dismisses the dialog
     * and notifies the listener.
     */
    private void showEditDialog(float vaule,final int editType){
        final EditDialog editDialog = new EditDialog(getContext());
        String title = null;
        if(editType == EDIT_TYPE_ALT){
            title = getContext().getResources().getString(R.string.flight_height);
        }else if(editType == EDIT_TYPE_SPARY_WIDTH){
            title = getContext().getResources().getString(R.string.flight_div);
        }else if(editType == EDIT_TYPE_SPEED){
            title = getContext().getResources().getString(R.string.flight_speed);
        }else if(editType == EDIT_TYPE_ZONE_MARGIN){
            title = getContext().getResources().getString(R.string.zone_div);
        }else if(editType == EDIT_TYPE_BARRIER_DISTANCE){
            title = getContext().getString(R.string.barrier_dis);
        }
        final String finalTitle = title;
        editDialog.title(title)
                .style(1)
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                .titleTextSize(18);
        // The signed and decimal flags let a negative or fractional number be typed, so negatives
        // reach the per-type range checks.
        editDialog.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // String concatenation uses Float's text form, so 2.5f prefills "2.5".
        editDialog.editContent(vaule+"");
        editDialog.maxLength(8);
        editDialog.btnText(getContext().getString(R.string.cancle), getContext().getString(R.string.confirm));
        editDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        editDialog.dismiss();
                    }
                },
                new OnBtnClickL() {//确定
                    @Override
                    public void onBtnClick() {
                        double datafloat;
                        String data = editDialog.getEditContent();
                        // An empty entry shows a toast of the prompt followed by the parameter
                        // title, and the dialog stays open.
                        if(TextUtils.isEmpty(data)){
                            AppContext.toastShort(getContext().getString(R.string.please_input)+finalTitle);
                            return;
                        }
                        try {
                            // Any parse failure, such as a lone "-", shows an input-error toast
                            // and keeps the dialog open.
                            datafloat = Double.parseDouble(data);
                        }catch (Exception e){
                            e.printStackTrace();
                            AppContext.toastShort(getContext().getString(R.string.input_error));
                            return;
                        }
                        BigDecimal bigDecimal = new BigDecimal(datafloat);
                        if(editType == EDIT_TYPE_ALT){
                            mValue = bigDecimal.floatValue();
                            // The lower bound is exclusive here, so 0 is rejected while 10 is
                            // accepted. mValue has already been overwritten before this check
                            // runs.
                            if(mValue > 10  || mValue <= 0){
                                AppContext.toastShort(finalTitle+getContext().getString(R.string.flight_height_limit));
                                return ;
                            }
                            // setProgress fires onProgressChanged when the position moves, which
                            // refreshes the label and replaces mValue with the value derived from
                            // progress. For example, a spray width of 3.25 gives progress
                            // (int)(32.5-10)=22, and onProgressChanged turns that into 3.2.
                            mSbValue.setProgress((int)(mValue*10 -1));
                        }else if(editType == EDIT_TYPE_SPARY_WIDTH){
                            mValue = bigDecimal.floatValue();
                            if(mValue > 15 || mValue < 1){
                                AppContext.toastShort(finalTitle+getContext().getString(R.string.flight_div_limit));
                                return ;
                            }
                            mSbValue.setProgress((int)(mValue*10 -10));
                        }else if(editType == EDIT_TYPE_ZONE_MARGIN){
                            mValue = bigDecimal.floatValue();
                            if(mValue > 5 || mValue < 0){
                                AppContext.toastShort(finalTitle+getContext().getString(R.string.flight_margin_limit));
                                return ;
                            }
                            mSbValue.setProgress((int)(mValue*10));
                        }else if(editType == EDIT_TYPE_SPEED){
                            mValue = bigDecimal.floatValue();
                            if(mValue > 10 || mValue < 1){
                                AppContext.toastShort(finalTitle+getContext().getString(R.string.flight_speed_limit));
                                return ;
                            }
                            mSbValue.setProgress((int)(mValue*10 -10));
                        }else if(editType == EDIT_TYPE_BARRIER_DISTANCE){
                            mValue = bigDecimal.floatValue();
                            if(mValue > 5 || mValue < 0){
                                AppContext.toastShort(finalTitle+getContext().getString(R.string.flight_barrierdis_limit));
                                return ;
                            }
                            mSbValue.setProgress((int)(mValue*10));
                        }
                        // Reached only after a matching type passes its range check. The listener
                        // receives mValue, which may already have been snapped to the seek bar's
                        // tenths.
                        editDialog.dismiss();
                        if(mOnValueEditedListener != null){
                            mOnValueEditedListener.onValueEdited(mEditType,mValue);
                        }
                    }
                });
        editDialog.show();
    }

    public void setOnValueEditedListener(OnValueEditedListener onValueEditedListener) {
        mOnValueEditedListener = onValueEditedListener;
    }

    /**
     * The progress argument is re-read from the bar and fromUser is ignored, so programmatic
     * setProgress calls update the label and mValue just as drags do. The listener is not called
     * from here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progress = seekBar.getProgress();
        float temp = 0;
        if (mEditType == EDIT_TYPE_ALT) {
                temp = (progress + 1) / 10.0f;
                this.setFlightHeight(temp);
        } else if (mEditType == EDIT_TYPE_SPEED) {
            temp = (progress + 10) / 10.0f;
            this.setFlightSpeed(temp);
        } else if (mEditType == EDIT_TYPE_SPARY_WIDTH) {
            temp = (progress + 10) / 10.0f;
            this.setFlightSparyWidth(temp);
        } else if (mEditType == EDIT_TYPE_ZONE_MARGIN) {
            temp = progress / 10.0f;
            this.setZoneMargin(temp);
        }else if (mEditType == EDIT_TYPE_BARRIER_DISTANCE) {
            temp = progress / 10.0f;
            this.setBarrierDistance(temp);
        }
        // A type matching none of the branches leaves temp at 0, so mValue becomes 0.
        mValue = temp;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Recomputes the value with the same mappings as onProgressChanged and reports it. A drag
     * therefore notifies the listener once, on release, instead of at every step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        float temp = 0;
        if (mEditType == EDIT_TYPE_ALT) {
            temp = (progress + 1) / 10.0f;
            this.setFlightHeight(temp);
        } else if (mEditType == EDIT_TYPE_SPEED) {
            temp = (progress + 10) / 10.0f;
            this.setFlightSpeed(temp);
        } else if (mEditType == EDIT_TYPE_SPARY_WIDTH) {
            temp = (progress + 10) / 10.0f;
            this.setFlightSparyWidth(temp);
        } else if (mEditType == EDIT_TYPE_ZONE_MARGIN) {
            temp = progress / 10.0f;
            this.setZoneMargin(temp);
        } else if (mEditType == EDIT_TYPE_BARRIER_DISTANCE) {
            temp = progress / 10.0f;
            this.setBarrierDistance(temp);
        }
        if(mOnValueEditedListener != null){
            mOnValueEditedListener.onValueEdited(mEditType,temp);
        }
    }

    /**
     * Receives one of the EDIT_TYPE_ constants along with the value in display units.
     */
    public interface OnValueEditedListener{
        public void onValueEdited(int type ,float value);
    }
}
