/*
 * Runs DataCenterOnlineConnection against a DataCenterServer that is started before each test and
 * stopped after it, and that records the packets it receives. The test waits for the connect
 * listener, sends the connect message and waits for either its response or a timeout. It then
 * sends 300 bytes of telemetry and checks what the server recorded: the connect JSON, the
 * telemetry zipped with identical bytes, and no CRC errors. Under PAUSED looper mode, work posted
 * to the main looper runs only when the test idles it, so every wait does that.
 */
package com.nortetor.cloud.cloud.datacenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.os.Looper;

import com.nortetor.cloud.cloud.datacenter.message.ConnectMessage;
import com.nortetor.cloud.cloud.datacenter.message.ConnectResponse;
import com.nortetor.cloud.cloud.datacenter.message.UploadTelemetryMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.Callable;

import standin.DataCenterServer;

/**
 * The online connection (through the SDK's socket client) logs in to the data
 * centre stand-in and sends flight data that arrives intact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the cloud SDK runs in any app
@LooperMode(LooperMode.Mode.PAUSED)
public class DataCenterOnlineTest {

    @Before
    public void startDataCentre() throws Exception {
        DataCenterServer.start();
        DataCenterServer.reset();
    }

    @After
    public void stopDataCentre() {
        DataCenterServer.stop();
    }

    /**
     * Polls the condition every 20 ms for up to 10 seconds. Each round first runs the main
     * looper's pending tasks, because under PAUSED mode posted callbacks would otherwise never
     * run. The error names what was awaited.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void connectsIsAuthorizedAndSendsFlightDataIntact() throws Exception {
        final DataCenterOnlineConnection connection = new DataCenterOnlineConnection();
        // One-element arrays let the anonymous listeners and lambdas store results, since captured
        // locals must be effectively final.
        final boolean[] connected = {false};
        connection.setConnectListener(new DataCenterOnlineConnection.OnConnectListener() {
            @Override
            public void onConnected() {
                connected[0] = true;
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onSendPacktEnd() {
            }
        });
        connection.connect();
        waitFor("socket connection", () -> connected[0]);

        final DataCenterResponse[] answer = {null};
        final boolean[] timedOut = {false};
        connection.sendConnectMessage("{\"boomid\":\"0a1b2c3d\",\"client_soft_type\":6}", new MessageListener() {
            @Override
            public void onResponse(DataCenterResponse response) {
                answer[0] = response;
            }

            @Override
            public void onTimeout() {
                timedOut[0] = true;
            }
        });
        // Either outcome ends the wait, so a timeout shows up as a failed assertion straight away
        // instead of running to the 10-second limit.
        waitFor("connect acknowledgement", () -> answer[0] != null || timedOut[0]);
        assertTrue(answer[0] instanceof ConnectResponse);
        assertEquals(1, answer[0].getResult());

        byte[] flightData = new byte[300];
        for (int i = 0; i < flightData.length; i++) {
            // The cast keeps the low eight bits. For example, i = 40 gives 280, which is stored as
            // 24. The bytes therefore vary along the array, so lost, shifted or truncated data
            // would not match.
            flightData[i] = (byte) (i * 7);
        }
        // No listener is passed, so nothing waits on a reply to this message; delivery is checked
        // on the server side instead.
        connection.sendMessage(new UploadTelemetryMessage(flightData), null);
        // Two packets are expected: the connect message first, then the telemetry.
        waitFor("telemetry at the data centre", () -> DataCenterServer.onlinePackets().size() == 2);

        List<DataCenterServer.OnlinePacket> got = DataCenterServer.onlinePackets();
        assertEquals(ConnectMessage.CONNECT_MESSAGE_CONTROL, got.get(0).control);
        assertTrue(got.get(0).text().contains("0a1b2c3d"));
        assertEquals(UploadTelemetryMessage.UPLOAD_TELEMETRY_MESSAGE_CONTROL, got.get(1).control);
        assertTrue("sent zipped", got.get(1).zip);
        assertArrayEquals(flightData, got.get(1).payload);
        assertEquals(0, DataCenterServer.crcErrors());
        connection.disconnect();
    }
}
