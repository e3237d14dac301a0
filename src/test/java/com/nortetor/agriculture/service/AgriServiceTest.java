/*
 * Saves offline field rows in the app's Room database and starts AgriService with no active
 * network, then posts a NetStatusChangeEvent with hasNetWork set. The tests expect the service to
 * upload every row to the local cloud server and delete it locally. Each test signs in first and
 * presets CacheManager's out-of-China check, so that check is already done. UiPump.await waits
 * until the offline table is empty, and the server's store is then checked for the uploaded
 * fields.
 */
package com.nortetor.agriculture.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.db.OfflineGroundDao;
import com.nortetor.agriculture.db.OfflineGroundData;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.open.event.NetStatusChangeEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A field saved while offline stays in the local database and AgriService uploads it to the cloud
 * service when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AgriServiceTest {
    /**
     * Each test class uses its own phone number.
     */
    private static final String MOBILE = "13800000002";

    @After
    public void tearDown() {
        StandIns.stopCloud();
    }

    @Test
    public void offlineFieldIsUploadedWhenTheNetworkReturns() throws Exception {
        // Uploading needs a signed-in user.
        StandIns.logInPilot(MOBILE);
        // The map source was chosen before, so the service asks for no location.
        CacheManager.getInstace().setCheckOutOfChina(true);

        OfflineGroundData ground = new OfflineGroundData();
        // The ground id is a plain long key; the second test offsets each row by 1000, giving
        // 1700000000000 and 1700000001000.
        ground.setGroundId(1700000000000L);
        ground.setGroundName("north field");
        // Border points are stored as a JSON string of lat/lon objects, with three corners here.
        ground.setBorderPoints("[{\"lat\":30.0,\"lon\":120.0},{\"lat\":30.001,\"lon\":120.0},{\"lat\":30.001,\"lon\":120.001}]");
        ground.setObstaclePoints("[]");
        ground.setPolygenObstaclePoints("[]");
        // The reference point is stored as the JSON literal null in string form.
        ground.setReferencePoint("null");
        ground.setType(0);
        ground.setArea(10000);
        OfflineGroundDao dao = AppContext.getInstance().getDataBase().offlineGroundDao();
        dao.save(ground);

        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network while the service is created, nothing is uploaded at create time.
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceController<AgriService> service = Robolectric.buildService(AgriService.class).create();
        // Runs the main-thread work of create, so the two assertions that follow show the row
        // still stored locally and nothing yet on the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dao.loadAllOfflineGroundData().length);
        assertEquals(0, CloudRestServer.store().grounds.size());

        NetStatusChangeEvent online = new NetStatusChangeEvent();
        online.hasNetWork = true;
        // Posting on the default EventBus is what triggers the upload of the pending rows.
        EventBus.getDefault().post(online);
        // Waits until the service has removed every offline row, which it is expected to do after
        // each upload.
        UiPump.await(() -> dao.loadAllOfflineGroundData().length == 0);
        assertEquals(0, dao.loadAllOfflineGroundData().length);
        assertEquals(1, CloudRestServer.store().grounds.size());
        // The server keeps each ground as a map of fields, so the name is read by key.
        assertEquals("north field", CloudRestServer.store().grounds.values().iterator().next().get("name"));
        // Destroying the service at the end keeps it from handling events in later tests.
        service.destroy();
    }

    @Test
    public void everyOfflineFieldIsRemovedLocallyOnceUploaded() throws Exception {
        StandIns.logInPilot(MOBILE);
        CacheManager.getInstace().setCheckOutOfChina(true);

        OfflineGroundDao dao = AppContext.getInstance().getDataBase().offlineGroundDao();
        String[] names = {"north field", "south field"};
        for (int i = 0; i < names.length; i++) {
            OfflineGroundData ground = new OfflineGroundData();
            ground.setGroundId(1700000000000L + i * 1000);
            ground.setGroundName(names[i]);
            ground.setBorderPoints("[{\"lat\":30.0,\"lon\":120.0},{\"lat\":30.001,\"lon\":120.0},{\"lat\":30.001,\"lon\":120.001}]");
            ground.setObstaclePoints("[]");
            ground.setPolygenObstaclePoints("[]");
            ground.setReferencePoint("null");
            ground.setType(0);
            ground.setArea(10000);
            dao.save(ground);
        }

        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceController<AgriService> service = Robolectric.buildService(AgriService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Both rows are still stored while offline.
        assertEquals(2, dao.loadAllOfflineGroundData().length);

        NetStatusChangeEvent online = new NetStatusChangeEvent();
        online.hasNetWork = true;
        EventBus.getDefault().post(online);
        UiPump.await(() -> dao.loadAllOfflineGroundData().length == 0);
        assertEquals(0, dao.loadAllOfflineGroundData().length);
        // Both fields reached the server, not just the first.
        assertEquals(2, CloudRestServer.store().grounds.size());
        service.destroy();
    }
}
