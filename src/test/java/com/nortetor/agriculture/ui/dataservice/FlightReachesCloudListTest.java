package com.nortetor.agriculture.ui.dataservice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.api.remote.AgriApi;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.FlightData;
import com.nortetor.agriculture.model.FlightListData;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.cloud.cloud.datacenter.DataCenterFileUploader;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.flightdata.FlightRecordCsv;
import com.nortetor.open.utils.CommonUtil;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.CloudRestServer;
import standin.DataCenterServer;
import standin.FlightControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25 into J23: a flight the app recorded while connected and uploaded to the data centre is in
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
        UserManager.getInstance().setLoginUser(null);
        CloudRestServer.stop();
        CloudRestServer.reset();
        DataCenterServer.stop();
        ApiFactory.reset();
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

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
        DataCenterServer.reset();
        System.setProperty("agri.api.host", CloudRestServer.start(0));
        ApiFactory.reset();
        AgriApi api = ApiFactory.getAgriApi();
        api.getSms(MOBILE).toBlocking().single();
        api.signup("pilot", MOBILE, CloudRestServer.smsCode(MOBILE), "secret1", "secret1", 3, 1, "pilot").toBlocking().single();
        UserManager.getInstance().setLoginUser(api.signin(MOBILE, "secret1", 3).toBlocking().single().data);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DRONE)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket link = shadowOf(socket);
        FlightControllerStandIn drone = new FlightControllerStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder());
        drone.start();
        // the app's own MqttService, bound as Android binds it once the connected drone's cloud starts
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
        try {
            TXGSdkManager.getInstance().connectWithFccViaBlueTooth(DRONE);
            waitFor("the drone logged in at the data centre", () -> !DataCenterServer.onlinePackets().isEmpty());
            // a short flight: take off, then land, which locks the drone
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getControlApi().takeOff(5, null);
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
            f.setLastModified(System.currentTimeMillis() - 5 * 60 * 1000);
        }
        DataCenterFileUploader.getInstance().checkOfflineFileNameThenUpload(true);
        waitFor("the upload", () -> !DataCenterServer.uploadNames().isEmpty());

        FlightListData flights = api.getFlightDataListFilter(1, 10).toBlocking().single().data;
        assertEquals(1, flights.data.size());
        FlightData flight = flights.data.get(0);
        assertEquals(CommonUtil.bytesToHexString(drone.uniqueId), flight.plane.boomid);
        assertTrue(flight.start < flight.end);

        File csv = tmp.newFile("flight.csv");
        try (InputStream in = new URL(api.getCsvFile(flight._id).toBlocking().single().data).openStream()) {
            Files.copy(in, csv.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertFalse(new FlightRecordCsv(csv.getPath()).parseCsv().isEmpty());
    }
}
