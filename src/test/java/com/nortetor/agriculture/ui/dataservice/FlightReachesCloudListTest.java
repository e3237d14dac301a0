package com.nortetor.agriculture.ui.dataservice;

import android.os.Looper;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.api.remote.AgriApi;
import com.nortetor.agriculture.model.FlightData;
import com.nortetor.agriculture.model.FlightListData;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.cloud.cloud.datacenter.DataCenterFileUploader;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.flightdata.FlightRecordCsv;
import com.nortetor.open.utils.CommonUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import standin.DataCenterServer;
import standin.FlightControllerStandIn;

import static com.nortetor.agriculture.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A flight the app recorded while connected and uploaded to the data centre is in
 * the pilot's flight list of the cloud, and its CSV downloads as a flight record.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class)
public class FlightReachesCloudListTest {
    private static final String MOBILE = "13800000025";
    private static final String DRONE = "00:11:22:33:44:57";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        StandIns.stopCloud();
        DataCenterServer.stop();
    }

    /**
     * Unlike UiPump.pump, this lets real time pass as well. Each 20 ms step advances the looper
     * clock and then sleeps, so work on other threads gets time to run.
     */
    private static void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aRecordedFlightIsInTheFlightListWithItsCsv() throws Exception {
        DataCenterServer.start();
        // Reset so that the flight list later holds only this test's flight.
        DataCenterServer.reset();
        AgriApi api = StandIns.logInPilot(MOBILE);
        FlightControllerStandIn drone = StandIns.drone(DRONE);
        try {
            TXGSdkManager.getInstance().connectWithFccViaBlueTooth(DRONE);
            waitFor("the drone logged in at the data centre", () -> !DataCenterServer.onlinePackets().isEmpty());
            // a short flight: take off, then land, which locks the drone
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getControlApi().takeOff(5, null);
            // 1.5 s of flight before the landing, then 4 s for the landing to finish.
            pump(1500);
            connection.getControlApi().autoLand(null);
            pump(4000);
            connection.disconnect();
        } finally {
            drone.stop();
        }
        // the flight file is closed 30 s after the link is lost; the uploader's pass two minutes
        // on, the file then over a minute old, sends it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        for (File f : new File(DataCenterFileUploader.getInstance().getDataCenterOfflineFileDir()).listFiles()) {
            // Back-dated by five minutes (5 * 60 * 1000 ms), so every file passes the age check
            // without waiting.
            f.setLastModified(System.currentTimeMillis() - 5 * 60 * 1000);
        }
        DataCenterFileUploader.getInstance().checkOfflineFileNameThenUpload(true);
        waitFor("the upload", () -> !DataCenterServer.uploadNames().isEmpty());

        // Asks for page 1 with 10 per page, and expects exactly the one flight recorded above.
        FlightListData flights = api.getFlightDataListFilter(1, 10).toBlocking().single().data;
        assertEquals(1, flights.data.size());
        FlightData flight = flights.data.get(0);
        // The flight's boomid is the drone's unique id as a hex string.
        assertEquals(CommonUtil.bytesToHexString(drone.uniqueId), flight.plane.boomid);
        assertTrue(flight.start < flight.end);

        File csv = tmp.newFile("flight.csv");
        try (InputStream in = new URL(api.getCsvFile(flight._id).toBlocking().single().data).openStream()) {
            Files.copy(in, csv.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // A non-empty parse shows the downloaded file reads as a flight record.
        assertFalse(new FlightRecordCsv(csv.getPath()).parseCsv().isEmpty());
    }
}
