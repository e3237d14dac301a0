/*
 * Drives the REST interfaces that ApiFactory builds, end to end, against a local cloud server that
 * setUp starts and tearDown stops around every test. Each request's RxJava observable is made
 * blocking with toBlocking().single(), so a server refusal comes out as an ApiException carrying
 * the server's error code. Every test starts signed out. Tests that need an account either
 * register and sign in themselves or call StandIns.logInPilot. The saveField helper uploads one
 * field and returns the first entry of the ground list, which the field and task tests then check
 * or build on.
 */
package com.nortetor.agriculture.api;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.api.exception.ApiException;
import com.nortetor.agriculture.api.remote.AgriApi;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.NewTaskBean;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.GroundListData;
import com.nortetor.agriculture.model.LeaseAccountCheck;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.appbase.util.ImageFactory;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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
    /**
     * Phone number the account is registered, sent SMS codes and signed in under.
     */
    private static final String MOBILE = "13800000001";

    @Before
    public void setUp() throws Exception {
        // The same StandIns.LEASE_HOSTS argument goes to startCloud here and to stopCloud in
        // tearDown, so the same servers are stopped that were started.
        StandIns.startCloud(StandIns.LEASE_HOSTS);
        // Clearing the login user means no session header is sent until a test signs in, so the
        // lease check below runs without one.
        UserManager.getInstance().setLoginUser(null);
    }

    @After
    public void tearDown() {
        StandIns.stopCloud(StandIns.LEASE_HOSTS);
    }

    @Test
    public void registerSignInAndExpiredSession() {
        AgriApi api = ApiFactory.getAgriApi();
        // The SMS request must come first: signup reads back the code the server issued for this
        // number through CloudRestServer.smsCode.
        api.getSms(MOBILE).toBlocking().single();
        api.signup("pilot", MOBILE, CloudRestServer.smsCode(MOBILE), "secret1", "secret1", 3, 1, "pilot")
                .toBlocking().single();

        try {
            // A refused sign-in throws from the blocking call instead of returning a result, so
            // reaching fail means the wrong password was accepted.
            api.signin(MOBILE, "wrong", 3).toBlocking().single();
            fail("a wrong password must be refused");
        } catch (ApiException e) {
            assertNotEquals(0, e.getErrorCode());
        }

        ApiBaseResult<UserInfo> signin = api.signin(MOBILE, "secret1", 3).toBlocking().single();
        // Storing the returned user as the login user is what gives later requests their session
        // token; without it getGroundList would go out without one.
        UserManager.getInstance().setLoginUser(signin.data);
        assertTrue(UserManager.getInstance().isLogin());

        // The session token travels in the header the client adds.
        ApiBaseResult<GroundListData> grounds = api.getGroundList(1, 20).toBlocking().single();
        // Throughout these tests, a code of 0 in ApiBaseResult means the request succeeded.
        assertEquals(0, grounds.code);

        // Invalidating the sessions on the server leaves the stored token on the client, so the
        // next request carries a token the server no longer accepts.
        CloudRestServer.expireSessions();
        try {
            api.getGroundList(1, 20).toBlocking().single();
            fail("an expired session must be refused");
        } catch (ApiException e) {
            assertEquals(ApiException.CODE_TOKEN_INVALID, e.getErrorCode());
            // The error is passed through BaseSubscriber.onError the way app subscribers receive
            // it, and the assertion below expects the login user to be gone afterwards.
            new BaseSubscriber<Object>().onError(e);
        }
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void leaseIsRefusedUnlessAllowed() {
        ApiBaseResult<LeaseAccountCheck> check = ApiFactory.getLeaseApi().leaseAccountCheck().toBlocking().single();
        // An allow value of 0 is the refused case.
        assertEquals(0, check.data.allow);
    }

    /** Uploads a field as the add-field screen does: a PNG snapshot and the points as @Expose JSON parts. */
    private GroundItem saveField(String name) {
        GroundItem item = new GroundItem();
        item.setName(name);
        // Three corners about 0.001 degrees apart, around latitude 30.0 and longitude 120.0,
        // enough to close a polygon.
        item.setBorderPoints(Arrays.asList(BorderPoint.build(30.0, 120.0, 1), BorderPoint.build(30.001, 120.0, 1),
                BorderPoint.build(30.001, 120.001, 1)));
        // The radius of 3f is what fieldIsSavedListedAndDeleted later reads back with getRadius.
        item.setBarrierPoints(Collections.singletonList(BarrierPoint.build(30.0005, 120.0003, 3f, 1)));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageFactory.compressPicture(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 640)
                .compress(Bitmap.CompressFormat.PNG, 70, baos);
        // With this filter, only @Expose fields of the point objects go into the JSON parts; the
        // reference point and polygon obstacles are sent as whatever the item's getters return,
        // since they are never set here.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        ApiBaseResult saved = ApiFactory.getAgriApi().uploadGround(
                MultipartBody.Part.createFormData("ground", "1.png", RequestBody.create(MediaType.parse("image/png"), baos.toByteArray())),
                MultipartBody.Part.createFormData("name", name),
                MultipartBody.Part.createFormData("borderPoints", gson.toJson(item.getBorderPoints())),
                MultipartBody.Part.createFormData("referPoint", gson.toJson(item.getReferencePoint())),
                MultipartBody.Part.createFormData("barrierPoints", gson.toJson(item.getBarrierPoints())),
                MultipartBody.Part.createFormData("barrierPolys", gson.toJson(item.getPolygonBarrierPoints())),
                MultipartBody.Part.createFormData("type", "" + item.getType()),
                MultipartBody.Part.createFormData("area", "10000"),
                MultipartBody.Part.createFormData("createDate", System.nanoTime() + "")).toBlocking().single();
        // Stop here if the upload was refused, before listing.
        assertEquals(0, saved.code);
        // The returned field is taken as index 0 of page 1 (20 per page), so this relies on the
        // field just saved being listed first.
        return ApiFactory.getAgriApi().getGroundList(1, 20).toBlocking().single().data.data.get(0);
    }

    @Test
    public void fieldIsSavedListedAndDeleted() throws Exception {
        // saveField sends authenticated requests, so a user must be signed in first.
        StandIns.logInPilot(MOBILE);
        GroundItem listed = saveField("north field");
        assertEquals("north field", listed.getName());
        assertEquals(3, listed.getBorderPoints().size());
        // init() is called on the point parsed from the server reply before its WGS coordinates
        // are read.
        listed.getBorderPoints().get(1).init();
        // The second border point went up with latitude 30.001 and must come back unchanged to
        // within 1e-9 degrees.
        assertEquals(30.001, listed.getBorderPoints().get(1).getWgsLatLng().latitude, 1e-9);
        assertEquals(3f, listed.getBarrierPoints().get(0).getRadius(), 0f);
        assertTrue(listed.getUrl() != null && !listed.getUrl().isEmpty());

        assertEquals(0, ApiFactory.getAgriApi().deleteGround(listed.get_id()).toBlocking().single().code);
        // The GPS query takes longitude before latitude: 120.0, 30.0 is the deleted field's first
        // corner, and no field is expected there now.
        assertEquals(0, ApiFactory.getAgriApi().getGroundListByGPS(120.0, 30.0, 1, 20).toBlocking().single().data.data.size());
    }

    @Test
    public void taskIsCreatedOnASavedField() throws Exception {
        StandIns.logInPilot(MOBILE);
        GroundItem ground = saveField("east field");
        NewTaskBean bean = new NewTaskBean();
        bean.taskname = "spray";
        // The task refers to the saved field only by its id; its area is copied from the listed
        // field.
        bean.ground = ground.get_id();
        bean.area = ground.getArea();
        bean.crops = "rice";
        bean.height = 3f;
        bean.span = 4f;
        bean.time = 1700000000000L;
        // GsonUtil serialises the whole bean into a JSON body, which is sent as application/json.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), GsonUtil.convertObject2Json(bean));
        assertEquals(0, ApiFactory.getAgriApi().newTask(body).toBlocking().single().code);

        TaskInfo task = ApiFactory.getAgriApi().getTaskList(1, 20).toBlocking().single().data.data.get(0);
        assertEquals("spray", task.taskname);
        // The listed task carries its ground as a nested object, so the test compares ids rather
        // than objects.
        assertEquals(ground.get_id(), task.ground.get_id());
        assertEquals(4f, task.span, 0f);
        assertEquals(1700000000000L, task.time);
    }
}
