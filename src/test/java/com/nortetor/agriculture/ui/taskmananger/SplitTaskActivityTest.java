/*
 * Before each test, puts one task t1 over a four-corner field into the cloud service's store and
 * registers the test on the default EventBus, so any TaskGroundEvent posted by the split screen
 * lands in handedOver. The test connects a drone over Bluetooth, registers it as a plane under the
 * hex form of its unique id, opens SplitTaskActivity on the task, chooses the first half of the
 * planned route and takes the task. It then checks the sub-task the cloud stored, the route handed
 * to the home screen and the local database record. Last, it checks that a flight later put under
 * that plane id is listed for the task and for field g1.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.TaskGroundEvent;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.widget.RangeSeekBar;
import com.nortetor.algorithm.JavaFxSafeTestRunner;
import com.nortetor.open.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import standin.CloudRestServer;
import standin.FlightControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Receiving a task as a sub-task: a range of the task's planned route is chosen, the sub-task
 * is created and started at the cloud service stand-in under the connected drone's id, and the
 * chosen part of the route is handed to the home screen; the flight flown then is in the task's
 * records and the field's history.
 */
@RunWith(JavaFxSafeTestRunner.class)
@Config(application = AppContext.class)
public class SplitTaskActivityTest {

    private static final String DRONE = "00:11:22:33:44:55";
    /**
     * The field is a small rectangle, 0.0006 degrees of longitude by 0.0005 of latitude; the test
     * needs the route planned over it to have more than two waypoints.
     */
    private static final String TASK = "{\"_id\":\"t1\",\"taskname\":\"Spray east\",\"status\":1,\"team\":\"u1\","
            + "\"user\":{\"_id\":\"u1\"},\"ground\":{\"_id\":\"g1\",\"name\":\"East field\",\"borderPoints\":["
            + "{\"lat\":30.0,\"lon\":120.0},{\"lat\":30.0,\"lon\":120.0006},"
            + "{\"lat\":30.0005,\"lon\":120.0006},{\"lat\":30.0005,\"lon\":120.0}]}}";

    /**
     * Every TaskGroundEvent posted while the test is registered, in the order received.
     */
    private final List<TaskGroundEvent> handedOver = new ArrayList<>();

    /**
     * This EventBus finds subscriber methods by the public name onEvent when register() runs;
     * under another name the events would not arrive.
     */
    public void onEvent(TaskGroundEvent event) {
        handedOver.add(event);
    }

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        StandIns.startCloudAs("{\"_id\":\"u1\",\"id\":\"u1\",\"token\":\"token-1\"}");
        // The store keeps tasks as plain maps, so the JSON is parsed into one and given empty
        // subtask and flights lists to start from.
        Map<String, Object> task = new Gson().fromJson(TASK, LinkedHashMap.class);
        task.put("subtask", new ArrayList<>());
        task.put("flights", new ArrayList<>());
        CloudRestServer.store().tasks.put("t1", task);
        // Registered after the store is filled and unregistered in tearDown; without the
        // unregister, the default bus would keep delivering to this instance in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandIns.stopCloud();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chosenPartOfTheRouteIsStartedOnTheConnectedDrone() throws Exception {
        FlightControllerStandIn drone = StandIns.drone(DRONE);
        try {
            TXGSdkManager.getInstance().connectWithFccViaBlueTooth(DRONE);
            UiPump.await(() -> TXGSdkManager.getInstance().hasConnected());
            // The plane id is the hex string of the drone's unique id bytes; the flight put later
            // uses the same id, which is how the asserts tie that flight to this task.
            String boomid = CommonUtil.bytesToHexString(drone.uniqueId);
            // toBlocking().single() waits for the call to complete, so the plane exists at the
            // cloud before the split screen opens.
            ApiFactory.getAgriApi().addPlane(boomid, "Scout").toBlocking().single();

            TaskInfo task = new Gson().fromJson(TASK, TaskInfo.class);
            Intent intent = new Intent(AppContext.getInstance(), SplitTaskActivity.class)
                    .putExtra("task", task).putExtra("taskType", 0);
            final SplitTaskActivity split = Robolectric.buildActivity(SplitTaskActivity.class, intent).setup().get();
            final RangeSeekBar range = (RangeSeekBar) split.findViewById(R.id.sb_split_ground);
            final TextView routeSize = (TextView) split.findViewById(R.id.tv_wp_num);
            // An empty text is skipped before parseInt, and the wait goes on until the route has
            // more than two waypoints.
            UiPump.await(() -> routeSize.getText().length() > 0 && Integer.parseInt(routeSize.getText().toString()) > 2);
            int points = Integer.parseInt(routeSize.getText().toString());
            // With 9 waypoints, for example, points / 2 is 4 by integer division, so the
            // sub-task's airline end and the handed-over route's size must both be 4.
            range.setValue(0, points / 2);

            split.findViewById(R.id.btn_get_task).performClick();
            // The posted event is the test's signal that taking the task has finished.
            UiPump.await(() -> !handedOver.isEmpty());

            assertEquals(1, CloudRestServer.store().subTasks.size());
            Map<String, Object> subTask = CloudRestServer.store().subTasks.values().iterator().next();
            assertEquals(points / 2, ((Number) ((Map<String, Object>) subTask.get("airline")).get("end")).intValue());
            // A start time above zero shows that the sub-task was started, not only created.
            assertTrue(((Number) subTask.get("start")).longValue() > 0);
            assertEquals(points / 2, handedOver.get(0).groundItem.getRoutePoints().size());
            // The sub-task is also saved in the app's local database under the parent task id,
            // with the _id the cloud gave it.
            assertEquals(subTask.get("_id"), AppContext.getInstance().getDataBase().subTaskDao().selectByTaskId("t1").getId());
            assertTrue(split.isFinishing());

            // the flight then flown, as the data centre hands it on, is the task's and its field's
            String flight = CloudRestServer.putFlight("u1", boomid, 60, 1000, 61000, new byte[0]);
            assertEquals(flight, ApiFactory.getAgriApi().getTaskFlightList("t1").toBlocking().single().data.get(0).id);
            // Page 1, 10 per page, of field g1's history; its first entry must be this flight.
            assertEquals(flight, ApiFactory.getAgriApi().getGroundHistoryFlightDataList("g1", 1, 10).toBlocking().single().data.data.get(0)._id);
        } finally {
            StandIns.disconnect(drone);
        }
    }
}
