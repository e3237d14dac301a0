/*
 * Tests the task tab and task details against the cloud server that StandIns starts with account
 * u1, holding task t1 built from TASK. The first test opens JumpActivity on the task tab and waits
 * for the list to load. It lays out the RecyclerView by hand so rows exist, then opens a row and
 * closes it, checking the server's status and the row's status label. The second test opens
 * TaskDetailActivity straight from TASK and tries to replay a flight record whose downloaded file
 * cannot be written.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.JumpActivity;
import com.nortetor.agriculture.ui.MainTabs;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.view.MCustomUltimateRecyclerview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task tab lists the account's tasks from the cloud service stand-in; a row opens the
 * task's details, and its close action closes the task at the service and marks the row closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TaskListFragmentTest {

    /**
     * Task t1 of team u1 with status 1, which the row shows with its status label invisible. The
     * same JSON also builds the TaskInfo extra in the second test.
     */
    private static final String TASK = "{\"_id\":\"t1\",\"taskname\":\"Spray east\",\"crops\":\"Rice\",\"status\":1,"
            + "\"percent\":0.5,\"time\":1700000000000,\"team\":\"u1\",\"user\":{\"_id\":\"u1\",\"name\":\"Tester\"},"
            + "\"ground\":{\"_id\":\"g1\",\"name\":\"East field\",\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"district\":\"Xihu\"}}";

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // The account's _id and id are u1, matching the task's team and user.
        StandIns.startCloudAs("{\"_id\":\"u1\",\"id\":\"u1\",\"token\":\"token-1\",\"role\":0}");
        // Parsed into an untyped LinkedHashMap, the task's numbers become Doubles under Gson. This
        // is why the status is later read through Number.intValue().
        CloudRestServer.store().tasks.put("t1", new Gson().fromJson(TASK, LinkedHashMap.class));
    }

    @After
    public void tearDown() {
        StandIns.stopCloud();
    }

    @Test
    public void tasksAreListedOpenedAndClosed() throws Exception {
        Intent intent = new Intent(AppContext.getInstance(), JumpActivity.class)
                .putExtra(JumpActivity.BUNDLE_KEY_PAGE, MainTabs.TAB_TASK.getIndex());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
        final MCustomUltimateRecyclerview list = (MCustomUltimateRecyclerview) jump.findViewById(R.id.ultimate_recycler_view);
        // The list is filled from the server after the activity is set up, so the test waits until
        // the adapter exists and has at least one row.
        UiPump.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView recycler = list.mRecyclerView;
        // Measuring and laying out over a 1080 by 1920 area makes the RecyclerView bind its first
        // rows. This gives position 0 a view holder to read.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Spray east", ((TextView) row.findViewById(R.id.tv_task_name)).getText().toString());
        // Status 1 leaves the status label invisible; after closing, the same label turns visible.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_status).getVisibility());

        row.findViewById(R.id.ll_content).performClick();
        // Clicking the row content starts TaskDetailActivity with the row's task as a serializable
        // extra. The detail activity is then built from that very intent.
        Intent detail = shadowOf(jump).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t1", ((TaskInfo) detail.getSerializableExtra("task"))._id);
        TaskDetailActivity detailActivity = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        // Idling the main looper runs the work posted during setup before the detail views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spray east", ((TextView) detailActivity.findViewById(R.id.tv_task_name)).getText().toString());
        // For this account and a task with status 1, the receive-task button is shown.
        assertEquals(View.VISIBLE, detailActivity.findViewById(R.id.btn_recevie_task).getVisibility());

        row.findViewById(R.id.tv_close).performClick();
        // Closing goes through the server. The test waits until t1's stored status is 2, comparing
        // through intValue because the stored number is a Double.
        UiPump.await(() -> Integer.valueOf(2).equals(((Number) CloudRestServer.store().tasks.get("t1").get("status")).intValue()));
        // The list is laid out again and the row fetched anew, because after the change position 0
        // may be bound to a different view.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_status).getVisibility());
    }

    /** A flight record the phone can't write is not opened from the task's records; the pilot is told. */
    @Test
    @SuppressWarnings("unchecked")
    public void aFlightRecordThatCannotBeSavedIsNotReplayedFromTheTaskRecords() throws Exception {
        Gson gson = new Gson();
        // Work w1 and the task's flights entry carry the same id, user, area and times, so the
        // record row and its download refer to the same work.
        CloudRestServer.store().works.put("w1", gson.fromJson("{\"_id\":\"w1\",\"team\":\"u1\",\"user\":{\"_id\":\"u1\",\"name\":\"Tester\"},"
                + "\"area\":1200.0,\"start\":1700000000000,\"end\":1700000600000}", LinkedHashMap.class));
        CloudRestServer.store().tasks.get("t1").put("flights", Collections.singletonList(gson.fromJson("{\"id\":\"w1\","
                + "\"user\":{\"_id\":\"u1\",\"name\":\"Tester\"},\"area\":1200.0,\"start\":1700000000000,\"end\":1700000600000}", LinkedHashMap.class)));
        // The server hands out these bytes as w1's flight file.
        CloudRestServer.putWorkFile("w1", "timer\n0\n".getBytes());
        // a folder where the download's file goes: writing it fails as on a full or failing disk
        new File(CacheManager.getDownloadCacheFlightRecordDir(AppContext.getInstance()), "w1.csv").mkdirs();
        // The detail activity is opened directly with TASK as a TaskInfo, without going through
        // the list.
        Intent intent = new Intent(AppContext.getInstance(), TaskDetailActivity.class).putExtra("task", gson.fromJson(TASK, TaskInfo.class));
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        final RecyclerView records = detail.mAdapter.getTaskRecordFragment().listuv.mRecyclerView;
        // Records arrive from the server after setup. Once a row exists, the list is laid out so
        // position 0 has a view to click.
        UiPump.await(() -> records.getAdapter().getItemCount() > 0);
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_subtask_review).performClick();
        // Waits until the latest dialog the review click brought up is no longer showing, meaning
        // the attempt has ended.
        UiPump.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // No activity was started, and the toast is the generic unknown-error text.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(detail.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
    }
}
