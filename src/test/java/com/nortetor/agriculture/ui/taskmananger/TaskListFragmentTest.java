package com.nortetor.agriculture.ui.taskmananger;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.JumpActivity;
import com.nortetor.agriculture.ui.MainTabs;
import com.nortetor.agriculture.ui.view.MCustomUltimateRecyclerview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: the task tab lists the account's tasks from the cloud service stand-in; a row opens the
 * task's details, and its close action closes the task at the service and marks the row closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TaskListFragmentTest {

    private static final String TASK = "{\"_id\":\"t1\",\"taskname\":\"Spray east\",\"crops\":\"Rice\",\"status\":1,"
            + "\"percent\":0.5,\"time\":1700000000000,\"team\":\"u1\",\"user\":{\"_id\":\"u1\",\"name\":\"Tester\"},"
            + "\"ground\":{\"_id\":\"g1\",\"name\":\"East field\",\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"district\":\"Xihu\"}}";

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
        CloudRestServer.store().tasks.put("t1", new Gson().fromJson(TASK, LinkedHashMap.class));
        UserManager.getInstance().setLoginUser(new Gson().fromJson(
                "{\"_id\":\"u1\",\"id\":\"u1\",\"token\":\"token-1\",\"role\":0}", UserInfo.class));
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setLoginUser(null);
        CloudRestServer.stop();
        CloudRestServer.reset();
        System.clearProperty("agri.api.host");
        ApiFactory.reset();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    @Test
    public void tasksAreListedOpenedAndClosed() throws Exception {
        Intent intent = new Intent(AppContext.getInstance(), JumpActivity.class)
                .putExtra(JumpActivity.BUNDLE_KEY_PAGE, MainTabs.TAB_TASK.getIndex());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
        final MCustomUltimateRecyclerview list = (MCustomUltimateRecyclerview) jump.findViewById(R.id.ultimate_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView recycler = list.mRecyclerView;
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Spray east", ((TextView) row.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_status).getVisibility());

        row.findViewById(R.id.ll_content).performClick();
        Intent detail = shadowOf(jump).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t1", ((TaskInfo) detail.getSerializableExtra("task"))._id);
        TaskDetailActivity detailActivity = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spray east", ((TextView) detailActivity.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals(View.VISIBLE, detailActivity.findViewById(R.id.btn_recevie_task).getVisibility());

        row.findViewById(R.id.tv_close).performClick();
        waitFor(() -> Integer.valueOf(2).equals(((Number) CloudRestServer.store().tasks.get("t1").get("status")).intValue()));
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_status).getVisibility());
    }
}
