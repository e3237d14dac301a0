package com.nortetor.agriculture.service;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.exception.ApiException;
import com.nortetor.agriculture.event.LogoutEvent;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.usercenter.SimpleBackPagesTest;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudRestServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The login state the whole app reads through UserManager, kept by CacheManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class UserManagerTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test.
     */
    private final List<LogoutEvent> logouts = new ArrayList<>();

    /**
     * EventBus calls this by its method name for each LogoutEvent posted while this object is
     * registered.
     */
    public void onEvent(LogoutEvent event) {
        logouts.add(event);
    }

    @Before
    public void setUp() {
        // Clears any login left by an earlier test before registering, so isLogin starts false.
        UserManager.getInstance().setLoginUser(null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Clearing again after unregistering means the next test also starts logged out.
        UserManager.getInstance().setLoginUser(null);
    }

    /**
     * Builds a user with a fixed mobile number and the given token, which may be null to test a
     * refresh that carries no token.
     */
    private static UserInfo user(String token) {
        UserInfo user = new UserInfo();
        user.token = token;
        user.mobile = "13800000000";
        user.name = "pilot";
        return user;
    }

    @Test
    public void loginIsKeptAndARefreshWithoutTokenKeepsTheSession() {
        assertFalse(UserManager.getInstance().isLogin());
        UserManager.getInstance().setLoginUser(user("token-1"));
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("token-1", CacheManager.getInstace().getLoginInfo().token);
        // The phone is filled from the mobile number.
        assertEquals("13800000000", UserManager.getInstance().getLoginUser().phone);

        // A user whose token is null does not replace the stored token, so the session keeps
        // token-1.
        UserManager.getInstance().setLoginUser(user(null));
        assertEquals("token-1", UserManager.getInstance().getLoginUser().token);

        // Clearing with null both ends the login and removes the cached login info.
        UserManager.getInstance().setLoginUser(null);
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(CacheManager.getInstace().getLoginInfo());
    }

    @Test
    public void expiredSessionLogsOutButOtherServerErrorsDoNot() {
        UserManager.getInstance().setLoginUser(user("token-1"));

        // An error code other than CODE_TOKEN_INVALID leaves both the session and the logout list
        // untouched.
        new BaseSubscriber<Object>().onError(new ApiException(40403, "name exists"));
        assertTrue(UserManager.getInstance().isLogin());
        assertTrue(logouts.isEmpty());

        // The token-invalid code ends the login and posts one LogoutEvent.
        new BaseSubscriber<Object>().onError(new ApiException(ApiException.CODE_TOKEN_INVALID, "expired"));
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(1, logouts.size());
    }

    @Test
    public void logoutOnTheAccountPageEndsTheServerSession() throws Exception {
        SimpleBackPagesTest.logInCaptain("13800003333");
        final String token = UserManager.getInstance().getLoginUser().token;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
            intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.USER_MANAGER.getId());
            SimpleBackActivity activity = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
            UiPump.pump();
            // The logout row opens a confirmation dialog, and the logout happens on its positive
            // button.
            activity.findViewById(R.id.ll_logout).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            UiPump.pump();

            assertFalse(UserManager.getInstance().isLogin());
            assertEquals(1, logouts.size());
            UiPump.await(() -> !CloudRestServer.store().sessions.containsKey(token));
        } finally {
            CloudRestServer.stop();
            System.clearProperty("agri.api.host");
            ApiFactory.reset();
        }
    }
}
