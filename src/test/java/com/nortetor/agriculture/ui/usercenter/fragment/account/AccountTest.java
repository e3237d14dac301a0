/*
 * Drives the login activity through Robolectric against a local CloudRestServer, whose start
 * result becomes the agri.api.host property before each test. setUp also clears the server's data,
 * resets ApiFactory and logs the user out, so each test starts with no account and isLogin false.
 * A test either seeds an account through the API with blocking calls (getSms, then signup with the
 * code the server recorded) or goes through the screens by clicking views and typing into
 * EditTexts. Requests finish asynchronously, so UiPump.await polls a condition, such as a closed
 * dialog or a finishing activity, before toasts, login state and started activities are checked.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.MainActivity;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the cloud REST stand-in: log in, WeChat sign-in, register.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AccountTest {
    /**
     * The one phone number every test uses; the server's SMS code and the stored user's phone are
     * looked up or compared by it.
     */
    private static final String MOBILE = "13800001111";

    @Before
    public void setUp() throws Exception {
        System.setProperty("agri.api.host", CloudRestServer.start());
        CloudRestServer.reset();
        ApiFactory.reset();
        // Every test asserts on isLogin, so a user left logged in by an earlier test is dropped
        // here.
        UserManager.getInstance().setLoginUser(null);
    }

    /**
     * Sets the text of the EditText with the given id inside the fragment's view; the fragment
     * must already have its view, or getView returns null and the call fails.
     */
    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    @Test
    public void logInAnswersAWrongPasswordAndEntersWithTheRightOne() throws Exception {
        String code;
        // The account is created before the screen opens: getSms makes the server hold a code for
        // the number, signup sends that code back, and toBlocking().first() waits for each
        // response, so the user exists when login is tried.
        ApiFactory.getAgriApi().getSms(MOBILE).toBlocking().first();
        code = CloudRestServer.smsCode(MOBILE);
        ApiFactory.getAgriApi().signup("pilot", MOBILE, code, "secret1", "secret1", 3, 1, "pilot").toBlocking().first();

        // setup() takes the activity through create, start and resume, so the login fragment in
        // fl_container has its view for the clicks below.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final Fragment login = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(login instanceof LoginFragment);

        // With both fields empty the click only shows the phone-or-email toast, which is read
        // right after with no wait.
        login.getView().findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.please_input_phone_or_email), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone_no, MOBILE);
        type(login, R.id.et_password, "wrong1");
        login.getView().findViewById(R.id.btn_login).performClick();
        // The wait dialog shows while the request runs; the wrong password closes it and nobody is logged in.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                // True only once a dialog has been shown and is no longer showing; until the first
                // dialog appears getLatestDialog is null and the wait goes on.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(UserManager.getInstance().isLogin());
        // A rejected password leaves the activity open; a successful login finishes it, which the
        // next wait relies on.
        assertFalse(activity.isFinishing());

        // Only the password is retyped; the phone field still holds MOBILE.
        type(login, R.id.et_password, "secret1");
        login.getView().findViewById(R.id.btn_login).performClick();
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(MOBILE, UserManager.getInstance().getLoginUser().phone);
        // getNextStartedActivity returns the first intent the activity started, which must be the
        // home screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        // No account is seeded here; the final check that the server holds exactly one user shows
        // that registration created it.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Fragment login = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        login.getView().findViewById(R.id.tv_register).performClick();
        // Runs the pending work so the fragment transaction started by the click is committed
        // before the container is looked up.
        UiPump.pump();
        final Fragment register = activity.getSupportFragmentManager().findFragmentById(R.id.login_fragmentContainer);
        // The fragment's string form is the failure message, so a wrong fragment shows what was
        // found.
        assertTrue(String.valueOf(register), register instanceof RegisterFragment);

        // No identity chosen yet: the code asks for it first.
        register.getView().findViewById(R.id.btn_register).performClick();
        assertEquals(activity.getString(R.string.select_identity), ShadowToast.getTextOfLatestToast());
        register.getView().findViewById(R.id.tv_select_identity).performClick();
        // The identity choice comes up as the latest AlertDialog; position 0 is picked here, and
        // the role checked at the end is 1.
        AlertDialog identity = (AlertDialog) ShadowDialog.getLatestDialog();
        identity.getListView().performItemClick(null, 0, 0);

        type(register, R.id.et_phone_no, MOBILE);
        register.getView().findViewById(R.id.tv_send_code).performClick();
        // The code request is asynchronous; the wait ends once the server has recorded a code for
        // the number, which is then typed in.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return CloudRestServer.smsCode(MOBILE) != null;
            }
        });
        type(register, R.id.et_verification_code, CloudRestServer.smsCode(MOBILE));
        type(register, R.id.et_name, "pilot");
        type(register, R.id.et_set_pwd, "secret1");
        // The confirmation (secret2) differs from the password (secret1), so the click stops at
        // the mismatch toast.
        type(register, R.id.et_comfirm_pwd, "secret2");
        register.getView().findViewById(R.id.btn_register).performClick();
        assertEquals(activity.getString(R.string.pwd_not_match), ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_comfirm_pwd, "secret1");
        register.getView().findViewById(R.id.btn_register).performClick();
        // Both must hold: the user is logged in and the activity is finishing.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getInstance().isLogin() && activity.isFinishing();
            }
        });
        assertEquals(1, UserManager.getInstance().getLoginUser().role);
        List<String> started = new ArrayList<>();
        // Drains every intent the activity started, in order, until getNextStartedActivity returns
        // null; only membership is checked below, not order.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        // Home, then the verification page.
        assertTrue(started.toString(), started.contains(ExecuteTaskActivity.class.getName()));
        assertTrue(started.toString(), started.contains(SimpleBackActivity.class.getName()));
        // Exactly one user in the server store: the one registered above, since setUp's reset left
        // none.
        assertEquals(1, CloudRestServer.store().users.size());
    }

    @Test
    public void weChatSignInIsAnsweredWhenNoClientSignsIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // pump runs the work queued by the click, so the toast exists when it is read.
        activity.findViewById(R.id.tv_weixin).performClick();
        UiPump.pump();
        // No WeChat client is on this machine: the stand-in reports the platform unavailable.
        assertEquals(activity.getString(R.string.weixin_auth_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void weChatSignInOfABoundAccountLogsItIn() throws Exception {
        ApiFactory.getAgriApi().getSms(MOBILE).toBlocking().first();
        ApiFactory.getAgriApi().signup("pilot", MOBILE, CloudRestServer.smsCode(MOBILE), "secret1", "secret1", 3, 1, "pilot").toBlocking().first();
        // The store was reset in setUp, so the first user from the iterator is the one just signed
        // up; giving it unionid union1 binds it to the map posted below.
        CloudRestServer.store().users.values().iterator().next().put("unionid", "union1");

        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // What the WeChat client hands back once the pilot has authorised the app.
        HashMap<String, Object> weChat = new HashMap<>();
        weChat.put("unionid", "union1");
        // The map is posted on the default EventBus after the activity is set up; the activity
        // finishing and the user being logged in with MOBILE show that the unionid matched the
        // stored account.
        EventBus.getDefault().post(weChat);
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(MOBILE, UserManager.getInstance().getLoginUser().phone);
    }
}
