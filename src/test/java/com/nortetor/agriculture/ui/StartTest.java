/*
 * Follows the launcher across two starts in one test. With no login and the guide not yet viewed,
 * MainActivity starts GuideActivity and finishes. Moving the guide's pager to its last page and
 * clicking its button starts the login and marks the guide as viewed in CacheManager. A second
 * MainActivity then starts the home screen directly.
 */
package com.nortetor.agriculture.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.ui.usercenter.fragment.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher shows the guide on the first run; the guide's last page leads to the login,
 * and later starts go straight to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideThenLaterRunsGoHome() {
        // Clears any login so that the test begins logged out.
        UserManager.getInstance().setLoginUser(null);
        assertFalse(CacheManager.getInstace().hasViewGuide());

        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guideIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(start.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        // The last page is selected before the click, which is the state from which the button is
        // expected to lead to the login.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.btn_opt).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(CacheManager.getInstace().hasViewGuide());

        // The same launcher, now that hasViewGuide is true, goes to ExecuteTaskActivity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(ExecuteTaskActivity.class.getName(), home.getComponent().getClassName());
    }
}
