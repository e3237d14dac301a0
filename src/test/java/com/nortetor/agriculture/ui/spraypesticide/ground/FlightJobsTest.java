package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.api.remote.AgriApi;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.RecoverTaskDao;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.type.FlightMode;
import com.nortetor.open.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.FlightControllerStandIn;

import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.logIn;
import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.openHome;
import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.settle;
import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.squareField;
import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * On the home screen with the drone stand-in connected: the drone's password asked
 * before its pre-unlock; a planned route flown, paused, resumed, brought back and landed, or taken
 * up again from its saved break point; and A-B work flown without a field, stopped from the app.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class FlightJobsTest {
    private static final String DRONE = "00:11:22:33:44:55";

    private FlightControllerStandIn drone;
    private ExecuteTaskActivity home;

    @Before
    public void setUp() throws Exception {
        logIn();
        // The lease services are pointed at the main API host so one cloud serves them all; the
        // reset comes after, so ApiFactory builds its clients with these hosts.
        System.setProperty("agri.lease.host", System.getProperty("agri.api.host"));
        System.setProperty("agri.leasestorage.host", System.getProperty("agri.api.host"));
        ApiFactory.reset();
        drone = StandIns.drone(DRONE);
        // a controller of 4.63, which waits for the app's pre-unlock
        drone.versionMinor = 63;
        // The version is set before the link below is made.
        home = openHome();
        TXGSdkManager.getInstance().connectWithFccViaBlueTooth(DRONE);
        // Every test starts on the home screen with the drone linked.
        waitFor(() -> TXGSdkManager.getInstance().hasConnected());
    }

    @After
    public void tearDown() {
        StandIns.disconnect(drone);
        StandIns.stopCloud(StandIns.LEASE_HOSTS);
    }

    /** The flight mode as the app reads it from the drone's status telemetry. */
    private static int mode() {
        // -1 until the first status telemetry arrives, which matches no FlightMode ordinal.
        TXGStateDetectionData state = TXGSdkManager.getInstance().getLastStateDetectionData();
        return state == null ? -1 : state.getFlyModeInt();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The field picked and planned, "start work", the route uploaded and the mission started. */
    private void flyRoute(GroundItem field) throws Exception {
        // The same steps as ExecuteTaskActivityTest's flown route.
        home.partialCommunication.invokeFunction("selectGroundItem", field);
        settle();
        home.findViewById(R.id.tv_use_ground).performClick();
        waitFor(() -> home.getGroundItem().getRoutePoints().size() > 0);
        // "start work" takes taps from one second after the route page opened
        Thread.sleep(1100);
        home.routeSettingMod.findViewById(R.id.tv_start_work).performClick();
        settle();
        home.findViewById(R.id.btn_mission).performClick();
        settle();
        confirm();
    }

    @Test
    public void theFlownRoutePausesResumesReturnsAndLands() throws Exception {
        flyRoute(squareField("west field"));
        final TextView pause = (TextView) home.findViewById(R.id.tv_pause_work);
        // The pause button only shows once the mission runs.
        waitFor(() -> drone.isMissionRunning() && pause.getVisibility() == View.VISIBLE);

        // One button toggles: after a pause it offers to continue, after that to pause again.
        pause.performClick();
        waitFor(() -> !drone.isMissionRunning() && home.getString(R.string.continuework).contentEquals(pause.getText()));
        assertEquals(home.getString(R.string.continuework), pause.getText().toString());
        pause.performClick();
        waitFor(() -> drone.isMissionRunning() && home.getString(R.string.pausework).contentEquals(pause.getText()));
        assertTrue(drone.isMissionRunning());

        // up at its working height and a kilometre from home: still on its way back when the pilot lands it
        waitFor(() -> TXGSdkManager.getInstance().getGpsData().getAlt() >= 4);
        // 0.01° of latitude is about 1.1 km north of the field.
        drone.moveTo(30.51, 114.3);
        home.findViewById(R.id.btn_return).performClick();
        confirm();
        // Return is confirmed first, then the mode turns to RTL; landing is asked while it
        // returns.
        waitFor(() -> mode() == FlightMode.RTL.ordinal());
        assertEquals(FlightMode.RTL.ordinal(), mode());
        home.findViewById(R.id.btn_landing).performClick();
        confirm();
        waitFor(() -> mode() == FlightMode.LAND.ordinal());
        assertEquals(FlightMode.LAND.ordinal(), mode());
    }

    @Test
    public void aSavedBreakPointResumesTheRouteFromWhereItStopped() throws Exception {
        // The field is stored in the cloud first, so it has an id the break point is saved under.
        final GroundItem field = MappingWaysTest.storedField();
        // the field list, where the pilot picks the field
        home.findViewById(R.id.iv_groundListOpen).performClick();
        settle();
        flyRoute(field);
        final RecoverTaskDao saved = AppContext.getInstance().getDataBase().recoverTaskDao();
        // curIndex above 0 means the drone passed a waypoint, so the saved place differs from the
        // route's start.
        waitFor(() -> saved.selectByGroundId(field.get_id()) != null && saved.selectByGroundId(field.get_id()).getCurIndex() > 0);
        // The full route's first waypoint, kept to compare against the resumed mission.
        final double[] first = drone.getWaypoint(0);
        home.findViewById(R.id.tv_pause_work).performClick();
        waitFor(() -> !drone.isMissionRunning());

        // the pilot leaves the field and picks it again in the list: "recover task?" yes, then the jump
        home.getmViewStatus().findViewById(R.id.iv_back).performClick();
        home.findViewById(R.id.iv_groundListOpen).performClick();
        // The list loads from the cloud off the main thread.
        waitFor(() -> home.findViewById(R.id.tv_ground_name) != null);
        View row = home.findViewById(R.id.tv_ground_name);
        // The click listener sits on the row, not on the name text, so climb to the first
        // clickable ancestor.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        settle();
        // First confirmation: recover the task.
        confirm();
        home.workMod.getRouteIndexView().jumpClick();
        settle();
        // Second confirmation: the jump to the saved point.
        confirm();
        waitFor(() -> drone.isMissionRunning() && drone.getWaypointCount() > 0 && drone.getWaypoint(0)[0] != first[0]);
        // the drone flies on from the saved place, not from the route's first point
        assertTrue(drone.isMissionRunning());
        // Compares latitudes with a delta of 1e-9 degrees.
        assertNotEquals(first[0], drone.getWaypoint(0)[0], 1e-9);
    }

    @Test
    public void theDronesPasswordIsAskedBeforeItIsPreUnlocked() throws Exception {
        // The controller's id and version arrive with the telemetry after the link.
        waitFor(() -> TXGSdkManager.getInstance().getFccInfo().getId() != null && TXGSdkManager.getInstance().getFccInfo().getVersion() != null);
        // The plane is registered under the hex of the controller's id.
        String boom = CommonUtil.bytesToHexString(TXGSdkManager.getInstance().getFccInfo().getId());
        AgriApi api = ApiFactory.getAgriApi();
        // Blocking calls, so the plane and its password are at the cloud before the home screen's
        // check runs.
        api.addPlane(boom, "Drone 1").toBlocking().single();
        Map<String, Object> password = new HashMap<>();
        password.put("ids", Collections.singletonList(boom));
        password.put("password", "4321");
        api.setPlanePwd(password).toBlocking().single();

        // the drone reports that it waits for the pre-unlock; the home screen checks (every ten seconds)
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(R.id.dialog_et_pwd)).setText("1234");
        asked.findViewById(R.id.dialog_tv_confirm_ok).performClick();
        assertEquals(home.getString(R.string.verification_failed), ShadowToast.getTextOfLatestToast());
        ((EditText) asked.findViewById(R.id.dialog_et_pwd)).setText("4321");
        asked.findViewById(R.id.dialog_tv_confirm_ok).performClick();
        waitFor(() -> drone.isPreUnlocked() && !asked.isShowing());
        assertTrue(drone.isPreUnlocked());
        assertEquals(home.getString(R.string.verification_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void abWorkWithoutAFieldIsFlownAndTheStopHoldsTheDrone() throws Exception {
        // One button starts work and, once started, stops it.
        final TextView work = (TextView) home.findViewById(R.id.tv_close_work);
        assertEquals(home.getString(R.string.start_work), work.getText().toString());
        work.performClick();
        settle();
        assertEquals(home.getString(R.string.cutoff), work.getText().toString());
        // the pilot sets A and B on the remote controller and switches the drone to A-B work
        drone.abWork(30.5001, 114.3001, 30.5001, 114.3006);
        // Mode 11 is the value the next line checks to be AUTO_AB.
        waitFor(() -> mode() == 11);
        assertEquals(FlightMode.AUTO_AB, TXGSdkManager.getInstance().getLastStateDetectionData().getFlightMode());

        // "stop": asked, then the drone is told to hold, and the button offers a start again
        work.performClick();
        settle();
        confirm();
        waitFor(() -> !drone.isMissionRunning() && home.getString(R.string.start_work).contentEquals(work.getText()));
        assertFalse(drone.isMissionRunning());
        assertEquals(home.getString(R.string.start_work), work.getText().toString());
    }
}
