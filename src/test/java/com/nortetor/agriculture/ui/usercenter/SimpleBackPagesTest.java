package com.nortetor.agriculture.ui.usercenter;

import android.content.Intent;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import standin.CloudRestServer;

import static org.junit.Assert.assertTrue;

/**
 * Every page that SimpleBackActivity hosts opens with its layout and bound views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SimpleBackPagesTest {

    @Test
    public void everyPageOpens() throws Exception {
        System.setProperty("agri.api.host", CloudRestServer.start());
        ApiFactory.reset();
        UserInfo user = new UserInfo();
        user.token = "t";
        user.mobile = "13800001111";
        user.role = 1;
        UserManager.getInstance().setLoginUser(user);
        List<String> failed = new ArrayList<>();
        for (SimpleBackPage page : SimpleBackPage.values()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
            intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getId());
            System.out.println("PAGE " + page);
            try {
                Robolectric.buildActivity(SimpleBackActivity.class, intent).setup();
                UiPump.pump();
            } catch (Throwable e) {
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                String[] lines = w.toString().split("\n");
                StringBuilder b = new StringBuilder(page.name());
                for (String l : lines) {
                    if (l.contains("Caused by") || l.contains("com.nortetor") && !l.contains("$$robo")) b.append("\n  ").append(l.trim());
                }
                failed.add(b.toString());
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
