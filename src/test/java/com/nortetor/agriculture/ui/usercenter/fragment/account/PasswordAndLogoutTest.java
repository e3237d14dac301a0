/*
 * Tests forgotten-password reset, password change and logout for one account on CloudRestServer,
 * always with MOBILE. Each test logs MOBILE in again through logInCaptain, which clears the server
 * first. open() builds a SimpleBackActivity page, and view() and type() reach into the hosted
 * fragment. storedPassword() reads the password kept on the server for MOBILE, and finishing()
 * supplies a wait condition for a page closing.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.usercenter.SimpleBackPagesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forgotten password, change password, log out, against the cloud REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class PasswordAndLogoutTest {
    /**
     * Every test logs in and checks this one account, so storedPassword finds it by this number.
     */
    private static final String MOBILE = "13800003333";

    private static SimpleBackActivity open(SimpleBackPage page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getId());
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    /** A view of the hosted page (the host's toolbar has buttons with the same ids). */
    private static View view(SimpleBackActivity a, int id) {
        // Requires the fragment in R.id.container to have its view, which the setup() call in open
        // or in a test gives.
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(id);
    }

    /**
     * The id must name an EditText in the hosted page, or the cast throws ClassCastException.
     */
    private static void type(SimpleBackActivity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /**
     * Scans every stored user and returns the password of the first with this mobile; it returns
     * null if none matches, and the text "null" if the record has no password.
     */
    private static String storedPassword() {
        for (Map<String, Object> u : CloudRestServer.store().users.values()) {
            if (MOBILE.equals(u.get("mobile"))) {
                return String.valueOf(u.get("password"));
            }
        }
        return null;
    }

    private static Callable<Boolean> finishing(final SimpleBackActivity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        SimpleBackPagesTest.logInCaptain(MOBILE);
        // Clears only the local login, so the login page opens logged out while the account stays
        // on the server.
        UserManager.getInstance().setLoginUser(null);
        // The login page's "forgot password" opens this page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent forget = shadowOf(login).getNextStartedActivity();
        // Defaults to -1 so that a missing page extra fails the check.
        assertEquals(SimpleBackPage.FORGET_PWD.getId(), forget.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));

        // The controller is kept so that the page can be taken through pause, stop and destroy at
        // the end.
        ActivityController<SimpleBackActivity> controller = Robolectric.buildActivity(SimpleBackActivity.class, forget).setup();
        final SimpleBackActivity page = controller.get();
        type(page, R.id.et_phone_no, MOBILE);
        view(page, R.id.tv_send_code).performClick();
        // The server records the code only once the send request reaches it, so the code is read
        // after this wait and not before.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return CloudRestServer.smsCode(MOBILE) != null;
            }
        });
        type(page, R.id.et_verification_code, CloudRestServer.smsCode(MOBILE));
        type(page, R.id.et_set_pwd, "newpass1");
        type(page, R.id.et_comfirm_pwd, "newpass1");
        view(page, R.id.btn_complete).performClick();
        UiPump.await(finishing(page));
        // The server must hold exactly the new password typed on the page.
        assertEquals("newpass1", storedPassword());
        // Leaving the page after the reset closes it without a crash.
        controller.pause().stop().destroy();
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        SimpleBackPagesTest.logInCaptain(MOBILE);
        SimpleBackActivity page = open(SimpleBackPage.MODIFY_PWD);
        type(page, R.id.et_old_pwd, "wrong1");
        type(page, R.id.et_set_pwd, "newpass2");
        type(page, R.id.et_comfirm_pwd, "newpass2");
        view(page, R.id.btn_complete).performClick();
        // Waits until a dialog has been shown by the submit and then closed, which marks the
        // rejected request as done.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(page.isFinishing());
        // secret1 is the password the account holds after logInCaptain, so the wrong old password
        // changed nothing.
        assertEquals("secret1", storedPassword());

        // Only the old password is retyped; the two new-password fields still hold newpass2 from
        // before.
        type(page, R.id.et_old_pwd, "secret1");
        view(page, R.id.btn_complete).performClick();
        UiPump.await(finishing(page));
        assertEquals("newpass2", storedPassword());
    }

    @Test
    public void logOutFromTheAccountPage() throws Exception {
        SimpleBackPagesTest.logInCaptain(MOBILE);
        // Read before logout, because logout clears the login user that holds it.
        final String token = UserManager.getInstance().getLoginUser().token;
        SimpleBackActivity page = open(SimpleBackPage.USER_MANAGER);
        view(page, R.id.ll_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Local logout is checked right after one pump, while the server's session removal is
        // waited for separately below.
        UiPump.pump();
        assertFalse(UserManager.getInstance().isLogin());
        // The server forgets the session too.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return !CloudRestServer.store().sessions.containsKey(token);
            }
        });
        // After confirming logout, the account page closes itself.
        assertTrue(page.isFinishing());
    }
}
