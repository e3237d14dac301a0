/*
 * Checks the offline upload of flight files under Robolectric with a paused main looper and a
 * local DataCenterServer. Before each test the uploader singleton left by an earlier test is torn
 * down by reflection, then the server is started and reset. A test writes a flight file into the
 * directory the uploader scans, backdates it, starts a pass through TXGCloud or the uploader
 * itself, and waits until the file is gone from disk, which marks a finished upload. Expected
 * bytes come from withSha1: the content followed by its 40-character hex SHA-1.
 */
package com.nortetor.cloud.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.nortetor.cloud.cloud.datacenter.DataCenterFileUploader;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

import standin.DataCenterServer;

/**
 * A flight file left from an earlier run is uploaded (signed, with its SHA-1
 * appended) by StartOfflineDataFileUpdate and then no longer counted; an upload the data centre
 * refuses leaves the file for the next pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the cloud SDK runs in any app
@LooperMode(LooperMode.Mode.PAUSED)
public class OfflineUploadTest {

    /**
     * Prefix of every test file name and the boomid in each file's first line.
     */
    private static final String FCC_ID = "0a1b2c3d4e5f60718293a4b5";
    private Application app;

    @Before
    public void startDataCentre() throws Exception {
        newProcess();
        DataCenterServer.start();
        DataCenterServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The uploader is a process singleton that StartOfflineDataFileUpdate starts once: drop the one
     * an earlier test in this JVM started, as a new app process would not have it.
     */
    private static void newProcess() throws Exception {
        // Reads the private static sInstance; if the field is renamed, getDeclaredField throws and
        // setUp fails.
        Field instance = DataCenterFileUploader.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        DataCenterFileUploader old = (DataCenterFileUploader) instance.get(null);
        if (old != null) {
            Field executor = DataCenterFileUploader.class.getDeclaredField("uploadTaskExecutor");
            executor.setAccessible(true);
            ScheduledExecutorService running = (ScheduledExecutorService) executor.get(old);
            if (running != null) {
                // Stops the old instance's scheduled tasks at once so they cannot pick up this
                // test's files, then unregisters it from EventBus before the singleton is cleared.
                running.shutdownNow();
            }
            EventBus.getDefault().unregister(old);
            instance.set(null, null);
        }
    }

    @After
    public void stopDataCentre() {
        DataCenterServer.stop();
    }

    /** Where DataCenterFileUploader keeps the flight files of this app. */
    private static File offlineDir() {
        // mkdirs creates the path if it is missing; the directory is returned whether or not it
        // was created here.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/DroneVendor/datacenter/flightrecord");
        dir.mkdirs();
        return dir;
    }

    private static byte[] flightFile(File file) throws IOException {
        // Three CRLF lines: a JSON header with the boomid, then two tab-separated records.
        String text = "{\"boomid\":\"" + FCC_ID + "\"}\r\n"
                + "1700000000000\t2\tFC connected\r\n"
                + "1700000000100\t1\teb90ff01020304\r\n";
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // Backdated by 5 * 60 * 1000 = 300000 ms; the retry test backdates again after the refused
        // pass has rewritten the file.
        file.setLastModified(System.currentTimeMillis() - 5 * 60 * 1000);
        return bytes;
    }

    private static byte[] withSha1(byte[] content) throws Exception {
        // b & 0xff widens each signed byte to 0..255 before formatting, so the 20 digest bytes
        // give 40 lowercase hex characters.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(content);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(content);
        // The hex text is appended as ASCII, one byte per character, so the result is
        // content.length + 40 bytes long, the length the backup wait expects.
        out.write(hex.toString().getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 s and idles the paused main looper each round so work
        // posted to it runs; the final idle flushes anything posted while the condition became
        // true.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fileFromAnEarlierRunIsUploadedAndNoLongerCounted() throws Exception {
        // The file name is FCC_ID followed by a seconds timestamp; the backup folder below is the
        // local yyyy-MM-dd day of that same 1700000000 s.
        final File file = new File(offlineDir(), FCC_ID + "1700000000");
        byte[] content = flightFile(file);

        TXGCloud.StartOfflineDataFileUpdate(app);
        // Counted right after the start, while the file is still on disk.
        assertEquals(1, TXGCloud.getUnUploadFileSize());

        waitFor("the upload", () -> !file.exists());

        assertEquals(0, TXGCloud.getUnUploadFileSize());
        assertArrayEquals("the data centre holds the file with its SHA-1 appended",
                withSha1(content), DataCenterServer.upload(file.getName()));
        assertTrue(DataCenterServer.refusals().isEmpty());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000L * 1000));
        File backup = new File(offlineDir(), "backup/" + day + "/" + file.getName());
        // The backup copy is awaited separately, until it reaches the uploaded length.
        waitFor("the backup copy", () -> backup.length() == content.length + 40);
        assertArrayEquals(withSha1(content), Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void refusedUploadIsKeptAndSentOnTheNextPass() throws Exception {
        final File file = new File(offlineDir(), FCC_ID + "1700000500");
        byte[] content = flightFile(file);
        // A 10-byte limit is below the file's size, so the server refuses the upload.
        DataCenterServer.setMaxUploadBytes(10);

        DataCenterFileUploader uploader = DataCenterFileUploader.getInstance();
        uploader.onStart(app, 2);
        uploader.checkOfflineFileNameThenUpload(true);
        waitFor("the refusal", () -> !DataCenterServer.refusals().isEmpty());
        // After the refusal is recorded, a short sleep and an idle let the uploader finish
        // handling it before the file is inspected.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("a refused file stays for later", file.exists());
        byte[] sentOnce = withSha1(content);
        // The refused file on disk already holds the content with its hash, so a retry that
        // appended a second hash would fail the check at the end.
        assertArrayEquals(sentOnce, Files.readAllBytes(file.toPath()));
        assertNull(DataCenterServer.upload(file.getName()));

        // The limit is lifted and the file is backdated again, because the failed pass rewrote it.
        DataCenterServer.setMaxUploadBytes(Long.MAX_VALUE);
        file.setLastModified(System.currentTimeMillis() - 5 * 60 * 1000);
        uploader.checkOfflineFileNameThenUpload(true);
        waitFor("the second upload", () -> !file.exists());

        assertArrayEquals("the retry sends the file with its one SHA-1",
                sentOnce, DataCenterServer.upload(file.getName()));
        // The refusal from the first pass is still recorded after the successful retry.
        assertFalse(DataCenterServer.refusals().isEmpty());
    }
}
