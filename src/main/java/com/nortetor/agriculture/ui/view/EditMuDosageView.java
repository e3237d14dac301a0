/*
 * Shows a nozzle picker, a dosage input and two slider rows with step buttons, spray width and
 * flight speed, and keeps them consistent with each other. The chosen nozzle's flow limits and the
 * width set the legal dosage range; dosage and width then set the legal speed range, and all three
 * set the displayed spraying rate. Edits anywhere feed back through isMuDosageLegal,
 * calculatedMuDosage and calculatedFlightSpeed, and SeekBar.setProgress re-enters the progress
 * listeners, so one change can ripple through several handlers. The FormFcc setters only store
 * values; refreshView must follow to show them, and results leave through OnValueEditedListener.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.MuDosageInitialStateModel;
import com.nortetor.agriculture.model.NozzleTypeInfo;
import com.nortetor.agriculture.widget.EditDialog;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.open.api.model.TXGPumpParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor inflates and binds the same layout, so the view works whether built from code
 * or from XML.
 */
public class EditMuDosageView extends RelativeLayout {

    @Bind(R.id.tv_sprayer_model)
    TextView mTvSprayerModel;
    @Bind(R.id.tv_select)
    TextView mTvSelect;
    @Bind(R.id.iv_arrow_down)
    ImageView mIvArrowDown;
    @Bind(R.id.rl_sprayer_model)
    RelativeLayout mRlSprayerModel;
    @Bind(R.id.tv_mu_dose)
    TextView mTvMuDose;
    @Bind(R.id.et_input)
    EditText mEtInput;
    @Bind(R.id.rl_dose)
    RelativeLayout mRlDose;
    @Bind(R.id.cl_view)
    ConstraintLayout mClView;
    @Bind(R.id.tv_spraying_speed)
    TextView mTvSprayingSpeed;
    @Bind(R.id.tv_edit_title)
    TextView mTvEditTitle;
    @Bind(R.id.sb_value)
    SeekBar mSbValue;
    @Bind(R.id.tv_value)
    TextView mTvValue;
    @Bind(R.id.tv_unit)
    TextView mTvUnit;
    @Bind(R.id.tv_fs_edit_title)
    TextView mTvFsEditTitle;
    @Bind(R.id.sb_fs_value)
    SeekBar mSbFsValue;
    @Bind(R.id.tv_fs_value)
    TextView mTvFsValue;
    @Bind(R.id.tv_fs_unit)
    TextView mTvFsUnit;
    @Bind(R.id.view_blank_region)
    View mViewBlankRegion;
    @Bind(R.id.iv_speed_subtract)
    ImageView mIvSpeedSubtract;
    @Bind(R.id.iv_speed_add)
    ImageView mIvSpeedAdd;
    @Bind(R.id.iv_spray_width_subtract)
    ImageView mIvSprayWidthSubtract;
    @Bind(R.id.iv_spray_width_add)
    ImageView mIvSprayWidthAdd;
    @Bind(R.id.tv_text)
    TextView mTvText;
    @Bind(R.id.tv_confirm)
    TextView mTvConfirm;

    /**
     * Must be set before the confirm text or the blank region is tapped, because those handlers
     * call it directly; the value-edit paths check for null first.
     */
    OnValueEditedListener mOnValueEditedListener;
    /**
     * Legal dosage bounds. calculatedMuDosage recomputes them only while a nozzle is chosen, and
     * they stay 0 until then.
     */
    float mMinMuDosage;
    float mMaxMuDosage;

    /**
     * Nozzle choices, replaced wholesale by setNozzleList; picker positions index straight into
     * this list.
     */
    List<NozzleTypeInfo.PumpParamsBean> mNozzleList = new ArrayList<>();
    /**
     * Selected nozzle. It stays null until it is picked in the dialog or matched by
     * setPumpParamsFormFcc, and most calculations do nothing while it is null.
     */
    NozzleTypeInfo.PumpParamsBean mParamsBean;


    /**
     * Type codes handed back to the listener with each edited value; setViewForFlightSpacing and
     * setViewForFlightSpeed set them.
     */
    int mEditType;
    int mFSEditType;
    /**
     * Current spray width, kept within 1 to 15, and current flight speed.
     */
    float mValue;
    float mFSValue;

    /**
     * Fixed speed limits, used only for the dosage bounds in calculatedMuDosage.
     */
    float maxSparySpeedDefault = 10f;
    float minSparySpeedDefault = 1f;
    /**
     * Current legal speed range, recomputed by calculatedFlightSpeed within 1 to 10. Progress 0 on
     * the speed seekbar stands for minSparySpeed.
     */
    float maxSparySpeed = 10f;
    float minSparySpeed = 1f;
    /**
     * Spraying rate shown in mTvSprayingSpeed, truncated to an int.
     */
    int mSprayingSpeed;
    /**
     * Built on the first open and reused afterwards.
     */
    SingleChooseDialog singleChooseDialog;
    /**
     * Last accepted dosage; afterTextChanged updates it only with values inside the legal range.
     */
    float mMuDosage = 1f;
    int maxSpeedProgress = 90;//最大飞行速度的seekbar进度

    /**
     * Snapshot written by saveInitialState; callers read it through getModel.
     */
    MuDosageInitialStateModel mModel;

    public EditMuDosageView(Context context) {
        super(context);
        init();
    }

    public EditMuDosageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditMuDosageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout must be inflated and bound before initListener runs, because that method sets
     * listeners on the bound fields.
     */
    private void init() {
        inflate(getContext(), R.layout.view_mu_dosage, this);
        ButterKnife.bind(this);
        initListener();

        mModel = new MuDosageInitialStateModel();
    }
    /**
     * Pushes the stored values into the widgets. Setting the dosage text fires afterTextChanged,
     * which recomputes the speed range and snaps the speed to its maximum. The final
     * setViewForFlightSpeed then restores the caller's speed, so it must stay last. With
     * isSaveState true the result is also snapshotted into mModel.
     */
    public void refreshView(boolean isSaveState,float speed){
        mEtInput.setText(""+mMuDosage);
        if(mParamsBean!= null){
            mTvSelect.setText(mParamsBean.getNozzleName());
        }
        setViewForFlightSpacing(mEditType,mValue);
        setViewForFlightSpeed(mFSEditType,speed,maxSpeedProgress);
        if(isSaveState){
            saveInitialState();
        }
    }

    private void initListener() {
        mClView.setClickable(true);
        // isMuDosageLegal runs first and may pull the dosage onto a bound even when it returns
        // false. Until a nozzle is picked both bounds are 0, so any positive dosage tests illegal,
        // and the placeholder check is what lets the popup close.
        mViewBlankRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMuDosageLegal() || (mTvSelect.getText().toString().equals(AppContext.getResString(R.string.please_select)))) {
                    mOnValueEditedListener.onPopupDisMiss();
                }
            }
        });
        //轨迹宽度弹窗
        mTvValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialog(mValue, mEditType, mSbValue);
            }
        });
        //飞行速度弹窗
        mTvFsValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(mFSValue, mFSEditType, mSbFsValue);
            }
        });
        mRlSprayerModel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list shows a toast instead of the picker. The arrow rotates only when
                // the picker opens, and the dismiss listener rotates it back.
                if (mNozzleList.size() == 0) {
                    AppContext.toast(AppContext.getResString(R.string.no_sprinkler));
                } else {
                    showDrugBreakingActionDialog();
                    imageAnimation(true);//箭头向下
                }

            }
        });

        //轨迹宽度seekbar滑动监听
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Width progress 0 to 140 maps to 1.0 to 15.0; for example, progress 25 gives (25
                // + 10) / 10 = 3.5.
                float value = (progress + 10) / 10f;
                mValue = value;
                setFlightSparyWidth(value, mTvValue);
                // A width change moves the dosage range; isChange makes the following
                // calculatedFlightSpeed snap the speed to the new maximum.
                isChange = true;
                isMuDosageLegal();
                sprayWidthAddAndSubtractState();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //UI中计算亩用药量
                mEtInput.setText("" + mMuDosage);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float value = (progress + 10) / 10f;
                setFlightSparyWidth(value, mTvValue);

                // The listener hears only the final value on release, not each step while
                // dragging.
                if (null != mOnValueEditedListener) {
                    mOnValueEditedListener.onValueEdited(mEditType, value);
                }
                mValue = value;
                isChange = true;
                isMuDosageLegal();
                sprayWidthAddAndSubtractState();

            }
        });

        //飞行速度seekbar滑动监听
        mSbFsValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress counts tenths above minSparySpeed: with a minimum of 6.7, progress 13
                // gives (13 + 67) / 10 = 8.0.
                float value = (progress + minSparySpeed * 10) / 10f;
                mFSValue = value;
                setFlightSpeed(value, mTvFsValue);
                //计算亩播撒量
                calculatedSprayingSpeed(value);

                speedAddAndSubtractState();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //UI中计算亩用药量
                mEtInput.setText("" + mMuDosage);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float value = (progress + minSparySpeed * 10) / 10f;
                // Clamped to the absolute range of 1 to 10 before it is reported.
                if (value > 10f) {
                    value = 10f;
                } else if (value < 1f) {
                    value = 1f;
                }
                mFSValue = value;
                setFlightSpeed(value, mTvFsValue);
                if (null != mOnValueEditedListener) {
                    mOnValueEditedListener.onValueEdited(mFSEditType, value);
                }
                //计算亩播撒量
                calculatedSprayingSpeed(value);

                speedAddAndSubtractState();
            }
        });

        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnValueEditedListener.onConfirm();
            }
        });
        //用药量输入框
        mEtInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a nozzle the field is made unfocusable, so no dosage can be typed. A
                // click after a nozzle is picked makes it focusable again.
                if (mParamsBean == null) {
                    AppContext.toast(AppContext.getResString(R.string.please_select_model));
                    mEtInput.setFocusable(false);
                    mEtInput.setFocusableInTouchMode(false);
                    mEtInput.requestFocus();
                } else {
                    mEtInput.setFocusable(true);
                    mEtInput.setFocusableInTouchMode(true);
                    mEtInput.requestFocus();
                }
            }
        });
        // 用药量输入框
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isMuDosageLegal();
                }
                // Returning false leaves the action unconsumed, so the default handling of Done
                // still runs.
                return false;
            }
        });
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Bounds are refreshed before parsing, so a width or nozzle change is already
                    // taken into account.
                    calculatedMuDosage();
                    // Empty text and a lone dot are skipped, so partial input neither throws nor
                    // changes the dosage.
                    if (!s.toString().equals("") && !s.toString().equals(".")) {
                        float value = Float.parseFloat(s.toString());
                        if (value <= mMaxMuDosage && value >= mMinMuDosage) {
                            mMuDosage = value;
                        } else if (value > mMaxMuDosage) {
                            // A value above the maximum rewrites the field to the maximum. That
                            // re-enters this watcher with an in-range value, which then becomes
                            // mMuDosage. A value below the minimum only toasts and keeps the old
                            // dosage.
                            setETMuDosage("max");
                        } else if (value < mMinMuDosage) {
                            AppContext.toast(AppContext.getResString(R.string.set_mu_dosage_too_small));
                        }

                    }
                    // Every edit, including skipped partial input, snaps the speed to the new
                    // maximum.
                    isChange = true;
                    calculatedFlightSpeed();
                } catch (Exception e) {
                    // A malformed number is only logged and leaves the dosage unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Operator 1 subtracts and 0 adds, for both rows.
     */
    @OnClick({R.id.iv_speed_subtract, R.id.iv_speed_add, R.id.iv_spray_width_subtract, R.id.iv_spray_width_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_speed_subtract:
                speedAddAndSubtract(1);

                break;
            case R.id.iv_speed_add:
                speedAddAndSubtract(0);

                break;
            case R.id.iv_spray_width_subtract:
                sprayWidthAddAndSubtract(1);

                break;
            case R.id.iv_spray_width_add:
                sprayWidthAddAndSubtract(0);

                break;
        }
    }

    private void speedAddAndSubtract(int operator) {
        // The BigDecimal is built from the float's string, so steps stay exact in decimal: 2.3
        // plus 0.1 gives 2.4 rather than a float with trailing digits.
        BigDecimal b1 = new BigDecimal(Float.toString(mFSValue));
        BigDecimal b2 = new BigDecimal(Float.toString(0.1f));
        if (operator == 0) {

            // No step leaves the current legal range. setViewForFlightSpeed applies the new value,
            // and its setProgress fires onProgressChanged to refresh the text, the spraying rate
            // and the button states.
            if (mFSValue >= maxSparySpeed) {
                return;
            }
            mFSValue = b1.add(b2).floatValue();
        } else {
            if (mFSValue <= minSparySpeed) {
                return;
            }
            mFSValue = b1.subtract(b2).floatValue();
        }
        setViewForFlightSpeed(mFSEditType, mFSValue, maxSpeedProgress);
    }

    private void sprayWidthAddAndSubtract(int operator) {
        BigDecimal b1 = new BigDecimal(Float.toString(mValue));
        BigDecimal b2 = new BigDecimal(Float.toString(0.1f));
        if (operator == 0) {
            // Width steps stop at 1 and 15. The setProgress inside setViewForFlightSpacing
            // re-enters the width listener, which rechecks the dosage.
            if (mValue >= 15f) {
                return;
            }
            mValue = b1.add(b2).floatValue();
        } else {
            if (mValue <= 1f) {
                return;

            }
            mValue = b1.subtract(b2).floatValue();
        }
        setViewForFlightSpacing(mEditType, mValue);
    }

    /**
     * 飞行速度的加减按钮状态
     */
    private void speedAddAndSubtractState() {
        // The equality branch disables the button at an end of the range, and the later checks
        // re-enable whichever side still has room. For example, with a minimum of 6.7 and a value
        // of 6.7, subtract is disabled and add is enabled.
        if (mFSValue == maxSparySpeed) {
            mIvSpeedAdd.setImageResource(R.mipmap.icon_add_unchecked);
            mIvSpeedAdd.setEnabled(false);
        } else if (mFSValue == minSparySpeed) {
            mIvSpeedSubtract.setImageResource(R.mipmap.icon_subtract_unchecked);
            mIvSpeedSubtract.setEnabled(false);
        }
        if (mFSValue < maxSparySpeed) {
            mIvSpeedAdd.setImageResource(R.mipmap.icon_add_checked);
            mIvSpeedAdd.setEnabled(true);
        }
        if (mFSValue > minSparySpeed) {
            mIvSpeedSubtract.setImageResource(R.mipmap.icon_subtract_checked);
            mIvSpeedSubtract.setEnabled(true);
        }
    }

    /**
     * 喷幅加减按钮状态
     */
    private void sprayWidthAddAndSubtractState() {
        // Same pattern as the speed buttons, with fixed bounds of 1 and 15.
        if (mValue == 15f) {
            mIvSprayWidthAdd.setImageResource(R.mipmap.icon_add_unchecked);
            mIvSprayWidthAdd.setEnabled(false);
        } else if (mValue == 1f) {
            mIvSprayWidthSubtract.setImageResource(R.mipmap.icon_subtract_unchecked);
            mIvSprayWidthSubtract.setEnabled(false);
        }
        if (mValue < 15f) {
            mIvSprayWidthAdd.setImageResource(R.mipmap.icon_add_checked);
            mIvSprayWidthAdd.setEnabled(true);
        }
        if (mValue > 1f) {
            mIvSprayWidthSubtract.setImageResource(R.mipmap.icon_subtract_checked);
            mIvSprayWidthSubtract.setEnabled(true);
        }
    }

    /**
     * Locks or unlocks the width controls together: the seekbar and both width buttons.
     */
    public void isSlide(boolean isSlide) {
        if (isSlide) {
            mSbValue.setClickable(true);
            mSbValue.setEnabled(true);
            mSbValue.setSelected(true);
            mSbValue.setFocusable(true);
        } else {
            mSbValue.setClickable(false);
            mSbValue.setEnabled(false);
            mSbValue.setSelected(false);
            mSbValue.setFocusable(false);
        }
        isAddSubtract(isSlide);
    }

    private void isAddSubtract(boolean isAddSubtract) {
        if (isAddSubtract) {
            sprayWidthAddAndSubtractState();
        } else {
            // The locked state greys out both buttons whatever the current width.
            mIvSprayWidthAdd.setImageResource(R.mipmap.icon_add_unchecked);
            mIvSprayWidthAdd.setEnabled(false);
            mIvSprayWidthSubtract.setImageResource(R.mipmap.icon_subtract_unchecked);
            mIvSprayWidthSubtract.setEnabled(false);
        }
    }

    /**
     * The max must be set before setProgress, because SeekBar clamps progress to the current max.
     * For example, a minimum of 6.7 and a value of 8.0 give progress 80 - 67 = 13.
     */
    public void setViewForFlightSpeed(int editType, float value, int maxProgress) {
        mFSValue = value;
        mFSEditType = editType;
        mSbFsValue.setMax(maxProgress);
        String title = getContext().getResources().getString(R.string.flight_speed);

        mTvFsUnit.setText(R.string.speed_unit);
        setFlightSpeed(value, mTvFsValue);
        mSbFsValue.setProgress((int) (value * 10 - minSparySpeed * 10));
        mTvFsEditTitle.setText(title);
    }

    public void setViewForFlightSpacing(int editType, float value) {
        mValue = value;
        mEditType = editType;
        // 140 tenths cover widths from 1.0 to 15.0; a width of 3.5 gives progress 35 - 10 = 25.
        mSbValue.setMax(140);
        String title = getContext().getResources().getString(R.string.spraw_width);

        mTvUnit.setText(R.string.m);
        setFlightSparyWidth(value, mTvValue);
        mSbValue.setProgress((int) (value * 10 - 10));
        mTvEditTitle.setText(title);

    }

    /**
     * ImageView实现动画效果
     *
     * @param isClockwise true   顺时针 ， false 逆时针
     */
    private void imageAnimation(boolean isClockwise) {
        Animation rotateAnimation;
        if (isClockwise) {
            // Rotates about the view's centre; fill-after holds the arrow at the end angle until
            // the reverse rotation runs.
            rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // 动画时间
        rotateAnimation.setDuration(500);
        // 保持动画结束的状态
        rotateAnimation.setFillAfter(true);
        // 为空间设置动画
        mIvArrowDown.startAnimation(rotateAnimation);
    }

    /**
     * 计算Mu
     */
    private void calculatedMuDosage() {
        if (mParamsBean != null) {
            // The dosage cap uses the lowest flow at the lowest default speed, and the floor uses
            // the highest flow at the highest default speed, both divided by the width. For
            // example, flows of 500 and 3000 with width 5 give 500*667/5 = 66700 and 3000*667/50 =
            // 40020.
            float maxMuDosage = mParamsBean.getMinFlowSpeed() * 667 / (minSparySpeedDefault * mValue);
            float minMuDosage = mParamsBean.getMaxFlowSpeed() * 667 / (maxSparySpeedDefault * mValue);
            // Both bounds are scaled by 1/1000 and rounded inward to two decimals, floor for the
            // cap and ceil for the floor. The example becomes 66.7 and 40.02, so both stay inside
            // the exact range.
            mMaxMuDosage = (float) ((Math.floor(maxMuDosage / 1000f * 100) / 100f));
            mMinMuDosage = (float) ((Math.ceil(minMuDosage / 1000f * 100) / 100f));

        }

    }

    /**
     * Set by any edit that moves the dosage or the width; the next calculatedFlightSpeed consumes
     * it by moving the speed to maxSparySpeed.
     */
    boolean isChange = false;

    /**
     * 计算飞行速度
     */
    private void calculatedFlightSpeed() {
        if (mParamsBean != null) {
            // Inverts the spraying-rate formula: speed = flow / (dosage * 1000 / 667 * width).
            // Dosage 10 and width 5 give a divisor of about 74.96, so flows of 3000 and 500 give
            // 40.02, clamped to 10, and 6.67.
            float maxSpeed = mParamsBean.getMaxFlowSpeed() / (mMuDosage * 1000f / 667f * mValue);
            float minSpeed = mParamsBean.getMinFlowSpeed() / (mMuDosage * 1000f / 667f * mValue);
            if (maxSpeed > 10f) {
                maxSpeed = 10f;
            } else if (maxSpeed < 1f) {
                maxSpeed = 1f;
            }
            if (minSpeed > 10f) {
                minSpeed = 10f;
            } else if (minSpeed < 1f) {
                minSpeed = 1f;
            }
            // Rounded inward to one decimal, so 6.67 becomes 6.7 and every speed the seekbar can
            // reach stays legal.
            maxSparySpeed = (float) (Math.floor(maxSpeed * 10) / 10);
            minSparySpeed = (float) (Math.ceil(minSpeed * 10) / 10);
            if (isChange) {
                mFSValue = maxSparySpeed;
                isChange = false;
            }
            calculatedSprayingSpeed(mFSValue);
            setFlightSpeed(mFSValue, mTvFsValue);
            // The span is taken in BigDecimal, so 10.0 minus 6.7 is exactly 3.3 before scaling,
            // which gives a max progress of 33.
            BigDecimal b1 = new BigDecimal(Float.toString(maxSparySpeed));
            BigDecimal b2 = new BigDecimal(Float.toString(minSparySpeed));
            this.maxSpeedProgress = (int) ((b1.subtract(b2)).floatValue() * 10);
            // Reapplying the view sets the seekbar to the new span and places it at the current
            // speed.
            setViewForFlightSpeed(mFSEditType, mFSValue, maxSpeedProgress);
        }
    }

    /**
     * 影响飞行速度 计算播撒量
     */
    private void calculatedSprayingSpeed(float flightSpeed) {
        if (mParamsBean != null) {
            // dosage * 1000 / 667 * width * speed * 60, truncated; dosage 10, width 5 and speed 6
            // give 26986.
            mSprayingSpeed = (int) (mMuDosage * 1000f / 667f * mValue * flightSpeed * 60);
            mTvSprayingSpeed.setText(mSprayingSpeed + AppContext.getResString(R.string.spraying_speed_explain));
        }
    }


    /**
     * 是否在亩用药量正常范围内
     *
     * @return true 在范围内
     */
    public Boolean isMuDosageLegal() {
        // Refreshes the bounds, pulls an out-of-range dosage onto the nearer bound through the
        // input field, and always recalculates the speed range. It returns false whenever clamping
        // was needed, even though the dosage is legal afterwards.
        boolean isMuDosageLegal = true;
        calculatedMuDosage();
        if (mMuDosage > mMaxMuDosage) {
            setETMuDosage("max");
            isMuDosageLegal = false;
            isChange = true;
        } else if (mMuDosage < mMinMuDosage) {
            setETMuDosage("min");
            isMuDosageLegal = false;
            isChange = true;
        }
        calculatedFlightSpeed();
        return isMuDosageLegal;
    }

    /**
     * Records the nozzle label, width, dosage and speed, so callers can read this state later
     * through getModel.
     */
    public void saveInitialState() {
        mModel.setNozzleName(mTvSelect.getText().toString());
        mModel.setSprayWidth(mValue);
        mModel.setMuDosage((mMuDosage));
        mModel.setWorkSpeed(mFSValue);
    }

    private void setETMuDosage(String muDosageScope) {
        // Nothing is written while the selector still shows the placeholder. Writing the text
        // re-enters afterTextChanged, which adopts the bound as mMuDosage; only the max path moves
        // the cursor to the end.
        if (!mTvSelect.getText().toString().equals(AppContext.getResString(R.string.please_select))) {
            if (muDosageScope.equals("max")) {
                mEtInput.setText("" + mMaxMuDosage);
                mEtInput.setSelection(mEtInput.getText().length());
                AppContext.toast(AppContext.getResString(R.string.mu_dosage_oversize));
            } else {
                mEtInput.setText("" + mMinMuDosage);
                AppContext.toast(AppContext.getResString(R.string.mu_dosage_too_small));
            }
        }
    }

    public void setPumpParamsFormFcc(TXGPumpParams pumpParams) {

        // A bean matches when all four pump values are equal by ==. The last match wins, and no
        // match keeps the current selection. The label is not updated here; refreshView shows the
        // new name.
        for (NozzleTypeInfo.PumpParamsBean bean : mNozzleList) {
            if (bean.getMaxSparySpeed() == pumpParams.getMaxSparySpeed() &&
                    bean.getMaxFlowSpeed() == pumpParams.getMaxFlowSpeed() &&
                    bean.getMinSparySpeed() == pumpParams.getMinSparySpeed() &&
                    bean.getMinFlowSpeed() == pumpParams.getMinFlowSpeed()) {
                mParamsBean = bean;
            }
        }
    }

    /**
     * 设置飞行速度
     */
    private void setFlightSpeed(float flightSpeed, TextView tvValue) {
        // Always shows one decimal, so 8 displays as 8.0.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        tvValue.setText(decimalFormat.format(flightSpeed));
    }

    /**
     * 设置轨迹宽度
     */
    private void setFlightSparyWidth(float flightSparyWidth, TextView tvValue) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        tvValue.setText(decimalFormat.format(flightSparyWidth));
    }

    //==================================================get/set===========================================================//
    public void setMuDosageFormFcc(float muDosage) {
        // These FormFcc setters only store the value and touch no widget or listener; refreshView
        // must follow to display it.
        this.mMuDosage = muDosage;
    }

    public void setNozzleList(List<NozzleTypeInfo.PumpParamsBean> nozzleList) {
        this.mNozzleList = nozzleList;
    }

    public void setSprayWidthFormFcc(float sprayWidth) {
        this.mValue = sprayWidth;
    }

    public void setWorkSpeedFormFcc(float workSpeed) {
        this.mFSValue = workSpeed;
    }


    public MuDosageInitialStateModel getModel() {
        return mModel;
    }

    public NozzleTypeInfo.PumpParamsBean getParamsBean() {
        return mParamsBean;
    }

    /**
     * Returns the label text, which is the placeholder until a nozzle is chosen.
     */
    public String getNozzleName() {
        return mTvSelect.getText().toString();
    }

    public float getMuDosage() {
        return mMuDosage;
    }

    public float getMaxSparySpeed() {
        return maxSparySpeed;
    }

    public float getMinSparySpeed() {
        return minSparySpeed;
    }

    public float getSprayWidth() {
        return mValue;
    }

    public float getWorkSpeed() {
        return mFSValue;
    }
    //========================================================================================================//

    /**
     * 获取喷洒的名字
     *
     * @return 喷洒的名字
     */
    private String[] getItems() {
        // Names are joined with commas and split again. split drops the trailing empty piece, so
        // for names without commas the items line up with mNozzleList positions.
        String name = "";
        for (NozzleTypeInfo.PumpParamsBean paramsBean : mNozzleList) {
            name += paramsBean.getNozzleName() + ",";
        }
        String[] items = name.split(",");
        return items;
    }

    /**
     * 喷洒类型选择弹窗
     */
    private void showDrugBreakingActionDialog() {

        // The item texts and the visible count are fixed when the dialog is first built; a later
        // setNozzleList does not change them.
        if (singleChooseDialog == null) {
            singleChooseDialog = new SingleChooseDialog(getContext());
            singleChooseDialog.setVisibleNum(mNozzleList.size());
            singleChooseDialog.setItemHeight(DensityUtil.dp2px(getContext(), 50));
            singleChooseDialog.setContent(getItems());
            singleChooseDialog.setItemClickListener(new SingleChooseDialog.ItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // Picking a nozzle rechecks the dosage against its limits and recomputes the
                    // speed range.
                    mTvSelect.setText(mNozzleList.get(position).getNozzleName());
                    mParamsBean = mNozzleList.get(position);
                    isMuDosageLegal();
                    singleChooseDialog.dismiss();

                }
            });
            singleChooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    imageAnimation(false);
                }
            });
        }

        singleChooseDialog.show();
    }

    private void showEditDialog(float vaule, final int editType, final SeekBar sbValue) {
        // The dialog is refused while the selector shows this literal. Otherwise the current value
        // is offered rounded half-up to one decimal, for example 2.25 shows as 2.3.
        if (mTvSelect.getText().toString().equals("请选择")) {

            AppContext.toast(AppContext.getResString(R.string.please_select_model));
        } else {
            final EditDialog editDialog = new EditDialog(getContext());
            String title = null;
            // The title stays null if editType matches neither EditRouteView constant.
            if (editType == EditRouteView.EDIT_TYPE_SPARY_WIDTH) {
                title = getContext().getResources().getString(R.string.spraw_width);
            } else if (editType == EditRouteView.EDIT_TYPE_SPEED) {
                title = getContext().getResources().getString(R.string.flight_speed);
            }
            float floatValue = new BigDecimal(vaule).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            editDialog.title(title)
                    .style(1)
                    .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                    .titleTextSize(18);
            editDialog.inputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_CLASS_NUMBER);
            editDialog.editContent(""+floatValue);
            editDialog.maxLength(8);
            editDialog.btnText(getContext().getString(R.string.cancle), getContext().getString(R.string.confirm));
            final String finalTitle = title;
            editDialog.setOnBtnClickL(
                    new OnBtnClickL() { //left btn click listener
                        @Override
                        public void onBtnClick() {
                            editDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() { //right btn click listener
                        @Override
                        public void onBtnClick() {

                            String data = editDialog.getEditContent();
                            // Empty or unparseable input shows a toast and keeps the dialog open.
                            if(TextUtils.isEmpty(data)){
                                AppContext.toastShort(getContext().getString(R.string.please_input)+ finalTitle);
                            }else{
                                double datafloat;
                                try {
                                    datafloat = Double.parseDouble(data);
                                } catch (NumberFormatException e) {
                                    AppContext.toastShort(getContext().getString(R.string.please_input)+ finalTitle);
                                    return;
                                }
                               BigDecimal bigDecimal = new BigDecimal(datafloat);
                                if (editType == EditRouteView.EDIT_TYPE_SPARY_WIDTH) {
                                    float sprayWidth = bigDecimal.floatValue();
                                    // Width must lie between 1 and 15. Updating the seekbar
                                    // re-enters the width listener, which rechecks the dosage.
                                    if (sprayWidth > 15 || sprayWidth < 1) {
                                        AppContext.toastShort(finalTitle+getContext().getString(R.string.flight_div_limit));
                                        return;
                                    } else {
                                        mValue = sprayWidth;
                                        sbValue.setProgress((int) (mValue * 10 - 10));
                                    }
                                } else if (editType == EditRouteView.EDIT_TYPE_SPEED) {

                                    // Speed must lie in the current legal range, and its progress
                                    // is counted from minSparySpeed as on the seekbar.
                                    if (bigDecimal.floatValue() > maxSparySpeed || bigDecimal.floatValue() < minSparySpeed) {
                                        DecimalFormat decimalFormat = new DecimalFormat("0.0");

                                        AppContext.toastShort(finalTitle+ "必须在" + decimalFormat.format(minSparySpeed) + "~" + decimalFormat.format(maxSparySpeed) + "之间");

                                        return;
                                    } else {
                                        mFSValue = bigDecimal.floatValue();
                                        sbValue.setProgress((int) (mFSValue * 10 - minSparySpeed * 10));
                                    }

                                }
                                // Reached only with valid input: the dialog closes and then the
                                // listener is told.
                                editDialog.dismiss();
                                if (null != mOnValueEditedListener) {
                                    // Sends the edited type together with its value.
                                    mOnValueEditedListener.onValueEdited(editType, editType == EditRouteView.EDIT_TYPE_SPEED ? mFSValue : mValue);
                                }
                            }

                        }
                    });

            editDialog.show();
        }
    }

    public void setOnValueEditedListener(OnValueEditedListener onValueEditedListener) {
        mOnValueEditedListener = onValueEditedListener;
    }

    /**
     * Callbacks to the host: onValueEdited on seekbar release or dialog confirm, onConfirm from
     * the confirm text, and onPopupDisMiss from the blank region.
     */
    public interface OnValueEditedListener {
        void onValueEdited(int type, float value);

        void onConfirm();

        void onPopupDisMiss();
    }


}
