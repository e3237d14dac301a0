/*
 * Tests the RTK setting page against an RtkReceiver started at ADDRESS. The page first offers to
 * connect. Once RTKManager connects over Bluetooth, it shows the receiver's mode and the connected
 * label. Picking the first item of the setting dialog must report success and show the first entry
 * of R.array.rtk_mode. tearDown drops the RTKManager singleton so a later test gets a new one.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.rtk.RTKManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.RtkReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RTK setup page reads the mode of the connected RTK receiver stand-in and sets it up as
 * a base station.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class RtkSettingTest {
    /**
     * One address serves both the receiver and the connectBT call, so the manager reaches this
     * receiver.
     */
    private static final String ADDRESS = "00:11:22:33:AA:BB";
    /**
     * Kept in a field so that tearDown can stop it after the test.
     */
    private RtkReceiver receiver;

    @After
    public void tearDown() {
        // Disconnects before the singleton is dropped; setting instance to null makes the next
        // getInstance call build a fresh manager.
        RTKManager.getInstance().disconnect();
        RTKManager.instance = null;
        receiver.stop();
    }

    @Test
    public void receiverIsSetUpAsBase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android requires these runtime Bluetooth permissions for connecting and scanning, so
        // they are granted before any connection is tried.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        receiver = new RtkReceiver(ADDRESS, 31.5, 121.5, 12.5);
        // Started before the page opens, so it is reachable as soon as connectBT runs.
        receiver.start();
        Intent intent = new Intent(app, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.RTK_SETTING.getId());
        final SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        UiPump.pump();
        View form = page.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        final TextView button = (TextView) form.findViewById(R.id.btn_connect);
        final TextView mode = (TextView) form.findViewById(R.id.tv_rtk_status);
        final String[] modes = page.getResources().getStringArray(R.array.rtk_mode);
        // Before any connection, the button reads connect_rtk; the check after connecting shows
        // the same view switching to rtk_connected.
        assertEquals(page.getString(R.string.connect_rtk), button.getText().toString());

        // What the device list does once the pilot picks the receiver.
        RTKManager.getInstance().connectBT(app, ADDRESS);
        // The status text fills in only after the mode has been read from the receiver, so a
        // non-empty text marks a finished read.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return mode.getText().length() > 0;
            }
        });
        assertEquals(page.getString(R.string.rtk_connected), button.getText().toString());

        // Opens the mode dialog; the list is read from the latest dialog.
        form.findViewById(R.id.ll_rtk_setting).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks item 0; the check at the end expects modes[0], so the dialog's items must follow
        // the order of R.array.rtk_mode.
        items.performItemClick(items.getChildAt(0), 0, 0);
        final String done = page.getString(R.string.set_success);
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return done.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After a successful set, the status view shows the newly set mode.
        assertEquals(modes[0], mode.getText().toString());
    }
}
