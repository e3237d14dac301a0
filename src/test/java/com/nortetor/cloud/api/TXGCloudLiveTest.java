/*
 * Runs TXGCloud from start to finish in Robolectric's paused looper mode, against a drone reached
 * over a Bluetooth connection and a local data-centre server and MQTT broker. setUp starts and
 * clears the server, then opens the drone and the connection; tearDown closes them in reverse
 * order. The test starts offline upload, starts the cloud, attaches the connection, connects, and
 * polls until data arrives. It then checks the login, the re-parsed frames, the CRC count and the
 * online message.
 */
package com.nortetor.cloud.api;

import static com.nortetor.agriculture.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortetor.agriculture.StandIns;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.connection.BluetoothConnection;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkParser;
import com.nortetor.open.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import standin.DataCenterMqttBroker;
import standin.DataCenterServer;
import standin.FlightControllerStandIn;

/**
 * With the drone connected, TXGCloud logs in to the data centre with the drone's id and
 * streams its flight data; the data centre receives the drone's telemetry intact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the cloud SDK runs in any app
@LooperMode(LooperMode.Mode.PAUSED)
public class TXGCloudLiveTest {

    private FlightControllerStandIn drone;
    private TXGConnection connection;

    @Before
    public void setUp() throws Exception {
        DataCenterServer.start();
        // reset comes after start so this test begins with empty packet lists.
        DataCenterServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        drone = StandIns.drone("00:11:22:33:44:55");
        // The connection is opened on the same Bluetooth id the drone was created with, so the two
        // meet.
        connection = TXGConnection.initConnectionByFccId(app, new BluetoothConnection(app, "00:11:22:33:44:55"),
                new int[]{255, 255, 255, 255});
    }

    @After
    public void tearDown() {
        // Closed in the reverse of setup order: connection first, then the drone, then the server.
        connection.disconnect();
        drone.stop();
        DataCenterServer.stop();
    }

    @Test
    public void sendsLiveFlightDataThatTheDataCentreReceivesIntact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TXGCloud.StartOfflineDataFileUpdate(app);
        TXGCloud cloud = new TXGCloud(app, TXGCloud.SOFT_TYPE_ANDROID_AGRI, 2);
        cloud.onStart();
        // The connection is attached before connect, so the cloud is in place when the link
        // starts.
        cloud.setConnection(connection);
        connection.connect();

        // Polls until at least three packets have arrived, enough for the login plus two or more
        // data frames.
        waitFor("telemetry at the data centre", () -> DataCenterServer.onlinePackets().size() >= 3);
        waitFor("the drone online over MQTT", () -> !DataCenterMqttBroker.published().isEmpty());

        List<DataCenterServer.OnlinePacket> got = DataCenterServer.onlinePackets();
        String droneId = CommonUtil.bytesToHexString(drone.uniqueId);
        // The first packet must be the login, control 1, whose JSON text carries boomid equal to
        // the drone's unique id in hex.
        assertTrue(got.get(0).control == 1 && got.get(0).text().contains("\"boomid\":\"" + droneId + "\""));
        for (DataCenterServer.OnlinePacket p : got.subList(1, got.size())) {
            assertTrue(p.control == 3);
            // a frame is the drone's own link packets back to back, each still passing its CRC:
            // a pose (link id 66) opening the frame, then the status (67) that followed it
            TXGLinkParser parser = new TXGLinkParser();
            List<Integer> controls = new ArrayList<>();
            for (byte b : p.payload) {
                // The parser takes one unsigned byte at a time and returns a packet only when one
                // is complete, so null between packets is normal.
                TXGLinkPacket packet = parser.txglinkParse(b & 0xff);
                if (packet != null) {
                    controls.add(packet.control);
                }
            }
            assertEquals("[66, 67]", controls.toString());
        }
        // The server counts CRC failures over everything it received; zero means no frame was
        // damaged on the way.
        assertTrue(DataCenterServer.crcErrors() == 0);
        DataCenterMqttBroker.Published online = DataCenterMqttBroker.published().get(0);
        assertTrue(online.topic.equals("online") && online.clientId.equals(droneId));
        assertTrue(online.text().contains("\"fcu_id\":\"" + droneId + "\""));
    }
}
