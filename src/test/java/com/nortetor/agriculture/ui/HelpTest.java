package com.nortetor.agriculture.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run guide's "learn more" opens the help centre, which shows the cloud's help pages
 * in the app's language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class HelpTest {

    @After
    public void tearDown() {
        CloudRestServer.stop();
    }

    @Test
    public void guideOpensTheCloudsHelpCentre() throws Exception {
        String host = CloudRestServer.start();
        System.setProperty("agri.api.host", host);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_opt).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, next).setup().get();
        UiPump.pump();

        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The expected URL is the host, then the help path, then the language parameter, which is
        // en here.
        assertEquals(host + "help/index.html?language=en", url);
        try (InputStream in = new URL(url).openStream()) {
            // With the \\A delimiter, Scanner returns the whole stream as one token.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("Help centre") && html.contains("fields.html?language=en"));
        }
    }
}
