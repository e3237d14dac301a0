/*
 * Drives the home screen's Bluetooth connect flow end to end with a logged-in pilot, a drone from
 * StandIns and a shadow Bluetooth device at the drone's address. The test opens the device list,
 * feeds it a discovery broadcast, clicks the found row, and waits until TXGSdkManager reports the
 * link. It then waits for the status bar's battery and GPS fields to leave their N/A text. Waiting
 * uses settle and waitFor from ExecuteTaskActivityTest.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import standin.FlightControllerStandIn;

import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.settle;
import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the home screen the pilot picks the drone in the Bluetooth device list, and the
 * telemetry the drone sends shows in the flight status bar.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class ConnectAndTelemetryTest {
    private static final String MOBILE = "13800000002";
    /**
     * Must be a well-formed Bluetooth address, since getRemoteDevice below parses it; the same
     * value ties the shadow device to the drone.
     */
    private static final String DRONE = "00:11:22:33:44:56";

    @After
    public void tearDown() {
        // Runs after every test, failed ones too, so cloud state set up through StandIns does not
        // carry into the next test.
        StandIns.stopCloud();
    }

    @Test
    public void pickingTheDroneConnectsAndItsTelemetryShows() throws Exception {
        StandIns.logInPilot(MOBILE);
        FlightControllerStandIn drone = StandIns.drone(DRONE);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DRONE);
        shadowOf(device).setName("NORTETOR-STANDIN");
        try {
            final ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
            settle();
            final TextView battery = (TextView) home.getViewStatus().findViewById(R.id.tv_battery);
            final TextView gps = (TextView) home.getViewStatus().findViewById(R.id.vfs_tv_gpsNum);
            // Before any connection the battery field reads N/A; the assertion message carries the
            // actual text if it fails.
            assertTrue(battery.getText().toString(), battery.getText().toString().contains("N/A"));

            // "connect": the device list opens and discovery finds the drone
            home.showScanDeviceList(2);
            // settle lets the device list dialog open before the discovery broadcast is sent to
            // it.
            settle();
            // An ACTION_FOUND broadcast with the device as its extra is what discovery delivers;
            // afterwards the list must hold exactly that one device.
            home.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            settle();
            ListView list = (ListView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lv_device_list);
            assertTrue(list.getAdapter().getCount() == 1);
            // Clicking row 0 starts the connection as a pilot's tap would; the link comes up
            // later, hence the waitFor.
            shadowOf(list).performItemClick(0);
            waitFor(() -> TXGSdkManager.getInstance().hasConnected());
            assertTrue(TXGSdkManager.getInstance().hasConnected());

            // Telemetry only follows the link, so the wait covers both fields; the battery text
            // must then end in the unit V.
            waitFor(() -> !battery.getText().toString().contains("N/A") && !gps.getText().toString().contains("N/A"));
            assertNotEquals("N/A", battery.getText().toString());
            assertTrue(battery.getText().toString(), battery.getText().toString().endsWith("V"));
            assertNotEquals("N/A", gps.getText().toString());
        } finally {
            // Disconnecting in finally drops the drone's link even when an assertion fails, before
            // tearDown stops the cloud.
            StandIns.disconnect(drone);
        }
    }
}
