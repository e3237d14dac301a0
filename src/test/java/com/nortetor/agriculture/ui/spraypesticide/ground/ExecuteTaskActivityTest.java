package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.support.v4.app.Fragment;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.usercenter.fragment.account.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * The home screen: the pilot's map screen, with the login page over it while nobody is logged in.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class)
public class ExecuteTaskActivityTest {

    @Before
    public void setUp() {
        UserManager.getInstance().setLoginUser(null);
    }

    @Test
    public void homeOpensWithTheLoginPageWhenLoggedOut() {
        ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment overlay = home.getSupportFragmentManager().findFragmentById(R.id.login_fragmentContainer);
        assertTrue(String.valueOf(overlay), overlay instanceof LoginFragment);
    }
}
