/*
 * Opens a field's history activity with a GroundItem extra and checks its title and the two pages
 * of its pager. It then takes the activity through pause, stop and destroy.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.GroundItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * One field's history screen pages its flight history and its task history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class GroundHistroyInfoActivityTest {

    @Test
    public void fieldHistoryShowsTheFieldAndItsTwoHistoryPages() {
        GroundItem ground = new GroundItem();
        // The name has spaces at both ends, and the title check below expects them trimmed.
        ground.setName(" East field ");
        Intent intent = new Intent(AppContext.getInstance(), GroundHistroyInfoActivity.class);
        intent.putExtra("ground", ground);
        // Not laid out (no visible()): the pages' lists would start their pull-to-refresh scroll.
        ActivityController<GroundHistroyInfoActivity> controller =
                Robolectric.buildActivity(GroundHistroyInfoActivity.class, intent).create().start().resume();
        GroundHistroyInfoActivity activity = controller.get();

        assertEquals("East field", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_container);
        // Page order is fixed: flight data at 0 and task record at 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.flight_data), pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.task_record), pager.getAdapter().getPageTitle(1));
        // Drives the rest of the lifecycle, since resume was the last state reached above.
        controller.pause().stop().destroy();
    }
}
