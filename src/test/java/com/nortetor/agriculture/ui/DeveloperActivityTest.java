package com.nortetor.agriculture.ui;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGGeoFence;
import com.nortetor.open.api.model.TXGGeoFenceCircle;
import com.nortetor.open.api.model.TXGGeoPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import standin.FlightControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The developer screen's fence clear replaces the connected drone's fence with an empty one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class DeveloperActivityTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private FlightControllerStandIn drone;

    @After
    public void tearDown() {
        // Drops the drone link the test set up.
        StandIns.disconnect(drone);
    }

    /** The drone's fence as the app reads it back; null when the drone holds none of either kind. */
    private static TXGGeoFence readFence() throws Exception {
        // Holds one of three outcomes: the fence, the marker string "none" when the result has no
        // data, or an AssertionError on failure. A plain null means no answer has arrived yet.
        final AtomicReference<Object> fence = new AtomicReference<>();
        TXGSdkManager.getInstance().getConnection().getDataBindingApi().getGeoFence(new ApiCallback<BaseResult<TXGGeoFence>>() {
            public void onSuccess(BaseResult<TXGGeoFence> result) {
                fence.set(result.data == null ? "none" : result.data);
            }

            public void onFail(int code, String message) {
                fence.set(new AssertionError(message));
            }
        });
        // Pumps the looper until the callback has stored an outcome of any kind.
        UiPump.await(() -> fence.get() != null);
        // A failure is rethrown on the test thread, so the drone's message fails the test.
        if (fence.get() instanceof AssertionError) {
            throw (AssertionError) fence.get();
        }
        // The "none" marker becomes null here.
        return fence.get() instanceof TXGGeoFence ? (TXGGeoFence) fence.get() : null;
    }

    @Test
    public void clearFenceEmptiesTheDronesFence() throws Exception {
        drone = StandIns.drone(ADDRESS);
        TXGSdkManager.getInstance().connectWithFccViaBlueTooth(ADDRESS);
        // The data binding API is used only after the SDK reports the connection.
        UiPump.await(() -> TXGSdkManager.getInstance().hasConnected());

        // a fence on the drone, as the fence job uploads it
        TXGGeoFenceCircle circle = new TXGGeoFenceCircle();
        circle.setFenceType(TXGGeoFence.FENCE_TYPE_CIRCLE);
        TXGGeoFence.FenceCircle area = new TXGGeoFence.FenceCircle();
        area.setRadius(100);
        area.setCenter(new TXGGeoPoint(30.5, 114.3));
        circle.setFenceCircle(area);
        // Stores either the result or the failure message. The test only waits for an answer and
        // checks the fence by reading it back.
        final AtomicReference<Object> uploaded = new AtomicReference<>();
        TXGSdkManager.getInstance().getConnection().getDataBindingApi().uploadGeoFence(circle, new ApiCallback<BaseResult>() {
            public void onSuccess(BaseResult result) {
                uploaded.set(result);
            }

            public void onFail(int code, String message) {
                uploaded.set(message);
            }
        });
        UiPump.await(() -> uploaded.get() != null);
        // Reading the fence back shows the circle reached the drone, so a null read later comes
        // from the clear action.
        assertEquals(TXGGeoFence.FENCE_TYPE_CIRCLE, readFence().getFenceType());

        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        developer.findViewById(R.id.ad_tv_clearEFence).performClick();
        final String done = developer.getString(R.string.set_success);
        // The set_success toast marks the end of the clear, and the fence is read only after it
        // appears.
        UiPump.await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(readFence());
    }
}
