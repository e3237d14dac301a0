/*
 * Robolectric tests of the data tab. The first opens JumpActivity on the data page with a
 * logged-in user and runs the main looper by hand. It then switches the ViewPager between its two
 * pages and checks that the filter and charging buttons follow the page. The second test drives
 * FilterGridViewAdapter directly and recycles one row view for a second group. tearDown destroys
 * the activity and clears the login user, so the singletons in UserManager and
 * FlightDataFilterManager don't carry one test's state into the next.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.FilterGroupInfo;
import com.nortetor.agriculture.model.FlightDataFilterManager;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.JumpActivity;
import com.nortetor.agriculture.ui.MainTabs;
import com.nortetor.agriculture.ui.dataservice.adpater.FilterGridViewAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * The data tab as JumpActivity shows it: field data first, flight records second, with the
 * filter and charging buttons only on the flight records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class DataServiceFragmentTest {

    /**
     * Kept in a field so tearDown can take the activity through pause, stop and destroy even when
     * an assertion fails.
     */
    private ActivityController<JumpActivity> controller;

    /**
     * Runs queued main-thread work, at most max tasks. The window is not laid out (no visible()):
     * once laid out, the lists' pull-to-refresh header (PtrFrameLayout) re-posts its scroll step
     * until its Scroller ends, and the clock stands still while Robolectric idles the looper.
     */
    private static void runMainTasks(int max) {
        // Stops when the looper is idle or after max tasks, whichever comes first. For example,
        // with 500, a task that keeps reposting itself runs at most 500 times instead of hanging
        // the test.
        for (int i = 0; i < max && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Without this, later tests would start with this test's user still logged in.
        UserManager.getInstance().setLoginUser(null);
    }

    @Test
    public void dataTabPagesFieldsAndFlightRecordsWithTheirButtons() {
        UserInfo user = new UserInfo();
        user.token = "token-1";
        user.role = 1;
        // The user is set before the activity is built, so it is already logged in when the tab is
        // created.
        UserManager.getInstance().setLoginUser(user);

        Intent intent = new Intent(AppContext.getInstance(), JumpActivity.class);
        intent.putExtra(JumpActivity.BUNDLE_KEY_PAGE, MainTabs.TAB_DATA.getIndex());
        controller = Robolectric.buildActivity(JumpActivity.class, intent).create().start().resume();
        JumpActivity activity = controller.get();
        // Lets the fragment transactions and page setup posted during create and resume run before
        // the views are looked up.
        runMainTasks(500);

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof DataServiceFragment);
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.pager_container);
        assertEquals(2, pager.getAdapter().getCount());
        View filter = activity.findViewById(R.id.btn_filter);
        View charging = activity.findViewById(R.id.btn_charging);
        // The pager starts on its first page, the field data page, so the filter button is hidden.
        assertEquals(View.GONE, filter.getVisibility());

        pager.setCurrentItem(DataServiceFragment.INDEX_FLIGHT_DATA);
        // Page changes reach the buttons through posted work, so the looper is run before checking
        // them.
        runMainTasks(500);
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertEquals(View.VISIBLE, charging.getVisibility());

        pager.setCurrentItem(DataServiceFragment.INDEX_GROUND_DATA);
        runMainTasks(500);
        assertEquals(View.GONE, filter.getVisibility());
        assertEquals(View.GONE, charging.getVisibility());
    }

    /** A checked filter chip's row, shown again for another field, shows that field unchecked. */
    @Test
    public void aCheckedFilterRowReusedForAnotherItemShowsItUnchecked() {
        // Resets the singleton so the final assertion sees only the group selected in this test.
        FlightDataFilterManager.getInstance().reset();
        FilterGroupInfo north = new FilterGroupInfo();
        north.name = "North";
        FilterGroupInfo south = new FilterGroupInfo();
        south.name = "South";
        FilterGridViewAdapter adapter = new FilterGridViewAdapter(AppContext.getInstance(), "grounds", Arrays.asList(north, south));
        FrameLayout grid = new FrameLayout(AppContext.getInstance());
        // A null convertView makes the adapter inflate a new row; checking its box selects north
        // in FlightDataFilterManager.
        View row = adapter.getView(0, null, grid);
        ((CheckBox) row.findViewById(R.id.cb_filter)).setChecked(true);

        // Passing the checked row back as convertView recycles it for south. The box must be
        // unchecked and the delete icon hidden, while north stays the only selected group.
        row = adapter.getView(1, row, grid);
        assertFalse(((CheckBox) row.findViewById(R.id.cb_filter)).isChecked());
        assertEquals(View.GONE, row.findViewById(R.id.iv_del).getVisibility());
        assertEquals(Arrays.asList(north), FlightDataFilterManager.getInstance().getGrounds());
    }
}
