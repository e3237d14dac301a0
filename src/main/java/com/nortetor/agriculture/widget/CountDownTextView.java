package com.nortetor.agriculture.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * "Send code" text button: startCountDown disables it and shows the seconds left (60 to 1),
 * then it shows its first text again and can be clicked; stopCountDown ends that at once.
 */
public class CountDownTextView extends AppCompatTextView {

    private static final int SECONDS = 60;
    private CharSequence normalText;
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // This restores the idle text first, so normalText never captures a label like "42s".
        stopCountDown();
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up makes the label run from 60s down to 1s, not from 59s to 0s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        };
        timer.start();
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(normalText);
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This only cancels the timer. The text and the disabled state stay as they were.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
