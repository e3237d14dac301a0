package com.nortetor.agriculture.ui.dataservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.api.ClientFactory;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Data analysis of a flight record CSV opened with the app. The home screen's first choice
 * (ExecuteTaskActivity.showDataAnalysisDialog) uploads it to the analysis server; the page
 * DataAnalysisFragment opens for the answer shows the figures of that file (3 rows over 5 s,
 * 207.5 m flown, 2.00 sprayed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class DataAnalysisUploadTest {

    /**
     * The timer runs from 1000 to 6000 ms, which gives 5.0 s. The last total_flow value, 2.0, is
     * the expected sprayed figure.
     */
    private static final String CSV = "0-index,1-timer,28-gps_lat,29-gps_lon,66-total_flow\n"
            + "1,1000,30.0,120.0,0\n2,3000,30.001,120.0,1.5\n3,6000,30.001,120.001,2.0\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        System.setProperty("agri.analysis.host", standin.CloudRestServer.start(0) + "analysis/");
    }

    @After
    public void tearDown() {
        standin.CloudRestServer.stop();
        System.clearProperty("agri.analysis.host");
    }

    @Test
    public void csvOpenedWithTheAppIsAnalysedOnThePageTheFirstChoiceOpens() throws Exception {
        // The file lives in the rule's temporary folder, so it is removed after the test.
        File csv = tmp.newFile("flight.csv");
        try (FileOutputStream out = new FileOutputStream(csv)) {
            out.write(CSV.getBytes(StandardCharsets.UTF_8));
        }
        // another app opens the file with this app: the home screen offers 数据分析 / 数据回放
        ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(csv), "text/csv")).setup().get();
        RecyclerView choices = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rv_content);
        // Row 0 is the first choice, the data analysis entry.
        choices.getChildAt(0).findViewById(R.id.dialog_item).performClick();
        final Intent[] page = new Intent[1];
        // Each poll takes the next started intent. One without BUNDLE_KEY_ARGS is skipped, and the
        // latest one with it is kept.
        StandIns.waitFor("the data analysis page", () -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            page[0] = next != null && next.hasExtra("BUNDLE_KEY_ARGS") ? next : page[0];
            return page[0] != null;
        });
        Bundle args = page[0].getBundleExtra("BUNDLE_KEY_ARGS");

        // The page address comes from the same arguments the fragment receives.
        String html = fetch(DataAnalysisFragment.getPageUrl(args));
        assertTrue(html, html.contains("<td id=\"rows\">3</td>"));
        assertTrue(html, html.contains("<td id=\"duration\">5.0</td>"));
        assertTrue(html, html.contains("<td id=\"distance\">207.5</td>"));
        assertTrue(html, html.contains("<td id=\"sprayed\">2.00</td>"));
    }

    private static String fetch(String url) throws IOException {
        try (Response response = ClientFactory.INSTANCE.getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Any status other than 200 fails the test before the body is read.
            assertEquals(200, response.code());
            return response.body().string();
        }
    }
}
