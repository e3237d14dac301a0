package com.nortetor.agriculture.ui.spraypesticide;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.event.SearchGroundEvent;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.view.MCustomUltimateRecyclerview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Searching the account's fields by name from the search screen, and picking one for the
 * home screen, against the cloud service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class GroundListFragmentTest {

    private final List<SearchGroundEvent> picked = new ArrayList<>();
    private ActivityController<SearchGroundActivity> controller;

    public void onEvent(SearchGroundEvent event) {
        picked.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StandIns.startCloudAs("{\"token\":\"token-1\"}");
        ground("g1", "East field");
        ground("g2", "West orchard");
        EventBus.getDefault().register(this);
    }

    private static void ground(String id, String name) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("_id", id);
        g.put("name", name);
        g.put("team", "u1");
        g.put("area", 6667);
        g.put("createDate", System.currentTimeMillis());
        CloudRestServer.store().grounds.put(id, g);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // controller is null when the test failed before building the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandIns.stopCloud();
    }

    @Test
    public void searchListsTheMatchingFieldAndPickingItGoesHome() throws Exception {
        Intent intent = new Intent(AppContext.getInstance(), SearchGroundActivity.class);
        // With isSelectGround false, picking a field is expected to post a SearchGroundEvent and
        // finish the activity.
        intent.putExtra("isSelectGround", false);
        controller = Robolectric.buildActivity(SearchGroundActivity.class, intent).setup();
        SearchGroundActivity activity = controller.get();

        EditText keyword = (EditText) activity.findViewById(R.id.et_keyword);
        keyword.setText("East");
        // Fires the keyboard's search action, as if the user had confirmed the keyword.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        MCustomUltimateRecyclerview list = (MCustomUltimateRecyclerview) activity.findViewById(R.id.fl_search_content)
                .findViewById(R.id.ultimate_recycler_view);
        // Waits until the search answer has filled the adapter.
        UiPump.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView recycler = list.mRecyclerView;
        // RecyclerView creates no view holders until it is measured and laid out, so position 0
        // would have no row to click before this.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        GroundListFragment.GroundAdapter adapter = (GroundListFragment.GroundAdapter) list.getAdapter();
        // Of the two stored fields, only "East field" contains the keyword "East".
        assertEquals(1, adapter.getAdapterItemCount());

        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        // Clicking the row posts the pick, which onEvent collects.
        row.itemView.performClick();
        assertEquals(1, picked.size());
        assertEquals("East field", picked.get(0).groundItem.getName());
        assertTrue(activity.isFinishing());
    }
}
