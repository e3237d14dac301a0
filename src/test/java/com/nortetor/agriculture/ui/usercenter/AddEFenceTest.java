/*
 * Takes an electronic fence from drawing to drone and back. The pilot logs in, AgriService is
 * created, and the drone is connected by picking it from the home screen's Bluetooth scan list;
 * the service's request on connect leaves a fence of type -1. The manual fence editor is then
 * opened from the home map; saving with one point is refused, and after two more points the save
 * succeeds. Last, the cached fence is cleared and ClientConnectionSuccess is posted, so the fence
 * is read from the drone again and compared with the drawn corners.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.EFenceInfo;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.agriculture.service.AgriService;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.imap.model.ILatLng;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FlightControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the drone connected, the pilot opens the fence editor from the home map, places fence
 * corners by hand and saves: too few corners are refused, three reach the drone stand-in, and the
 * fence read back from the drone on connect is the one drawn.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class)
public class AddEFenceTest {
    private static final String MOBILE = "13800000029";
    private static final String DRONE = "00:11:22:33:44:57";

    @After
    public void tearDown() {
        StandIns.stopCloud();
    }

    /** The pilot pans the map so the pin sits on the point, then taps "add point". */
    private static void addPointAt(AddEFenceByManualActivity editor, double lat, double lon) {
        // The point goes through getLatLngForMap before the camera moves to it at zoom 18, while
        // the editor keeps WGS coordinates, which the read-back check compares.
        editor.mAddPointMapFeature.moveToPoint(BorderPoint.build(lat, lon, 1).getLatLngForMap(), 18);
        // Pumping lets the camera move take effect before the tap, so the point is added at the
        // new pin position.
        UiPump.pump();
        editor.findViewById(R.id.abal_tv_add_point).performClick();
        UiPump.pump();
    }

    @Test
    public void aFenceDrawnByHandReachesTheDroneAndIsReadBack() throws Exception {
        StandIns.logInPilot(MOBILE);
        FlightControllerStandIn drone = StandIns.drone(DRONE);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DRONE);
        // The shadow device is given a name, so the scan list has one to show for it.
        shadowOf(device).setName("NORTETOR-STANDIN");
        // Only created, not started with an Intent; onDestroy is called by hand in finally.
        AgriService service = Robolectric.buildService(AgriService.class).create().get();
        try {
            final ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
            UiPump.pump();
            home.showScanDeviceList(2);
            // The ACTION_FOUND broadcast adds the device to the open scan dialog, and clicking row
            // 0 of its list starts the connect.
            home.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            UiPump.pump();
            ListView list = (ListView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lv_device_list);
            shadowOf(list).performItemClick(0);
            // on connect AgriService asks the drone for its fence: none yet
            UiPump.await(() -> TXGSdkManager.getInstance().geteFenceInfo() != null);
            // A type of -1 is what the service records when the drone holds no fence.
            assertEquals(-1, TXGSdkManager.getInstance().geteFenceInfo().getType());

            // the "more" panel closes and the home map offers the fence editor
            home.findViewById(R.id.iv_more).performClick();
            UiPump.pump();
            // The panel is the application's latest popup; the fence button is awaited only after
            // it has been closed.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.iv_close).performClick();
            final View fenceButton = home.findViewById(R.id.iv_move_to_efence);
            UiPump.await(() -> fenceButton.getVisibility() == View.VISIBLE);
            fenceButton.performClick();
            // The editor is built from the Intent the home screen started, so it gets the same
            // extras a real launch would carry.
            final AddEFenceByManualActivity editor = Robolectric.buildActivity(AddEFenceByManualActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // addPointAt needs mAddPointMapFeature, which is set once the editor's map is ready.
            UiPump.await(() -> editor.mAddPointMapFeature != null);

            addPointAt(editor, 30.5000, 114.3000);
            editor.findViewById(R.id.tv_save).performClick();
            UiPump.pump();
            // A save with one corner is answered with the three-point-limit toast.
            assertEquals(editor.getString(R.string.limit_3_point), ShadowToast.getTextOfLatestToast());

            addPointAt(editor, 30.5000, 114.3020);
            addPointAt(editor, 30.5015, 114.3010);
            // The refused save left the first point in place, so two more points make three.
            assertEquals(3, editor.mGroundItem.getBorderPoints().size());
            editor.findViewById(R.id.tv_save).performClick();
            // The editor finishing marks the save of three corners as done.
            UiPump.await(editor::isFinishing);
            assertEquals(editor.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());

            // the next connect reads the fence back from the drone
            TXGSdkManager.getInstance().seteFenceInfo(null);
            EventBus.getDefault().post(new ClientConnectionSuccess());
            UiPump.await(() -> TXGSdkManager.getInstance().geteFenceInfo() != null);
            EFenceInfo readBack = TXGSdkManager.getInstance().geteFenceInfo();
            // Type 1, height 10 (within 0.001) and action 1 are what the drone returns for the
            // saved fence.
            assertEquals(1, readBack.getType());
            assertEquals(10f, readBack.getHeight(), 1e-3f);
            assertEquals(1, readBack.getAction());
            assertEquals(3, readBack.geteFencePoints().size());
            for (int i = 0; i < 3; i++) {
                ILatLng drawn = editor.mGroundItem.getBorderPoints().get(i).getWgsLatLng();
                ILatLng stored = readBack.geteFencePoints().get(i).getWgsLatLng();
                // Corners are compared in WGS coordinates, in the order drawn, within 1e-6
                // degrees, about 0.1 m.
                assertEquals(drawn.latitude, stored.latitude, 1e-6);
                assertEquals(drawn.longitude, stored.longitude, 1e-6);
            }
        } finally {
            StandIns.disconnect(drone);
            service.onDestroy();
        }
    }
}
