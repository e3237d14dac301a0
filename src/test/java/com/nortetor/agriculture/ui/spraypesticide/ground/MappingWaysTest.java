/*
 * Maps a new field on the home screen by walking four corners and a reference point with each
 * position source offered: the phone's GPS, the aircraft's GPS, an external pole reported through
 * the aircraft, and an RTK rover over Bluetooth. It then checks the border the cloud stores. Each
 * test wraps its source in a Source and hands it to walkAndSave, which moves the source, waits
 * until the app has the spot and takes the point. Two more tests upload a field, add one point
 * through the home screen's long-press editor or through EditGroundActivity, and check that the
 * cloud record is updated in place. tearDown drops the links and cloud servers between tests.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.ui.dataservice.EditGroundActivity;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.EditGroundView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.api.remote.AgriApi;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.RTKMessageEvent;
import com.nortetor.agriculture.rtk.RTKManager;
import com.nortetor.agriculture.rtk.callback.RTKConfigListener;
import com.nortetor.agriculture.rtk.message.RTKConfig;
import com.nortetor.agriculture.rtk.message.RTKMessageGpgga;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.BaseAddLandView;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGGpsPosData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import standin.CloudRestServer;
import standin.FlightControllerStandIn;
import standin.NtripCaster;
import standin.PopAccountServer;
import standin.RtkReceiver;

import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new field mapped on the home screen by walking its corners with the phone's GPS, the
 * aircraft, an external GNSS pole and an RTK rover (manual mapping: ExecuteTaskActivityTest);
 * each way's border as the cloud stores it. A stored field edited on the home screen and on
 * the data tab's edit screen, saved over itself.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class MappingWaysTest {
    /**
     * Pilot account that every test logs in with through StandIns.logInPilot.
     */
    private static final String MOBILE = "13800000001";
    /**
     * Bluetooth addresses of the drone and of the RTK receiver; each must parse as a Bluetooth
     * address.
     */
    private static final String DRONE = "00:11:22:33:44:55";
    private static final String RTK = "00:11:22:33:AA:BB";
    /** The corners walked, then the reference point: lat, lon. */
    private static final double[][] CORNERS = {{30.5000, 114.3000}, {30.5000, 114.3010}, {30.5009, 114.3010}, {30.5009, 114.3000}};
    /**
     * Lies west of the square (lon 114.2995 against the corners' 114.3000) and between its
     * latitudes; the mapping tests take it as the reference point and the edit tests add it as a
     * fifth border point.
     */
    private static final double[] REFERENCE = {30.5004, 114.2995};

    /** A way's position source: moved to a spot, and telling when it reports that spot. */
    interface Source {
        /**
         * Only starts the move; the app may learn of it later, which is why walkAndSave polls
         * isAt.
         */
        void goTo(double[] latLon) throws Exception;

        /**
         * Called again and again after goTo until it returns true or the wait times out.
         */
        boolean isAt(double[] latLon) throws Exception;
    }

    @After
    public void tearDown() {
        // The connection is null when a test never linked the drone, so it is checked before
        // disconnecting.
        if (TXGSdkManager.getInstance().getConnection() != null) {
            TXGSdkManager.getInstance().getConnection().disconnect();
        }
        // Drops any RTK receiver link so that a later test's connectBT starts from scratch.
        RTKManager.getInstance().disconnect();
        StandIns.stopCloud();
    }

    /**
     * Unlike the shared waitFor, this one names what it waited for in the failure message; each
     * poll sleeps 5 ms and settles the main looper so posted UI work runs.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // up to a minute: a slow machine takes its time
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            settle();
        }
        // The condition is checked once more after the loop, so a condition that turned true right
        // at the deadline still passes.
        assertTrue("timed out waiting for " + what, done.call());
    }

    private static boolean near(double lat, double lon, double[] latLon) {
        // 1e-6 degrees of latitude is about 0.1 m, so a stored point must match the walked corner
        // up to rounding.
        return Math.abs(lat - latLon[0]) < 1e-6 && Math.abs(lon - latLon[1]) < 1e-6;
    }

    /** Home → field list → "new field" → the way's row in the mapping choice. */
    private static BaseAddLandView startMapping(ExecuteTaskActivity home, int row) {
        // Calls showGroundList through partialCommunication instead of clicking a view.
        home.partialCommunication.invokeFunction("showGroundList");
        settle();
        home.findViewById(R.id.iv_new_ground).performClick();
        settle();
        // The mapping choices sit in a popup window, so the row is found in the latest popup's
        // content view; row is one way's view id, such as R.id.ll_mapping_gps.
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        settle();
        // Callers need this very instance to add points and save.
        return home.mappingMod.curAddLandView;
    }

    /**
     * Walks to each corner and takes it as a border point, then the reference point, as the add
     * button does, names and saves the field; returns it as the cloud stored it.
     */
    private static Map<?, ?> walkAndSave(BaseAddLandView mapping, Source source, String name) throws Exception {
        // Corners are taken in array order and the cloud border is compared in that same order
        // below, so the app must keep the order in which points were added.
        for (final double[] corner : CORNERS) {
            source.goTo(corner);
            // Taking the point before the app has the new position would record the previous one.
            waitFor("the position " + corner[0] + "," + corner[1], () -> source.isAt(corner));
            settle();
            mapping.addBorderPointAgent();
        }
        source.goTo(REFERENCE);
        waitFor("the reference position", () -> source.isAt(REFERENCE));
        settle();
        mapping.addReferencePointAgent();
        // Adding the reference point opens a dialog whose OK is clicked before the field is named
        // and saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm_ok).performClick();
        settle();
        mapping.mGroundItem.setName(name);
        mapping.save();
        // Saving reaches the cloud asynchronously; the test then takes the first stored value, so
        // exactly one field is expected in the store.
        waitFor("the field at the cloud", () -> CloudRestServer.store().grounds.size() > 0);
        Map<?, ?> ground = CloudRestServer.store().grounds.values().iterator().next();
        assertEquals(name, ground.get("name"));
        List<?> border = (List<?>) ground.get("borderPoints");
        // Four border points: the reference point must not be among them.
        assertEquals(CORNERS.length, border.size());
        for (int i = 0; i < CORNERS.length; i++) {
            Map<?, ?> point = (Map<?, ?>) border.get(i);
            // Stored coordinates come back as Number, so they are widened to double before the
            // comparison.
            assertTrue(point.toString(), near(((Number) point.get("lat")).doubleValue(), ((Number) point.get("lon")).doubleValue(), CORNERS[i]));
        }
        return ground;
    }

    @Test
    public void aFieldWalkedWithThePhoneGpsIsStoredByTheCloud() throws Exception {
        StandIns.logInPilot(MOBILE);
        Context app = RuntimeEnvironment.getApplication();
        // Location permissions and an enabled GPS provider are set before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
        settle();
        final BaseAddLandView mapping = startMapping(home, R.id.ll_mapping_gps);
        final AtomicReference<Location> last = new AtomicReference<>();
        Map<?, ?> ground = walkAndSave(mapping, new Source() {
            @Override
            public void goTo(double[] latLon) {
                // Advancing the shadow clock gives each simulated fix a time stamp two seconds
                // after the one before.
                ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(latLon[0]);
                fix.setLongitude(latLon[1]);
                // An accuracy of 4 m and both time stamps are set; the elapsed-realtime stamp
                // reads the shadow clock that was just advanced.
                fix.setAccuracy(4f);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locations).simulateLocation(fix);
                // Kept so isAt can compare against what was simulated; goTo always runs first, so
                // last is set when isAt reads it.
                last.set(fix);
            }

            @Override
            public boolean isAt(double[] latLon) {
                return near(last.get().getLatitude(), last.get().getLongitude(), latLon);
            }
        }, "phone field");
        // Each way writes its own type value into the stored field; for the phone's GPS it is 1.
        assertEquals(1L, ((Number) ground.get("type")).longValue());
    }

    /**
     * Creates the drone, links to it by address and blocks until TXGSdkManager reports the link;
     * callers own the returned drone and stop it in finally.
     */
    private static FlightControllerStandIn connectDrone() throws Exception {
        FlightControllerStandIn drone = StandIns.drone(DRONE);
        // what the device list does once the pilot picks the drone
        TXGSdkManager.getInstance().connectWithFccViaBlueTooth(DRONE);
        waitFor("the drone's link", () -> TXGSdkManager.getInstance().hasConnected());
        return drone;
    }

    @Test
    public void aFieldWalkedWithTheAircraftIsStoredByTheCloud() throws Exception {
        StandIns.logInPilot(MOBILE);
        ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
        settle();
        final FlightControllerStandIn drone = connectDrone();
        try {
            BaseAddLandView mapping = startMapping(home, R.id.ll_mapping_fcc);
            Map<?, ?> ground = walkAndSave(mapping, new Source() {
                @Override
                public void goTo(double[] latLon) {
                    // Moves the drone's reported position; isAt checks what the app last received
                    // through TXGSdkManager, which may lag behind.
                    drone.moveTo(latLon[0], latLon[1]);
                }

                @Override
                public boolean isAt(double[] latLon) {
                    TXGGPSData gps = TXGSdkManager.getInstance().getGpsData();
                    // getGpsData is null until the first GPS telemetry has arrived.
                    return gps != null && near(gps.getLat(), gps.getLon(), latLon);
                }
            }, "drone field");
            // The aircraft way stores type 4.
            assertEquals(4L, ((Number) ground.get("type")).longValue());
        } finally {
            // Stopping in finally keeps the drone from running on into the next test when the walk
            // fails.
            drone.stop();
        }
    }

    /** Records the last event of a kind that the app posts. */
    public static class Last<T> {
        /**
         * The Class object tests and casts posted events, because T is erased at run time.
         */
        final Class<T> kind;
        /**
         * Holds only the newest matching event; atomic because it may be set from whatever thread
         * posts while the test thread reads it.
         */
        final AtomicReference<T> event = new AtomicReference<>();

        Last(Class<T> kind) {
            this.kind = kind;
        }

        /**
         * With an Object parameter EventBus hands every posted event to this method, and the kind
         * check keeps only the wanted one.
         */
        public void onEvent(Object posted) {
            if (kind.isInstance(posted)) {
                event.set(kind.cast(posted));
            }
        }
    }

    @Test
    public void aFieldWalkedWithAnExternalGpsPoleIsStoredByTheCloud() throws Exception {
        StandIns.logInPilot(MOBILE);
        ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
        settle();
        final FlightControllerStandIn drone = connectDrone();
        // Pole positions come through EventBus as TXGGpsPosData, so this subscriber keeps the
        // newest one for isAt.
        final Last<TXGGpsPosData> pole = new Last<>(TXGGpsPosData.class);
        // Registered before mapping starts so that no pole report is missed; finally unregisters
        // it.
        EventBus.getDefault().register(pole);
        try {
            BaseAddLandView mapping = startMapping(home, R.id.ll_mapping_externalGps);
            Map<?, ?> ground = walkAndSave(mapping, new Source() {
                @Override
                public void goTo(double[] latLon) {
                    drone.setPole(new double[] {latLon[0], latLon[1], 1200});
                }

                @Override
                public boolean isAt(double[] latLon) {
                    TXGGpsPosData fix = pole.event.get();
                    // fix is null until the first pole position has been posted.
                    return fix != null && near(fix.getLat(), fix.getLon(), latLon);
                }
            }, "pole field");
            // The external pole way stores type 9.
            assertEquals(9L, ((Number) ground.get("type")).longValue());
        } finally {
            EventBus.getDefault().unregister(pole);
            drone.stop();
        }
    }

    @Test
    public void aFieldWalkedWithAnRtkRoverIsStoredByTheCloud() throws Exception {
        StandIns.logInPilot(MOBILE);
        // ports of their own, as other test runs on this machine may hold the default ones
        for (String port : new String[] {"wz.ntrip.port", "wz.pop.port"}) {
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty(port, String.valueOf(free.getLocalPort()));
            }
        }
        // The caster starts before the account server that is built on it; finally stops them in
        // the reverse order.
        NtripCaster caster = NtripCaster.fromSettings();
        caster.start();
        PopAccountServer pop = PopAccountServer.fromSettings(caster);
        pop.start();
        // The same key and secret are entered in the cloud store's account below, so both servers
        // hold matching credentials.
        pop.registerApp("standin-key", "standin-secret", 10);
        CloudRestServer.addQxAccount("standin-sn", "standin-key", "standin-secret", "1");
        // Bluetooth permissions are granted before the first connectBT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The rover starts at the first corner.
        final RtkReceiver rover = new RtkReceiver(RTK, CORNERS[0][0], CORNERS[0][1], 20);
        rover.start();
        final Last<RTKMessageEvent> gga = new Last<>(RTKMessageEvent.class);
        EventBus.getDefault().register(gga);
        try {
            // set up as a network rover earlier (RTK settings), then off
            final RTKManager rtk = RTKManager.getInstance();
            rtk.connectBT(RuntimeEnvironment.getApplication(), RTK);
            waitFor("the receiver's link", rtk::isConnected);
            // 0 means no answer yet, 1 onSuccess and 2 onFailed; only 1 passes the assertion.
            final AtomicInteger configured = new AtomicInteger();
            rtk.configRTK(RTKConfig.CONFIG_ROVER_FROM_NETWORK, new RTKConfigListener() {
                @Override
                public void onSuccess() {
                    configured.set(1);
                }

                @Override
                public void onFailed(String msg) {
                    configured.set(2);
                }
            });
            waitFor("the rover set up", () -> configured.get() != 0);
            assertEquals(1, configured.get());
            // Setup uses its own link and drops it, so the mapping flow below connects afresh.
            rtk.disconnect();
            waitFor("the receiver off", () -> !rtk.isConnected());
            // a new connection, a new socket (Robolectric keeps one socket for all devices)
            ShadowBluetoothDevice.reset();
            // Restarting the rover after the shadow reset gives it a new socket for the next
            // connectBT.
            rover.stop();
            rover.start();

            ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
            settle();
            BaseAddLandView mapping = startMapping(home, R.id.ll_mapping_rtk);
            // the device list opened; what it does once the pilot picks the receiver
            rtk.connectBT(RuntimeEnvironment.getApplication(), RTK);
            waitFor("the receiver's link", rtk::isConnected);
            Map<?, ?> ground = walkAndSave(mapping, new Source() {
                @Override
                public void goTo(double[] latLon) {
                    rover.moveTo(latLon[0], latLon[1]);
                }

                @Override
                public boolean isAt(double[] latLon) {
                    RTKMessageEvent event = gga.event.get();
                    // Only GGA messages carry the fix; when the last event is some other RTK
                    // message, polling simply goes on.
                    if (event == null || !(event.message instanceof RTKMessageGpgga)) {
                        return false;
                    }
                    RTKMessageGpgga fix = (RTKMessageGpgga) event.message;
                    // Besides the position, the fix status must be 4; any other status keeps the
                    // wait going.
                    return fix.gpsStatus == 4 && near(fix.getLat(), fix.getLon(), latLon);
                }
            }, "rover field");
            assertEquals(7L, ((Number) ground.get("type")).longValue());
            // The rover must have counted at least one RTCM frame during the walk.
            assertTrue(rover.getRtcmFrameCount() > 0);
        } finally {
            EventBus.getDefault().unregister(gga);
            rover.stop();
            pop.stop();
            caster.stop();
            // Clearing the port properties keeps later tests from using ports that are now closed.
            System.clearProperty("wz.ntrip.port");
            System.clearProperty("wz.pop.port");
        }
    }

    /** A field the pilot saved earlier, as the field list loads it from the cloud. */
    static GroundItem storedField() throws Exception {
        AgriApi api = ApiFactory.getAgriApi();
        // Builds the corners as a JSON array, e.g. [{"lat":30.5,"lon":114.3},...]; a comma goes
        // before every object but the first, which shows as the builder holding only "[".
        StringBuilder border = new StringBuilder("[");
        for (double[] c : CORNERS) {
            border.append(border.length() > 1 ? "," : "").append("{\"lat\":").append(c[0]).append(",\"lon\":").append(c[1]).append("}");
        }
        // Uploads a field named "old field" with the four corners and blocks until the cloud
        // answers; the picture part is a one-byte body.
        api.uploadGround(MultipartBody.Part.createFormData("name", "old field"),
                MultipartBody.Part.createFormData("type", "0"),
                MultipartBody.Part.createFormData("borderPoints", border.append("]").toString()),
                MultipartBody.Part.createFormData("area", "9000"),
                MultipartBody.Part.createFormData("createDate", "1"),
                MultipartBody.Part.createFormData("barrierPoints", "[]"),
                MultipartBody.Part.createFormData("ground", "old.png", RequestBody.create(MediaType.parse("image/png"), new byte[] {1}))).toBlocking().single();
        // Reads back page 1 with 20 per page and takes its first entry, so the returned item
        // carries the id the cloud gave it; the uploaded field must come first in the list.
        return api.getGroundList(1, 20).toBlocking().single().data.data.get(0);
    }

    /** The stored field with one more corner, as the cloud has it after the edit. */
    private static void assertEditedOverItself(String id) {
        // Exactly one stored field means the edit replaced the uploaded one and added no copy.
        assertEquals(1, CloudRestServer.store().grounds.size());
        Map<?, ?> ground = CloudRestServer.store().grounds.get(id);
        assertEquals("old field", ground.get("name"));
        List<?> border = (List<?>) ground.get("borderPoints");
        assertEquals(CORNERS.length + 1, border.size());
        // The added point comes last, after the four corners, and must sit at REFERENCE.
        Map<?, ?> added = (Map<?, ?>) border.get(CORNERS.length);
        assertTrue(added.toString(), near(((Number) added.get("lat")).doubleValue(), ((Number) added.get("lon")).doubleValue(), REFERENCE));
    }

    @Test
    public void aFieldEditedOnTheHomeScreenIsSavedOverItself() throws Exception {
        StandIns.logInPilot(MOBILE);
        GroundItem field = storedField();
        ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
        settle();
        // a row picked in the field list, then a long press on the map
        home.partialCommunication.invokeFunction("selectGroundItem", field);
        settle();
        View map = home.findViewById(R.id.mapview);
        // Down and up share the down time t and are one second apart, with the looper idled for
        // that second between them, so the map gets a long press at (100, 100).
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
        BaseAddLandView editing = home.mappingMod.curAddLandView;
        // The long press on a selected field must open EditGroundView; the failure message shows
        // what opened instead.
        assertTrue(String.valueOf(editing), editing instanceof EditGroundView);

        editing.addBorderPoint(BorderPoint.build(REFERENCE[0], REFERENCE[1], 1));
        editing.findViewById(R.id.tv_save).performClick();
        // The wait looks at the record under the field's own id and ends once it holds more than
        // four border points.
        waitFor("the edit at the cloud", () -> ((List<?>) CloudRestServer.store().grounds.get(field.get_id()).get("borderPoints")).size() > CORNERS.length);
        assertEditedOverItself(field.get_id());
    }

    @Test
    public void aFieldEditedFromTheDataTabIsSavedOverItself() throws Exception {
        StandIns.logInPilot(MOBILE);
        GroundItem field = storedField();
        // A plain Activity is enough to launch from; the intent Router.showEditGround starts is
        // taken from its shadow to build EditGroundActivity.
        Activity data = Robolectric.buildActivity(Activity.class).setup().get();
        Router.showEditGround(data, field, 1);
        EditGroundActivity editing = Robolectric.buildActivity(EditGroundActivity.class, shadowOf(data).getNextStartedActivity()).setup().get();
        settle();
        // The edit screen loads the field after creation; the point is added only once all four
        // corners are on it, so it comes fifth.
        waitFor("the field on the map", () -> editing.mGroundItem.getBorderPoints().size() == CORNERS.length);

        editing.addBorderPoint(BorderPoint.build(REFERENCE[0], REFERENCE[1], 1));
        editing.findViewById(R.id.tv_save).performClick();
        waitFor("the edit at the cloud", () -> ((List<?>) CloudRestServer.store().grounds.get(field.get_id()).get("borderPoints")).size() > CORNERS.length);
        assertEditedOverItself(field.get_id());
    }
}
