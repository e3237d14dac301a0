/*
 * Builds a flight record by feeding synthetic telemetry to FlightDataHandler, then checks it three
 * ways. First, FlightRecordCsv parses it back. Second, after it is uploaded for a work through
 * AgriApi and CloudRestServer, it replays in ReviewFlightRecordActivity. Third, the replay is
 * refused when the download can't be written. The replay test pauses and resumes the player with
 * its control button, reads the SeekBar progress as the current row, and compares the map camera
 * with where lat() puts the aircraft on that row. Record files go to a TemporaryFolder, and
 * tearDown stops the cloud server.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.api.remote.AgriApi;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.JumpActivity;
import com.nortetor.agriculture.ui.MainTabs;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.model.TXGFlightRecord;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.flightdata.FlightDataHandler;
import com.nortetor.open.flightdata.FlightRecordCsv;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A flight the recorder wrote is in the cloud; from the data tab's flight list the pilot
 * replays it, and the player moves the aircraft and the status bar through the record.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class)
public class ReviewFlightRecordTest {
    /**
     * The login number that StandIns.logInPilot uses for the pilot.
     */
    private static final String MOBILE = "13800000023";
    /**
     * Eleven rows, so the player's progress runs from 0 to 10 with a maximum of 10.
     */
    private static final int TICKS = 11;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        StandIns.stopCloud();
    }

    /**
     * Row 0 lies at 30.5 and row 10 at 30.502; consecutive rows are 0.0002 degrees apart.
     */
    private static double lat(int tick) {
        return 30.5 + 0.0002 * tick;
    }

    /** The recorder as the link feeds it: unlocked from tick 0, a row per sensor packet, locked at the end. */
    private File record() throws Exception {
        // The recorder writes its file into this folder; record() reads back the single file it
        // finds there.
        File dir = tmp.newFolder("FlightRecord");
        FlightDataHandler recorder = new FlightDataHandler(RuntimeEnvironment.getApplication(), dir.getPath(), 1);
        for (int i = 0; i < TICKS; i++) {
            recorder.onReceiverTelemetryData(new TXGSensorData(0, 0, 0, 0, 0, -9.8f, 0, 0, 0));
            // The posture and GPS packets both carry lat(i) and the same longitude, so wherever
            // the player takes the position from, it agrees.
            recorder.onReceiverTelemetryData(new TXGPostureData(0, 0, 90, 0, 2, 0, lat(i), 114.3, 5));
            // The voltage drops by 0.1 per tick: tick 0 gives 25.0, and tick 10 gives 25.0 − 1.0 =
            // 24.0.
            recorder.onReceiverTelemetryData(new TXGStateDetectionData((short) 0, 50, 25.0f - 0.1f * i, 0x82, 0, i, 0));
            recorder.onReceiverTelemetryData(new TXGGPSData(18, lat(i), 114.3, 30, 2, 0, 0.5f, 3));
        }
        // This last packet, at 24.0 V, ends the record.
        recorder.onReceiverTelemetryData(new TXGStateDetectionData((short) 0, 0, 24.0f, 0x02, 0, TICKS, 0));
        return dir.listFiles()[0];
    }

    /**
     * Converts through BasePoint the same way the app does, so the expected value includes any
     * coordinate conversion applied for the map.
     */
    private static ILatLng onMap(int tick) {
        BasePoint point = new BasePoint();
        point.initPointer(lat(tick), 114.3, 1);
        return point.getLatLngForMap();
    }

    @Test
    public void aRecordedFlightReadsBackWithoutASprayWidth() throws Exception {
        // parseCsv groups rows in a map; every row in every group is checked.
        for (List<TXGFlightRecord> row : new FlightRecordCsv(record().getPath()).parseCsv().values()) {
            for (TXGFlightRecord read : row) {
                assertFalse(read.telemetryData instanceof TXGUploadParameterData);
            }
        }
    }

    @Test
    public void aRecordedFlightReplaysFromTheFlightList() throws Exception {
        AgriApi api = StandIns.logInPilot(MOBILE);
        long start = System.currentTimeMillis() - 60000;
        // toBlocking().single() waits for the upload and returns the new work's id in data.
        String work = api.uploadWork("drone-1", null, 0f, 60, start, start + 60000).toBlocking().single().data;
        // The recorded file becomes that work's flight file on the server.
        CloudRestServer.putWorkFile(work, Files.readAllBytes(record().toPath()));

        Intent tab = new Intent(AppContext.getInstance(), JumpActivity.class);
        tab.putExtra(JumpActivity.BUNDLE_KEY_PAGE, MainTabs.TAB_DATA.getIndex());
        final JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, tab).setup().get();
        UiPump.pump();
        Fragment data = jump.getSupportFragmentManager().findFragmentById(R.id.container);
        ((ViewPager) data.getView().findViewById(R.id.pager_container)).setCurrentItem(DataServiceFragment.INDEX_FLIGHT_DATA);
        // The review button only exists once the flight list has loaded.
        UiPump.await(() -> jump.findViewById(R.id.iv_review) != null);
        jump.findViewById(R.id.iv_review).performClick();
        // The activity start is requested only after the record has downloaded.
        UiPump.await(() -> shadowOf(jump).peekNextStartedActivity() != null);

        final ReviewFlightRecordActivity review = Robolectric.buildActivity(ReviewFlightRecordActivity.class,
                shadowOf(jump).getNextStartedActivity()).setup().get();
        final SeekBar progress = (SeekBar) review.findViewById(R.id.sb_progress);
        // Waits until playback has moved at least two rows, so the pause below lands mid-record.
        UiPump.await(() -> progress.getProgress() >= 2);
        // A one-element array is used because the lambda can't assign a local variable.
        final IMapDelegate[] map = new IMapDelegate[1];
        ((MapView) review.findViewById(R.id.mapview)).getMapViewDelegate().getMapAsyc(m -> map[0] = m);

        // paused on a step, "locate plane" finds the aircraft where that row of the record has it
        // (rows lie 0.0002 degrees apart; the camera keeps about six decimals)
        review.findViewById(R.id.btn_control).performClick();
        UiPump.pump();
        // The row the player paused on is read after the pause has taken effect.
        int step = progress.getProgress();
        review.findViewById(R.id.iv_move_to_plane).performClick();
        UiPump.pump();
        // The tolerance of 2e-5 is a tenth of the 0.0002 spacing, so the camera on a neighbouring
        // row would fail.
        assertEquals(onMap(step).latitude, map[0].getCameraPosition().target.latitude, 2e-5);

        review.findViewById(R.id.btn_control).performClick();
        // Resumes playback and waits for the last row, TICKS − 1 = 10.
        UiPump.await(() -> progress.getProgress() == TICKS - 1);
        assertEquals(TICKS - 1, progress.getMax());
        review.findViewById(R.id.iv_move_to_plane).performClick();
        UiPump.pump();
        assertEquals(onMap(TICKS - 1).latitude, map[0].getCameraPosition().target.latitude, 2e-5);
        assertEquals(onMap(TICKS - 1).longitude, map[0].getCameraPosition().target.longitude, 2e-5);
        // The battery text at the last row matches the 24.0 V that the record ends with.
        assertEquals("24.0V", ((TextView) review.findViewById(R.id.tv_battery)).getText().toString());
    }

    /** A flight record the phone can't write is not replayed; the pilot is told it failed. */
    @Test
    public void aFlightRecordThatCannotBeSavedIsNotReplayed() throws Exception {
        AgriApi api = StandIns.logInPilot(MOBILE);
        long start = System.currentTimeMillis() - 60000;
        String work = api.uploadWork("drone-1", null, 0f, 60, start, start + 60000).toBlocking().single().data;
        CloudRestServer.putWorkFile(work, Files.readAllBytes(record().toPath()));
        // a folder where the download's file goes: writing it fails as on a full or failing disk
        new File(CacheManager.getDownloadCacheFlightRecordDir(AppContext.getInstance()), work + ".csv").mkdirs();

        Intent tab = new Intent(AppContext.getInstance(), JumpActivity.class);
        tab.putExtra(JumpActivity.BUNDLE_KEY_PAGE, MainTabs.TAB_DATA.getIndex());
        final JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, tab).setup().get();
        UiPump.pump();
        Fragment data = jump.getSupportFragmentManager().findFragmentById(R.id.container);
        ((ViewPager) data.getView().findViewById(R.id.pager_container)).setCurrentItem(DataServiceFragment.INDEX_FLIGHT_DATA);
        UiPump.await(() -> jump.findViewById(R.id.iv_review) != null);
        jump.findViewById(R.id.iv_review).performClick();
        // The dialog closing marks the end of the failed download.
        UiPump.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // No replay screen was started, and the generic error toast was shown.
        assertNull(shadowOf(jump).getNextStartedActivity());
        assertEquals(jump.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
    }
}
