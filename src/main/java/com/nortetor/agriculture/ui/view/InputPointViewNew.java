/*
 * A collapsible panel for entering a map point as latitude and longitude, either as decimal
 * degrees or as degree, minute and second fields, with an optional radius for circles. A setFor...
 * call picks the mode, fills the fields and records the starting values, and the DMS checkbox
 * converts between the two field sets. The add and edit buttons read the fields through getLatLng
 * and getRadius and hand the result to InputPointViewListener, falling back to checkLatLon and
 * checkRadius for a toast when parsing fails. show() and hide() slide the panel in and out and
 * report through ToggleListener, while changeStyleByScreen rebuilds the layout to match the
 * orientation and replays the last mode.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.appbase.nineoldanim.animation.Animator;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.appbase.util.InputTools;
import com.nortetor.imap.model.ILatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Starts with no child views; init inflates one of two layouts into this LinearLayout and binds
 * the fields below to its children.
 */
public class InputPointViewNew extends LinearLayout {

    // 0: horizontal layout, 1: vertical layout
    int styleType = 0;

    // 0: decimal degrees, 1: degrees/minutes/seconds
    private int inputType = 0;

    // 0: add point, 1: edit point, 2: edit circle, 3: add circle
    private int showType = 0;

    /**
     * Filled by ButterKnife.bind in init and cleared by the binder's unbind; they are
     * package-private so that binder, in the same package, can assign them.
     */
    @Bind(R.id.et_lon_d)
    EditText mEtLonD;
    @Bind(R.id.et_lon_m)
    EditText mEtLonM;
    @Bind(R.id.et_lon_s)
    EditText mEtLonS;
    @Bind(R.id.ll_lon_dms)
    LinearLayout mLlLonDms;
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
    @Bind(R.id.cb_latlon_type)
    CheckBox mCbLatlonType;

    @Bind(R.id.vip_tv_add)
    TextView addPointTV;

    @Bind(R.id.vip_tv_confirm)
    TextView comfirmTV;

    @Bind(R.id.vip_tv_delete)
    TextView deleteTV;

    @Bind(R.id.vip_tv_edit)
    TextView editTV;

    /**
     * True while the panel is shown or sliding in; show() and hide() act only when it differs from
     * the requested state, so repeated calls are ignored.
     */
    private Boolean toggleState = false;
    private ToggleListener toggleListener;

    /**
     * Set from the field text after each setFor... call with coordinates, -200 when a field was
     * empty; isModeify compares against these and initShowType passes them back in.
     */
    private double orginLat;//data bind时的原版数据
    private double orginLon;
    private float orginRadius;
    /**
     * When true, switching between decimal and DMS empties every coordinate field instead of
     * converting between them.
     */
    boolean isClear;

    /**
     * While null, add, edit and delete clicks have no effect; confirm still hides the panel.
     */
    InputPointViewListener inputPointViewListener;

    /**
     * onAdd receives the parsed point and radius from the add button, onEdit the same only after
     * isModeify reports a change, and onDelete fires from the delete button with no data.
     */
    public interface InputPointViewListener{
        void onAdd(ILatLng latLng, float radius);
        void onDelete();
        void onEdit(ILatLng latLng, float radius);
    }

    public void setToggleListener(ToggleListener toggleListener){
        this.toggleListener = toggleListener;
    }

    /**
     * Inflates the layout for styleType, lets changeStyleByScreen swap it if the orientation calls
     * for the other one, and starts hidden so the panel appears only through show().
     */
    public InputPointViewNew(Context context, int styleType) {
        super(context);
        init(styleType);
        changeStyleByScreen();
        setVisibility(GONE);
    }

    /**
     * Runs again on each layout rebuild after removeAllViews; then the bound fields still refer to
     * the removed views, so the first block reads the originals from their text, while on the very
     * first call the fields are null and the block is skipped.
     */
    private void init(int styleType) {
        this.styleType = styleType;
        // Text that does not parse leaves the originals unchanged instead of failing the rebuild.
        try {
            if (mCbLatlonType != null && getLatLng() != null) {
                orginLat = getLatLng().latitude;
                orginLon = getLatLng().longitude;
            }
            if (mEtRadius != null && getRadius() > 0) {
                orginRadius = getRadius();
            }
        } catch (NumberFormatException e) {
        }
        // Any styleType other than 0 or 1 inflates no layout.
        if(styleType == 0){
            inflate(getContext(), R.layout.view_input_point2_0, this);
        }else if( styleType == 1) {
            inflate(getContext(), R.layout.view_input_point2_1, this);
        }
        // Must follow the inflate, since every listener below uses the freshly bound views.
        ButterKnife.bind(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // inputType set here is what a later rebuild uses to restore the checkbox state.
        mCbLatlonType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked){
                    inputType = 1;
                    setLatLonForDms();
                }else{
                    inputType = 0;
                    setLatLonForDegree();
                }
            }
        });
        // CompoundButton calls the listener only when the state changes, so on a new layout with
        // inputType 1 this runs setLatLonForDms, while inputType 0 leaves the new unchecked box
        // alone.
        mCbLatlonType.setChecked(inputType == 1);
        // A NumberFormatException from either parser aborts the add; checkLatLon then shows why,
        // and checkRadius runs only when the coordinates pass. getLatLng returns null without
        // throwing when a value is empty or out of range, and that null is passed on to onAdd.
        addPointTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(inputPointViewListener != null){
                    ILatLng latLng;
                    float radius;
                    try {
                        latLng = getLatLng();
                        radius = getRadius();
                    } catch (NumberFormatException e) {
                        if (checkLatLon()) {
                            checkRadius();
                        }
                        return;
                    }
                    inputPointViewListener.onAdd(latLng, radius);
                }
            }
        });
        // Confirm only closes the panel; it reports nothing to the listener.
        comfirmTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        deleteTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(inputPointViewListener != null){
                    inputPointViewListener.onDelete();
                }
            }
        });
        editTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(inputPointViewListener != null){
                    ILatLng latLng;
                    float radius;
                    try {
                        // isModeify sits inside the try because it parses the fields too; when
                        // nothing differs from the originals the click ends without a callback.
                        if (!isModeify()) {
                            return;
                        }
                        latLng = getLatLng();
                        radius = getRadius();
                    } catch (NumberFormatException e) {
                        if (checkLatLon()) {
                            checkRadius();
                        }
                        return;
                    }
                    inputPointViewListener.onEdit(latLng, radius);
                }
            }
        });
    }

    /**
     * Empties both field sets and the radius but keeps the originals and showType; show() calls it
     * on every opening.
     */
    public void clear(){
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
     * Shows the DMS rows in place of the decimal fields and, unless isClear, fills them from the
     * decimal text.
     */
    private void setLatLonForDms() {

        mLlLatDms.setVisibility(View.VISIBLE);
        mEtLat.setVisibility(View.GONE);
        mLlLonDms.setVisibility(View.VISIBLE);
        mEtLon.setVisibility(View.GONE);

        if(isClear){
            // 清空经纬度
            mEtLonD.requestFocus();
            mEtLat.setText("");
            mEtLatD.setText("");
            mEtLatM.setText("");
            mEtLatS.setText("");
            mEtLon.setText("");
            mEtLonD.setText("");
            mEtLonM.setText("");
            mEtLonS.setText("");
        }else{
            // Seconds keep four decimals, and Locale.US symbols force a '.' separator so
            // Double.parseDouble can read the text back whatever the device locale.
            DecimalFormat latlagSDf = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
            try {

            String latStr = mEtLat.getText().toString().trim();
            // An empty decimal field leaves the DMS fields as they are; a non-numeric value stops
            // the conversion and shows a format error.
            if(!TextUtils.isEmpty(latStr)){
                double lat = Double.parseDouble(latStr);
                double[] latDMS = CommonUtil.parseGpsToDms(lat);
                // The int cast truncates degrees and minutes; the code writes index 0 of the
                // returned array to degrees, 1 to minutes and 2 to seconds.
                mEtLatD.setText((int) latDMS[0] + "");
                // Moves the cursor to the end of the new text so further typing appends to it.
                mEtLatD.setSelection(mEtLatD.length());
                mEtLatM.setText((int) latDMS[1] + "");
                mEtLatM.setSelection(mEtLatM.length());
                mEtLatS.setText(latlagSDf.format(latDMS[2]) + "");
                mEtLatS.setSelection(mEtLatS.length());
            }

            String lonStr = mEtLon.getText().toString().trim();
            if(!TextUtils.isEmpty(lonStr)){
                double lon = Double.parseDouble(lonStr);
                double[] lonDMS = CommonUtil.parseGpsToDms(lon);
                mEtLonD.setText((int) lonDMS[0] + "");
                mEtLonD.setSelection(mEtLonD.length());
                mEtLonM.setText((int) lonDMS[1] + "");
                mEtLonM.setSelection(mEtLonM.length());
                mEtLonS.setText(latlagSDf.format(lonDMS[2]) + "");
                mEtLonS.setSelection(mEtLonS.length());
            }
            } catch (NumberFormatException e) {
                AppContext.toastShort(R.string.latlon_format_error);
            }
        }


    }

    /**
     * Shows the decimal fields and, unless isClear, rebuilds them from the DMS parts.
     */
    private void setLatLonForDegree() {

        mLlLatDms.setVisibility(View.GONE);
        mEtLat.setVisibility(View.VISIBLE);
        mLlLonDms.setVisibility(View.GONE);
        mEtLon.setVisibility(View.VISIBLE);
        if(isClear){
            // 清空经纬度
            mEtLon.requestFocus();
            mEtLat.setText("");
            mEtLatD.setText("");
            mEtLatM.setText("");
            mEtLatS.setText("");
            mEtLon.setText("");
            mEtLonD.setText("");
            mEtLonM.setText("");
            mEtLonS.setText("");
        }else{
            try {
            String latDStr = mEtLatD.getText().toString().trim();
            String latMStr = mEtLatM.getText().toString().trim();
            String latSStr = mEtLatS.getText().toString().trim();

            // Empty parts count as zero here, unlike getLatLng and checkLatLon where empty degrees
            // become -200; for degrees 30 with empty minutes and seconds the array passed on is
            // {30, 0, 0.0}.
            int latD = 0;
            int latM = 0;
            double latS = 0.0;
            if (!TextUtils.isEmpty(latDStr)) {
                latD = Integer.parseInt(latDStr);
            }
            if (!TextUtils.isEmpty(latMStr)) {
                latM = Integer.parseInt(latMStr);
            }
            if (!TextUtils.isEmpty(latSStr)) {
                latS = Double.parseDouble(latSStr);
            }
            double[] dms = new double[]{latD, latM, latS};
            double latDegree = CommonUtil.parseGpsToDegree(dms);

            // Seven decimals, again with Locale.US so the '.' survives parsing; the setFor...
            // methods and isModeify use the same pattern.
            DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
            mEtLat.setText(latlagDf.format(latDegree) + "");
            mEtLat.setSelection(mEtLat.length());

            String lonDStr = mEtLonD.getText().toString().trim();
            String lonMStr = mEtLonM.getText().toString().trim();
            String lonSStr = mEtLonS.getText().toString().trim();

            int lonD = 0;
            int lonM = 0;
            double lonS = 0.0;
            if (!TextUtils.isEmpty(lonDStr)) {
                lonD = Integer.parseInt(lonDStr);
            }
            if (!TextUtils.isEmpty(lonMStr)) {
                lonM = Integer.parseInt(lonMStr);
            }
            if (!TextUtils.isEmpty(lonSStr)) {
                lonS = Double.parseDouble(lonSStr);
            }
            double[] dmsLon = new double[]{lonD, lonM, lonS};
            double lonDegree = CommonUtil.parseGpsToDegree(dmsLon);
            mEtLon.setText(latlagDf.format(lonDegree) + "");
            mEtLon.setSelection(mEtLon.length());
            } catch (NumberFormatException e) {
                AppContext.toastShort(R.string.latlon_format_error);
            }

        }


    }

    private void bindData() {
    }

    /**
     * Edit mode for a plain point: radius hidden, delete and edit shown. A coordinate of -200
     * leaves that field's current text in place.
     */
    public void setForEditCommonPoint(double lat, double lon) {
        showType = 1;
        mLlRadius.setVisibility(GONE);
        deleteTV.setVisibility(VISIBLE);
        editTV.setVisibility(VISIBLE);
        addPointTV.setVisibility(GONE);
        comfirmTV.setVisibility(GONE);

        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        if (lat != -200) {
            mEtLat.setText("" + latlagDf.format(lat));
            mEtLat.setSelection(mEtLat.length());
        }
        if (lon != -200) {
            mEtLon.setText("" + latlagDf.format(lon));
            mEtLon.setSelection(mEtLon.length());
        }
        mLlRadius.setVisibility(GONE);

        // The originals are read back from the formatted text rather than taken from the
        // arguments, so they carry the same seven-decimal rounding isModeify applies; an empty
        // field gives -200.
        orginLat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
        orginLon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());

        // Only the decimal fields were written above, so in DMS mode the DMS fields are refreshed
        // from them.
        if(inputType == 1){
            setLatLonForDms();
        }
    }

    /**
     * Same handling as setForEditCommonPoint plus the radius row; orginRadius is parsed back from
     * the radius text.
     */
    public void setForEditCircleBarrierPoint(double lat, double lon, float radius) {
        showType = 2;
        mLlRadius.setVisibility(VISIBLE);
        deleteTV.setVisibility(VISIBLE);
        editTV.setVisibility(VISIBLE);
        addPointTV.setVisibility(GONE);
        comfirmTV.setVisibility(GONE);

        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        if (lat != -200) {
            mEtLat.setText("" + latlagDf.format(lat));
            mEtLat.setSelection(mEtLat.length());
        }
        if (lon != -200) {
            mEtLon.setText("" + latlagDf.format(lon));
            mEtLon.setSelection(mEtLon.length());
        }
        mLlRadius.setVisibility(VISIBLE);
        // "" + radius gives Float's own string, e.g. 12.5f becomes "12.5", which getRadius parses
        // back to the same value.
        mEtRadius.setText("" + radius);

        orginLat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
        orginLon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
        orginRadius = getRadius();
        if(inputType == 1){
            setLatLonForDms();
        }
    }


    /**
     * Add mode for a circle with a prefilled centre and radius; fields and originals are handled
     * as in the edit variant, but with add and confirm buttons.
     */
    public void setForAddCircleBarrierPoint(double lat, double lon, float radius) {
        showType = 3;
        mLlRadius.setVisibility(VISIBLE);
        deleteTV.setVisibility(GONE);
        editTV.setVisibility(GONE);
        addPointTV.setVisibility(VISIBLE);
        comfirmTV.setVisibility(VISIBLE);

        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        if (lat != -200) {
            mEtLat.setText("" + latlagDf.format(lat));
            mEtLat.setSelection(mEtLat.length());
        }
        if (lon != -200) {
            mEtLon.setText("" + latlagDf.format(lon));
            mEtLon.setSelection(mEtLon.length());
        }
        mLlRadius.setVisibility(VISIBLE);
        mEtRadius.setText("" + radius);

        orginLat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
        orginLon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
        orginRadius = getRadius();
        if(inputType == 1){
            setLatLonForDms();
        }
    }

    /**
     * Only switches buttons and hides the radius; field text and originals stay as they were.
     */
    public void setForAddPoint() {
        showType = 0;
        mLlRadius.setVisibility(GONE);
        deleteTV.setVisibility(GONE);
        editTV.setVisibility(GONE);
        addPointTV.setVisibility(VISIBLE);
        comfirmTV.setVisibility(VISIBLE);
    }

    /**
     * Button-only form of add-circle mode; fields and originals are left untouched.
     */
    public void setForAddCircleBarrierPoint() {
        showType = 3;
        mLlRadius.setVisibility(VISIBLE);
        deleteTV.setVisibility(GONE);
        editTV.setVisibility(GONE);
        addPointTV.setVisibility(VISIBLE);
        comfirmTV.setVisibility(VISIBLE);
    }

    /**
     * Replays the mode held in showType, feeding the stored originals back through the matching
     * setFor... method; mode 0 takes no values.
     */
    public void initShowType(){
        if(showType == 0){
            setForAddPoint();
        }else if(showType == 1){
            setForEditCommonPoint(orginLat, orginLon);
        }
        else if(showType == 2){
            setForEditCircleBarrierPoint(orginLat, orginLon, orginRadius);
        }else if(showType == 3){
            setForAddCircleBarrierPoint(orginLat, orginLon, orginRadius);
        }
    }

    /**
     * Reads the decimal fields, or in DMS mode the DMS fields formatted the same way as the
     * originals.
     */
    public boolean isModeify(){
        // Decimal fields, with -200 for an empty one, read the same way the originals were
        // recorded.
        double lat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
        double lon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
        if(mCbLatlonType.isChecked()){
            // A null point counts as -200; rounding to seven decimals makes the DMS result
            // comparable with originals parsed from text in that pattern.
            ILatLng dmsLatLng = getLatLng();
            DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
            lat = dmsLatLng == null ? -200 : Double.parseDouble(latlagDf.format(dmsLatLng.latitude));
            lon = dmsLatLng == null ? -200 : Double.parseDouble(latlagDf.format(dmsLatLng.longitude));
        }

        // Exact comparison; a parse failure here, including of the radius, reaches the caller as
        // NumberFormatException.
        boolean ret = lat != orginLat || lon != orginLon || getRadius() != orginRadius;

        return ret;
    }

    /**
     * 验证经纬度的合法性
     * @return
     */
    public boolean checkLatLon(){
        // Shows a toast and returns false either when the text does not parse, as any exception is
        // caught, or when a value falls outside ±90 latitude or ±180 longitude.
        boolean retValue = true;
        try{
            if(mCbLatlonType.isChecked()){
                String latDStr = mEtLatD.getText().toString().trim();
                String latMStr = mEtLatM.getText().toString().trim();
                String latSStr = mEtLatS.getText().toString().trim();

                // Empty degrees start at -200, the same value the decimal path uses for an empty
                // field.
                int latD = -200;
                int latM = 0;
                double latS = 0.0;
                if (!TextUtils.isEmpty(latDStr)) {
                    latD = Integer.parseInt(latDStr);
                }
                if (!TextUtils.isEmpty(latMStr)) {
                    latM = Integer.parseInt(latMStr);
                }
                if (!TextUtils.isEmpty(latSStr)) {
                    latS = Double.parseDouble(latSStr);
                }
                double[] dms = new double[]{latD, latM, latS};
                double lat = CommonUtil.parseGpsToDegree(dms);

                String lonDStr = mEtLonD.getText().toString().trim();
                String lonMStr = mEtLonM.getText().toString().trim();
                String lonSStr = mEtLonS.getText().toString().trim();

                int lonD = -200;
                int lonM = 0;
                double lonS = 0.0;
                if (!TextUtils.isEmpty(lonDStr)) {
                    lonD = Integer.parseInt(lonDStr);
                }
                if (!TextUtils.isEmpty(lonMStr)) {
                    lonM = Integer.parseInt(lonMStr);
                }
                if (!TextUtils.isEmpty(lonSStr)) {
                    lonS = Double.parseDouble(lonSStr);
                }
                double[] dmsLon = new double[]{lonD, lonM, lonS};
                double lon = CommonUtil.parseGpsToDegree(dmsLon);

                if(lat > 90 || lat < -90 || lon > 180 || lon < -180){
                    AppContext.toastShort(R.string.latlon_limit);
                    return false;
                }

                return true;

            } else {
                // An empty field becomes -200, below both lower bounds, so it is rejected as out
                // of range rather than as a format error.
                double lat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
                double lon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());
                if(lat > 90 || lat < -90 || lon > 180 || lon < -180){
                    AppContext.toastShort(R.string.latlon_limit);
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            AppContext.toastShort(R.string.latlon_format_error);
            return false;
        }

        // Reached only by the decimal branch after both values pass.
        return retValue;
    }

    /**
     * Called after a failed parse on add or edit; there is no upper bound on the radius.
     */
    public boolean checkRadius(){
        boolean retValue = true;
        // An empty field counts as 0 and is rejected, as is any non-numeric text.
        double radius;
        try {
            radius = Double.parseDouble(TextUtils.isEmpty(mEtRadius.getText()) ? "0" : mEtRadius.getText().toString().trim());
        } catch (NumberFormatException e) {
            AppContext.toastShort(R.string.radius_limit);
            return false;
        }
        if(radius <= 0){
            AppContext.toastShort(R.string.radius_limit);
            return false;
        }
        return retValue;
    }

    /**
     * Returns null when either value equals -200, as an empty decimal field does, or lies out of
     * range, with a toast only for the range case; text that does not parse throws
     * NumberFormatException to the caller.
     */
    public ILatLng getLatLng(){
        ILatLng latLng = null;
        if(mCbLatlonType.isChecked()){
            String latDStr = mEtLatD.getText().toString().trim();
            String latMStr = mEtLatM.getText().toString().trim();
            String latSStr = mEtLatS.getText().toString().trim();

            int latD = -200;
            int latM = 0;
            double latS = 0.0;
            if (!TextUtils.isEmpty(latDStr)) {
                latD = Integer.parseInt(latDStr);
            }
            if (!TextUtils.isEmpty(latMStr)) {
                latM = Integer.parseInt(latMStr);
            }
            if (!TextUtils.isEmpty(latSStr)) {
                latS = Double.parseDouble(latSStr);
            }
            double[] dms = new double[]{latD, latM, latS};
            double lat = CommonUtil.parseGpsToDegree(dms);

            String lonDStr = mEtLonD.getText().toString().trim();
            String lonMStr = mEtLonM.getText().toString().trim();
            String lonSStr = mEtLonS.getText().toString().trim();

            int lonD = -200;
            int lonM = 0;
            double lonS = 0.0;
            if (!TextUtils.isEmpty(lonDStr)) {
                lonD = Integer.parseInt(lonDStr);
            }
            if (!TextUtils.isEmpty(lonMStr)) {
                lonM = Integer.parseInt(lonMStr);
            }
            if (!TextUtils.isEmpty(lonSStr)) {
                lonS = Double.parseDouble(lonSStr);
            }
            double[] dmsLon = new double[]{lonD, lonM, lonS};
            double lon = CommonUtil.parseGpsToDegree(dmsLon);

            if(lat != -200 && lon != -200){
                if(lat < -90 || lat > 90 || lon < -180 || lon > 180){
                    AppContext.toastShort(getResources().getString(R.string.latlon_limit));
                }else{
                    latLng = new ILatLng(lat, lon);
                }
            }

        }else{
            double lat = Double.parseDouble(TextUtils.isEmpty(mEtLat.getText()) ? "-200" : mEtLat.getText().toString().trim());
            double lon = Double.parseDouble(TextUtils.isEmpty(mEtLon.getText()) ? "-200" : mEtLon.getText().toString().trim());

            if(lat != -200 && lon != -200){
                if(lat < -90 || lat > 90 || lon < -180 || lon > 180){
                    AppContext.toastShort(getResources().getString(R.string.latlon_limit));
                }else{
                    latLng = new ILatLng(lat, lon);
                }
            }
        }
        return latLng;
    }

    /**
     * An empty field reads as 0; non-numeric text throws NumberFormatException, which the click
     * handlers and init catch.
     */
    public float getRadius(){
        float radius = Float.parseFloat(TextUtils.isEmpty(mEtRadius.getText()) ? "0" : mEtRadius.getText().toString().trim());
        return radius;
    }

    /**
     * Covers both coordinate field sets but not the radius field or the DMS checkbox.
     */
    public void setEditEnable(boolean enable){
        mEtLat.setEnabled(enable);
        mEtLon.setEnabled(enable);
        mEtLatD.setEnabled(enable);
        mEtLatM.setEnabled(enable);
        mEtLatS.setEnabled(enable);
        mEtLonD.setEnabled(enable);
        mEtLonM.setEnabled(enable);
        mEtLonS.setEnabled(enable);
    }

    /**
     * Reads the checkbox directly; its listener keeps inputType in step with it.
     */
    public boolean getIsDmsInput(){
        return mCbLatlonType.isChecked();
    }

    public int getStyleType() {
        return styleType;
    }

    /**
     * Only records the value; changeStyleByScreen compares it with the orientation, so changing it
     * can cause or prevent a rebuild there.
     */
    public void setStyleType(int styleType) {
        this.styleType = styleType;

    }

    /**
     * Landscape uses layout 1 and portrait uses layout 0. Rebuilding loses the field text, which
     * initShowType() then restores from the originals. The DMS checkbox is restored from
     * inputType.
     */
    public void changeStyleByScreen() {
        // init and initShowType both rewrite the originals from field text, so they are saved here
        // and put back at the end.
        double savedLat = orginLat;
        double savedLon = orginLon;
        float savedRadius = orginRadius;
        // A rebuild happens only when orientation and current style disagree; otherwise
        // initShowType still reapplies the mode to the existing views.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                styleType == 0) {

            Log.i("info", "landscape");

            this.removeAllViews();
            init(1);

        } else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                styleType == 1){

            Log.i("info", "portrait");

            this.removeAllViews();
            init(0);
        }
        initShowType();
        orginLat = savedLat;
        orginLon = savedLon;
        orginRadius = savedRadius;
    }

    /**
     * Rebuilds only on a real change; unlike changeStyleByScreen it neither replays the mode nor
     * restores the originals.
     */
    public void changeStyle(int styleType) {
        if(this.styleType !=styleType) {
            this.removeAllViews();
            init(styleType);
        }
    }

    /**
     * Acts only when hidden. The panel starts 200 dp above its place and slides down linearly to
     * 0, with its fields cleared on each opening.
     */
    public void show() {
        if (!toggleState) {
            toggleState = true;
            setVisibility(VISIBLE);
            if (toggleListener != null) {
                toggleListener.onOpen();
            }
            clear();
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "TranslationY", -DensityUtil.dp2px(getContext(), 200), 0);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
        }
    }

    public void hide() {
        if (toggleState) {
            toggleState = false;
            if (toggleListener != null) {
                toggleListener.onClose();
            }
            // Dismisses the soft keyboard for this view before the slide out.
            InputTools.HideKeyboard(this);
            // GONE is set only after the slide-up ends, so the animation stays visible while it
            // runs. A show() before it ends keeps the panel visible.
            ObjectAnimator an4 = ObjectAnimator.ofFloat(InputPointViewNew.this, "TranslationY", 0, -DensityUtil.dp2px(getContext(), 200));
            an4.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!toggleState) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            an4.start();
        }
    }

    public Boolean getToggleState() {
        return toggleState;
    }

    /**
     * onOpen fires at the start of show() and onClose at the start of hide(), before either
     * animation runs.
     */
    public interface ToggleListener {
        void onOpen();

        void onClose();
    }

    public InputPointViewListener getInputPointViewListener() {
        return inputPointViewListener;
    }

    public void setInputPointViewListener(InputPointViewListener inputPointViewListener) {
        this.inputPointViewListener = inputPointViewListener;
    }
}
