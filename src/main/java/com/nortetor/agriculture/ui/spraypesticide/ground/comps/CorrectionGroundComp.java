/*
 * A panel, hidden by default, that lets the user nudge an offset east-west and north-south with a
 * steering wheel, then confirm, cancel or send the correction. Each wheel touch asks the listener
 * for a distance, adds it to a running X or Y offset and shows that offset as a direction label
 * plus a one-decimal metre value. show zeroes both offsets before animating in; hide animates out
 * and leaves the view GONE. Every action goes through one CorrectionGroundCompListener and does
 * nothing while none is set.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.view.CircleSteeringWheelView;
import com.nortetor.appbase.util.VTransToggle;

import java.text.DecimalFormat;

public class CorrectionGroundComp extends FrameLayout implements BaseCompInterface {

    @Bind(R.id.tv_confirm)
    TextView confirmTV;

    @Bind(R.id.tv_cancel)
    TextView cancelTV;

    @Bind(R.id.tv_direction_h)
    TextView directionHTV;

    @Bind(R.id.tv_value_h)
    TextView valueHTV;

    @Bind(R.id.tv_direction_v)
    TextView directionVTV;

    @Bind(R.id.tv_value_v)
    TextView valueVTV;

    @Bind(R.id.tv_correction_to_fcc)
    TextView correctionToFccTV;

    @Bind(R.id.steering_wheel)
    CircleSteeringWheelView circleSteeringWheelView;

    /**
     * Receives every button and wheel action; while null, taps do nothing and the offsets stay
     * unchanged.
     */
    CorrectionGroundCompListener correctionGroundCompListener;

    /**
     * Running offsets in metres as the labels show them; positive X reads as east and positive Y
     * as south, with zero counted as positive.
     */
    float positionX = 0;
    float positionY = 0;

    public CorrectionGroundComp(@NonNull Context context) {
        super(context);
        init();
    }

    public CorrectionGroundComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CorrectionGroundComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here, so every instance inflates, hides and wires itself the same
     * way.
     */
    private void init() {
        inflate(getContext(), R.layout.comp_correction, this);
        // Starts GONE; show() is what reveals it.
        setVisibility(GONE);
        // Binding must follow the inflate, since the ids live in comp_correction, and precede the
        // listener setup below, which dereferences the bound fields.
        ButterKnife.bind(this);

        confirmTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (correctionGroundCompListener != null) {
                    correctionGroundCompListener.onConfirm();
                }
            }
        });

        cancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (correctionGroundCompListener != null) {
                    correctionGroundCompListener.onCancel();
                }
            }
        });

        // Style settings come before refreshView so the refresh picks them up.
        circleSteeringWheelView.setShowCenterIcon(true);
        circleSteeringWheelView.setBackGroundSelectColor(getResources().getColor(R.color.white));
        circleSteeringWheelView.setBackGroundUnSelectColor(getResources().getColor(R.color.black));
        // 刷新区域的显示
        circleSteeringWheelView.refreshView();
        circleSteeringWheelView.setOnTouchRegionalListener(new CircleSteeringWheelView.OnTouchRegionalListener() {
            @Override
            public void onRegional(int location) {
                // Codes outside 0 to 4 are ignored. Example: a tap up calls onUp, and if it
                // returns 0.5 while positionY is 0, the labels become south_offset and "0.5m".
                switch (location) {
                    // 中心点
                    case 0:
                        if (correctionGroundCompListener != null) {
                            // The listener hears the reset first, then the local offsets and
                            // labels go back to zero; without a listener nothing resets.
                            correctionGroundCompListener.onReset();
                            reset();
                        }
                        break;
                    // 向上
                    case 1:
                        if (correctionGroundCompListener != null) {
                            changePositionYInfo(correctionGroundCompListener.onUp());
                        }
                        break;
                    // 向下
                    case 2:
                        if (correctionGroundCompListener != null) {
                            changePositionYInfo(correctionGroundCompListener.onDown());
                        }
                        break;
                    // 向左
                    case 3:
                        if (correctionGroundCompListener != null) {
                            changePositionXInfo(correctionGroundCompListener.onLeft());
                        }
                        break;
                    // 向右
                    case 4:
                        if (correctionGroundCompListener != null) {
                            changePositionXInfo(correctionGroundCompListener.onRight());
                        }
                        break;
                }
            }
        });

        // The same action is reinstalled by enAbleCorrectionToFcc after disAbleCorrectionToFcc
        // removes it.
        correctionToFccTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (correctionGroundCompListener != null) {
                    correctionGroundCompListener.onCorrection();
                }
            }
        });
    }


    /**
     * Greys the label and drops its click listener, so taps no longer reach onCorrection until
     * enAbleCorrectionToFcc is called.
     */
    public void disAbleCorrectionToFcc() {
        correctionToFccTV.setTextColor(Color.parseColor("#757575"));
        correctionToFccTV.setOnClickListener(null);
    }

    /**
     * Restores white text and a fresh listener calling onCorrection, matching the one set in init;
     * a repeated call just replaces the listener.
     */
    public void enAbleCorrectionToFcc() {
        correctionToFccTV.setTextColor(Color.WHITE);
        correctionToFccTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (correctionGroundCompListener != null) {
                    correctionGroundCompListener.onCorrection();
                }
            }
        });
    }


    /**
     * Adds f to the running X offset rather than replacing it, then picks the label by the sign of
     * the sum and shows the absolute value rounded to one decimal. Example: from 0, f = -0.04
     * gives west_offset with "0.0m", because direction follows the sign before rounding. Passing 0
     * only refreshes the labels.
     */
    public void changePositionXInfo(float f) {
        positionX = positionX + f;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (positionX >= 0) {
            directionHTV.setText(R.string.east_offset);
            valueHTV.setText(decimalFormat.format(Math.abs(positionX)) + "m");
        } else {
            directionHTV.setText(R.string.west_offset);
            valueHTV.setText(decimalFormat.format(Math.abs(positionX)) + "m");
        }
    }

    /**
     * Works like the X version for Y: non-negative shows south_offset, negative north_offset; for
     * example 1.0 then -1.5 leaves -0.5, shown as north_offset "0.5m".
     */
    public void changePositionYInfo(float f) {
        positionY = positionY + f;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (positionY >= 0) {
            directionVTV.setText(R.string.south_offset);
            valueVTV.setText(decimalFormat.format(Math.abs(positionY)) + "m");
        } else {
            directionVTV.setText(R.string.north_offset);
            valueVTV.setText(decimalFormat.format(Math.abs(positionY)) + "m");
        }
    }

    /**
     * The lifecycle callbacks do nothing, so the offsets survive pause and resume.
     */
    @Override
    public void onAttach(Object args) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDetach() {

    }


    /**
     * Replaces any earlier listener; passing null makes every action a no-op.
     */
    public void setCorrectionGroundCompListener(CorrectionGroundCompListener correctionGroundCompListener) {
        this.correctionGroundCompListener = correctionGroundCompListener;
    }

    /**
     * The direction callbacks return the distance to add to the matching offset: up and down feed
     * Y, left and right feed X, so the sign they return decides which direction label shows.
     */
    public interface CorrectionGroundCompListener {

        void onCancel();

        void onConfirm();

        void onReset();

        void onCorrection();

        // 向上
        float onUp();

        // 向下
        float onDown();

        // 向左
        float onLeft();

        // 向右
        float onRight();
    }


    /**
     * Zeroes both offsets and refreshes the labels before the open animation, so each showing
     * starts at zero instead of the previous values.
     */
    public void show() {
        positionX = 0;
        positionY = 0;
        changePositionXInfo(0);
        changePositionYInfo(0);
        VTransToggle.openView(CorrectionGroundComp.this, 4, null);
    }


    /**
     * Animates closed through VTransToggle, and the runnable it is given sets the view GONE, the
     * same state init leaves it in; the offsets are cleared by the next show, not here.
     */
    public void hide() {
        VTransToggle.closeView(CorrectionGroundComp.this, 4, new Runnable() {
            @Override
            public void run() {
                CorrectionGroundComp.this.setVisibility(GONE);
            }
        });
    }

    /**
     * Clears both offsets and labels without touching visibility; it is reached only after the
     * listener's onReset.
     */
    private void reset() {
        positionY = 0;
        positionX = 0;
        changePositionYInfo(0);
        changePositionXInfo(0);
    }


}
