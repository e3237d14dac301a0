/*
 * Opens each library dialog on a plain Robolectric activity, built fresh before every test, and
 * checks its views and callbacks. Timed behaviour, meaning the tip's delayed close and the list's
 * deferred click, is moved forward by idling the main looper for chosen durations. The other cases
 * check how the input dialog parses its number and how the alert chooses between closing itself
 * and passing the click to a given listener.
 */
package com.nortetor.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.appbase.base.BaseApplication;
import com.nortetor.appbase.component.dialog.ConfirmInputDialog;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.component.dialog.TipDialog;
import com.nortetor.appbase.component.dialog.UniAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's dialogs on their own layouts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tipShowsItsIconAndWordAndClosesAfterTheDelay() {
        TipDialog tip = new TipDialog.Builder(activity).setIconType(TipDialog.ICON_TYPE_FAIL)
                .setTipWord("Set failed").create().showTip();
        assertTrue(tip.isShowing());
        assertEquals("Set failed", ((TextView) tip.findViewById(R.id.tip_dialog_word)).getText().toString());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.tip_dialog_icon).getVisibility());

        tip.dismissDelay(2000);
        // 1900 ms is short of the 2000 ms delay, so the tip stays; another 200 ms brings the total
        // to 2100 and it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(tip.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(tip.isShowing());

        // No icon type is set here, so the builder's default counts as an unknown type.
        TipDialog plain = new TipDialog.Builder(activity).setTipWord("Note").create();
        ImageView icon = (ImageView) plain.findViewById(R.id.tip_dialog_icon);
        assertEquals("an unknown icon type shows no icon", View.GONE, icon.getVisibility());
        assertNull(icon.getDrawable());
    }

    @Test
    public void singleChooseMarksTheClickedRowAndTellsTheListener() {
        final List<Integer> clicked = new ArrayList<>();
        SingleChooseDialog dialog = new SingleChooseDialog(activity)
                .setItemHeight(48)
                .setContent(new String[]{"Low", "Middle", "High"}, 0)
                .setItemClickListener(new SingleChooseDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        clicked.add(index);
                    }
                });
        dialog.show();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.dialog_rv_content);
        // A RecyclerView binds no rows until it is measured and laid out; 144 px matches three
        // rows at setItemHeight(48), so all three rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 144);
        assertEquals(3, list.getChildCount());
        assertEquals("Middle", ((TextView) list.getChildAt(1).findViewById(R.id.dialog_item_tv_content))
                .getText().toString());
        assertEquals(0, dialog.getSelected());

        // a click on the row reaches the item listener 300 ms later
        list.getChildAt(2).findViewById(R.id.dialog_item).performClick();
        // Right after the click the listener has not run, which shows the call is posted rather
        // than made directly.
        assertTrue(clicked.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[2]", clicked.toString());
        // The selection moves to the clicked index together with the callback.
        assertEquals(2, dialog.getSelected());
    }

    @Test
    public void inputDialogReadsANumberAndZeroForAnythingElse() {
        ConfirmInputDialog dialog = new ConfirmInputDialog(activity);
        TextView input = (TextView) dialog.findViewById(R.id.dialog_et);
        input.setText("12.5");
        // The text parses to a float; 12.5 is exact in binary, so a tolerance of zero works.
        assertEquals(12.5f, dialog.getETValue(), 0f);
        input.setText("abc");
        // Text that does not parse gives 0 instead of an exception.
        assertEquals(0f, dialog.getETValue(), 0f);
    }

    @Test
    public void alertConfirmClosesUnlessAListenerIsGiven() {
        UniAlertDialog alert = new UniAlertDialog(activity).setContent("Low battery");
        alert.show();
        alert.findViewById(R.id.dialog_tv_confirm).performClick();
        // With no listener given, confirm dismisses the alert.
        assertFalse(alert.isShowing());

        final boolean[] heard = {false};
        UniAlertDialog own = new UniAlertDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heard[0] = true;
            }
        });
        own.show();
        own.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(heard[0]);
        // A given listener replaces the dismissal: it runs and the dialog stays open.
        assertTrue(own.isShowing());
    }
}
