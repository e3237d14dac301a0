/*
 * Composite control that switches between two modes: a draggable bar showing an image, and a bar
 * whose image is replaced by a DragScaleView with dragging turned off. A click from either the bar
 * or the scale view calls toggle, which flips the mode. Rotation callbacks are handed straight on
 * to the scale view.
 */
package com.nortetor.agriculture.widget.touchbar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortetor.agriculture.R;
import com.nortetor.appbase.util.DensityUtil;

public class RouteDirectionCtrl extends FrameLayout {

    TouchBar touchBar;
    ImageView touchBarIV;
    DragScaleView dragScaleView;

    public RouteDirectionCtrl(@NonNull Context context) {
        super(context);
        init();
    }

    public RouteDirectionCtrl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RouteDirectionCtrl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, and needs the inflated layout to contain these three ids.
     */
    private void init(){
        View view = inflate(getContext(), R.layout.view_route_direction_ctrl,this);
        touchBar = (TouchBar) view.findViewById(R.id.touch_bar);
        // The bar starts 50 dp right and 100 dp down, converted to pixels for the screen density.
        touchBar.setTranslationX(DensityUtil.dp2px(getContext(), 50));
        touchBar.setTranslationY(DensityUtil.dp2px(getContext(), 100));
        touchBarIV = (ImageView) view.findViewById(R.id.iv_touch_bar);
        dragScaleView = (DragScaleView) view.findViewById(R.id.drag_scale_view);

        touchBar.setClickListener(new Runnable() {
            @Override
            public void run() {
                toggle();
            }
        });
        // This control becomes the area that the bar's drag is clamped to.
        touchBar.setWrap(this);
        dragScaleView.setWrapView(touchBar);
        dragScaleView.setClickListener(new Runnable() {
            @Override
            public void run() {
                toggle();
            }
        });
    }

    /**
     * The image's visibility is the mode flag: a visible image means drag mode, and the scale view
     * is always set to the opposite visibility.
     */
    public void toggle(){
        if(touchBarIV.getVisibility() == VISIBLE){
            touchBarIV.setVisibility(GONE);
            dragScaleView.setVisibility(VISIBLE);
            // A non-draggable bar ignores touches entirely, so in this mode only the scale view's
            // click can toggle back.
            touchBar.setDragAble(false);
        }else{
            touchBarIV.setVisibility(VISIBLE);
            dragScaleView.setVisibility(GONE);
            touchBar.setDragAble(true);
        }
    }

    public void setRotationListener(RotationListener rotationListener){
        dragScaleView.setRotationListener(rotationListener);
    }
}
