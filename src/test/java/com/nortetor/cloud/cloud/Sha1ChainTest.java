/*
 * Checks that flight records are hash-chained with SHA-1. Each record's lowercase hex digest is
 * taken over the previous record's digest followed by its time, type and text, and the first
 * record starts from an empty string. One test writes records through DataCenterOfflineFile,
 * reopens the file and checks that the chain goes on from the last stored hash. The other runs
 * DataCenterTester.main, captures System.out and waits for its 10000 printed lines. The encryption
 * flag on the DataCenterFileUploader singleton is shared by the whole process, so it is switched
 * off after each test.
 */
package com.nortetor.cloud.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortetor.cloud.cloud.datacenter.DataCenterFileUploader;
import com.nortetor.cloud.cloud.datacenter.DataCenterOfflineFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

/**
 * The SHA-1 chain of the flight records: each record's hash covers the previous hash and the
 * record, in the offline file and in DataCenterTester.main.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the cloud SDK runs in any app
public class Sha1ChainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The first test turns encryption on in the process-wide uploader singleton, so it is turned
     * off here to keep later tests from starting with that setting.
     */
    @After
    public void encryptOff() {
        DataCenterFileUploader.getInstance().setEncrypt(false);
    }

    /**
     * Returns the lowercase hex SHA-1 of the UTF-8 bytes: 20 digest bytes give 40 characters. The
     * mask turns each byte into an int from 0 to 255, so "%02x" prints exactly two digits for it.
     */
    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void offlineFileChainsEachRecordAndContinuesTheChainWhenReopened() throws Exception {
        File file = new File(folder.getRoot(), "0a1b2c3d4e5f60718293a4b51700000000");
        // The second argument becomes the file's first line, ahead of every record, as the
        // assertion on lines.get(0) checks.
        DataCenterOfflineFile offline = new DataCenterOfflineFile(file.getPath(), "{\"boomid\":\"0a1b\"}");
        offline.setEncrypt(true);
        offline.addData(1700000000000L, 2, "FC connected");
        offline.addData(1700000000100L, 1, "eb90\tff01");
        offline.close();

        // The chain starts from "", so the first input is just the fields joined with no
        // separators: "1700000000000" + "2" + "FC connected". The long and the int are appended as
        // decimal digits.
        String h1 = sha1("" + 1700000000000L + 2 + "FC connected");
        // The second input begins with h1. Its data is hashed with the tab already turned into a
        // space, the same text that is written to the file.
        String h2 = sha1(h1 + 1700000000100L + 1 + "eb90 ff01");
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals("{\"boomid\":\"0a1b\"}", lines.get(0));
        assertEquals("1700000000000\t2\tFC connected\t" + h1, lines.get(1));
        assertEquals("a tab inside the data becomes a space", "1700000000100\t1\teb90 ff01\t" + h2, lines.get(2));

        // The reopened file is built from the File alone, with no setEncrypt call on it, so
        // encryption is switched on in the uploader singleton before it is constructed.
        DataCenterFileUploader.getInstance().setEncrypt(true);
        DataCenterOfflineFile reopened = new DataCenterOfflineFile(file);
        // The reopened file must hold the last record's hash h2, so the fourth record chains from
        // h2 and not from an empty string.
        assertTrue(reopened.hasLastSha1());
        reopened.addData(1700000000200L, 4, "eb90ffffffffc1");
        reopened.close();
        assertEquals("1700000000200\t4\teb90ffffffffc1\t" + sha1(h2 + 1700000000200L + 4 + "eb90ffffffffc1"),
                Files.readAllLines(file.toPath()).get(3));
    }

    @Test
    public void testerMainHashesAllItsRecords() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The real console is kept so that the finally block can restore it even when the wait
        // below fails.
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            DataCenterTester.main(new String[0]);
            // The captured lines are polled instead of being read once after main returns, so the
            // test still works if the hashing runs on another thread. The test fails once 30
            // seconds have passed.
            long end = System.currentTimeMillis() + 30000;
            while (lines(printed).length < 10000) {
                assertTrue("main hashed " + lines(printed).length + " of 10000 records", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        } finally {
            System.setOut(console);
        }
        String[] lines = lines(printed);
        assertEquals(10000, lines.length);
        // Each line has the form "time:<digits>  sha1:<40 hex digits>", with two spaces. The last
        // hash printed must equal DataCenterTester.lastSha1.
        assertTrue(lines[9999].matches("time:\\d+  sha1:[0-9a-f]{40}"));
        assertTrue(lines[9999].endsWith(DataCenterTester.lastSha1));
    }

    private static String[] lines(ByteArrayOutputStream printed) {
        // ByteArrayOutputStream synchronizes its writes on itself, so holding that lock gives a
        // snapshot that no print can change halfway through.
        synchronized (printed) {
            String text = printed.toString().trim();
            // Trimming removes the trailing newline. An empty capture gives zero lines rather than
            // one empty string, and both \n and \r\n line endings split correctly.
            return text.isEmpty() ? new String[0] : text.split("\\r?\\n");
        }
    }
}
