package com.nortetor.agriculture.ui.usercenter;

import android.content.Intent;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import standin.CloudRestServer;

import static org.junit.Assert.assertTrue;

/**
 * Every page that SimpleBackActivity hosts opens with its layout and bound views for a logged-in
 * captain (the pages that their opener hands data to, or that only a member reaches, are left to
 * their jobs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class SimpleBackPagesTest {

    /** Logs a new captain in through the app's own REST client, as the login page does. */
    public static void logInCaptain(String mobile) throws Exception {
        // Resetting the server and dropping the cached user first means every caller starts from
        // one new captain, whatever an earlier test left logged in or stored.
        CloudRestServer.reset();
        UserManager.getInstance().setLoginUser(null);
        StandIns.logInPilot(mobile);
    }

    @Test
    public void everyPageOpens() throws Exception {
        logInCaptain("13800002222");
        // These four pages expect their opener to hand them data, so opening them bare says
        // nothing about them.
        EnumSet<SimpleBackPage> withData = EnumSet.of(SimpleBackPage.PLANE_PWD_SETTING, SimpleBackPage.EXCINTEGRALACC,
                SimpleBackPage.EXCINTEGRALCONFIMR, SimpleBackPage.EXCINTEGRALANA);
        // Failures are collected rather than thrown, so one run lists every page that fails to
        // open, not just the first.
        List<String> failed = new ArrayList<>();
        for (SimpleBackPage page : EnumSet.complementOf(withData)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
            intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getId());
            try {
                Robolectric.buildActivity(SimpleBackActivity.class, intent).setup();
                UiPump.pump();
            } catch (Throwable e) {
                // Throwable is caught, not only Exception, so Errors raised while inflating or
                // binding a page are also recorded against that page.
                failed.add(page + ": " + e);
            }
        }
        // The message is the whole list, one "PAGE: exception" entry for each failure.
        assertTrue(failed.toString(), failed.isEmpty());
        // Opening all the pages must leave the captain logged in.
        assertTrue(UserManager.getInstance().isLogin());
    }
}
