/*
 * Displays a resume-point record from telemetry. This covers the record/clear flag, modes,
 * altitude, yaw, coordinates and a timestamp. The constructors inflate view_resume_point and bind
 * the nine TextViews. updateData converts one sample into text, rebuilding the month, day, hour
 * and minute as a UTC time shown in the device time zone.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGSprayPointData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ResumePointView extends LinearLayout {

    @Bind(R.id.tv_resu_flag)
    TextView mTvResuFlag;
    @Bind(R.id.tv_resu_roll_mode)
    TextView mTvResuRollMode;
    @Bind(R.id.tv_resu_pitch_mode)
    TextView mTvResuPitchMode;
    @Bind(R.id.tv_resu_stick_dir)
    TextView mTvResuStickDir;
    @Bind(R.id.tv_resu_alt)
    TextView mTvResuAlt;
    @Bind(R.id.tv_resu_yaw)
    TextView mTvResuYaw;
    @Bind(R.id.tv_resu_lon)
    TextView mTvResuLon;
    @Bind(R.id.tv_resu_lat)
    TextView mTvResuLat;
    @Bind(R.id.tv_resu_time)
    TextView mTvResuTime;

    public ResumePointView(Context context) {
        super(context);
        init();
    }

    public ResumePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResumePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_resume_point, this);
        ButterKnife.bind(this);
    }

    public void updateData(TXGSprayPointData sparyPointData){
        // Only flags 1 and 0 change the label. Any other value leaves the previous text in place.
        if(sparyPointData.getResuFlag()==1){
            mTvResuFlag.setText(R.string.record_resume_point);
        }else if(sparyPointData.getResuFlag()==0){ // 清除断点信号
            mTvResuFlag.setText(R.string.clear_resume_point);
        }
        mTvResuRollMode.setText(sparyPointData.getResuRollMode()+"");
        mTvResuPitchMode.setText(sparyPointData.getResuPitchMode()+"");
        mTvResuStickDir.setText(sparyPointData.getResuStickDir()+"");
        mTvResuAlt.setText(sparyPointData.getResuAlt()+"m");
        mTvResuYaw.setText(sparyPointData.getResuYaw()+"");

        // Coordinates get seven fixed decimals, so 113.25 is shown as "113.2500000".
        DecimalFormat latlagDf = new DecimalFormat("0.0000000");
        mTvResuLat.setText(latlagDf.format(sparyPointData.getResuLat()));
        mTvResuLon.setText(latlagDf.format(sparyPointData.getResuLon()));

        // The year is not in the record, so the current UTC year is used.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int year = calendar.get(Calendar.YEAR); // 年
        // clear zeroes all fields first, so seconds and milliseconds become 0 rather than carrying
        // over from now.
        calendar.clear();
        // Calendar months are zero-based; the record's month value is passed through unchanged.
        calendar.set(year,sparyPointData.getResuMon(),sparyPointData.getResuDay(),sparyPointData.getResuHour(),sparyPointData.getResuMin());
        Date date = calendar.getTime();
        // The time is built in UTC but formatted in the device default zone, so 08:30 UTC shows as
        // 16:30 on a UTC+8 device.
        SimpleDateFormat dspFmt = new SimpleDateFormat("MM-dd HH:mm");
        dspFmt.setTimeZone(TimeZone.getDefault());
        mTvResuTime.setText(dspFmt.format(date));
    }

}
