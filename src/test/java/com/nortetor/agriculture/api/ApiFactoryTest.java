package com.nortetor.agriculture.api;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.api.exception.ApiException;
import com.nortetor.agriculture.api.remote.AgriApi;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.GroundListData;
import com.nortetor.agriculture.model.LeaseAccountCheck;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The REST services ApiFactory builds, against the cloud service stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ApiFactoryTest {
    private static final String[] HOSTS = {"agri.api.host", "agri.lease.host", "agri.leasestorage.host"};
    private static final String MOBILE = "13800000001";

    @Before
    public void setUp() throws Exception {
        String base = CloudRestServer.start(0);
        for (String host : HOSTS) {
            System.setProperty(host, base);
        }
        ApiFactory.reset();
        UserManager.getInstance().setLoginUser(null);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setLoginUser(null);
        CloudRestServer.stop();
        CloudRestServer.reset();
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        ApiFactory.reset();
    }

    @Test
    public void registerSignInAndExpiredSession() {
        AgriApi api = ApiFactory.getAgriApi();
        api.getSms(MOBILE).toBlocking().single();
        api.signup("pilot", MOBILE, CloudRestServer.smsCode(MOBILE), "secret1", "secret1", 3, 1, "pilot")
                .toBlocking().single();

        try {
            api.signin(MOBILE, "wrong", 3).toBlocking().single();
            fail("a wrong password must be refused");
        } catch (ApiException e) {
            assertNotEquals(0, e.getErrorCode());
        }

        ApiBaseResult<UserInfo> signin = api.signin(MOBILE, "secret1", 3).toBlocking().single();
        UserManager.getInstance().setLoginUser(signin.data);
        assertTrue(UserManager.getInstance().isLogin());

        // The session token travels in the header the client adds.
        ApiBaseResult<GroundListData> grounds = api.getGroundList(1, 20).toBlocking().single();
        assertEquals(0, grounds.code);

        CloudRestServer.expireSessions();
        try {
            api.getGroundList(1, 20).toBlocking().single();
            fail("an expired session must be refused");
        } catch (ApiException e) {
            assertEquals(ApiException.CODE_TOKEN_INVALID, e.getErrorCode());
            new BaseSubscriber<Object>().onError(e);
        }
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void leaseIsRefusedUnlessAllowed() {
        ApiBaseResult<LeaseAccountCheck> check = ApiFactory.getLeaseApi().leaseAccountCheck().toBlocking().single();
        assertEquals(0, check.data.allow);
    }
}
