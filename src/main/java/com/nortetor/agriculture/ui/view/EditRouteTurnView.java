/*
 * Lets the user pick one of two route turn types with a radio group and reports the choice as an
 * int code. init inflates and binds the views, then turns checked-button changes into codes for
 * the listener; setTurnType goes the other way, checking the button for a code.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class EditRouteTurnView extends RelativeLayout {

    /**
     * These are the codes passed to the listener and accepted by setTurnType; no other value is
     * produced.
     */
    public static final int TURN_TYPE_COORDINATE = 1;
    public static final int TURN_TYPE_SPOT = 2;

    /**
     * May be null, in which case selection changes are not reported.
     */
    OnTurnCheckListener mOnTurnCheckListener;


    public EditRouteTurnView(Context context) {
        super(context);
        init();
    }

    public EditRouteTurnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditRouteTurnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Bind(R.id.rg_turns)
    RadioGroup mRgTurns;
    @Bind(R.id.rb_coordinated_turn)
    RadioButton mRbCoordinatedTurn;
    @Bind(R.id.rb_spot_turn)
    RadioButton mRbSpotTurn;

    public void setOnTurnCheckListener(OnTurnCheckListener onTurnCheckListener) {
        mOnTurnCheckListener = onTurnCheckListener;
    }

    private void init() {
        inflate(getContext(), R.layout.view_edit_route_turn, this);
        ButterKnife.bind(this);

        // Registered after bind so mRgTurns is set; an id other than the two buttons, such as -1
        // when the group is cleared, yields no callback.
        mRgTurns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_coordinated_turn) {
                    if (mOnTurnCheckListener != null) {
                        mOnTurnCheckListener.onTurnChecked(TURN_TYPE_COORDINATE);
                    }
                } else if (checkedId == R.id.rb_spot_turn) {
                    if (mOnTurnCheckListener != null) {
                        mOnTurnCheckListener.onTurnChecked(TURN_TYPE_SPOT);
                    }
                }
            }
        });
    }

    /**
     * Values other than the two codes leave the selection unchanged. A changed check fires the
     * group listener, so a registered listener also hears programmatic changes.
     */
    public void setTurnType(int turnType) {
        if (turnType == TURN_TYPE_COORDINATE) {
            mRgTurns.check(R.id.rb_coordinated_turn);
        } else if (turnType == TURN_TYPE_SPOT) {
            mRgTurns.check(R.id.rb_spot_turn);
        }
    }

    public interface OnTurnCheckListener {
        void onTurnChecked(int turnType);
    }
}
