/*
 * Tests that routing to MainTabs.TAB_USER opens JumpActivity with UserCenterFragment in
 * R.id.container, showing the logged-in username. Clicking the settings row must start
 * SimpleBackActivity on the SETTING page. Intents are caught from Robolectric shadows rather than
 * launched, so each next activity is built by hand from the intent that was recorded.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.agriculture.ui.JumpActivity;
import com.nortetor.agriculture.ui.MainTabs;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.usercenter.fragment.usercenter.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre tab shows the logged-in pilot and opens the settings pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class UserCenterTest {

    @Test
    public void userTabShowsThePilotAndOpensSettings() throws Exception {
        SimpleBackPagesTest.logInCaptain("13800006666");
        // The home screen's "more" panel does this.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Router.showJumpActivity(home, MainTabs.TAB_USER);
        Intent tab = shadowOf(home).getNextStartedActivity();
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, tab).setup().get();
        // Lets the fragment's queued work run before its views are read.
        UiPump.pump();
        Fragment page = jump.getSupportFragmentManager().findFragmentById(R.id.container);
        // The assertion message prints whatever fragment was found, or null if there was none.
        assertTrue(String.valueOf(page), page instanceof UserCenterFragment);
        // Expects the name of the account that logInCaptain logged in.
        assertEquals("pilot", ((TextView) page.getView().findViewById(R.id.tv_username)).getText().toString());

        page.getView().findViewById(R.id.ll_setting).performClick();
        // Read from the JumpActivity shadow, because the click starts the next page from there.
        Intent setting = shadowOf(jump).getNextStartedActivity();
        assertEquals(SimpleBackActivity.class.getName(), setting.getComponent().getClassName());
        // Defaults to -1 so that a missing page extra fails the check instead of matching by
        // chance.
        assertEquals(SimpleBackPage.SETTING.getId(), setting.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
    }
}
