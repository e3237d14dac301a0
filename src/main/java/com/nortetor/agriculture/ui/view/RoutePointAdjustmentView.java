/*
 * A side panel that lets the user nudge a map point in half-metre steps along bearings 0, 90, 180
 * and 270, or grow and shrink a circular obstacle's radius, using a steering-wheel control. The
 * latitude and longitude text views are the working state: each position step reads the point back
 * from them, computes a new one, reports it through InputPointViewListener.onEdit and writes it
 * back. One of the three setup methods must run before steering starts, since they fill those
 * views, reset the move totals and record the starting values that isModeify compares against. The
 * caller must set the listener before steering or adding a point. show and hide slide the panel in
 * and out from the right edge.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.appbase.nineoldanim.animation.Animator;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.appbase.util.InputTools;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RoutePointAdjustmentView extends LinearLayout {

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_delete)
    ImageView mIvDelete;
    @Bind(R.id.tv_lon)
    TextView mTvLon;
    @Bind(R.id.tv_lat)
    TextView mTvLat;
    @Bind(R.id.rb_radius)
    RadioButton mRbRadius;
    @Bind(R.id.rb_position)
    RadioButton mRbPosition;
    @Bind(R.id.rg_obstacle_point_type)
    RadioGroup mRgObstaclePointType;
    @Bind(R.id.steering_wheel)
    CircleSteeringWheelView mSteeringWheel;

    @Bind(R.id.tv_move_up_down)
    TextView mTvMoveUpDown;
    @Bind(R.id.tv_move_up_down_distance)
    TextView mTvMoveUpDownDistance;
    @Bind(R.id.tv_move_left_right_distance)
    TextView mTvMoveLeftRightDistance;
    @Bind(R.id.tv_move_left_right)
    TextView mTvMoveLeftRight;
    @Bind(R.id.rl_local)
    RelativeLayout mRlLocal;
    @Bind(R.id.et_radius)
    EditText mEtRadius;
    @Bind(R.id.ll_radius)
    LinearLayout mLlRadius;
    @Bind(R.id.tv_confirm)
    TextView mTvConfirm;


    /**
     *精细移动，改变0.5米
     */
    private final double SPARING_MOVING_SCALE = 0.5;

    /**
     * 添加减少半径，改变0.5米
     */
    private final double ADD_SUBTRACT_RADIUS = 0.5;

    /**
     * Coordinates as parsed back from the formatted text at setup, not the raw arguments, so
     * isModeify compares values with the same seven-decimal rounding. -200 stands for no
     * coordinate.
     */
    private double orginLat, orginLon;
    /**
     * Radius last accepted from the text field or the wheel, kept within 1..50 by the text watcher
     * and the wheel check. This is the radius that onEdit and confirm send.
     */
    private float orginRadius;
    /**
     * The radius captured by the last setEdit/Add call, used by isModeify.
     */
    private float startRadius;

    /**
     * Signs of the running move totals. mTvMoveUpDownDistance and mTvMoveLeftRightDistance show
     * only magnitudes, and getLatMoveSparing and getLonMoveSparing use these flags to rebuild the
     * signed totals.
     */
    boolean isMoveUp = true, isMoveRight = true;
    /**
     * When a flag is false, steering still reports the stepped value through onEdit but leaves the
     * text views alone. The next step then starts again from the same displayed value.
     */
    boolean isChangeRadius = true, isChangePosition = true;

    /**
     * 设置控件显隐
     */
    boolean isShow = false;
    HideViewListener mHideViewListener;
    /**
     * 是否是编辑圆形避障
     */
    boolean isCircleObPoint;

    /**
     * 修改后点击确认回调接口
     */
    InputPointViewListener inputPointViewListener;

    public RoutePointAdjustmentView(Context context) {
        super(context);
        init();
    }

    public RoutePointAdjustmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoutePointAdjustmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflate must come before bind because bind looks up child views, and initListener needs the
     * bound fields. The panel starts GONE until show is called.
     */
    private void init() {
        inflate(getContext(), R.layout.view_route_point_adjustment, this);
        ButterKnife.bind(this);
        initListener();
        setVisibility(View.GONE);
    }

    private void initListener() {
        mSteeringWheel.setShowCenterIcon(false);
        mSteeringWheel.setOnTouchRegionalListener(new CircleSteeringWheelView.OnTouchRegionalListener() {
            @Override
            public void onRegional(int dir) {
                // Directions 1 and 2 step latitude along bearings 0 and 180. Directions 3 and 4
                // step longitude along bearings 270 and 90, or, for a circular obstacle with the
                // radius button checked, grow (3) or shrink (4) the radius by 0.5. In radius mode,
                // 1 and 2 do nothing.
                float radiusForTv;
                double latForTv;
                double lonForTv;

                switch (dir) {
                    case 1:
                        if (isCircleObPoint && mRbRadius.isChecked()) {
                            return;
                        } else {
                            double latMoveSparing = 0;
                            // Signed running total after this step. For example, a shown "1.5"
                            // with isMoveUp false gives -1.5 + 0.5 = -1.0, so the label below
                            // switches to move_down with 1.0.
                            latMoveSparing = getLatMoveSparing(0);
                            // IMapUtils.convertDistanceToLogLat gets the point currently in the
                            // text views, the 0.5 step and the bearing. Only the latitude of its
                            // result is used; longitude comes from the text unchanged.
                            latForTv = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), SPARING_MOVING_SCALE, 0)
                                    .latitude;
                            inputPointViewListener.onEdit(getLatLng(latForTv, getLonValue()), orginRadius);
                            if (isChangePosition) {
                                if (latMoveSparing >= 0) {
                                    isMoveUp = true;
                                    mTvMoveUpDown.setText(AppContext.getResString(R.string.move_up));
                                } else {
                                    isMoveUp = false;
                                    mTvMoveUpDown.setText(AppContext.getResString(R.string.move_down));
                                }
                                // Seven decimals with US symbols keeps a dot as the decimal
                                // separator, so Double.parseDouble can read the text back in any
                                // locale.
                                DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));

                                mTvMoveUpDownDistance.setText("" + Math.abs(latMoveSparing));
                                mTvLat.setText("" + latlagDf.format(latForTv));
                            }
                        }
                        break;
                    case 2:
                        if (isCircleObPoint && mRbRadius.isChecked()) {
                            return;
                        } else {
                            double latMoveSparing = 0;
                            latMoveSparing = getLatMoveSparing(180);
                            latForTv = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), SPARING_MOVING_SCALE, 180)
                                    .latitude;
                            inputPointViewListener.onEdit(getLatLng(latForTv, getLonValue()), orginRadius);
                            if (isChangePosition) {
                                if (latMoveSparing >= 0) {
                                    isMoveUp = true;
                                    mTvMoveUpDown.setText(AppContext.getResString(R.string.move_up));
                                } else {
                                    isMoveUp = false;
                                    mTvMoveUpDown.setText(AppContext.getResString(R.string.move_down));
                                }
                                DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));

                                mTvMoveUpDownDistance.setText("" + Math.abs(latMoveSparing));
                                mTvLat.setText("" + latlagDf.format(latForTv));
                            }
                        }
                        break;
                    case 3:
                        if (isCircleObPoint && mRbRadius.isChecked()) {
                            // The stepped value comes from the field's text, not orginRadius, so
                            // it follows what the user typed. For example, 2.5 becomes 3.0 here.
                            radiusForTv = getAddSubtractRadius(270);
                            inputPointViewListener.onEdit(getLatLngFromTextView(), radiusForTv);
                            if (isChangeRadius) {
                                // A result outside 1..50 only raises a toast. The field and
                                // orginRadius keep their old value, so the radius never leaves the
                                // range by steering.
                                if (radiusForTv < 1 || radiusForTv > 50) {
                                    AppContext.toast(AppContext.getResString(R.string.barrier_radius_limit));
                                } else {
                                    orginRadius = radiusForTv;
                                    // setText runs the text watcher, which stores the same
                                    // in-range value again. setSelection then moves the cursor to
                                    // the end.
                                    mEtRadius.setText("" + orginRadius);
                                    mEtRadius.setSelection(mEtRadius.length());
                                }
                            }
                        } else {
                            double lonMoveSparing = 0;
                            // Longitude counterpart of the latitude step: bearing 270 subtracts
                            // 0.5 from the signed left/right total.
                            lonMoveSparing = getLonMoveSparing(270);
                            lonForTv = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), SPARING_MOVING_SCALE, 270)
                                    .longitude;
                            inputPointViewListener.onEdit(getLatLng(getLatValue(), lonForTv), orginRadius);
                            if (isChangePosition) {
                                if (lonMoveSparing >= 0) {
                                    isMoveRight = true;
                                    mTvMoveLeftRight.setText(AppContext.getResString(R.string.move_right));
                                } else {
                                    isMoveRight = false;
                                    mTvMoveLeftRight.setText(AppContext.getResString(R.string.move_left));
                                }
                                DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));

                                mTvMoveLeftRightDistance.setText("" + Math.abs(lonMoveSparing));
                                mTvLon.setText("" + latlagDf.format(lonForTv));
                            }
                        }
                        break;
                    case 4:
                        if (isCircleObPoint && mRbRadius.isChecked()) {
                            radiusForTv = getAddSubtractRadius(90);
                            inputPointViewListener.onEdit(getLatLngFromTextView(), radiusForTv);
                            if (isChangeRadius) {
                                if (radiusForTv < 1 || radiusForTv > 50) {
                                    AppContext.toast(AppContext.getResString(R.string.barrier_radius_limit));
                                } else {
                                    orginRadius = radiusForTv;
                                    mEtRadius.setText("" + orginRadius);
                                    mEtRadius.setSelection(mEtRadius.length());
                                }
                            }
                        } else {
                            double lonMoveSparing = 0;
                            // Bearing 90 adds 0.5 to the signed left/right total. Example: a total
                            // of 0 with isMoveRight true becomes 0.5, shown as move_right 0.5.
                            lonMoveSparing = getLonMoveSparing(90);
                            lonForTv = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), SPARING_MOVING_SCALE, 90)
                                    .longitude;
                            inputPointViewListener.onEdit(getLatLng(getLatValue(), lonForTv), orginRadius);
                            if (isChangePosition) {
                                if (lonMoveSparing >= 0) {
                                    isMoveRight = true;
                                    mTvMoveLeftRight.setText(AppContext.getResString(R.string.move_right));
                                } else {
                                    isMoveRight = false;
                                    mTvMoveLeftRight.setText(AppContext.getResString(R.string.move_left));
                                }
                                DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));

                                mTvMoveLeftRightDistance.setText("" + Math.abs(lonMoveSparing));
                                mTvLon.setText("" + latlagDf.format(lonForTv));
                            }
                        }
                        break;
                }
            }
        });
        // Checked before the group listener is registered, so this first check does not switch any
        // visibility; the layout's own visibility applies until the user or a setup method changes
        // it.
        mRbRadius.setChecked(true);
        mRgObstaclePointType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Radius mode hides the coordinate move block and shows the radius input; position
                // mode does the reverse. The wheel icon follows the mode.
                switch (checkId) {
                    case R.id.rb_radius:
                        mRlLocal.setVisibility(GONE);
                        mLlRadius.setVisibility(VISIBLE);
                        mSteeringWheel.isUseDefIcon(false);
                        break;
                    case R.id.rb_position:
                        mRlLocal.setVisibility(VISIBLE);
                        mLlRadius.setVisibility(GONE);
                        mSteeringWheel.isUseDefIcon(true);
                        break;
                }
            }
        });
        mEtRadius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text and a lone "." are skipped, so a half-typed entry neither fails to
                // parse nor changes orginRadius.
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    float value = Float.parseFloat(s.toString());
                    // Out-of-range input is clamped. For example, typing 0.5 sets the text to
                    // "1.0", which re-enters this watcher; 1.0 is in range, so the second pass
                    // only stores it and moves the cursor, ending the recursion.
                    if (value < 1) {
                        orginRadius = 1;
                        mEtRadius.setText("" + orginRadius);
                        AppContext.toast(AppContext.getResString(R.string.barrier_radius_limit));
                    } else {
                        if (value > 50) {
                            orginRadius = 50;
                            mEtRadius.setText("" + orginRadius);
                            AppContext.toast(AppContext.getResString(R.string.barrier_radius_limit));
                        } else {
                            orginRadius = value;
                        }
                        mEtRadius.setSelection(mEtRadius.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置调整航线信息
     *
     * @param lat
     * @param lon
     */
    public void setEditRoutePointInfo(double lat, double lon) {
        mRlLocal.setVisibility(View.VISIBLE);
        mRgObstaclePointType.setVisibility(GONE);
        mLlRadius.setVisibility(View.GONE);
        clear();
        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));

        // -200 means the caller has no value, and whatever the field already shows is kept.
        if (lat != -200) {
            mTvLat.setText("" + latlagDf.format(lat));
        }
        if (lon != -200) {
            mTvLon.setText("" + latlagDf.format(lon));
        }
        // Both values are read back from the text so later comparisons in isModeify match its
        // rounding exactly. An empty field becomes -200.
        orginLat = Double.parseDouble(TextUtils.isEmpty(mTvLat.getText()) ? "-200" : mTvLat.getText().toString().trim());
        orginLon = Double.parseDouble(TextUtils.isEmpty(mTvLon.getText()) ? "-200" : mTvLon.getText().toString().trim());
        // Route points show no radius. Capturing the field's current content means the radius part
        // of isModeify reports only changes made after this call.
        startRadius = getRadius();
        isCircleObPoint = false;
        mSteeringWheel.isUseDefIcon(true);
    }

    /**
     * 编辑圆形避障点
     *
     * @param lat
     * @param lon
     */
    public void setEditCircleObPointInfo(double lat, double lon, float radius) {
        mRlLocal.setVisibility(GONE);
        mRgObstaclePointType.setVisibility(VISIBLE);
        mLlRadius.setVisibility(View.VISIBLE);
        // Checking the radius button before filling the fields makes the group listener, if the
        // check changes, apply radius-mode visibility and icon.
        mRbRadius.setChecked(true);
        clear();
        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        if (lat != -200) {
            mTvLat.setText("" + latlagDf.format(lat));
        }
        if (lon != -200) {
            mTvLon.setText("" + latlagDf.format(lon));
        }

        mLlRadius.setVisibility(View.VISIBLE);
        // This setText goes through the watcher and is clamped. For example, radius 60 shows
        // "60.0", the watcher rewrites it to "50.0" and sets orginRadius to 50, so getRadius below
        // returns 50.
        mEtRadius.setText("" + radius);

        orginLat = Double.parseDouble(TextUtils.isEmpty(mTvLat.getText()) ? "-200" : mTvLat.getText().toString().trim());
        orginLon = Double.parseDouble(TextUtils.isEmpty(mTvLon.getText()) ? "-200" : mTvLon.getText().toString().trim());
        orginRadius = getRadius();
        // startRadius is the baseline for isModeify, while orginRadius keeps changing as the user
        // edits.
        startRadius = orginRadius;
        isCircleObPoint = true;
        mSteeringWheel.isUseDefIcon(false);

    }

    /**
     * 添加圆形避障点
     */
    public void AddCircleBarrierPoint(double lat, double lon, float radius) {
        mRlLocal.setVisibility(GONE);
        mRgObstaclePointType.setVisibility(VISIBLE);
        mLlRadius.setVisibility(View.VISIBLE);
        mRbRadius.setChecked(true);
        clear();
        DecimalFormat latlagDf = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        if (lat != -200) {
            mTvLat.setText("" + latlagDf.format(lat));
        }
        if (lon != -200) {
            mTvLon.setText("" + latlagDf.format(lon));
        }

        mLlRadius.setVisibility(View.VISIBLE);
        mEtRadius.setText("" + radius);

        orginLat = Double.parseDouble(TextUtils.isEmpty(mTvLat.getText()) ? "-200" : mTvLat.getText().toString().trim());
        orginLon = Double.parseDouble(TextUtils.isEmpty(mTvLon.getText()) ? "-200" : mTvLon.getText().toString().trim());
        orginRadius = getRadius();
        startRadius = orginRadius;

        isCircleObPoint = true;
        // The new point is reported right away with the radius read back after clamping. This call
        // needs the listener to be set already.
        inputPointViewListener.onAdd(getLatLngFromTextView(), getRadius());
        mSteeringWheel.isUseDefIcon(false);
    }


    /**
     * 判断调整是否起作用
     *
     * @return
     */
    public boolean isModeify() {
        double lat = Double.parseDouble(TextUtils.isEmpty(mTvLat.getText()) ? "-200" : mTvLat.getText().toString().trim());
        double lon = Double.parseDouble(TextUtils.isEmpty(mTvLon.getText()) ? "-200" : mTvLon.getText().toString().trim());
        // Any difference from the setup values counts as a change. Stepping back to the start
        // gives false again, since both sides are parsed from the same formatted text.
        if (lat != orginLat || lon != orginLon || getRadius() != startRadius)
            return true;
        else
            return false;
    }

    /**
     * 避障点半径
     *
     * @return
     */
    public float getRadius() {
        // An empty field or a lone "." counts as radius 1, the lower limit.
        String radiusText = mEtRadius.getText().toString().trim();
        float radius = Float.parseFloat(TextUtils.isEmpty(radiusText) || radiusText.equals(".") ? "1" : radiusText);
        return radius;
    }

    /**
     * 上下移动变化距离
     *
     * @return
     */
    public double getLatMoveSparing(int moveDir) {
        // Example: a shown "1.5" with isMoveUp false gives -1.5, and moveDir 0 adds 0.5 to give
        // -1.0. Any moveDir other than 0 or 180 returns 0.
        double moveUpDownDistance = Double.parseDouble(TextUtils.isEmpty(mTvMoveUpDownDistance.getText()) ? "0" : mTvMoveUpDownDistance.getText()
                .toString().trim());
        double latMoveSparing = 0;
        if (!isMoveUp)
            moveUpDownDistance = -moveUpDownDistance;
        // Double.toString gives BigDecimal the decimal text, so the sum carries no binary rounding
        // noise; 0.5 is exact as a double.
        BigDecimal latMoveSparingBD = new BigDecimal(Double.toString(moveUpDownDistance));
        BigDecimal moveSparingBD = new BigDecimal(SPARING_MOVING_SCALE);
        if (moveDir == 0)
            latMoveSparing = latMoveSparingBD.add(moveSparingBD).doubleValue();
        else if (moveDir == 180)
            latMoveSparing = latMoveSparingBD.subtract(moveSparingBD).doubleValue();
        return latMoveSparing;
    }

    /**
     * 左右移动变化距离
     *
     * @return
     */
    public double getLonMoveSparing(int moveDir) {
        double moveLeftRightDistance = Double.parseDouble(TextUtils.isEmpty(mTvMoveLeftRightDistance.getText()) ? "0" : mTvMoveLeftRightDistance
                .getText().toString().trim());
        double lonMoveSparing = 0;

        if (!isMoveRight)
            moveLeftRightDistance = -moveLeftRightDistance;
        // Same decimal-text approach as the latitude total. Example: -1.0 with moveDir 270 gives
        // -1.5, which the caller shows as move_left 1.5.
        BigDecimal lonMoveSparingBD = new BigDecimal(Double.toString(moveLeftRightDistance));
        BigDecimal moveSparingBD = new BigDecimal(SPARING_MOVING_SCALE);
        if (moveDir == 90)
            lonMoveSparing = lonMoveSparingBD.add(moveSparingBD).doubleValue();
        else if (moveDir == 270)
            lonMoveSparing = lonMoveSparingBD.subtract(moveSparingBD).doubleValue();

        return lonMoveSparing;
    }

    /**
     * 增加或减少半径
     *
     * @param moveDir
     */
    public float getAddSubtractRadius(int moveDir) {
        BigDecimal valueRadiusForTvBD = new BigDecimal(Float.toString(getRadius()));
        BigDecimal addSubtractRadius = new BigDecimal(ADD_SUBTRACT_RADIUS);
        // 5 is returned only for a direction other than 90 or 270. Example: radius 2.5 gives 3.0
        // for 270 and 2.0 for 90.
        float radiusForTv = 5;
        if (moveDir == 270)
            radiusForTv = valueRadiusForTvBD.add(addSubtractRadius).floatValue();
        else if (moveDir == 90)
            radiusForTv = valueRadiusForTvBD.subtract(addSubtractRadius).floatValue();
        return radiusForTv;
    }

    /**
     * 获取坐标
     *
     * @return
     */
    public ILatLng getLatLngFromTextView() {
        // Returns null when either field is empty (-200) or outside ±90/±180; only the
        // out-of-range case shows a toast.
        double lat = Double.parseDouble(TextUtils.isEmpty(mTvLat.getText()) ? "-200" : mTvLat.getText().toString().trim());
        double lon = Double.parseDouble(TextUtils.isEmpty(mTvLon.getText()) ? "-200" : mTvLon.getText().toString().trim());
        if (lat == -200 || lon == -200) {
            return null;
        } else if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            AppContext.toastShort(getResources().getString(R.string.latlon_limit));
            return null;
        } else {
            ILatLng tvLatLng = new ILatLng(lat, lon);
            return tvLatLng;
        }
    }

    /**
     * 获取纬度
     */
    public double getLatValue() {
        // Returns -200 when the field is empty, the same marker getLatLng treats as missing.
        double lat = Double.parseDouble(TextUtils.isEmpty(mTvLat.getText()) ? "-200" : mTvLat.getText().toString().trim());
        return lat;
    }

    /**
     * 获取经度
     */
    public double getLonValue() {
        double lon = Double.parseDouble(TextUtils.isEmpty(mTvLon.getText()) ? "-200" : mTvLon.getText().toString().trim());
        return lon;
    }

    /**
     * 获取坐标
     *
     * @return
     */
    public ILatLng getLatLng(double lat, double lon) {
        // Applies the same missing and range checks as getLatLngFromTextView, but to values passed
        // in, so a stepped coordinate can be checked before it is shown.
        ILatLng tvLatLng = null;
        if (lat == -200 || lon == -200) {
            return tvLatLng;
        } else if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            AppContext.toastShort(getResources().getString(R.string.latlon_limit));
            return tvLatLng;
        } else {
            tvLatLng = new ILatLng(lat, lon);
            return tvLatLng;
        }
    }

    /**
     * 清除
     */
    private void clear() {
        // Resets the running totals to zero with the positive labels. isMoveUp and isMoveRight are
        // left as they are; with a zero total their sign has no effect on the next step.
        mTvMoveUpDown.setText(AppContext.getResString(R.string.move_up));
        mTvMoveLeftRight.setText(AppContext.getResString(R.string.move_right));
        mTvMoveUpDownDistance.setText("0");
        mTvMoveLeftRightDistance.setText("0");
    }

    public boolean isChangeRadius() {
        return isChangeRadius;
    }

    public void setChangeRadius(boolean changeRadius) {
        isChangeRadius = changeRadius;
    }

    public boolean isChangePosition() {
        return isChangePosition;
    }

    public void setChangePosition(boolean changePosition) {
        isChangePosition = changePosition;
    }

    @OnClick({R.id.tv_confirm, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                if (inputPointViewListener != null) {
                    // The final point and radius are sent before onConfirm, so the listener holds
                    // them when it confirms. The point is null if the fields are empty or out of
                    // range.
                    inputPointViewListener.onEdit(getLatLngFromTextView(), orginRadius);
                    inputPointViewListener.onConfirm();
                }
                break;
            case R.id.iv_delete:
                if (inputPointViewListener != null) {
                    inputPointViewListener.onDelete();
                }
                break;
        }
    }

    public void show() {
        isShow = true;
        setVisibility(VISIBLE);
        // Slides in from the screen's right edge to a position 273dp from it, leaving a 273dp
        // strip of the panel visible.
        ObjectAnimator.ofFloat(this, "TranslationX",
                new float[]{OSUtil.getScreenWidth(), OSUtil.getScreenWidth() - DensityUtil.dp2px(getContext(), 273)})
                .setInterpolator(new LinearInterpolator()).start();
    }

    public void hide() {
        isShow = false;
        // onHide fires at the start of hiding, before the slide runs, and the soft keyboard is
        // closed.
        if(mHideViewListener!=null){
            mHideViewListener.onHide();
        }
        InputTools.HideKeyboard(this);
        ObjectAnimator.ofFloat(this, "TranslationX",
                new float[]{OSUtil.getScreenWidth() - DensityUtil.dp2px(getContext(), 273), OSUtil.getScreenWidth()})
                .addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // GONE is set only when the slide ends, so the panel stays visible while
                        // it moves out.
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Must be set before steering or AddCircleBarrierPoint, which call the listener without
     * checking for null.
     */
    public void setInputPointViewListener(InputPointViewListener inputPointViewListener) {
        this.inputPointViewListener = inputPointViewListener;
    }

    /**
     * 添加、编辑、确认、删除回调
     */
    public interface InputPointViewListener {

        void onConfirm();

        void onEdit(ILatLng mLatlng, float radius);

        void onAdd(ILatLng mLatlng, float radius);

        void onDelete();
    }

    public void setHideViewListener(HideViewListener hideViewListener){
        this.mHideViewListener = hideViewListener;
    }
    public interface HideViewListener{
          void onHide();
    }

}
