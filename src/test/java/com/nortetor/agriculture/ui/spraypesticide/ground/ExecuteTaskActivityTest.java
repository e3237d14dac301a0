/*
 * Robolectric tests of ExecuteTaskActivity, the home screen, run with FrameClockScroller shadowing
 * the scrollers. Tests log a pilot in through StandIns, open the screen, and drive it by calling
 * partialCommunication functions and clicking views. settle runs the looper and moves the clock
 * forward, and waitFor repeats settle until work done off the main thread has posted back.
 * squareField builds a four-corner field, which the tests use for mapping, route planning and the
 * router hand-over. One test also connects to FlightControllerStandIn through the Bluetooth path
 * and checks that the planned route reaches it. tearDown stops the cloud server.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.graphics.Bitmap;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.AddLandByManualView;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.BaseAddLandView;
import com.nortetor.agriculture.ui.usercenter.fragment.account.LoginFragment;
import com.nortetor.agriculture.ui.view.WorkReportForcedEndView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.CloudRestServer;
import standin.FlightControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: the pilot's map screen with the field list, mapping and route planning on it,
 * and the login page over it while nobody is logged in.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class ExecuteTaskActivityTest {
    /**
     * The login number that logInPilot uses.
     */
    private static final String MOBILE = "13800000001";
    /**
     * The Bluetooth address that StandIns.drone registers and connectWithFccViaBlueTooth connects
     * to.
     */
    private static final String DRONE = "00:11:22:33:44:55";

    @After
    public void tearDown() {
        StandIns.stopCloud();
    }

    static void logIn() throws Exception {
        StandIns.logInPilot(MOBILE);
    }

    static ExecuteTaskActivity openHome() {
        // setup() takes the activity through create, start and resume before the first settle.
        ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
        settle();
        return home;
    }

    /**
     * Lets the screen run as on a device: frame after frame of 16 ms, running what falls due
     * (the pull-to-refresh list reposts itself until its scroller ends, so time has to move).
     */
    public static void settle() {
        // Runs at most 50 due tasks, then moves the clock forward one 16 ms frame. A task posted
        // 16 ms ahead therefore runs on the next call.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int k = 0; k < 50 && !main.isIdle(); k++) {
            main.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
    }

    /** Waits for work the screen does off the main thread, running what it posts back. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // up to a minute: a slow machine takes its time
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            // Sleeping lets background threads progress; each round also moves the looper clock
            // forward by one frame.
            Thread.sleep(5);
            settle();
        }
    }

    /**
     * Depth first; returns the first view of the given type, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static GroundItem squareField(String name) {
        GroundItem ground = new GroundItem();
        ground.setName(name);
        // The corners lie 0.0009 degrees of latitude and 0.0010 of longitude apart, listed in
        // order around the field.
        double[][] corners = {{30.5000, 114.3000}, {30.5000, 114.3010}, {30.5009, 114.3010}, {30.5009, 114.3000}};
        for (double[] c : corners) {
            BorderPoint point = BorderPoint.build(c[0], c[1], 1);
            // Border points are numbered from 1 in the order they are added.
            point.no = ground.getBorderPoints().size() + 1;
            ground.getBorderPoints().add(point);
        }
        return ground;
    }

    @Test
    public void homeOpensWithTheLoginPageWhenLoggedOut() {
        // With no login user, the screen has to show the login page.
        UserManager.getInstance().setLoginUser(null);
        ExecuteTaskActivity home = openHome();
        Fragment overlay = home.getSupportFragmentManager().findFragmentById(R.id.login_fragmentContainer);
        // The message prints whatever fragment was there if the check fails.
        assertTrue(String.valueOf(overlay), overlay instanceof LoginFragment);
    }

    @Test
    public void aFieldMappedByHandIsStoredByTheCloud() throws Exception {
        logIn();
        ExecuteTaskActivity home = openHome();
        // "new field" on the field list, then "manual" in the mapping choice
        home.partialCommunication.invokeFunction("showGroundList");
        settle();
        home.findViewById(R.id.iv_new_ground).performClick();
        settle();
        // The mapping choice opens as a popup window, reached through the shadow application.
        View choice = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        choice.findViewById(R.id.ll_mapping_manual).performClick();
        settle();
        final BaseAddLandView mapping = find(home.getWindow().getDecorView(), AddLandByManualView.class);
        assertTrue(mapping != null);

        GroundItem field = squareField("north field");
        mapping.mGroundItem.setName("north field");
        mapping.addBorderPoint(field.getBorderPoints().get(0));
        mapping.addBorderPoint(field.getBorderPoints().get(1));
        mapping.save();
        // With only two points, save is refused with this toast, and nothing is uploaded.
        assertEquals(home.getString(R.string.min_3_border_point), ShadowToast.getTextOfLatestToast());

        mapping.addBorderPoint(field.getBorderPoints().get(2));
        mapping.addBorderPoint(field.getBorderPoints().get(3));
        mapping.save();
        // the checks pass: the field goes up with the map's snapshot
        waitFor(() -> CloudRestServer.store().grounds.size() > 0);
        // Exactly one field is stored, so the refused save sent nothing.
        assertEquals(1, CloudRestServer.store().grounds.size());
        assertEquals("north field", CloudRestServer.store().grounds.values().iterator().next().get("name"));
    }

    @Test
    public void aSelectedFieldGetsASprayRoute() throws Exception {
        logIn();
        final ExecuteTaskActivity home = openHome();
        // a row picked in the field list, then "use this field"
        home.partialCommunication.invokeFunction("selectGroundItem", squareField("south field"));
        settle();
        home.findViewById(R.id.tv_use_ground).performClick();
        waitFor(() -> home.getGroundItem().getRoutePoints().size() > 0);
        // A square field is expected to give at least four route points.
        assertTrue(home.getGroundItem().getRoutePoints().size() >= 4);
    }

    @Test
    public void aFieldHandedOverByTheRouterIsLoaded() throws Exception {
        logIn();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.showExecuteTask(from, squareField("east field"), 4f, 0);
        // The router's intent is captured and used to build the home screen, which then loads the
        // field it carries.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class, intent).setup().get();
        settle();
        assertEquals("east field", home.getGroundItem().getName());
    }

    @Test
    public void thePlannedRouteIsUploadedToTheDroneAndFlown() throws Exception {
        logIn();
        // The finally block disconnects the drone even when an assertion fails.
        FlightControllerStandIn drone = StandIns.drone(DRONE);
        try {
            final ExecuteTaskActivity home = openHome();
            // what the device list does once the pilot picks the drone
            TXGSdkManager.getInstance().connectWithFccViaBlueTooth(DRONE);
            waitFor(() -> TXGSdkManager.getInstance().hasConnected());
            home.partialCommunication.invokeFunction("selectGroundItem", squareField("west field"));
            settle();
            home.findViewById(R.id.tv_use_ground).performClick();
            waitFor(() -> home.getGroundItem().getRoutePoints().size() > 0);
            // The route's size is kept so it can be compared with what the drone receives.
            int route = home.getGroundItem().getRoutePoints().size();
            // "start work" takes taps from one second after the route page opened
            Thread.sleep(1100);
            home.routeSettingMod.findViewById(R.id.tv_start_work).performClick();
            settle();
            home.findViewById(R.id.btn_mission).performClick();
            settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> drone.isMissionRunning());
            // The drone must hold one waypoint per planned route point.
            assertEquals(route, drone.getWaypointCount());
        } finally {
            StandIns.disconnect(drone);
        }
    }

    @Test
    public void theForcedEndReportHasItsFieldsToShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WorkReportForcedEndView report = new WorkReportForcedEndView(activity);
        // Reads the private field by reflection; a non-null value shows the view found its text
        // view when it was built.
        assertNotNull(ReflectionHelpers.getField(report, "mTvFlyTime"));
    }
}
