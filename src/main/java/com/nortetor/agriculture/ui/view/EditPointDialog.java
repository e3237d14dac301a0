/*
 * A LinearLayout form for entering a point as latitude and longitude, with a radius row for
 * barrier points. Callers prefill it with setForBorderPoint, which hides the radius row, or with
 * setForBarrierPoint. They then validate it with checkLatLon and checkRadius, which show a toast
 * and return false on bad input, and finally read it with getLatLng and getRadius. Numbers are
 * written with US symbols, so the decimal separator is always '.', which Double.parseDouble reads
 * back.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.imap.model.ILatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditPointDialog extends LinearLayout {
    @Bind(R.id.et_lon)
    EditText mEtLon;
    @Bind(R.id.ll_lon)
    LinearLayout mLlLon;

    @Bind(R.id.et_lat)
    EditText mEtLat;
    @Bind(R.id.ll_lat)
    LinearLayout mLlLat;

    @Bind(R.id.ll_radius)
    LinearLayout mLlRadius;
    @Bind(R.id.et_radius)
    EditText mEtRadius;

    public EditPointDialog(Context context) {
        super(context);
        init();
    }

    public EditPointDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditPointDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout must be inflated into this view before binding, because binding looks up the
        // required views among this view's children.
        inflate(getContext(), R.layout.dialog_add_point, this);
        ButterKnife.bind(this);
    }

    /**
     * −200 marks an unknown coordinate, and that field is left unchanged. Seven decimals are
     * shown, so 31.2 appears as "31.2000000".
     */
    public void setForBorderPoint(double lat, double lon) {
        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        if (lat != -200) {
            mEtLat.setText(latlagDf.format(lat) + "");
            mEtLat.setSelection(mEtLat.length());
        }
        if (lon != -200) {
            mEtLon.setText(latlagDf.format(lon) + "");
            mEtLon.setSelection(mEtLon.length());
        }
        mLlRadius.setVisibility(GONE);
    }

    public void setForBorderPoint() {
        mLlRadius.setVisibility(GONE);
    }

    /**
     * Here 0 marks an unknown coordinate instead of −200, and a radius of 0 or −1 is not written.
     * A radius of 5 appears as "5.0".
     */
    public void setForBarrierPoint(double lat, double lon, float radius) {
        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        if (lat != 0) {
            mEtLat.setText(latlagDf.format(lat) + "");
            mEtLat.setSelection(mEtLat.length());
        }
        if (lon != 0) {
            mEtLon.setText(latlagDf.format(lon) + "");
            mEtLon.setSelection(mEtLon.length());
        }
        DecimalFormat radiusDf = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        if (radius != 0 && radius != -1) {
            mEtRadius.setText(radiusDf.format(radius) + "");
            mEtRadius.setSelection(mEtRadius.length());
        }
    }

    public void setForBarrierPoint() {

    }

    /**
     * 检查经纬度是否合法
     */
    public boolean checkLatLon() {
        // An empty field becomes -200, which is out of range, so it fails the check. Text that
        // does not parse as a number also fails the check.
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
            lon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
        } catch (NumberFormatException e) {
            AppContext.toastShort(R.string.latlon_limit);
            return false;
        }
        //经纬度不正确
        if ((lat > 90) || (lat < -90) || (lon > 180) || (lon < -180)) {
            AppContext.toastShort(R.string.latlon_limit);
            return false;
        }
        return true;
    }

    /**
     * 检查半径是否合法
     */
    public boolean checkRadius() {
        // An empty field or non-numeric text becomes 0 and fails the check below.
        double radius;
        try {
            radius = Double.parseDouble(TextUtils.isEmpty(mEtRadius.getText()) ? "0" : mEtRadius.getText().toString().trim());
        } catch (NumberFormatException e) {
            radius = 0;
        }
        //半径值不正确
        if (radius <= 0) {
            AppContext.toastShort(R.string.radius_limit);
            return false;
        }
        return true;
    }

    /**
     * Unlike checkLatLon, this does not catch parse errors: text that is not a number throws
     * NumberFormatException, so checkLatLon should pass first. An empty field yields −200.
     */
    public ILatLng getLatLng() {
        double lat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
        double lon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
        return new ILatLng(lat, lon);
    }

    /**
     * An empty field yields 0. Text that is not a number throws, so checkRadius should pass first.
     */
    public float getRadius() {
        float radius = Float.parseFloat(TextUtils.isEmpty(mEtRadius.getText()) ? "0" : mEtRadius.getText().toString().trim());
        return radius;
    }


    /**
     * Clears only the coordinates, so an entered radius is kept for the next point.
     */
    public void continiu(){
        mEtLat.setText("");
        mEtLon.setText("");
    }

    /**
     * Affects only the latitude and longitude fields; the radius field stays editable.
     */
    public void setEditEnable(boolean enabled) {
        mEtLat.setEnabled(enabled);
        mEtLon.setEnabled(enabled);
    }
}
