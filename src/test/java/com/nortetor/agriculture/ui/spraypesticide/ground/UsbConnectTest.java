/*
 * Checks the whole USB path with UsbCable as a shadow. The pilot is logged in, the drone is
 * started at the far end of the pipes, and the home screen is built and shows no battery reading;
 * only then is the device plugged in. The test waits for the SDK manager to report a USB
 * connection, then for the battery text that the drone's telemetry produces. The finally block
 * closes the connection, turns USB polling off and stops the drone on the shared singleton, while
 * tearDown stops the cloud.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.FrameClockScroller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import standin.FlightControllerStandIn;

import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.settle;
import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A flight controller plugged in over USB (a CDC-ACM serial device) is found by the home
 * screen's polling and connected with no tap, and its telemetry shows in the flight status bar.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class, shadows = {FrameClockScroller.class, UsbCable.class})
public class UsbConnectTest {
    private static final String MOBILE = "13800000003";

    @After
    public void tearDown() {
        StandIns.stopCloud();
    }

    @Test
    public void pluggingTheDroneInConnectsItAndItsTelemetryShows() throws Exception {
        StandIns.logInPilot(MOBILE);

        // The pipes must exist before the home screen is built and starts polling, because
        // bulkTransfer uses the static streams that drone() sets.
        FlightControllerStandIn drone = UsbCable.drone();
        drone.start();
        try {
            final ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
            settle();
            final TextView battery = (TextView) home.getViewStatus().findViewById(R.id.tv_battery);
            // The battery reads N/A before the plug-in, so a later 25.2V can only have come over
            // the USB link; the text itself is passed as the failure message.
            assertTrue(battery.getText().toString(), battery.getText().toString().contains("N/A"));

            // plugged in (permission given); the home screen's polling finds it
            UsbCable.plugIn();
            waitFor(() -> TXGSdkManager.getInstance().hasConnected());
            // Each wait is followed by an assertion on the same condition, so the test fails here
            // if the wait stopped before the condition held.
            assertTrue(TXGSdkManager.getInstance().hasConnected());
            assertEquals(TXGSdkManager.CONNECTION_TYPE_USB, TXGSdkManager.getInstance().getConnectionType());

            waitFor(() -> battery.getText().toString().equals("25.2V"));
            assertEquals("25.2V", battery.getText().toString());
        } finally {
            // The connection is null when the test failed before connecting, hence the check.
            if (TXGSdkManager.getInstance().getConnection() != null) {
                TXGSdkManager.getInstance().getConnection().disconnect();
            }
            // Turns USB device polling off on the singleton, which outlives this test.
            TXGSdkManager.getInstance().setUsbDeviceRefreshActive(false);
            drone.stop();
        }
    }
}
