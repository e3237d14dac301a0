/*
 * Connects a drone over Bluetooth to the home screen, marks the speech engine as ready by hand,
 * then lowers the drone's battery twice. At 22.0 the first-level fault text must both show in the
 * home screen's warning window and be spoken. After the first voice switch on the voice settings
 * page is clicked, the second-level text at 21.0 must show but not be spoken. warning() reads the
 * latest popup that the application shadow recorded. The drone is disconnected in finally, and the
 * cloud is stopped after each test.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.usercenter.SimpleBackPagesTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.CloudRestServer;
import standin.FlightControllerStandIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drone's battery falls below its first warning level; the home screen shows the warning
 * and speaks it, and with the fault voice switched off in the voice settings it keeps showing it
 * but says nothing.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class WarningAndVoiceAlarmTest {
    private static final String DRONE = "00:11:22:33:44:57";

    @After
    public void tearDown() {
        CloudRestServer.stop();
    }

    /** The text of the warning window on the home screen, null while none shows. */
    private static String warning() {
        // Only the latest popup is looked at, so a later popup of another kind would hide the
        // warning window from this check.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        return ((TextView) popup.getContentView().findViewById(R.id.weight_tv_floatview_content)).getText().toString();
    }

    @Test
    public void lowBatteryIsShownAndSpokenUnlessTheVoiceIsOff() throws Exception {
        SimpleBackPagesTest.logInCaptain("13800000003");
        FlightControllerStandIn drone = StandIns.drone(DRONE);
        try {
            ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
            UiPump.pump();
            TXGSdkManager.getInstance().connectWithFccViaBlueTooth(DRONE);
            // The speech engine can only be driven once a TextToSpeech instance exists, so the
            // test waits for the shadow to record one.
            UiPump.await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
            // the device's speech engine is ready
            ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            // The app's own listener is called with SUCCESS, so the app treats speech as ready
            // before the battery drops.
            tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

            // The expected texts are read from resources, so the comparison holds in whatever
            // locale the strings are given in.
            final String lowBattery = home.getString(com.nortetor.open.R.string.fault_lv1);
            // 22.0 has to fall below the first warning level but not the second, and 21.0 below
            // the second, for the two texts to differ as asserted.
            drone.setBattery(22.0f);
            UiPump.await(() -> lowBattery.equals(warning()));
            // The spoken list holds every text spoken on this instance so far.
            assertTrue(tts.getSpokenTextList().contains(lowBattery));

            Intent voice = new Intent(home, SimpleBackActivity.class).putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.VOICE_SETTING.getId());
            // Clicking this page's switch flips the voice value that CacheManager keeps (the same
            // switch AppSettingsTest checks), and the home screen consults it when the next alarm
            // comes.
            SimpleBackActivity setting = Robolectric.buildActivity(SimpleBackActivity.class, voice).setup().get();
            ((CompoundButton) setting.findViewById(R.id.switch_voice1)).performClick();
            final String lowerBattery = home.getString(com.nortetor.open.R.string.fault_lv2);
            drone.setBattery(21.0f);
            UiPump.await(() -> lowerBattery.equals(warning()));
            // Only the absence of the second-level text is checked; the first-level text is still
            // in the list from before.
            assertFalse(tts.getSpokenTextList().contains(lowerBattery));
        } finally {
            StandIns.disconnect(drone);
        }
    }
}
