package com.nortetor.agriculture.ui.taskmananger;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.TaskGroundEvent;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.widget.RangeSeekBar;
import com.nortetor.algorithm.JavaFxSafeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.CloudRestServer;
import standin.FlightControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21: receiving a task as a sub-task: a range of the task's planned route is chosen, the sub-task
 * is created and started at the cloud service stand-in under the connected drone's id, and the
 * chosen part of the route is handed to the home screen.
 */
@RunWith(JavaFxSafeTestRunner.class)
@Config(application = AppContext.class)
public class SplitTaskActivityTest {

    private static final String DRONE = "00:11:22:33:44:55";
    private static final String TASK = "{\"_id\":\"t1\",\"taskname\":\"Spray east\",\"status\":1,\"team\":\"u1\","
            + "\"user\":{\"_id\":\"u1\"},\"ground\":{\"_id\":\"g1\",\"name\":\"East field\",\"borderPoints\":["
            + "{\"lat\":30.0,\"lon\":120.0},{\"lat\":30.0,\"lon\":120.0006},"
            + "{\"lat\":30.0005,\"lon\":120.0006},{\"lat\":30.0005,\"lon\":120.0}]}}";

    private final List<TaskGroundEvent> handedOver = new ArrayList<>();

    public void onEvent(TaskGroundEvent event) {
        handedOver.add(event);
    }

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        System.setProperty("agri.api.host", CloudRestServer.start(0));
        ApiFactory.reset();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("_id", "u1");
        user.put("team", "u1");
        CloudRestServer.store().users.put("u1", user);
        CloudRestServer.store().sessions.put("token-1", "u1");
        Map<String, Object> task = new Gson().fromJson(TASK, LinkedHashMap.class);
        task.put("subtask", new ArrayList<>());
        CloudRestServer.store().tasks.put("t1", task);
        UserManager.getInstance().setLoginUser(new Gson().fromJson(
                "{\"_id\":\"u1\",\"id\":\"u1\",\"token\":\"token-1\"}", UserInfo.class));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        UserManager.getInstance().setLoginUser(null);
        CloudRestServer.stop();
        CloudRestServer.reset();
        System.clearProperty("agri.api.host");
        ApiFactory.reset();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(done.call());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chosenPartOfTheRouteIsStartedOnTheConnectedDrone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DRONE)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket link = shadowOf(socket);
        FlightControllerStandIn drone = new FlightControllerStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder());
        drone.start();
        try {
            TXGSdkManager.getInstance().connectWithFccViaBlueTooth(DRONE);
            waitFor(() -> TXGSdkManager.getInstance().hasConnected());

            TaskInfo task = new Gson().fromJson(TASK, TaskInfo.class);
            Intent intent = new Intent(AppContext.getInstance(), SplitTaskActivity.class)
                    .putExtra("task", task).putExtra("taskType", 0);
            final SplitTaskActivity split = Robolectric.buildActivity(SplitTaskActivity.class, intent).setup().get();
            final RangeSeekBar range = (RangeSeekBar) split.findViewById(R.id.sb_split_ground);
            final TextView routeSize = (TextView) split.findViewById(R.id.tv_wp_num);
            waitFor(() -> routeSize.getText().length() > 0 && Integer.parseInt(routeSize.getText().toString()) > 2);
            int points = Integer.parseInt(routeSize.getText().toString());
            range.setValue(0, points / 2);

            split.findViewById(R.id.btn_get_task).performClick();
            waitFor(() -> !handedOver.isEmpty());

            assertEquals(1, CloudRestServer.store().subTasks.size());
            Map<String, Object> subTask = CloudRestServer.store().subTasks.values().iterator().next();
            assertEquals(points / 2, ((Number) ((Map<String, Object>) subTask.get("airline")).get("end")).intValue());
            assertTrue(((Number) subTask.get("start")).longValue() > 0);
            assertEquals(points / 2, handedOver.get(0).groundItem.getRoutePoints().size());
            assertEquals(subTask.get("_id"), AppContext.getInstance().getDataBase().subTaskDao().selectByTaskId("t1").getId());
            assertTrue(split.isFinishing());
        } finally {
            TXGSdkManager.getInstance().getConnection().disconnect();
            drone.stop();
        }
    }
}
