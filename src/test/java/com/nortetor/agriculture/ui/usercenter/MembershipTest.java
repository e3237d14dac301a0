/*
 * Tests that, for a pilot the cloud answers as unpaid, the user centre's VIP panel shows its join
 * text. The buy record and points record pages must each show the no_data text and raise no toast.
 * The test registers itself on EventBus and waits for RefreshMemberEvent before it checks the
 * panel. showsText() then scans each record page's visible view tree for the empty text.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.RefreshMemberEvent;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.agriculture.ui.JumpActivity;
import com.nortetor.agriculture.ui.MainTabs;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * For a pilot who has paid for nothing (the cloud stand-in answers billing as unpaid), the
 * user centre's VIP panel shows the join text, and the purchase and points record pages show their
 * empty view and no error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class MembershipTest {

    /**
     * True only if a visible TextView whose text equals text exactly lies in v's subtree; a hidden
     * view stops the search of its whole branch, so text under a GONE parent counts as not shown.
     */
    private static boolean showsText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set by onEvent once the user centre has posted RefreshMemberEvent; the wait on it below
     * polls this flag.
     */
    private boolean memberRefreshed;

    /**
     * EventBus of this package delivers posted events to registered subscribers through methods
     * named onEvent, so this method must keep its name and parameter type.
     */
    public void onEvent(RefreshMemberEvent event) {
        memberRefreshed = true;
    }

    @Test
    @Config(qualifiers = "zh")
    public void unpaidPilotSeesEmptyRecords() throws Exception {
        SimpleBackPagesTest.logInCaptain("13800009999");
        // The user centre (its VIP panel is for the Chinese UI) asks the cloud for the membership.
        EventBus.getDefault().register(this);
        // A plain activity used only as the starter that Router needs; the intent it starts is
        // read back from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Router.showJumpActivity(home, MainTabs.TAB_USER);
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Registration happens above, before JumpActivity is built, so the event posted during
        // that build cannot be missed.
        UiPump.await(() -> memberRefreshed);
        // Unregisters so that later posts do not reach this test object.
        EventBus.getDefault().unregister(this);
        assertEquals(View.VISIBLE, jump.findViewById(R.id.fuc_tv_join).getVisibility());
        for (SimpleBackPage which : new SimpleBackPage[]{SimpleBackPage.BUY_RECORD, SimpleBackPage.INTEGRAL_RECORD}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
            intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, which.getId());
            final SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
            // Read under the zh qualifier set on the test, so it matches the text that the record
            // pages show.
            final String noData = page.getString(R.string.no_data);
            UiPump.await(new Callable<Boolean>() {
                public Boolean call() {
                    return showsText(page.getWindow().getDecorView(), noData);
                }
            });
            // The assertion message names the page, so a failure shows which of the two pages
            // raised a toast; a toast from the first page would also fail the second pass.
            assertNull(which.toString(), ShadowToast.getTextOfLatestToast());
        }
    }
}
