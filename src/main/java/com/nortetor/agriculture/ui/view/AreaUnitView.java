/*
 * Shows a titled row with a checkbox, where a tap anywhere on the row flips the checkbox. Each
 * constructor inflates view_area_unit and binds the title and checkbox; callers then set the title
 * and attach a check listener, which hears changes from direct checkbox taps and row taps alike.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class AreaUnitView extends RelativeLayout {

    @Bind(R.id.tv_area)
    TextView tvTitle;
    @Bind(R.id.cb_status)
    CheckBox cbStatus;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null;

    public AreaUnitView(Context context) {
        super(context);

        initUI();
    }

    public AreaUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);


        initUI();
    }

    public AreaUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initUI();
    }

    private void initUI() {
        inflate(getContext(), R.layout.view_area_unit, this);
        ButterKnife.bind(this);

        // The field is still null during construction, so this attaches no listener; a real one
        // arrives only through setOnCheckedChangeListener.
        cbStatus.setOnCheckedChangeListener(onCheckedChangeListener);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cbStatus.setChecked(!cbStatus.isChecked());
            }
        });
    }

    public void setTitle(String strTitle) {
        tvTitle.setText(strTitle);
    }

    /**
     * Keeps the listener in the field and applies it at once, since the checkbox is already bound
     * by the time a caller can reach this.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
        cbStatus.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
