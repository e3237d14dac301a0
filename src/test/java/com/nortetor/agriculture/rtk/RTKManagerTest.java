/*
 * Connects RTKManager over Bluetooth to an RtkReceiver listening at ADDRESS, which reports
 * position 31.5, 121.5 at height 12.5. Configuration scripts and mode queries then return their
 * outcomes through listener callbacks. GGA messages reach the test over EventBus, where
 * GgaCollector keeps the latest one. Each callback result is awaited by polling while the main
 * looper is advanced. tearDown disconnects and nulls the singleton, so each test gets a new
 * manager.
 */
package com.nortetor.agriculture.rtk;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.nortetor.agriculture.event.RTKMessageEvent;
import com.nortetor.agriculture.rtk.callback.RTKConfigListener;
import com.nortetor.agriculture.rtk.callback.RTKStatusListener;
import com.nortetor.agriculture.rtk.message.RTKConfig;
import com.nortetor.agriculture.rtk.message.RTKMessageGpgga;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import standin.Rtcm3;
import standin.RtkReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * RTKManager over the Bluetooth link to the receiver stand-in,
 * configured as base and as network rover, its mode read back, and corrections forwarded to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RTKManagerTest {

    /**
     * The receiver is started at this address and connectBT dials the same one; they must match.
     */
    private static final String ADDRESS = "00:11:22:33:AA:BB";

    private Application app;
    private RtkReceiver receiver;
    /**
     * Registered on EventBus in setUp and unregistered in tearDown.
     */
    private final GgaCollector ggas = new GgaCollector();

    /**
     * The class and onEvent are public so the de.greenrobot EventBus can find and call onEvent by
     * name.
     */
    public static class GgaCollector {
        /**
         * Set from onEvent and polled from the test thread, so an atomic reference is used to hold
         * the latest GGA.
         */
        final AtomicReference<RTKMessageGpgga> last = new AtomicReference<>();

        public void onEvent(RTKMessageEvent event) {
            // Only GGA messages are kept; every other RTK message is ignored.
            if (event.message instanceof RTKMessageGpgga) {
                last.set((RTKMessageGpgga) event.message);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The Bluetooth connect and scan permissions are granted before connectBT is called.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        receiver = new RtkReceiver(ADDRESS, 31.5, 121.5, 12.5);
        receiver.start();
        EventBus.getDefault().register(ggas);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(ggas);
        RTKManager.getInstance().disconnect();
        // Nulling the instance makes the next getInstance build a fresh manager instead of reusing
        // this disconnected one.
        RTKManager.instance = null;
        receiver.stop();
    }

    @Test
    public void configuresBaseAndRoverAndReadsModeBack() {
        final RTKManager manager = RTKManager.getInstance();
        manager.connectBT(app, ADDRESS);
        waitFor("connected", () -> manager.isConnected());
        // Waiting for a first GGA makes sure the latitude check has data.
        waitFor("GGA from the receiver", () -> ggas.last.get() != null);
        assertEquals(31.5, ggas.last.get().getLat(), 1e-6);

        assertTrue(configure(manager, RTKConfig.CONFIG_BASE_STATION));
        assertEquals(RTKConfig.RTK_STATUS_BASE_STATION, readMode(manager));

        assertTrue(configure(manager, RTKConfig.CONFIG_ROVER_FROM_NETWORK));
        assertEquals(RTKConfig.RTK_STATUS_ROVER_FROM_NETWORK, readMode(manager));

        // As ReferenceHelper does for a network rover: link the phone to COM3, forward RTCM.
        assertTrue(configure(manager, "SET UART CONFIG\r\nCONCOM35\r\nSAVE LIST\r\n"));
        // Clearing the last GGA means the wait below can only be met by a GGA that arrived after
        // the correction was sent.
        ggas.last.set(null);
        manager.sendByteArray(Rtcm3.stationMessage(1, 31.5, 121.5, 12.5));
        // Waits for a GGA whose status is 4, which this test treats as the RTK-fixed state.
        waitFor("RTK fixed GGA", () -> ggas.last.get() != null && ggas.last.get().gpsStatus == 4);
        // Exactly one RTCM frame must have reached the receiver.
        assertEquals(1, receiver.getRtcmFrameCount());
    }

    @Test
    public void commandWithoutAnswerFails() {
        final RTKManager manager = RTKManager.getInstance();
        manager.connectBT(app, ADDRESS);
        waitFor("connected", () -> manager.isConnected());
        // A command the receiver never answers ends in onFailed, so configure returns false.
        assertTrue(!configure(manager, "NOSUCHCOMMAND\r\n"));
    }

    private boolean configure(RTKManager manager, String script) {
        // 0 means no answer yet, 1 means onSuccess and 2 means onFailed; the wait stops on any
        // non-zero value.
        final AtomicInteger outcome = new AtomicInteger();
        manager.configRTK(script, new RTKConfigListener() {
            @Override
            public void onSuccess() {
                outcome.set(1);
            }

            @Override
            public void onFailed(String msg) {
                outcome.set(2);
            }
        });
        waitFor("configuration result", () -> outcome.get() != 0);
        return outcome.get() == 1;
    }

    private int readMode(RTKManager manager) {
        // MIN_VALUE marks "no answer yet" and onFailed stores MAX_VALUE, so a failed query returns
        // MAX_VALUE and fails the caller's assertEquals.
        final AtomicInteger mode = new AtomicInteger(Integer.MIN_VALUE);
        manager.getRTKStatusFromComConfig(new RTKStatusListener() {
            @Override
            public void onSuccess(int result) {
                mode.set(result);
            }

            @Override
            public void onFailed(String msg) {
                mode.set(Integer.MAX_VALUE);
            }
        });
        waitFor("mode", () -> mode.get() != Integer.MIN_VALUE);
        return mode.get();
    }

    interface Condition {
        boolean holds();
    }

    private static void waitFor(String what, Condition condition) {
        // Gives up after 30 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round runs the main-looper tasks due within 50 ms and then sleeps 50 ms, so
            // that both main-thread posts and other threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
