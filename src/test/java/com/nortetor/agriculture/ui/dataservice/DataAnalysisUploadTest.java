package com.nortetor.agriculture.ui.dataservice;

import android.app.Application;
import android.os.Bundle;

import com.nortetor.agriculture.api.ClientFactory;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J24: data analysis of a flight record CSV. The file goes up through ExecuteTaskActivity.uploadFile
 * to the analysis server; the page DataAnalysisFragment opens for the answer shows the figures
 * of that file (3 rows over 5 s, 207.5 m flown, 2.00 sprayed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataAnalysisUploadTest {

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
    public void uploadedCsvIsAnalysedOnThePageTheFragmentOpens() throws Exception {
        File csv = tmp.newFile("flight.csv");
        try (FileOutputStream out = new FileOutputStream(csv)) {
            out.write(CSV.getBytes(StandardCharsets.UTF_8));
        }
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        ExecuteTaskActivity.uploadFile(DataAnalysisFragment.getAnalysisHost() + "upload", csv.getPath(), "file.csv", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer[0] = response.body().string();
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(answer[0]);
        Map data = (Map) GsonUtil.gson.fromJson(answer[0], Map.class).get("data");
        Bundle args = new Bundle();
        args.putString("name", (String) data.get("name"));
        args.putString("path", (String) data.get("path"));

        String page = fetch(DataAnalysisFragment.getPageUrl(args));
        assertTrue(page, page.contains("<td id=\"rows\">3</td>"));
        assertTrue(page, page.contains("<td id=\"duration\">5.0</td>"));
        assertTrue(page, page.contains("<td id=\"distance\">207.5</td>"));
        assertTrue(page, page.contains("<td id=\"sprayed\">2.00</td>"));
    }

    private static String fetch(String url) throws IOException {
        try (Response response = ClientFactory.INSTANCE.getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }
}
