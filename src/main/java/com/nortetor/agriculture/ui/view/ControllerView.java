/*
 * Shows the remote controller's eight channel values as percentage text: four stick channels plus
 * the mode channel and three auxiliary channels in the ch5 to ch8 views.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;

public class ControllerView extends LinearLayout {

    @Bind(R.id.tv_rc_ail)
    TextView mTvRcAil;
    @Bind(R.id.tv_rc_ele)
    TextView mTvRcEle;
    @Bind(R.id.tv_rc_thr)
    TextView mTvRcThr;
    @Bind(R.id.tv_rc_rud)
    TextView mTvRcRud;
    @Bind(R.id.tv_ch5)
    TextView mTvCh5;
    @Bind(R.id.tv_ch6)
    TextView mTvCh6;
    @Bind(R.id.tv_ch7)
    TextView mTvCh7;
    @Bind(R.id.tv_ch8)
    TextView mTvCh8;

    public ControllerView(Context context) {
        super(context);
        init();
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout must be inflated into this view before ButterKnife.bind, because binding looks up
     * the text views among its children.
     */
    private void init() {
        inflate(getContext(), R.layout.view_controller, this);
        ButterKnife.bind(this);
    }

    /**
     * Appends a percent sign to each raw value as received, with no scaling or range check; e.g. a
     * getter value of 75 shows as "75%".
     */
    public void updateData(TXGRemoteInputData msgControllerData) {
        mTvRcAil.setText(msgControllerData.getRc_ail()+"%");
        mTvRcEle.setText(msgControllerData.getRc_ele()+"%");
        mTvRcThr.setText(msgControllerData.getRc_thr()+"%");
        mTvRcRud.setText(msgControllerData.getRc_rud()+"%");

        // ch5 carries the mode channel and ch6 to ch8 the three auxiliary channels.
        mTvCh5.setText(msgControllerData.getRc_mode()+"%");
        mTvCh6.setText(msgControllerData.getRc_AUX1()+"%");
        mTvCh7.setText(msgControllerData.getRc_AUX2()+"%");
        mTvCh8.setText(msgControllerData.getRc_AUX3()+"%");
    }

}
