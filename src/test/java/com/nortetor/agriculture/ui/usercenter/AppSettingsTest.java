/*
 * Opens the settings page through SimpleBackActivity and checks that the map type reads as
 * satellite. It then picks the first entry of the map-type dialog and checks both CacheManager's
 * value 1 and the 2D label. Next it reaches the voice page through the voice row, clicks the first
 * voice alarm switch and checks that CacheManager follows the click. Last, a new settings page
 * must still show the chosen map type.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app settings page switches the map type and the voice page a voice alarm, both kept by
 * CacheManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AppSettingsTest {

    /**
     * Each call builds a fresh activity and pumps it; the last check relies on this to see the
     * stored value rather than the label already on screen.
     */
    private static SimpleBackActivity open(SimpleBackPage page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getId());
        SimpleBackActivity activity = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        UiPump.pump();
        return activity;
    }

    @Test
    public void mapTypeAndVoiceAlarmAreKept() {
        SimpleBackActivity setting = open(SimpleBackPage.SETTING);
        TextView type = (TextView) setting.findViewById(R.id.tv_map_type);
        // Satellite is the label shown before any choice is made in this test.
        assertEquals(setting.getString(R.string.map_type_satellite), type.getText().toString());

        setting.findViewById(R.id.ll_map_setting).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking row 0 of the dialog's list runs the dialog's item listener, which the asserts
        // tie to map type 1 and the 2D label.
        items.performItemClick(items.getChildAt(0), 0, 0);
        UiPump.pump();
        assertEquals(1, CacheManager.getInstace().getMapType());
        assertEquals(setting.getString(R.string.map_type_2d), type.getText().toString());

        ArrayList<View> row = new ArrayList<>(); // the voice row, found by its word, opens the voice page
        setting.getWindow().getDecorView().findViewsWithText(row, setting.getString(R.string.voice_setting), View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).performClick();
        SimpleBackActivity voice = Robolectric.buildActivity(SimpleBackActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        CompoundButton alarm = (CompoundButton) voice.findViewById(R.id.switch_voice1);
        // The start state is read from CacheManager, whatever an earlier run left there, so the
        // test checks the flip rather than a fixed value.
        boolean before = CacheManager.getInstace().getVoiceSwitch1();
        assertEquals(before, alarm.isChecked());
        alarm.performClick();
        assertEquals(!before, CacheManager.getInstace().getVoiceSwitch1());
        // A newly built settings page must show 2D, so the choice was kept by CacheManager and not
        // only in the first page's view.
        assertEquals(setting.getString(R.string.map_type_2d), ((TextView) open(SimpleBackPage.SETTING)
                .findViewById(R.id.tv_map_type)).getText().toString());
    }
}
