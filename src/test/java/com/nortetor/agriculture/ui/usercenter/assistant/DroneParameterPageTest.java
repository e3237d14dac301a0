/*
 * Tests drone parameter pages shown by SimpleBackActivity, each page chosen by a SimpleBackPage id
 * in the intent. connectDrone creates a FlightControllerStandIn through StandIns at a fixed
 * Bluetooth address, has TXGSdkManager connect to it and waits for the link. tearDown then
 * disconnects the same drone. Each test changes values on a page and checks the outcome in one of
 * several places: the drone's parameters, the messages seen by a listener on the connection,
 * toasts, or CloudRestServer's plane store. Every wait goes through UiPump.await with a Callable
 * condition.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.appbase.view.dialog.WaitDialog;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.sdk.event.FetchFccDetailSuccess;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.usercenter.SimpleBackPagesTest;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltAdjust;
import com.nortetor.open.protocol.fileparameter.MsgOthorParams;
import com.nortetor.open.protocol.fileparameter.MsgSprayWidth;
import com.nortetor.open.utils.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.CloudRestServer;
import standin.FlightControllerStandIn;

import static org.junit.Assert.assertEquals;

/**
 * A drone parameter page reads the flight controller's value and writes a changed one, over
 * the app's Bluetooth link to the drone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class DroneParameterPageTest {
    /**
     * Used both to create the drone and to connect to it, so the two calls always name the same
     * device.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Set by connectDrone and read by the tests and by tearDown. JUnit makes a new instance for
     * each test, so each test has its own drone.
     */
    private FlightControllerStandIn drone;

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so each test's drone is disconnected.
        StandIns.disconnect(drone);
    }

    private Application connectDrone() throws Exception {
        // The drone is created before the connect call so that something answers at ADDRESS.
        drone = StandIns.drone(ADDRESS);
        // What the device list does once the pilot picks the drone.
        TXGSdkManager.getInstance().connectWithFccViaBlueTooth(ADDRESS);
        // Waits until TXGSdkManager reports the link as connected before any page is opened.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return TXGSdkManager.getInstance().hasConnected();
            }
        });
        // Returned so the tests can build their SimpleBackActivity intents with it.
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void sprayWidthPageReadsAndWritesTheDronesValue() throws Exception {
        Application app = connectDrone();
        Intent intent = new Intent(app, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.SPARY_WIDTH_SETTING.getId());
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        final EditText width = (EditText) page.findViewById(R.id.et_spray_width);
        // The field fills in only after the page has read the value from the drone, so the test
        // waits for any text.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return width.getText().length() > 0;
            }
        });
        // The drone starts at a width of 4, held on it as 400. Its parameter is the width times
        // 100, as 5.5 becoming 550 below also shows.
        assertEquals(4f, Float.parseFloat(width.getText().toString()), 0.001f);

        width.setText("20");
        page.findViewById(R.id.tv_set_spraywith).performClick();
        // 20 is refused with the limit toast, and the drone's value stays 400.
        assertEquals(page.getString(R.string.spray_width_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(400, drone.getParam(MsgSprayWidth.TXG_MSG_SPRAY_WIDTH_CONTROL));

        width.setText("5.5");
        page.findViewById(R.id.tv_set_spraywith).performClick();
        final String done = page.getString(R.string.set_success);
        // A valid write ends with the success toast, after which the parameter reads 550.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return done.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(550, drone.getParam(MsgSprayWidth.TXG_MSG_SPRAY_WIDTH_CONTROL));
    }

    /** A distance too long for a number gets the range message, the page stays. */
    @Test
    public void distanceLimitPageAnswersTooLongANumberWithTheRange() throws Exception {
        Application app = connectDrone();
        Intent intent = new Intent(app, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.DISTANCE_LIMIT.getId());
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        // As with the width, the distance field fills once the drone's value arrives.
        final EditText distance = (EditText) page.findViewById(R.id.et_distance);
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return distance.getText().length() > 0;
            }
        });

        // Eleven nines exceed Integer.MAX_VALUE (2147483647). The page answers with the distance
        // limit toast.
        distance.setText("99999999999");
        page.findViewById(R.id.tv_set).performClick();
        assertEquals(page.getString(R.string.distance_limit), ShadowToast.getTextOfLatestToast());
    }

    /** The turn type is written only to a flight controller of firmware 4.50 or newer. */
    @Test
    public void turnTypeNeedsFirmware450() throws Exception {
        Application app = connectDrone();
        // With minor version 40 the controller is older than the page requires. Tapping spot turn
        // shows the version-check toast, and the drone keeps the coordinate turn.
        drone.versionMinor = 40;
        Intent intent = new Intent(app, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.TURN_TYPE.getId());
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        page.findViewById(R.id.rl_spot_turn).performClick();
        final String old = page.getString(R.string.check_fcu_version);
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return old.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(MsgOthorParams.TURN_TYPE_COORDINATE, drone.getOther(MsgOthorParams.PARAMS_TYPE_TURN_TYPE));

        // On the same open page, raising the minor version to 50 lets the same tap write the spot
        // turn. The version is therefore checked again at the second tap.
        drone.versionMinor = 50;
        page.findViewById(R.id.rl_spot_turn).performClick();
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return drone.getOther(MsgOthorParams.PARAMS_TYPE_TURN_TYPE) == MsgOthorParams.TURN_TYPE_SPOT;
            }
        });
    }

    /** A pack between the cells' voltage ranges (13 V: a low 4S pack) is calibrated as 4 cells. */
    @Test
    public void voltageCalibrationSendsTheBatterysCellCount() throws Exception {
        Application app = connectDrone();
        // The drone reports a 13.0 V pack, which the page shows as "13.0V" once the value arrives.
        drone.setBattery(13.0f);
        // A one-element array lets the anonymous listener store the cell count that the test reads
        // after the click.
        final int[] cells = new int[1];
        // The listener's onSendMessage sees the messages sent over the connection, and only the
        // voltage adjust message is captured. All other callbacks are left empty.
        TXGSdkManager.getInstance().getConnection().setCloudListener(new TXGConnection.CloudListener() {
            public void onAckMessage(TXGLinkPacket packet) {
            }

            public void onSendMessage(TXGLinkMessage command) {
                if (command instanceof MsgBatVoltAdjust) {
                    cells[0] = ((MsgBatVoltAdjust) command).bat_series;
                }
            }

            public void onConnected(int version) {
            }

            public void onNotConnected() {
            }

            public void onDisconnect() {
            }

            public void onReceiveTelemetryData(TXGTelemetryBase telemetryData) {
            }
        });
        Intent intent = new Intent(app, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.LOW_VOLTAGE_PROTECTION.getId());
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        final TextView voltage = (TextView) page.findViewById(R.id.tv_cur_voltage);
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return "13.0V".equals(voltage.getText().toString());
            }
        });

        ((EditText) page.findViewById(R.id.et_voltage_adjust)).setText("13.0");
        // The count is asserted straight after the click, with no wait, so the adjust message has
        // to be sent within the click itself.
        page.findViewById(R.id.tv_adjust).performClick();
        assertEquals(4, cells[0]);
    }

    /**
     * Set when the greenrobot EventBus calls onEvent with FetchFccDetailSuccess, and also used as
     * the UiPump condition. fetched is volatile because the event may be posted on a thread other
     * than the one polling it.
     */
    public static class DetailWatcher implements Callable<Boolean> {
        volatile boolean fetched;

        public void onEvent(FetchFccDetailSuccess event) {
            fetched = true;
        }

        public Boolean call() {
            return fetched;
        }
    }

    /** The connected drone is added to the account under an alias. */
    @Test
    public void connectedDroneIsAddedToTheAccount() throws Exception {
        // A captain account is logged in first, so the plane added later goes to the server under
        // a logged-in account.
        SimpleBackPagesTest.logInCaptain("13800007777");
        DetailWatcher detail = new DetailWatcher();
        // Registered before connectDrone so that the detail fetch started by the connection cannot
        // finish unseen.
        EventBus.getDefault().register(detail);
        Application app = connectDrone();
        // The link's own detail fetch (which opens the add dialog on this page too) ends first.
        UiPump.await(detail);
        // Unregistered once the fetch is seen, so the watcher does not stay on the shared default
        // bus after the test.
        EventBus.getDefault().unregister(detail);
        Intent intent = new Intent(app, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.PLANE.getId());
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        page.findViewById(R.id.btn_add_flight).performClick();
        // Holds the add dialog that the polling callback below finds, for use after the wait.
        final AlertDialog[] add = new AlertDialog[1];
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                // The add dialog is up and the wait dialog of the ID request is gone.
                boolean waiting = false;
                // Scans every dialog shown so far. The last showing AlertDialog is kept, and any
                // showing WaitDialog means the ID request is still running.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing()) {
                        add[0] = (AlertDialog) d;
                    }
                    waiting |= d instanceof WaitDialog && d.isShowing();
                }
                return add[0] != null && !waiting;
            }
        });
        // The dialog shows the drone's uniqueId bytes as hex after "ID:". The same hex string is
        // the key under which the server stores the plane.
        final String id = CommonUtil.bytesToHexString(drone.uniqueId);
        assertEquals("ID:" + id, ((TextView) add[0].findViewById(R.id.tv_add_flight_id)).getText().toString());
        ((EditText) add[0].findViewById(R.id.et_flight_alias)).setText("drone-1");
        // Confirming sends the alias to the server. The test waits until the planes map holds the
        // ID, then checks the stored name.
        add[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return CloudRestServer.store().planes.containsKey(id);
            }
        });
        assertEquals("drone-1", CloudRestServer.store().planes.get(id).get("name"));
        // The dialog is waited on to close before the success toast is read.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return !add[0].isShowing();
            }
        });
        assertEquals(page.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
    }
}
