/*
 * A status bar built from an inflated layout. It has a back button, a title that also shows
 * connection state, a more button, and readouts for battery voltage, pump state, GPS,
 * remote-control signal and flow rate. Every constructor inflates the layout into this view, binds
 * the child views and resets them to placeholder text, so the setters can be called right after
 * construction. Callers push readings through the set methods, which only format and display them.
 * setGps also queues spoken announcements through TXGSpeaker when the fix text changes.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.baidu_voice.tts.TXGSpeaker;

import java.math.BigDecimal;

public class FlightStatusView2 extends LinearLayout{
    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_more)
    ImageView mIvMore;
    @Bind(R.id.tv_battery)
    TextView mTvBattery;
    @Bind(R.id.tv_pump_switch)
    TextView mTvPumpSwitch;
    @Bind(R.id.tv_gps)
    TextView mTvGps;
    @Bind(R.id.iv_digital)
    ImageView mIvDigital;
    @Bind(R.id.tv_digital)
    TextView mTvDigital;
    @Bind(R.id.tv_flow_meter)
    TextView mTvFlowMeter;

    public FlightStatusView2(Context context) {
        super(context);
        init();
    }

    public FlightStatusView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlightStatusView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: inflate must attach the layout before bind looks up its ids, and bind must
     * run before reset, which writes to the bound fields.
     */
    private void init(){
        inflate(getContext(), R.layout.view_flight_status,this);
        ButterKnife.bind(this);
        reset();
        // Sets a fixed text on mTvDigital once; setRCRssi only switches visibility between this
        // text and the signal icon, showing the text when rssi is 0.
        mTvDigital.setText(" \ud83d\ude03");
    }

    public void setBackOnClickListener(OnClickListener onClickListener){
        mIvBack.setOnClickListener(onClickListener);
    }

    public void setTitle(String title){
        mTvTitle.setText(title);
    }

    /**
     * Replaces both the title text and its left icon, overwriting any text set through setTitle.
     */
    public void setConnectionStatus(boolean connectionStatus){
        if (connectionStatus){
            mTvTitle.setText(R.string.device_connected);
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_united);
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its minimum size here; passing null for the other three sides removes any icon
            // there.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            mTvTitle.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            mTvTitle.setText(R.string.device_no_connected);
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_ununited);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            mTvTitle.setCompoundDrawables(drawableLeft, null, null, null);
        }
    }

    public TextView getTitleView(){
        return this.mTvTitle;
    }

    public void setBattery(float vol){
        // new BigDecimal(float) keeps the float's exact binary value, which is then rounded half
        // up to one decimal; for example 11.96 becomes 12.0 and is shown as 12.0V.
        BigDecimal bigDecimal1 = new BigDecimal(vol);
        mTvBattery.setText(bigDecimal1.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue() + "V");
    }
    public  void setPumpSwitch(int pump){
        // Only 1 and 0 are recognised states; any other value, including negatives, shows the pump
        // as N/A.
        if(pump== 1){
            mTvPumpSwitch.setText(getResources().getString(R.string.pump)+" " +getResources().getString(R.string.open));
        }else if(pump== 0){
            mTvPumpSwitch.setText(getResources().getString(R.string.pump)+" " +getResources().getString(R.string.close));
        } else {
            mTvPumpSwitch.setText(getResources().getString(R.string.pump)+" N/A");
        };
    }
    public  void setRCRssi(int rssi){
        // A value of 0 hides the icon and shows the fixed text set in init instead.
        if (rssi==0){
            mIvDigital.setVisibility(GONE);
            mTvDigital.setVisibility(VISIBLE);
        } else {
            mIvDigital.setVisibility(VISIBLE);
            mTvDigital.setVisibility(GONE);
            // The range 1 to 255 is split into five bands of 51 (0x33); for example 100 is below
            // 0x66 (102) and selects ic_sign2. Values below 0 or above 255 match no band, so the
            // icon becomes visible but keeps whatever image it had.
            if(rssi>0 && rssi<0x33) {
                mIvDigital.setImageResource(R.mipmap.ic_sign1);
            }else  if(rssi>=0x33 && rssi<0x66) {
                mIvDigital.setImageResource(R.mipmap.ic_sign2);
            }else  if(rssi>=0x66 && rssi<0x99) {
                mIvDigital.setImageResource(R.mipmap.ic_sign3);
            }else  if(rssi>=0x99 && rssi<0xCC) {
                mIvDigital.setImageResource(R.mipmap.ic_sign4);
            }else  if(rssi>=0xCC && rssi<=0xFF) {
                mIvDigital.setImageResource(R.mipmap.ic_sign5);
            }
        }
    }
    /**
     * hacc is compared for exact equality with 50, 34 and 16, so 50.0 selects the rtk_fixed text
     * but 49.9 falls through to the satellite-count branch.
     */
    public  void setGps(int star, float hacc, int status){

        // Announce the fix type only when it changes
        if (hacc==50) {
            // The check is against the text already on screen, so repeated calls with the same
            // hacc push nothing. After reset the text is GPS N/A, so the next fix reading is
            // announced again.
            if (!getResources().getString(R.string.rtk_fixed).equals(mTvGps.getText().toString())) {
                TXGSpeaker.getInstance().push(getResources().getString(R.string.rtk_fixed), 3);
            }
            mTvGps.setText(R.string.rtk_fixed);
        } else if(hacc==34) {
            if (!getResources().getString(R.string.rtk_float).equals(mTvGps.getText().toString())){
                TXGSpeaker.getInstance().push(getResources().getString(R.string.rtk_float), 3);
            }
            mTvGps.setText(R.string.rtk_float);
        } else if (hacc==16) {
            if (!getResources().getString(R.string.point_postioning).equals(mTvGps.getText().toString())) {
                TXGSpeaker.getInstance().push(getResources().getString(R.string.point_postioning), 3);
            }
            mTvGps.setText(R.string.point_postioning);
        } else {
            // For any other hacc value, the text shows the satellite count with no announcement.
            // The right icon colour follows status: 3 is green, 2 is yellow, 0 or 1 is red, and
            // any other value is green.
            mTvGps.setText("GPS " + star);
            Drawable drawableRight;
            if (status == 3) {
                drawableRight = getResources().getDrawable(R.mipmap.ic_gps_green);
            } else if (status == 2) {
                drawableRight = getResources().getDrawable(R.mipmap.ic_gps_yellow);
            } else if (status == 0 || status == 1) {
                drawableRight = getResources().getDrawable(R.mipmap.ic_gps_red);
            } else {
                drawableRight = getResources().getDrawable(R.mipmap.ic_gps_green);
            }
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            mTvGps.setCompoundDrawables(null,null,drawableRight,null);
            // Returns early so the icon chosen above is not replaced by the zero-size one below.
            return;
        }

            // Zero bounds make the right icon take no space, which hides it next to the three fix
            // texts while a drawable stays attached.
            Drawable drawableRightNone = getResources().getDrawable(R.mipmap.ic_gps_green);
            drawableRightNone.setBounds(0,0,0,0);
            mTvGps.setCompoundDrawables(null,null,drawableRightNone,null);
    }

    public void setFlowMeter(int flowMeter) {
        mTvFlowMeter.setText(getResources().getString(R.string.flow_meter) + " " + flowMeter+"ml/min");
    }

    public  View getFlowMeterView(){
        return mTvFlowMeter;
    }

    public View getMoreBtn(){
        return mIvMore;
    }

    /**
     * Restores placeholder text and the default GPS and signal icons. The title, the connection
     * icon and which of mIvDigital or mTvDigital is visible are left unchanged.
     */
    public void reset(){
        mTvGps.setText("GPS N/A");
        mTvBattery.setText("N/A");
        mTvFlowMeter.setText(getResources().getString(R.string.flow_meter)+" N/A");
        mTvPumpSwitch.setText(getResources().getString(R.string.pump)+" N/A");
        Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_gps_green);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        mTvGps.setCompoundDrawables(null, null, drawableRight, null);
        mIvDigital.setImageResource(R.mipmap.ic_sin_none);
    }
}
