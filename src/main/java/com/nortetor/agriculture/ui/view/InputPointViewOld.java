/*
 * Compound view for entering a point as latitude and longitude, typed either as decimal degrees or
 * as degree/minute/second groups, plus a radius row that can be shown or hidden. The checkbox
 * switches which group is visible; with isClear false the switch converts what was typed into the
 * other form through CommonUtil, and with it true every coordinate field is blanked.
 * setForBorderPoint and setForBarrierPoint prefill fields and record the starting decimal
 * coordinates that isModeify later compares against. checkLatLon and checkRadius catch format
 * errors and show a toast, while getLatLng and getRadius parse without catching them.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.imap.model.ILatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class InputPointViewOld extends LinearLayout {

    /**
     * Degree and minute fields are read with Integer.parseInt, the seconds field with
     * Double.parseDouble.
     */
    @Bind(R.id.et_lon_d)
    EditText mEtLonD;
    @Bind(R.id.et_lon_m)
    EditText mEtLonM;
    @Bind(R.id.et_lon_s)
    EditText mEtLonS;
    @Bind(R.id.ll_lon_dms)
    LinearLayout mLlLonDms;
    /**
     * Decimal longitude field, visible while the checkbox is unchecked; the decimal fields are the
     * only ones isModeify looks at.
     */
    @Bind(R.id.et_lon)
    EditText mEtLon;
    @Bind(R.id.ll_lon)
    LinearLayout mLlLon;
    @Bind(R.id.et_lat_d)
    EditText mEtLatD;
    @Bind(R.id.et_lat_m)
    EditText mEtLatM;
    @Bind(R.id.et_lat_s)
    EditText mEtLatS;
    @Bind(R.id.ll_lat_dms)
    LinearLayout mLlLatDms;
    @Bind(R.id.et_lat)
    EditText mEtLat;
    @Bind(R.id.ll_lat)
    LinearLayout mLlLat;
    @Bind(R.id.et_radius)
    EditText mEtRadius;
    @Bind(R.id.ll_radius)
    LinearLayout mLlRadius;
    /**
     * Checked means degree/minute/second entry; getIsDmsInput, checkLatLon and getLatLng all
     * branch on this state.
     */
    @Bind(R.id.cb_latlon_type)
    CheckBox mCbLatlonType;

    /**
     * Decimal coordinates as read back from the fields at the last prefill call, -200 when a field
     * was empty; both stay 0 until a prefill with coordinates is called.
     */
    private double orginLat;
    private double orginLon;

    /**
     * ture：清空 再输入
     * false：不清空 自动换算
     */
    boolean isClear;

    public InputPointViewOld(Context context) {
        super(context);
        init();
    }

    public InputPointViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputPointViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating must come first because ButterKnife.bind searches the inflated children; no mode
     * switch runs here, so the starting visibility comes from the layout itself.
     */
    private void init() {
        inflate(getContext(), R.layout.view_input_point, this);
        ButterKnife.bind(this);

        mCbLatlonType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setLatLonForDms();
                } else {
                    setLatLonForDegree();
                }
            }
        });
    }

    /**
     * 设置切换时是否清空
     *
     * @param isClear ture：清空 再输入
     *                false：不清空 自动换算
     */
    public void setClearLatLonWhenSwitch(boolean isClear) {
        this.isClear = isClear;
    }

    /**
     * Unlike continiu this also empties the radius; the checkbox state and the recorded origin
     * values are not touched.
     */
    public void clear() {
        mEtLat.setText("");
        mEtLatD.setText("");
        mEtLatM.setText("");
        mEtLatS.setText("");
        mEtLon.setText("");
        mEtLonD.setText("");
        mEtLonM.setText("");
        mEtLonS.setText("");
        mEtRadius.setText("");
    }

    /**
     * Shows the degree/minute/second rows and hides the decimal fields, then either blanks
     * everything or fills each DMS group from its decimal field.
     */
    private void setLatLonForDms() {
        mLlLatDms.setVisibility(View.VISIBLE);
        mEtLat.setVisibility(View.GONE);

        mLlLonDms.setVisibility(View.VISIBLE);
        mEtLon.setVisibility(View.GONE);

        if (isClear) {
            mEtLonD.requestFocus();
            mEtLat.setText("");
            mEtLatD.setText("");
            mEtLatM.setText("");
            mEtLatS.setText("");
            mEtLon.setText("");
            mEtLonD.setText("");
            mEtLonM.setText("");
            mEtLonS.setText("");
        } else {

            // Locale.US symbols force a dot separator, so the text can be read back with
            // Double.parseDouble whatever the device locale.
            DecimalFormat latlagSDf = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));

            String latStr = mEtLat.getText().toString().trim();
            if (!TextUtils.isEmpty(latStr) && isDecimal(latStr)) {
                // Non-numeric text is skipped, leaving the DMS fields untouched.
                double lat = Double.parseDouble(latStr);
                double[] latDMS = CommonUtil.parseGpsToDms(lat);
                // The int casts drop the fractional part of degrees and minutes while the seconds
                // keep four places; a result of {39.0, 54.0, 26.88} shows as 39, 54 and 26.8800.
                mEtLatD.setText("" + (int) latDMS[0]);
                // Moves the cursor to the end of the new text.
                mEtLatD.setSelection(mEtLatD.length());
                mEtLatM.setText("" + (int) latDMS[1]);
                mEtLatM.setSelection(mEtLatM.length());
                mEtLatS.setText("" + latlagSDf.format(latDMS[2]));
                mEtLatS.setSelection(mEtLatS.length());
            }

            String lonStr = mEtLon.getText().toString().trim();
            if (!TextUtils.isEmpty(lonStr) && isDecimal(lonStr)) {
                double lon = Double.parseDouble(lonStr);
                double[] lonDMS = CommonUtil.parseGpsToDms(lon);
                mEtLonD.setText("" + (int) lonDMS[0]);
                mEtLonD.setSelection(mEtLonD.length());
                mEtLonM.setText("" + (int) lonDMS[1]);
                mEtLonM.setSelection(mEtLonM.length());
                mEtLonS.setText("" + latlagSDf.format(lonDMS[2]));
                mEtLonS.setSelection(mEtLonS.length());
            }
        }
    }

    /**
     * Returns true for any text Double.parseDouble accepts, including exponent forms such as
     * "1e2".
     */
    private static boolean isDecimal(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Hides the DMS rows and shows the decimal fields, then either blanks everything or converts
     * each DMS group back to decimal degrees.
     */
    private void setLatLonForDegree() {
        mLlLatDms.setVisibility(View.GONE);
        mEtLat.setVisibility(View.VISIBLE);

        mLlLonDms.setVisibility(View.GONE);
        mEtLon.setVisibility(View.VISIBLE);

        if (isClear) {
            mEtLon.requestFocus();
            mEtLat.setText("");
            mEtLatD.setText("");
            mEtLatM.setText("");
            mEtLatS.setText("");
            mEtLon.setText("");
            mEtLonD.setText("");
            mEtLonM.setText("");
            mEtLonS.setText("");
        } else {
            // One try spans both groups, so a parse error in the latitude fields also skips the
            // longitude conversion.
            try {

            String latDStr = mEtLatD.getText().toString().trim();
            String latMStr = mEtLatM.getText().toString().trim();
            String latSStr = mEtLatS.getText().toString().trim();

            // Blank parts count as 0, so an entirely empty group is still converted from {0, 0, 0}
            // and the result written.
            int latD = 0;
            int latM = 0;
            double latS = 0D;

            if (!TextUtils.isEmpty(latDStr)) {
                // Decimal or other non-integer text in a degree or minute field stops the
                // conversion here, leaving the decimal fields not yet written as they were.
                latD = Integer.parseInt(latDStr);
            }

            if (!TextUtils.isEmpty(latMStr)) {
                latM = Integer.parseInt(latMStr);
            }

            if (!TextUtils.isEmpty(latSStr)) {
                latS = Double.parseDouble(latSStr);
            }

            double latDegree = CommonUtil.parseGpsToDegree(new double[]{latD, latM, latS});
            // Seven decimal places, dot separator; a value of 30.123456789 is written as
            // 30.1234568.
            DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
            mEtLat.setText(latlagDf.format(latDegree));
            mEtLat.setSelection(mEtLat.length());

            String lonDStr = mEtLonD.getText().toString().trim();
            String lonMStr = mEtLonM.getText().toString().trim();
            String lonSStr = mEtLonS.getText().toString().trim();

            int lonD = 0;
            int lonM = 0;
            double lonS = 0D;

            if (!TextUtils.isEmpty(lonDStr)) {
                lonD = Integer.parseInt(lonDStr);
            }

            if (!TextUtils.isEmpty(lonMStr)) {
                lonM = Integer.parseInt(lonMStr);
            }

            if (!TextUtils.isEmpty(lonSStr)) {
                lonS = Double.parseDouble(lonSStr);
            }

            double lonDegree = CommonUtil.parseGpsToDegree(new double[]{lonD, lonM, lonS});
            mEtLon.setText(latlagDf.format(lonDegree));
            mEtLon.setSelection(mEtLon.length());
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * -200 is the "no value" marker: that field keeps its current text instead of being
     * overwritten.
     */
    public void setForBorderPoint(double lat, double lon) {
        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));

        if (lat != -200) {
            mEtLat.setText("" + latlagDf.format(lat));
            mEtLat.setSelection(mEtLat.length());
        }

        if (lon != -200) {
            mEtLon.setText("" + latlagDf.format(lon));
            mEtLon.setSelection(mEtLon.length());
        }

        mLlRadius.setVisibility(View.GONE);
        // The origin is read back from the formatted field text, not from the argument, so
        // 30.123456789 is recorded as 30.1234568 and isModeify compares like with like; an empty
        // field records -200, and text that is not a number makes parseDouble throw out of this
        // method.
        orginLat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
        orginLon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
    }

    /**
     * Only hides the radius row; fields and recorded origin stay as they are.
     */
    public void setForBorderPoint() {
        mLlRadius.setVisibility(View.GONE);
    }

    public void setForBarrierPoint() {
        mLlRadius.setVisibility(View.VISIBLE);
    }

    /**
     * Here 0, not -200, marks a missing coordinate, so an exact 0 latitude or longitude is not
     * written; a radius of 0 or -1 is also skipped.
     */
    public void setForBarrierPoint(double lat, double lon, float radius) {

        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));

        if (lat != 0) {
            mEtLat.setText("" + latlagDf.format(lat));
            mEtLat.setSelection(mEtLat.length());
        }

        if (lon != 0) {
            mEtLon.setText("" + latlagDf.format(lon));
            mEtLon.setSelection(mEtLon.length());
        }

        // One decimal place, so a radius of 12.34 is shown as 12.3.
        DecimalFormat radiusDf = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        if (radius != 0 && radius != -1) {
            mEtRadius.setText("" + radiusDf.format(radius));
            mEtRadius.setSelection(mEtRadius.length());
        }

        mLlRadius.setVisibility(View.VISIBLE);
        orginLat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
        orginLon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());

    }

    /**
     * Parses the decimal fields with the same empty-means--200 rule used when the origin was
     * recorded, so untouched fields compare equal; edits made only in the DMS fields are not seen
     * until converted back. If no prefill ran, origin is 0 and two empty fields give -200, which
     * counts as modified.
     */
    public boolean isModeify() {
        double lat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
        double lon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
        if (lat != orginLat || lon != orginLon) {
            return true;
        }
        return false;
    }

    /**
     * Validates whichever group is visible; the limits are inclusive, so 90 and -180 pass, and a
     * failure shows either the range or the format toast before returning false.
     */
    public boolean checkLatLon() {
        try {
            if (mCbLatlonType.isChecked()) {
                String latDStr = mEtLatD.getText().toString().trim();
                String latMStr = mEtLatM.getText().toString().trim();
                String latSStr = mEtLatS.getText().toString().trim();

                // A blank degree field starts at -200 here, unlike the 0 used by
                // setLatLonForDegree.
                int latD = -200;
                int latM = 0;
                double latS = 0D;

                if (!TextUtils.isEmpty(latDStr)) {
                    latD = Integer.parseInt(latDStr);
                }

                if (!TextUtils.isEmpty(latMStr)) {
                    latM = Integer.parseInt(latMStr);
                }

                if (!TextUtils.isEmpty(latSStr)) {
                    latS = Double.parseDouble(latSStr);
                }

                double lat = CommonUtil.parseGpsToDegree(new double[]{latD, latM, latS});

                String lonDStr = mEtLonD.getText().toString().trim();
                String lonMStr = mEtLonM.getText().toString().trim();
                String lonSStr = mEtLonS.getText().toString().trim();

                int lonD = -200;
                int lonM = 0;
                double lonS = 0D;

                if (!TextUtils.isEmpty(lonDStr)) {
                    lonD = Integer.parseInt(lonDStr);
                }

                if (!TextUtils.isEmpty(lonMStr)) {
                    lonM = Integer.parseInt(lonMStr);
                }

                if (!TextUtils.isEmpty(lonSStr)) {
                    lonS = Double.parseDouble(lonSStr);
                }

                double lon = CommonUtil.parseGpsToDegree(new double[]{lonD, lonM, lonS});
                if (lat > 90 || lat < -90 || lon > 180 || lon < -180) {
                    AppContext.toastShort(R.string.latlon_limit);
                    return false;
                }
            } else {
                // Blank decimal fields become -200, which falls outside both ranges and so reports
                // the range toast rather than a format error.
                double lat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
                double lon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
                if (lat > 90 || lat < -90 || lon > 180 || lon < -180) {
                    AppContext.toastShort(R.string.latlon_limit);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppContext.toastShort(R.string.latlon_format_error);
            return false;
        }
        return true;
    }

    /**
     * Empty counts as 0 and fails, as does non-numeric text.
     */
    public boolean checkRadius() {

        double radius;
        try {
            // Empty text is replaced by "0" and unparseable text falls back to 0, so both end in
            // the radius toast below.
            radius = Double.parseDouble(TextUtils.isEmpty(mEtRadius.getText()) ? "0" : mEtRadius.getText().toString().trim());
        } catch (NumberFormatException e) {
            radius = 0;
        }

        if (radius <= 0) {
            AppContext.toastShort(R.string.radius_limit);
            return false;
        }
        return true;
    }

    /**
     * Parses the same way as checkLatLon, with blank degree or decimal fields defaulting to -200,
     * but without a try, so malformed text throws NumberFormatException to the caller.
     */
    public ILatLng getLatLng() {

        double lat;
        double lon;

        if (mCbLatlonType.isChecked()) {
            String latDStr = mEtLatD.getText().toString().trim();
            String latMStr = mEtLatM.getText().toString().trim();
            String latSStr = mEtLatS.getText().toString().trim();

            int latD = -200;
            int latM = 0;
            double latS = 0D;

            if (!TextUtils.isEmpty(latDStr)) {
                latD = Integer.parseInt(latDStr);
            }

            if (!TextUtils.isEmpty(latMStr)) {
                latM = Integer.parseInt(latMStr);
            }

            if (!TextUtils.isEmpty(latSStr)) {
                latS = Double.parseDouble(latSStr);
            }

            lat = CommonUtil.parseGpsToDegree(new double[]{latD, latM, latS});

            String lonDStr = mEtLonD.getText().toString().trim();
            String lonMStr = mEtLonM.getText().toString().trim();
            String lonSStr = mEtLonS.getText().toString().trim();

            int lonD = -200;
            int lonM = 0;
            double lonS = 0D;

            if (!TextUtils.isEmpty(lonDStr)) {
                lonD = Integer.parseInt(lonDStr);
            }

            if (!TextUtils.isEmpty(lonMStr)) {
                lonM = Integer.parseInt(lonMStr);
            }

            if (!TextUtils.isEmpty(lonSStr)) {
                lonS = Double.parseDouble(lonSStr);
            }

            lon = CommonUtil.parseGpsToDegree(new double[]{lonD, lonM, lonS});
        } else {
            lat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
            lon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
        }

        return new ILatLng(lat, lon);
    }

    /**
     * Empty text gives 0; text Float.parseFloat rejects throws NumberFormatException to the
     * caller.
     */
    public float getRadius() {
        float radius = Float.parseFloat(TextUtils.isEmpty(mEtRadius.getText()) ? "0" : mEtRadius.getText().toString().trim());
        return radius;
    }

    /**
     * Empties all eight coordinate fields but keeps the radius, unlike clear.
     */
    public void continiu() {
        mEtLat.setText("");
        mEtLatD.setText("");
        mEtLatM.setText("");
        mEtLatS.setText("");
        mEtLon.setText("");
        mEtLonD.setText("");
        mEtLonM.setText("");
        mEtLonS.setText("");
    }

    /**
     * Only the coordinate fields change; the radius field and the mode checkbox stay enabled as
     * they were.
     */
    public void setEditEnable(boolean enable) {
        mEtLat.setEnabled(enable);
        mEtLon.setEnabled(enable);
        mEtLatD.setEnabled(enable);
        mEtLatM.setEnabled(enable);
        mEtLatS.setEnabled(enable);
        mEtLonD.setEnabled(enable);
        mEtLonM.setEnabled(enable);
        mEtLonS.setEnabled(enable);
    }

    public boolean getIsDmsInput() {
        return mCbLatlonType.isChecked();
    }
}
