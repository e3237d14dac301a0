/*
 * Drives the spray-start slider and the two-button confirm dialog inside Robolectric and checks
 * exactly when their callbacks fire. The slider test sends down, move and up touches through a
 * small helper and counts unlocks in a shared array, so the order of the gestures and the reset
 * call between them decide the expected counts. The dialog test finds the button row by walking
 * the dialog's view tree, then clicks right before left to show that each button calls its own
 * listener.
 */
package com.nortetor.agriculture.widget;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.agriculture.widget.basedialog.dialog.widget.NormalDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The confirmations that guard the app's irreversible steps: the slide that starts a spraying
 * run and the two-button dialogs (cancel left, confirm right) before stopping work or clearing
 * points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmWidgetsTest {

    /**
     * Builds a single-pointer event at height 10 and the given x, with event time and down time
     * equal, and sends it straight to the view with no parent hit testing; the event is recycled
     * to the pool afterwards.
     */
    private static void touch(View v, int action, float x) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void slideUnlocksOnlyAtTheEndAndOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        SlideToUnlockView slide = new SlideToUnlockView(activity);
        parent.addView(slide);
        // The slider is laid out by hand at 500 px wide so x positions map to progress: 300 is
        // three fifths of the track and 499 is its last pixel, which separates the half-way case
        // from a finished slide.
        slide.layout(0, 0, 500, 100);
        // A one-element array lets the anonymous listener bump a count held by an effectively
        // final local.
        final int[] unlocks = {0};
        slide.setOnUnlockListener(new SlideToUnlockView.OnUnlockListener() {
            @Override
            public void onUnlock() {
                unlocks[0]++;
            }
        });

        touch(slide, MotionEvent.ACTION_DOWN, 20);
        touch(slide, MotionEvent.ACTION_MOVE, 300);
        touch(slide, MotionEvent.ACTION_UP, 300);
        assertEquals("let go half way: no start", 0, unlocks[0]);

        touch(slide, MotionEvent.ACTION_DOWN, 20);
        touch(slide, MotionEvent.ACTION_MOVE, 499);
        touch(slide, MotionEvent.ACTION_UP, 499);
        // The second full slide comes without a reset, so the count staying at 1 shows the view
        // latches once it has unlocked.
        touch(slide, MotionEvent.ACTION_DOWN, 20);
        touch(slide, MotionEvent.ACTION_MOVE, 499);
        touch(slide, MotionEvent.ACTION_UP, 499);
        assertEquals("unlocked once until reset", 1, unlocks[0]);

        // reset clears the latch, so one more full slide takes the count from 1 to 2.
        slide.reset();
        touch(slide, MotionEvent.ACTION_DOWN, 20);
        touch(slide, MotionEvent.ACTION_MOVE, 499);
        touch(slide, MotionEvent.ACTION_UP, 499);
        assertEquals(2, unlocks[0]);
    }

    @Test
    public void dialogButtonsCallTheirOwnListenersLeftToRight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        NormalDialog dialog = new NormalDialog(activity);
        dialog.title("Stop work?").content("The task stops.").btnText("Cancel", "Exit")
                .setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        clicks.add("cancel");
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        clicks.add("exit");
                    }
                });
        dialog.show();
        // Goes from the window's content frame to the dialog's root and takes its last child as
        // the button row, so this depends on the buttons being the last thing in the dialog
        // layout.
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ViewGroup buttons = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, buttons.getChildCount());
        // Clicking index 1 before index 0 lets the list order prove the wiring: the right button
        // adds "exit" first, then the left adds "cancel".
        buttons.getChildAt(1).performClick();
        buttons.getChildAt(0).performClick();
        assertEquals("exit", clicks.get(0));
        assertEquals("cancel", clicks.get(1));
    }
}
