package com.nortetor.agriculture.service;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.UiPump;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;

/**
 * A leased drone is not pre-unlocked while the lease service does not allow it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PreUnlockManagerTest {
    @Before
    public void setUp() throws Exception {
        StandIns.startCloud(StandIns.LEASE_HOSTS);
    }

    @After
    public void tearDown() {
        StandIns.stopCloud(StandIns.LEASE_HOSTS);
    }

    @Test
    public void leasedDroneIsRefusedWhileTheLeaseIsNotAllowed() throws Exception {
        CloudRestServer.addLeasePlane("boom-lease");
        // A lease flight controller reports type 6.
        TXGSdkManager.getInstance().getFccInfo().setType(6);

        PreUnlockManager.getInstance().checkPreUnlock(AppContext.getInstance(), "boom-lease");
        String refused = AppContext.getResString(R.string.tip_lease_account_balance_not_enough);
        // await pumps the main looper until the latest toast matches and fails after about 60 s,
        // so the assertion below runs only once the toast is shown.
        UiPump.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }
}
