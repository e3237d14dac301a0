/*
 * Shows live flight state in a header bar: link status, battery, pump, remote-control signal,
 * satellite or RTK fix, mode and worked area, plus three tappable setting rows. Construction
 * inflates the layout, binds the child views, fills them with placeholders and installs click
 * handlers. Callers then push readings in through the set methods, and any of these may run again
 * with fresh values. Taps on the dosage, height and turn rows send a type code and the matching
 * stored value to the OnShowPopListener. A head toggle slides the settings group sideways by
 * animactionOffset.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.widget.baidu_voice.tts.TXGSpeaker;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;

import java.math.BigDecimal;

public class FlightStatusView extends LinearLayout {

    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.vfs_iv_linkbg)
    ImageView linkbgIV;
    @Bind(R.id.iv_more)
    ImageView mIvMore;
    @Bind(R.id.tv_battery)
    TextView mTvBattery;
    @Bind(R.id.tv_battery_voltage)
    TextView mTvBatteryTitle;
    @Bind(R.id.tv_pump_switch)
    TextView mTvPumpSwitch;
    @Bind(R.id.rb_flight_turn)
    LinearLayout mRbFlightTurn;
    @Bind(R.id.ars_tv_flight_turn_type)
    TextView mTvFlightTurnType;
    @Bind(R.id.tv_gps_num)
    TextView gpsNumTV;
    @Bind(R.id.iv_gps_1)
    ImageView gpsIV;
    @Bind(R.id.iv_digital)
    ImageView mIvDigital;
    @Bind(R.id.tv_digital)
    TextView mTvDigital;
    @Bind(R.id.vfs_iv_link)
    ImageView linkIV;
    @Bind(R.id.tv_flightmode)
    TextView flightModeTV;
    @Bind(R.id.vfs_tv_workedarea)
    TextView workedAreaTV;
    @Bind(R.id.vfs_tv_flightstatus)
    TextView flightStatusTV;
    @Bind(R.id.ars_tv_mu_dosage)
    TextView mArsTvMuDosage;
    @Bind(R.id.rb_mu_dosage)
    LinearLayout mRbMuDosage;
    @Bind(R.id.iv_headtoggle)
    ImageView mIvHeadtoggle;
    @Bind(R.id.ll_setting_group)
    LinearLayout mLlSettingGroup;
    @Bind(R.id.tv_work_height)
    TextView mTvWorkHeight;
    @Bind(R.id.rb_flight_height)
    LinearLayout mRbFlightHeight;

    /**
     * These are the values sent to the popup listener when the dosage and height rows are tapped,
     * and callers keep them current through setSprayWidth and setWorkHeight.
     */
    float sprayWidth = 4.0f;
    float mWorkHeight = 2.0f;

    /**
     * Horizontal slide distance in pixels for the settings group. It stays 0 until
     * setAnimationOffset runs.
     */
    float animactionOffset;

    /**
     * This value is sent for the turn row and is widened to float by showPop's parameter.
     */
    int turnType = 1;
    OnShowPopListener mShowPopListener;


    public FlightStatusView(Context context) {
        super(context);
        init();
    }

    public FlightStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlightStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The order matters. inflate adds the layout's children to this view, bind can find them only
     * after that, and reset, widgetShowSwitch and initListener all dereference bound fields.
     */
    private void init() {
        inflate(getContext(), R.layout.view_flight_status, this);
        ButterKnife.bind(this);


        reset();
        mTvDigital.setText(" \ud83d\ude03");
        widgetShowSwitch();
        initListener();
    }

    public void setBackOnClickListener(View.OnClickListener onClickListener) {
        mIvBack.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void hideConnectState() {
        linkbgIV.setVisibility(GONE);
        linkIV.setVisibility(GONE);
    }

    public void hideTurnType() {
        mRbFlightTurn.setVisibility(GONE);
    }

    /**
     * Hides all three tappable setting rows, leaving only the readouts.
     */
    public void setForReviewRecord() {
        getRbMuDosage().setVisibility(GONE);
        mRbFlightTurn.setVisibility(GONE);
        mRbFlightHeight.setVisibility(GONE);
    }

    /**
     * When connected, the linked icons are shown and the tap handler is removed, so tapping the
     * link icon does nothing. When disconnected, the unlinked icons are shown and a tap opens the
     * device scan list, but only if the hosting context is an ExecuteTaskActivity.
     */
    public void setConnectionStatus(boolean isConnected) {
        if (isConnected) {
            linkIV.setImageResource(R.mipmap.icon_united);
            linkIV.setOnClickListener(null);
            linkbgIV.setImageResource(R.mipmap.ars_iv_linkbg);
        } else {
            linkIV.setImageResource(R.mipmap.icon_ununited);
            linkIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() instanceof ExecuteTaskActivity) {
                        ((ExecuteTaskActivity) getContext()).showScanDeviceList(2);
                    }
                }
            });
            linkbgIV.setImageResource(R.mipmap.ars_iv_unlinkbg);
        }
    }

    /**
     * The offset is dp2px(90) whatever layoutType is, for example 180 px at density 2.0. Until
     * this runs, both slide animations go from 0 to 0.
     */
    public void setAnimationOffset(int layoutType) {
        animactionOffset = dp2px(90);
    }

    /**
     * 小窗口显示切换
     */
    private void widgetShowSwitch() {
        // The tag string records the toggle state. The toggle starts hidden with the group at
        // translation 0, and nothing in this class makes it visible.
        mIvHeadtoggle.setTag("open");
        mIvHeadtoggle.setVisibility(GONE);
        mLlSettingGroup.setTranslationX(0);
        mIvHeadtoggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On "open", a click switches the tag to "close" and slides the group from
                // animactionOffset back to 0 over 500 ms. Otherwise it switches the tag to "open"
                // and slides the group out from 0 to animactionOffset.
                if (mIvHeadtoggle.getTag().equals("open")) {
                    mIvHeadtoggle.setTag("close");
                    mIvHeadtoggle.setImageResource(R.mipmap.ars_iv_closehead);
                    ObjectAnimator ob = ObjectAnimator.ofFloat(mLlSettingGroup, "translationX", animactionOffset, 0f);
                    ob.setDuration(500);
                    ob.setInterpolator(new DecelerateInterpolator());
                    ob.start();
                } else {
                    mIvHeadtoggle.setTag("open");
                    mIvHeadtoggle.setImageResource(R.mipmap.ars_iv_openhead);
                    ObjectAnimator ob = ObjectAnimator.ofFloat(mLlSettingGroup, "translationX", 0f, animactionOffset);
                    ob.setDuration(500);
                    ob.setInterpolator(new DecelerateInterpolator());
                    ob.start();
                }
            }
        });
    }

    /**
     * Each row sends its own code with the value stored in this view: 7 with sprayWidth, 1 with
     * mWorkHeight and 5 with turnType. setShowPopListener must have been called before any row is
     * tapped, because the handlers call the listener directly.
     */
    private void initListener() {
        mRbMuDosage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowPopListener.showPop(7, sprayWidth);
            }
        });
        mRbFlightHeight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPopListener.showPop(1, mWorkHeight);
            }
        });
        mRbFlightTurn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowPopListener.showPop(5, turnType);
            }
        });
    }

    public void setSprayWidth(float sprayWidth) {
        this.sprayWidth = sprayWidth;
    }

    public float getSprayWidth() {
        return sprayWidth;
    }

    public float getWorkHeight() {
        return mWorkHeight;
    }

    public void setWorkHeight(float workHeight) {
        mWorkHeight = workHeight;
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public TextView getArsTvMuDosage() {
        return mArsTvMuDosage;
    }

    public LinearLayout getRbMuDosage() {
        return mRbMuDosage;
    }

    public TextView getTvWorkHeight() {
        return mTvWorkHeight;
    }

    public TextView getTvFlightTurnType() {
        return mTvFlightTurnType;
    }

    /**
     * Rounds the reading half-up to one decimal place and appends V. BigDecimal takes the float's
     * exact binary value, so 12.25f, which is exact in binary, becomes 12.3V.
     */
    public void setBattery(float battery) {
        BigDecimal bd = new BigDecimal(battery);
        mTvBattery.setText(bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "V");

    }

    /**
     * When the smart-battery resource flag is true, the title switches to the power label and the
     * value shows two lines, for example power 87 with 12.25f gives 87% above 12.3V. Otherwise the
     * title shows the voltage label and only the voltage appears, through setBattery(float).
     */
    public void setBattery(float battery, int power) {
        BigDecimal bd = new BigDecimal(battery);
        if (AppContext.getResBoolean(R.bool.module_ability_smartBattery)) {
            mTvBatteryTitle.setText(R.string.battery_power);
            mTvBattery.setText(power + "%\n" + bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "V");
        } else {
            mTvBatteryTitle.setText(R.string.battery_voltage_work);
            setBattery(battery);
        }

    }

    public void setPumpSwitch(boolean pumpSwitch) {
        if (pumpSwitch) {
            mTvPumpSwitch.setText(getResources().getString(R.string.open));
        } else {
            mTvPumpSwitch.setText(getResources().getString(R.string.close));
        }
    }

    /**
     * A reading of 0 hides the bar image and shows the text view instead. Other readings pick one
     * of five images in steps of 51: 1 to 50, 51 to 101, 102 to 152, 153 to 203 and 204 to 255, so
     * 120 shows ic_sign3. A negative reading or one above 255 shows the image view but leaves its
     * previous image in place.
     */
    public void setRCRssi(int rssi) {

        if (rssi == 0) {
            mIvDigital.setVisibility(GONE);
            mTvDigital.setVisibility(VISIBLE);
        } else {
            mIvDigital.setVisibility(VISIBLE);
            mTvDigital.setVisibility(GONE);
            if (rssi > 0 && rssi < 51) {
                mIvDigital.setImageResource(R.mipmap.ic_sign1);
            } else if (rssi >= 51 && rssi < 102) {
                mIvDigital.setImageResource(R.mipmap.ic_sign2);
            } else if (rssi >= 102 && rssi < 153) {
                mIvDigital.setImageResource(R.mipmap.ic_sign3);
            } else if (rssi >= 153 && rssi < 204) {
                mIvDigital.setImageResource(R.mipmap.ic_sign4);
            } else if (rssi >= 204 && rssi <= 255) {
                mIvDigital.setImageResource(R.mipmap.ic_sign5);
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds a positive result to the nearest pixel, so 90 dp at
     * density 1.5 gives 135.5, which is stored as 135.
     */
    protected int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Each of the three marker values replaces the satellite count with its RTK label and hides
     * the signal icon. TXGSpeaker announces the label only when the text view does not already
     * show it, so repeated calls with the same fix announce it once.
     */
    public void setGps(int satNum, float hacc, int state) {
        // hacc carries marker values for the RTK states: 50 fixed, 34 float, 16 single point
        if (hacc == 50.0f) {
            if (!getResources().getString(R.string.rtk_fixed_s).equals(gpsNumTV.getText())) {
                TXGSpeaker.getInstance().push(getResources().getString(R.string.rtk_fixed_s), 3);
            }
            gpsNumTV.setText(R.string.rtk_fixed_s);
            gpsIV.setVisibility(GONE);
        } else if (hacc == 34.0f) {
            if (!getResources().getString(R.string.rtk_float_s).equals(gpsNumTV.getText())) {
                TXGSpeaker.getInstance().push(getResources().getString(R.string.rtk_float_s), 3);
            }
            gpsNumTV.setText(R.string.rtk_float_s);
            gpsIV.setVisibility(GONE);
        }else if (hacc == 16.0f) {
            if (!getResources().getString(R.string.rtk_single_point_s).equals(gpsNumTV.getText())) {
                TXGSpeaker.getInstance().push(getResources().getString(R.string.rtk_single_point_s), 3);
            }
            gpsNumTV.setText(R.string.rtk_single_point_s);
            gpsIV.setVisibility(GONE);
        } else {
            // For any other hacc, the satellite count is shown and the icon is chosen by state: 3
            // and unlisted values give ic_sign5, 2 gives ic_sign3, and 0 or 1 give ic_sign1.
            gpsNumTV.setText("" + satNum);
            gpsIV.setVisibility(VISIBLE);
            if (state == 3) {
                gpsIV.setImageResource(R.mipmap.ic_sign5);
            } else if (state == 2) {
                gpsIV.setImageResource(R.mipmap.ic_sign3);
            } else if (state == 0 || state == 1) {
                gpsIV.setImageResource(R.mipmap.ic_sign1);
            } else {
                gpsIV.setImageResource(R.mipmap.ic_sign5);
            }
        }
    }

    public void setWorkedArea(String realArea) {
        if (workedAreaTV != null) {
            workedAreaTV.setText(realArea);
        }
    }

    /**
     * An empty or null flightMode hides the mode label instead of showing blank text.
     */
    public void setFlightModeAndStatus(String flightMode, String flightStatus) {
        if (flightModeTV != null) {
            if (TextUtils.isEmpty(flightMode)) {
                flightModeTV.setVisibility(View.GONE);
            } else {
                flightModeTV.setVisibility(View.VISIBLE);
                flightModeTV.setText(flightMode);
            }
        }
    }

    public View getMoreBtn() {
        return mIvMore;
    }

    /**
     * Puts placeholder text into the readouts and resets the signal image, but leaves every
     * visibility unchanged. init also calls this once the views are bound.
     */
    public void reset() {
        gpsNumTV.setText("N");
        gpsIV.setVisibility(View.GONE);
        mTvBattery.setText("N/A");
        mTvPumpSwitch.setText("N/A");
        mIvDigital.setImageResource(R.mipmap.ic_sin_none);
        flightModeTV.setText("");
        flightStatusTV.setText("");
        workedAreaTV.setText("N/A");
        mArsTvMuDosage.setText("N/A");
    }


    public interface OnShowPopListener {
        void showPop(int type, float value);
    }

    public void setShowPopListener(OnShowPopListener showPopListener) {
        this.mShowPopListener = showPopListener;
    }
}
