/*
 * Checks TUpdate.check against a CloudRestServer started with port 0, whose returned address is
 * placed in the system property agri.update.host. Callbacks are recorded as strings in calls. Each
 * check must give "start" followed by one outcome: "none" before anything is published, and
 * "update 999" once a release with version code 999 has been published under the app's name.
 * tearDown stops and resets the server and clears the property.
 */
package com.nortetor.tupdate;

import android.os.Looper;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.tupdate.callback.UpdateCheckCB;
import com.nortetor.tupdate.model.Update;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check asks the update server for the latest release and compares it with the
 * installed version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TUpdateTest {
    /**
     * Filled by the callbacks, in the order they fire.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        System.setProperty("agri.update.host", CloudRestServer.start(0));
    }

    @After
    public void tearDown() {
        CloudRestServer.stop();
        CloudRestServer.reset();
        System.clearProperty("agri.update.host");
    }

    private void checkAndWait() throws InterruptedException {
        // Cleared so that the list holds only this check's calls.
        calls.clear();
        TUpdate.check(new UpdateCheckCB() {
            @Override
            public void onCheckStart() {
                calls.add("start");
            }

            @Override
            public void hasUpdate(Update update) {
                calls.add("update " + update.versionCode);
            }

            @Override
            public void noUpdate() {
                calls.add("none");
            }

            @Override
            public void onCheckError(Throwable t) {
                calls.add("error");
            }

            @Override
            public void onUserCancel() {
                calls.add("cancel");
            }

            @Override
            public void onCheckIgnore(Update update) {
                calls.add("ignore");
            }
        });
        // Stops once two calls, the start and one outcome, have arrived, or after 200 rounds of 25
        // ms, about 5 seconds, idling the main looper each time. It does not fail by itself on
        // timeout; a short list then fails the assertEquals that follows.
        for (int i = 0; i < 200 && calls.size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void reportsANewerReleaseOnly() throws Exception {
        checkAndWait();
        assertEquals("[start, none]", calls.toString());

        // The release is published under the app_name string, and its version code 999 is what the
        // next check must report.
        CloudRestServer.publishApp(AppContext.getResString(R.string.app_name), "9.9", 999, 2,
                "http://127.0.0.1/app.apk");
        checkAndWait();
        assertEquals("[start, update 999]", calls.toString());
    }
}
