package com.nortetor.agriculture.service;

import android.os.Looper;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.sdk.TXGSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A leased drone is not pre-unlocked while the lease service does not allow it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PreUnlockManagerTest {
    private static final String[] HOSTS = {"agri.api.host", "agri.lease.host", "agri.leasestorage.host"};

    @Before
    public void setUp() throws Exception {
        String base = CloudRestServer.start(0);
        for (String host : HOSTS) {
            System.setProperty(host, base);
        }
        ApiFactory.reset();
    }

    @After
    public void tearDown() {
        CloudRestServer.stop();
        CloudRestServer.reset();
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        ApiFactory.reset();
    }

    @Test
    public void leasedDroneIsRefusedWhileTheLeaseIsNotAllowed() throws Exception {
        CloudRestServer.addLeasePlane("boom-lease");
        // A lease flight controller reports type 6.
        TXGSdkManager.getInstance().getFccInfo().setType(6);

        PreUnlockManager.getInstance().checkPreUnlock(AppContext.getInstance(), "boom-lease");
        String refused = AppContext.getResString(R.string.tip_lease_account_balance_not_enough);
        for (int i = 0; i < 200 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }
}
