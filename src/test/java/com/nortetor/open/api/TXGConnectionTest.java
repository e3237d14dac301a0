/*
 * Drives TXGConnection over a BluetoothConnection whose far end is the FlightControllerStandIn
 * returned by StandIns.drone for the same device address. Each test checks both ends: the answers
 * that arrive through TXGConnection's callbacks, and the state that the drone object records
 * (heartbeat, parameters, waypoints). setUp connects and waits until hasConnectFCU is true, so
 * every test starts with the link up; tearDown disconnects and then stops the drone. Replies
 * arrive asynchronously, so results are stored in AtomicReferences and polled with waitFor, which
 * idles the main looper so that posted callbacks run.
 */
package com.nortetor.open.api;

import android.app.Application;
import android.os.Looper;

import com.nortetor.agriculture.StandIns;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.base.ConnectionListener;
import com.nortetor.open.api.connection.BluetoothConnection;
import com.nortetor.open.api.model.TXGGeoFence;
import com.nortetor.open.api.model.TXGGeoFenceCircle;
import com.nortetor.open.api.model.TXGGeoPoint;
import com.nortetor.open.api.model.TXGResultCode;
import com.nortetor.open.api.model.TXGRoutePointInfo;
import com.nortetor.open.api.response.TXGModuleVersionResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGUniqueIDResponse;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.protocol.fileparameter.MsgWorkSpeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.FlightControllerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's TXGConnection over its BluetoothConnection, against the flight-controller stand-in at
 * the far end of Robolectric's Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
public class TXGConnectionTest {

    /**
     * Both the drone and the BluetoothConnection use this address, which links the two ends of the
     * socket.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private FlightControllerStandIn drone;
    private TXGConnection connection;

    /**
     * Polls every 20 ms for up to 15 seconds and idles the main looper on each round, so callbacks
     * posted there get to run. When time runs out, it fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        drone = StandIns.drone(ADDRESS);

        connection = TXGConnection.initConnectionByFccId(app, new BluetoothConnection(app, ADDRESS), new int[]{255, 255, 255, 255});
        connection.connect();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return connection.hasConnectFCU();
            }
        });
    }

    @After
    public void tearDown() {
        connection.disconnect();
        drone.stop();
    }

    @Test
    public void connectsAndReadsIdAndVersion() throws Exception {
        final AtomicReference<TXGResponse> id = new AtomicReference<>();
        final AtomicReference<TXGResponse> version = new AtomicReference<>();
        // The return value is checked at once, while the id itself arrives later through the
        // callback.
        assertEquals(0, connection.sendGetUniqueIDCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                id.set(response);
            }
        }));
        // Both requests are in flight together, and the wait below ends only when both answers
        // have arrived, in whatever order they come.
        connection.sendGetMoudleVersionCommandToFCU(ModuleType.FCU, new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                version.set(response);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return id.get() != null && version.get() != null;
            }
        });
        assertArrayEquals(drone.uniqueId, ((TXGUniqueIDResponse) id.get()).getId());
        TXGModuleVersionResponse v = (TXGModuleVersionResponse) version.get();
        assertEquals(4, v.getFirstVersion());
        assertEquals(60, v.getSecondVersion());
        // A last heartbeat above zero shows that the drone had recorded a heartbeat from the app
        // by this point.
        assertTrue(drone.getLastHeartbeat() > 0);
    }

    @Test
    public void writesAndReadsBackWorkSpeedThroughParamsApi() throws Exception {
        final AtomicReference<Object> written = new AtomicReference<>();
        connection.getParamsApi().setWorkSpeed(6.5f, new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                written.set(data);
            }

            @Override
            public void onFail(int code, String message) {
                // A failure stores its message, so the wait ends in either case and the assertion
                // below prints the message.
                written.set(message);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return written.get() != null;
            }
        });
        assertTrue(String.valueOf(written.get()), written.get() instanceof BaseResult);
        // The drone holds the speed multiplied by 100: 6.5 is stored as 650.
        assertEquals(650, drone.getParam(MsgWorkSpeed.TXG_MSG_WORK_SPEED_CONTROL));

        final AtomicReference<Float> read = new AtomicReference<>();
        connection.getParamsApi().getWorkSpeed(new ApiCallback<BaseResult<Float>>() {
            @Override
            public void onSuccess(BaseResult<Float> data) {
                read.set(data.data);
            }

            @Override
            public void onFail(int code, String message) {
                // -1 ends the wait on failure and cannot pass the 6.5 comparison below.
                read.set(-1f);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return read.get() != null;
            }
        });
        assertEquals(6.5f, read.get(), 0.001f);
    }

    @Test
    public void uploadsWaypointsAndFliesTheMission() throws Exception {
        final AtomicReference<TXGPostureData> pose = new AtomicReference<>();
        // Set before the upload so that posture telemetry is caught from the start. Only
        // TXGPostureData is kept, and each new value replaces the last one.
        connection.setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected(int type) {
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onNotConnected() {
            }

            @Override
            public void onReceiveTelemetryData(TXGTelemetryBase data) {
                if (data instanceof TXGPostureData) {
                    pose.set((TXGPostureData) data);
                }
            }
        });
        List<TXGRoutePointInfo> route = new ArrayList<>();
        // Builds waypoints 1 and 2, which point on to 2 and 3, at latitudes 30.5001 and 30.5002 on
        // the same longitude, each with altitude 3 and speed 10.
        for (int i = 0; i < 2; i++) {
            TXGRoutePointInfo point = new TXGRoutePointInfo();
            point.wpNo = i + 1;
            point.nextWp = i + 2;
            point.wpLat = 30.5 + 0.0001 * (i + 1);
            point.wpLon = 114.3;
            point.wpAlt = 3;
            point.wpV = 10;
            route.add(point);
        }
        final AtomicReference<String> upload = new AtomicReference<>();
        // Only onSuccess and onFail end the wait; the per-point progress and global-parameter
        // callbacks are ignored here.
        connection.getDataBindingApi().uploadWaypoints(route, new DataBindingApi.OnUploadRouteListener() {
            @Override
            public void onSuccess() {
                upload.set("ok");
            }

            @Override
            public void onUploadRoutePoint(int index, int count) {
            }

            @Override
            public void onSetGlobalParametersSuccess() {
            }

            @Override
            public void onFail(int errorCode, String message) {
                upload.set(message);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.get() != null;
            }
        });
        assertEquals("ok", upload.get());
        assertEquals(2, drone.getWaypointCount());

        final AtomicReference<BaseResult> started = new AtomicReference<>();
        connection.getControlApi().startMission(new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                started.set(data);
            }

            @Override
            public void onFail(int code, String message) {
                // The failure code is wrapped in a BaseResult, so both outcomes end the wait and
                // the code assertion below shows which code came back.
                BaseResult failed = new BaseResult();
                failed.code = code;
                started.set(failed);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started.get() != null;
            }
        });
        assertEquals(TXGResultCode.TXG_CODE_ON_FLY_TO_WPS, started.get().code);
        // the telemetry follows the drone to the first waypoint, about 11 m north
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TXGPostureData p = pose.get();
                // Subtracting 1e-6 lets a reported latitude equal to the first waypoint's count as
                // arrived despite floating-point rounding.
                return p != null && p.getLat() > 30.5001 - 1e-6;
            }
        });
        assertTrue(pose.get().getRelaAlt() > 0);
    }

    @Test
    public void unsupportedCommandIsReportedAsUnsupported() throws Exception {
        final AtomicReference<Integer> code = new AtomicReference<>();
        connection.getControlApi().ptzOneKeyCenter(new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                // Success stores 0, so the wait ends on either outcome.
                code.set(0);
            }

            @Override
            public void onFail(int failCode, String message) {
                code.set(failCode);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.get() != null;
            }
        });
        assertEquals(TXGResultCode.TXG_CODE_CMD_UNSUPPORT, (int) code.get());
    }

    @Test
    public void uploadsGeoFenceAndReadsItBack() throws Exception {
        // A circular fence with the return action. Height 30.5, radius 120.5 and centre (30.5,
        // 114.3) have fractional parts, so the read-back shows that the fractions survive the
        // trip.
        TXGGeoFenceCircle fence = new TXGGeoFenceCircle();
        fence.setFenceType(TXGGeoFence.FENCE_TYPE_CIRCLE);
        fence.setFenceAction(TXGGeoFence.FENCE_ACTION_RETURN);
        fence.setFenceHeight(30.5f);
        TXGGeoFence.FenceCircle circle = new TXGGeoFence.FenceCircle();
        circle.setRadius(120.5f);
        circle.setCenter(new TXGGeoPoint(30.5, 114.3));
        fence.setFenceCircle(circle);

        final AtomicReference<Object> result = new AtomicReference<>();
        final ApiCallback<BaseResult> uploaded = new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                result.set(data);
            }

            @Override
            public void onFail(int code, String message) {
                result.set(message);
            }
        };
        connection.getDataBindingApi().uploadGeoFence(fence, uploaded);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        assertTrue(String.valueOf(result.get()), result.get() instanceof BaseResult);

        // Cleared so that the wait below waits for the read and not for the upload result that is
        // already stored.
        result.set(null);
        connection.getDataBindingApi().getGeoFence(new ApiCallback<BaseResult<TXGGeoFence>>() {
            @Override
            public void onSuccess(BaseResult<TXGGeoFence> data) {
                result.set(data.data);
            }

            @Override
            public void onFail(int code, String message) {
                result.set(message);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        // The fence is expected to come back as the circle subtype.
        TXGGeoFenceCircle read = (TXGGeoFenceCircle) result.get();
        assertEquals(TXGGeoFence.FENCE_ACTION_RETURN, read.getFenceAction());
        assertEquals(30.5f, read.getFenceHeight(), 0.01f);
        assertEquals(120.5f, read.getFenceCircle().getRadius(), 0.01f);
        assertEquals(114.3, read.getFenceCircle().getCenter().getLon(), 1e-6);
    }
}
