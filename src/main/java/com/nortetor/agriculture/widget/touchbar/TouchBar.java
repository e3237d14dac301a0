/*
 * Frame layout that the user drags by touch. It moves through translation and is clamped at zero
 * and, when a wrapping view is set, to that view's size. A touch whose down-to-up time is under
 * 250 ms also runs the click callback, whether or not it moved. setDragAble(false) makes it
 * swallow every touch without moving or clicking.
 */
package com.nortetor.agriculture.widget.touchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TouchBar extends FrameLayout {

    /**
     * Time of the last ACTION_DOWN in milliseconds, used to spot a short touch.
     */
    private long time = 0L;
    /**
     * Grab point in this view's own coordinates. The view moves with the finger, so later event
     * coordinates stay relative to it.
     */
    float moveX,moveY;
    private Runnable clickRunnable;
    private ViewGroup wrapV;
    private boolean dragAble = true;
    
    public TouchBar(Context context) {
        super(context);
    }

    public TouchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still consumes the event, so a disabled bar neither moves nor reports
        // clicks.
        if (!dragAble){
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                time = System.currentTimeMillis();
                moveX = event.getX();
                moveY = event.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE:{
                // The new position is the current position plus the finger's offset from the grab
                // point. For example, x 100, grabbed at 20, finger now at 35 gives 115.
                float tX = getX() + (event.getX() - moveX);
                float tY = getY() + (event.getY() - moveY);
                if(tX < 0){
                    tX = 0;
                }
                if(tY < 0){
                    tY = 0;
                }
                // keep the bar inside the wrapping view
                if (wrapV != null) {
                    // Keeps the right and bottom edges inside the wrap. For example, a wrap width
                    // of 500 and a bar width of 120 cap tX at 380. A bar larger than the wrap gets
                    // a negative cap that overrides the zero clamp.
                    float h = wrapV.getHeight();
                    float w = wrapV.getWidth();
                    if (tX < (w - getWidth())) {
                        
                    } else {
                        tX = (w - getWidth());
                    }
                    if (tY < (h - getHeight())) {
                        
                    } else {
                        tY = (h - getHeight());
                    }
                }
                setTranslationX(tX);
                setTranslationY(tY);
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            // A cancelled short touch falls through here and also counts as a click.
            case MotionEvent.ACTION_UP:{
                // a short touch counts as a click
                if((System.currentTimeMillis() - time < 250)){
                    if(clickRunnable != null){
                        clickRunnable.run();
                    }
                }
            }
        }
        // Consuming every event keeps move and up events arriving after down.
        return true;
    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    public void setClickListener(Runnable runnable){
        clickRunnable = runnable;
    }

    /**
     * With null, only the zero clamp applies.
     */
    public void setWrap(ViewGroup viewGroup){
        wrapV = viewGroup;
    }
    
}
