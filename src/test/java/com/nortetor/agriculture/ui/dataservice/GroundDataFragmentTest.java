/*
 * Robolectric tests of the data tab's field list, run against CloudRestServer. setUp fills its
 * store with one field g1, one flight work w1 over that field and one task t1 for it, all
 * belonging to team u1, the user that StandIns.startCloudAs logs in. Each test opens JumpActivity
 * on the data tab, waits with UiPump until a list has rows, lays the RecyclerView out by hand so
 * the first row exists, and clicks into that row. The fragment and button helpers search the
 * fragment tree and the view tree depth first and return the first match. tearDown stops the
 * server, so each test starts from the store that setUp builds.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.model.GroundItem;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A field of the data tab opens its history, which lists the flights flown over that field
 * and the tasks made for it, as the cloud service stand-in holds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class GroundDataFragmentTest {

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // The user's id u1 is the team value the records below carry.
        StandIns.startCloudAs("{\"_id\":\"u1\",\"id\":\"u1\",\"token\":\"token-1\",\"role\":1}");
        Gson gson = new Gson();
        // Records are kept as maps parsed from JSON and keyed by their _id; area and createDate
        // are plain numbers.
        CloudRestServer.store().grounds.put("g1", gson.fromJson(
                "{\"_id\":\"g1\",\"name\":\"East field\",\"team\":\"u1\",\"area\":3000,\"createDate\":1700000000000}", LinkedHashMap.class));
        // A work lists its fields in an array, while a task names a single field object; the plane
        // name "Drone 1" is what the flight history row is checked for.
        CloudRestServer.store().works.put("w1", gson.fromJson("{\"_id\":\"w1\",\"team\":\"u1\",\"user\":{\"_id\":\"u1\",\"name\":\"Tester\"},"
                + "\"plane\":{\"_id\":\"p1\",\"boomid\":\"b1\",\"name\":\"Drone 1\"},\"ground\":[{\"_id\":\"g1\",\"name\":\"East field\"}],"
                + "\"area\":1200.0,\"span\":4,\"start\":1700000000000,\"end\":1700000600000}", LinkedHashMap.class));
        CloudRestServer.store().tasks.put("t1", gson.fromJson("{\"_id\":\"t1\",\"taskname\":\"Spray east\",\"crops\":\"Rice\",\"team\":\"u1\","
                + "\"user\":{\"_id\":\"u1\",\"name\":\"Tester\"},\"ground\":{\"_id\":\"g1\",\"name\":\"East field\"},\"time\":1700000000000}", LinkedHashMap.class));
    }

    @After
    public void tearDown() {
        StandIns.stopCloud();
    }

    /**
     * Depth first: a fragment that matches is returned before any of its children are searched.
     * Only added fragments are descended into, and null entries in the list are skipped.
     */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f != null && f.isAdded()) {
                T inner = fragment(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The first row of the list of that fragment, once the stand-in's answer is shown. */
    private static View firstRow(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        final Fragment page = fragment(new ArrayList<>(activity.getSupportFragmentManager().getFragments()), type);
        final MCustomUltimateRecyclerview list = (MCustomUltimateRecyclerview) page.getView().findViewById(R.id.ultimate_recycler_view);
        // The adapter only has items once the server's answer has been shown.
        UiPump.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView recycler = list.mRecyclerView;
        // measure(0, 0) passes an UNSPECIFIED spec. The layout to 1080×1920 binds the visible
        // rows; without it, findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void fieldOpensItsFlightAndTaskHistory() throws Exception {
        Intent tab = new Intent(AppContext.getInstance(), JumpActivity.class)
                .putExtra(JumpActivity.BUNDLE_KEY_PAGE, MainTabs.TAB_DATA.getIndex());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, tab).setup().get();
        View field = firstRow(jump, GroundDataFragment.class);
        assertEquals("East field", text(field, R.id.tv_ground_name));

        // Robolectric records the started activity instead of launching it, so the test reads the
        // intent and builds the next activity itself.
        field.findViewById(R.id.iv_ground).performClick();
        Intent history = shadowOf(jump).getNextStartedActivity();
        assertEquals(GroundHistroyInfoActivity.class.getName(), history.getComponent().getClassName());
        // The history screen receives the whole GroundItem as a serializable extra under "ground".
        assertEquals("g1", ((GroundItem) history.getSerializableExtra("ground")).get_id());

        GroundHistroyInfoActivity info = Robolectric.buildActivity(GroundHistroyInfoActivity.class, history).setup().get();
        View flight = firstRow(info, GroundFlightHistoryFragment.class);
        // The regex drops everything up to the last colon and the spaces after it; for example,
        // "X: Drone 1" becomes "Drone 1".
        assertEquals("Drone 1", text(flight, R.id.tv_fcc_name).replaceAll(".*: *", ""));
        View task = firstRow(info, GroundTaskHistoryFragment.class);
        // endsWith is used because the crop text carries text before the crop name.
        assertTrue(text(task, R.id.tv_crop).endsWith("Rice"));
    }

    /** The row's delete button, confirmed, removes the field at the cloud and from the list. */
    @Test
    public void aFieldDeletedFromTheListLeavesTheCloud() throws Exception {
        Intent tab = new Intent(AppContext.getInstance(), JumpActivity.class)
                .putExtra(JumpActivity.BUNDLE_KEY_PAGE, MainTabs.TAB_DATA.getIndex());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, tab).setup().get();
        View field = firstRow(jump, GroundDataFragment.class);
        // The adapter is reached through the row's parent, and its row count is taken before the
        // delete.
        RecyclerView.Adapter<?> list = ((RecyclerView) field.getParent()).getAdapter();
        int rows = list.getItemCount();
        field.findViewById(R.id.iv_delete_plots).performClick();
        // The confirm button is found in the dialog by its text, since the test holds no id for
        // it.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), jump.getString(R.string.confirm)).performClick();
        // Passes only when the field is gone from the server's store and the list is one row
        // shorter.
        UiPump.await(() -> CloudRestServer.store().grounds.isEmpty() && list.getItemCount() == rows - 1);
    }

    /** A flight record the phone can't write is not replayed from the field's history; the pilot is told. */
    @Test
    public void aFlightRecordThatCannotBeSavedIsNotReplayedFromTheFieldHistory() throws Exception {
        // Gives w1 a small work file to download.
        CloudRestServer.putWorkFile("w1", "timer\n0\n".getBytes());
        // a folder where the download's file goes: writing it fails as on a full or failing disk
        new File(CacheManager.getDownloadCacheFlightRecordDir(AppContext.getInstance()), "w1.csv").mkdirs();
        Intent tab = new Intent(AppContext.getInstance(), JumpActivity.class)
                .putExtra(JumpActivity.BUNDLE_KEY_PAGE, MainTabs.TAB_DATA.getIndex());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, tab).setup().get();
        firstRow(jump, GroundDataFragment.class).findViewById(R.id.iv_ground).performClick();
        GroundHistroyInfoActivity info = Robolectric.buildActivity(GroundHistroyInfoActivity.class,
                shadowOf(jump).getNextStartedActivity()).setup().get();
        // The review button starts the file download under a dialog.
        firstRow(info, GroundFlightHistoryFragment.class).findViewById(R.id.iv_review).performClick();
        // The dialog closing marks the end of the failed download.
        UiPump.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // No replay screen was started, and the generic error toast was shown.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(info.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text. Buttons are
     * TextViews, and contentEquals compares CharSequence content, so styled text matches too.
     */
    private static View button(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
