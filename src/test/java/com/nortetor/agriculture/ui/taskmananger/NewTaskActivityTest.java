/*
 * Runs task creation for one field through Robolectric against the cloud server that StandIns
 * starts before each test and stops after it. NewTaskActivity, opened with a ground extra, starts
 * RouteSettingForTaskActivity for a result. That activity's planRoute turns the ground and the
 * task's route settings into way points, and its confirm button hands the result back. Publishing
 * then writes the task into CloudRestServer's store, and the assertions read that store directly.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.algorithm.JavaFxSafeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a task for a field: the route settings open first and plan the field's route, then
 * the task is published to the cloud service stand-in; an empty task name is refused with a toast.
 */
@RunWith(JavaFxSafeTestRunner.class)
@Config(application = AppContext.class)
public class NewTaskActivityTest {

    /**
     * Field JSON whose four border corners make a rectangle 0.0005 degrees of latitude by 0.0006
     * of longitude. Its _id matches the ground seeded into the server in setUp.
     */
    private static final String GROUND = "{\"_id\":\"g1\",\"name\":\"East field\",\"area\":3000,\"borderPoints\":["
            + "{\"lat\":30.0,\"lon\":120.0},{\"lat\":30.0,\"lon\":120.0006},"
            + "{\"lat\":30.0005,\"lon\":120.0006},{\"lat\":30.0005,\"lon\":120.0}]}";
    /**
     * String.replace swaps the single "]}" that closes borderPoints and the object, appending a
     * barrierPoints array with one circle at the rectangle's centre. 30.00025 and 120.0003 are the
     * midpoints of the corners' latitude and longitude ranges.
     */
    private static final String GROUND_WITH_TREE = GROUND.replace("]}", "],\"barrierPoints\":["
            + "{\"lat\":30.00025,\"lon\":120.0003,\"radius\":8}]}");

    @Before
    public void setUp() throws Exception {
        StandIns.startCloudAs("{\"token\":\"token-1\"}");
        Map<String, Object> ground = new LinkedHashMap<>();
        ground.put("_id", "g1");
        ground.put("team", "u1");
        // Seeds the server with ground g1 under team u1, the same _id the published task's ground
        // carries.
        CloudRestServer.store().grounds.put("g1", ground);
    }

    @After
    public void tearDown() {
        // As an @After method this runs even when a test fails, so the server started in setUp is
        // stopped every time.
        StandIns.stopCloud();
    }

    @Test
    public void routeIsPlannedThenTaskIsPublishedAndAnEmptyNameRefused() throws Exception {
        GroundItem ground = new Gson().fromJson(GROUND, GroundItem.class);
        // setup() runs create, start and resume. During them NewTaskActivity starts the route
        // settings for a result, which the next line takes from the shadow.
        NewTaskActivity newTask = Robolectric.buildActivity(NewTaskActivity.class,
                new Intent(AppContext.getInstance(), NewTaskActivity.class).putExtra("ground", ground)).setup().get();

        ShadowActivity.IntentForResult routeIntent = shadowOf(newTask).getNextStartedActivityForResult();
        assertEquals(RouteSettingForTaskActivity.class.getName(), routeIntent.intent.getComponent().getClassName());
        RouteSettingForTaskActivity route = Robolectric.buildActivity(RouteSettingForTaskActivity.class,
                routeIntent.intent).setup().get();
        // The route activity gets the task as a serializable extra. Its ground and route settings
        // feed planRoute, which must yield at least one way point for this field.
        TaskInfo task = (TaskInfo) routeIntent.intent.getSerializableExtra("task");
        assertFalse(route.planRoute(task.ground, task.turn_type, task.height, task.speed, task.span, task.margin).isEmpty());
        // Confirming finishes the route activity. Its result code and data are then delivered to
        // NewTaskActivity by hand through receiveResult, since Robolectric does not pass a
        // finished activity's result back by itself.
        route.findViewById(R.id.btn_comfirm).performClick();
        assertTrue(route.isFinishing());
        shadowOf(newTask).receiveResult(routeIntent.intent, shadowOf(route).getResultCode(), shadowOf(route).getResultIntent());

        ((EditText) newTask.findViewById(R.id.et_crop)).setText("Rice");
        ((EditText) newTask.findViewById(R.id.et_remarks)).setText("Before noon");
        // The crop and remarks are filled but the name is empty, so publishing is refused: the
        // toast appears and the server's task map stays empty.
        newTask.findViewById(R.id.btn_publish).performClick();
        assertEquals(newTask.getString(R.string.please_input_task_name), ShadowToast.getTextOfLatestToast());
        assertTrue(CloudRestServer.store().tasks.isEmpty());

        ((EditText) newTask.findViewById(R.id.et_task_name)).setText("Spray east");
        // Publishing goes to the server, so UiPump.await waits for the activity to finish before
        // the store is read.
        newTask.findViewById(R.id.btn_publish).performClick();
        UiPump.await(newTask::isFinishing);
        assertTrue(newTask.isFinishing());
        assertEquals(1, CloudRestServer.store().tasks.size());
        Map<String, Object> saved = CloudRestServer.store().tasks.values().iterator().next();
        assertEquals("Spray east", saved.get("taskname"));
        assertEquals("Rice", saved.get("crops"));
        // The task's ground is held in the store as a nested map, so its _id is read through a Map
        // cast.
        assertEquals("g1", ((Map<?, ?>) saved.get("ground")).get("_id"));
        // The route activity's result code was RESULT_OK, so confirming reported success.
        assertEquals(Activity.RESULT_OK, shadowOf(route).getResultCode());
    }

    @Test
    public void pumpOffPointsForAnOlderFlightControllerKeepTheNumbersConsecutive() throws Exception {
        GroundItem ground = new Gson().fromJson(GROUND, GroundItem.class);
        NewTaskActivity newTask = Robolectric.buildActivity(NewTaskActivity.class,
                new Intent(AppContext.getInstance(), NewTaskActivity.class).putExtra("ground", ground)).setup().get();
        Intent routeIntent = shadowOf(newTask).getNextStartedActivityForResult().intent;
        RouteSettingForTaskActivity route = Robolectric.buildActivity(RouteSettingForTaskActivity.class,
                routeIntent).setup().get();
        TaskInfo task = (TaskInfo) routeIntent.getSerializableExtra("task");

        // No drone is connected, so the route is planned for a controller older than 4.6, and the
        // way round the tree gets a pump-off copy of the point before it.
        List<WayPoint> wayPoints = route.planRoute(new Gson().fromJson(GROUND_WITH_TREE, GroundItem.class),
                task.turn_type, task.height, task.speed, task.span, task.margin);
        // Each point's no is its 1-based position, and nextWp is the position after it. For five
        // points, no runs 1 to 5 and nextWp runs 2 to 6. The pump-off copy inserted before the
        // detour must therefore shift the numbers after it rather than repeat one.
        for (int i = 0; i < wayPoints.size(); i++) {
            assertEquals(i + 1, wayPoints.get(i).no);
            assertEquals(i + 2, wayPoints.get(i).nextWp);
        }
    }
}
