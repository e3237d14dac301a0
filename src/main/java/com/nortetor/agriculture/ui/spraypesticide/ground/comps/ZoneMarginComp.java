/*
 * Overlay panel for editing a zone margin in metres. The less, plus, previous and next clicks ask
 * the registered listener for a new value and display whatever it returns, while confirm and
 * cancel only notify the listener. The panel keeps no number of its own, since setValue only
 * renders one. setType switches between the single-side inset mode and the all-sides margin mode,
 * and show and hide run a slide animation tracked by isShow.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.appbase.util.VTransToggle;

import java.text.DecimalFormat;

public class ZoneMarginComp extends FrameLayout implements BaseCompInterface{

    @Bind(R.id.tv_title)
    TextView titleTV;

    @Bind(R.id.iv_schematic)
    ImageView schematicIV;

    @Bind(R.id.tv_value)
    TextView valueTV;

    @Bind(R.id.iv_less)
    ImageView lessIV;

    @Bind(R.id.iv_plus)
    ImageView plusIV;

    @Bind(R.id.ll_change_border)
    LinearLayout changeBorderLL;

    @Bind(R.id.tv_previous)
    TextView previousTV;

    @Bind(R.id.tv_next)
    TextView nextTV;

    @Bind(R.id.tv_confirm)
    TextView confirmTV;

    @Bind(R.id.tv_cancel)
    TextView cancelTV;

    /**
     * Null until setZoneMarginCompListener is called. Every click handler checks it, so clicks
     * before that do nothing.
     */
    ZoneMarginCompListener zoneMarginCompListener;

    /**
     * True from the first show until a hide animation finishes. It decides whether show and hide
     * animate or only change visibility.
     */
    boolean isShow = false;

    /**
     * Only 0 and 1 change the panel in setType. Any other value is stored but leaves the title,
     * image and border row unchanged.
     */
    int type = 0;

    public ZoneMarginComp(@NonNull Context context) {
        super(context);
        init();
    }

    public ZoneMarginComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoneMarginComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating must come before ButterKnife.bind so the bound ids exist. The panel starts GONE so
     * it stays hidden until show is called.
     */
    private void init(){
        inflate(getContext(), R.layout.comp_zone_margin, this);
        ButterKnife.bind(this);

        setVisibility(GONE);

        lessIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoneMarginCompListener != null) {
                    // The listener decides the step size and any limits. For example, if it
                    // returns 2.5, the panel shows 2.5m.
                    float value = zoneMarginCompListener.onLess();
                    setValue(value);
                }
            }
        });
        plusIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zoneMarginCompListener!=null) {
                    float value = zoneMarginCompListener.onPlus();
                    setValue(value);
                }
            }
        });
        previousTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zoneMarginCompListener!= null) {
                    float value = zoneMarginCompListener.onPrevious();
                    setValue(value);
                }
            }
        });
        nextTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zoneMarginCompListener!= null) {
                    float value = zoneMarginCompListener.onNext();
                    setValue(value);
                }
            }
        });
        confirmTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zoneMarginCompListener!=null){
                    zoneMarginCompListener.onConfirm();
                }
            }
        });
        cancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoneMarginCompListener !=null){
                    zoneMarginCompListener.onCancel();
                }
            }
        });

    }

    /**
     * The four BaseCompInterface hooks are empty, so attaching, resuming, pausing or detaching has
     * no effect on the panel.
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


    public ZoneMarginComp setType(int type){
        this.type = type;

        // Type 0 (single-side route inset) keeps the previous/next row visible. Type 1 (margin
        // distance) hides that row, so those callbacks cannot be reached.
        if (type == 0){
            titleTV.setText("单边航线内缩");
            changeBorderLL.setVisibility(VISIBLE);
            schematicIV.setImageResource(R.mipmap.ic_zone_margin_single);
        } else if (type == 1) {
            titleTV.setText("留边距离");
            changeBorderLL.setVisibility(GONE);
            schematicIV.setImageResource(R.mipmap.ic_zone_margin_all);
        }

        return this;
    }

    public ZoneMarginComp setValue(float value){


        // Formats to one decimal place: 3 shows as 3.0m and 1.26 as 1.3m. DecimalFormat's default
        // half-even rounding decides ties.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        valueTV.setText(decimalFormat.format(value)+"m");
        return this;
    }

    public ZoneMarginCompListener getZoneMarginCompListener() {
        return zoneMarginCompListener;
    }

    public void setZoneMarginCompListener(ZoneMarginCompListener zoneMarginCompListener) {
        this.zoneMarginCompListener = zoneMarginCompListener;
    }


    public void show() {

        // After the first open animation, later calls skip the animation and only make the view
        // visible again.
        if (isShow){
            setVisibility(VISIBLE);
        }
        else {
            VTransToggle.openView(this, 4, null);
            isShow = true;
        }

    }

    public void hide() {
        if (isShow){
            // isShow stays true until the close callback runs. Hiding an already hidden panel just
            // sets GONE without animating.
            VTransToggle.closeView(this, 4, new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    isShow = false;
                }
            });
        }
        else {
            setVisibility(GONE);
        }
    }

    public boolean isShow(){
        return this.isShow;
    }

    public interface ZoneMarginCompListener{
        public float onLess();
        public float  onPlus();
        public float onPrevious();
        public float onNext();
        public void onConfirm();
        public  void onCancel();
    }
}
