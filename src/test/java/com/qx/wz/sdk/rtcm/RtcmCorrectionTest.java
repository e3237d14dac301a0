/*
 * Runs the correction SDK under Robolectric against a local NtripCaster and PopAccountServer, both
 * started for each test from settings and stopped afterwards. The main path goes through
 * WzRtcmFactory: requestRtcmUpdate gets an account from the account service for the device serial,
 * the manager connects to the caster and reports status codes, and after a GGA position the
 * caster's RTCM frames reach the listener. Callbacks arrive off the test thread, so results are
 * gathered in CopyOnWriteArrayList and AtomicReference and polled by waitFor. Other tests use
 * NtripAlgorithm directly with a wrong password, a POPClient proxy with a wrong secret, and two
 * value classes.
 */
package com.qx.wz.sdk.rtcm;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.net.POPClient;
import com.cyrenex.android.net.POPClientPolicy;
import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.dataservice.common.CloudLogCode;
import com.qx.wz.dataservice.dataManager.ChipDiffDataManager;
import com.qx.wz.db.LogDatabase;
import com.qx.wz.ntrip.NtripAlgorithm;
import com.qx.wz.ntrip.NtripListener;
import com.qx.wz.ntrip.NtripPacket;
import com.qx.wz.ntrip.WzNtripSetting;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.result.NtripAccountResult;
import com.qx.wz.pop.rpc.result.SDKVersionResult;
import com.qx.wz.storage.bean.CloudLogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.NtripCaster;
import standin.PopAccountServer;
import standin.Rtcm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Corrections through WzRtcmFactory (POP account service, then the NTRIP caster), and the
 * refusals of a wrong account by the caster and of a wrong app secret by the account service.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcmCorrectionTest {

    private Application app;
    private NtripCaster caster;
    private PopAccountServer pop;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        caster = NtripCaster.fromSettings();
        caster.start();
        // The account service is built with the caster; the key and secret registered here are the
        // ones the tests pass to the factory.
        pop = PopAccountServer.fromSettings(caster);
        pop.start();
        pop.registerApp("app-key-1", "app-secret-1", 5);
        WzSdkSwitcher.getInstance().setDevelopConfigType(1);
    }

    @After
    public void tearDown() {
        // Stopped in the reverse order of starting.
        pop.stop();
        caster.stop();
    }

    @Test
    public void rtcmFromCasterThroughFactory() throws Exception {
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final AtomicReference<byte[]> rtcm = new AtomicReference<>();
        WzRtcmManager manager = WzRtcmFactory.getWzRtcmManager(app, "app-key-1", "app-secret-1", "SN-0001", "RTK", null);
        WzRtcmListener listener = new WzRtcmListener() {
            @Override
            public void onRtcmDatachanged(RtcmSnippet snippet) {
                // Copies only the snippet's count bytes from its offset; compareAndSet keeps the
                // first frame and ignores later ones.
                byte[] copy = new byte[snippet.getCount()];
                System.arraycopy(snippet.getBuffer(), snippet.getOffset(), copy, 0, copy.length);
                rtcm.compareAndSet(null, copy);
            }

            @Override
            public void onStatusChanaged(int status, String message) {
                statuses.add(status);
            }
        };
        try {
            manager.requestRtcmUpdate(listener, 31.5, 121.5, null);
            // The GGA position is sent only once the caster connection has been reported.
            waitFor("NTRIP connection", () -> statuses.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_CONNECTED.getCode()));
            manager.sendGGA(31.5, 121.5);
            waitFor("RTCM data", () -> rtcm.get() != null);
        } finally {
            // Closing in finally ends the connection even when a wait times out.
            manager.close();
        }
        byte[] frame = rtcm.get();
        assertEquals(0xD3, frame[0] & 0xff);
        // An RTCM 3 frame is the 0xD3 preamble, a 10-bit length in the low two bits of byte 1 and
        // all of byte 2, the payload, then a 24-bit CRC-24Q, high byte first. For frame[1] = 0x00
        // and frame[2] = 0x13 the length is 19, and the CRC sits in bytes 22 to 24 and covers
        // bytes 0 to 21.
        int length = ((frame[1] & 0x03) << 8) | (frame[2] & 0xff);
        int crc = ((frame[3 + length] & 0xff) << 16) | ((frame[4 + length] & 0xff) << 8) | (frame[5 + length] & 0xff);
        assertEquals(Rtcm3.crc24q(frame, 0, 3 + length), crc);
        assertTrue(statuses.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_RTCM_SUCCESS.getCode()));
        // The account was issued to this device and the track was uploaded.
        assertEquals("SN-0001", manager.getRtcmAccount().getWzDeviceID());
        // The account service must have received at least one shadow.location.uploadTrack call for
        // this app key.
        assertFalse(pop.received("app-key-1", "shadow.location.uploadTrack").isEmpty());
    }

    @Test
    public void southernGgaSentenceReachesCasterAsSouth() throws Exception {
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        WzRtcmManager manager = WzRtcmFactory.getWzRtcmManager(app, "app-key-1", "app-secret-1", "SN-0003", "RTK", null);
        WzRtcmListener listener = new WzRtcmListener() {
            @Override
            public void onRtcmDatachanged(RtcmSnippet snippet) {
                byte[] copy = new byte[snippet.getCount()];
                System.arraycopy(snippet.getBuffer(), snippet.getOffset(), copy, 0, copy.length);
                frames.add(copy);
            }

            @Override
            public void onStatusChanaged(int status, String message) {
                statuses.add(status);
            }
        };
        try {
            manager.requestRtcmUpdate(listener, 31.5, 121.5, null);
            waitFor("NTRIP connection", () -> statuses.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_CONNECTED.getCode()));
            // An NMEA GGA body at 33 degrees 54 minutes south; its checksum is the XOR of every
            // character between $ and *, written as two uppercase hex digits.
            String body = "GPGGA,021530.00,3354.0000,S,15112.0000,E,4,12,0.8,30.0,M,0.0,M,1.0,0000";
            int sum = 0;
            for (char c : body.toCharArray()) {
                sum ^= c;
            }
            manager.sendGGA("$" + body + String.format("*%02X", sum));
            // The caster's 1005 frames carry the last reported position; the sign bit of ECEF Z
            // (payload bit 114) is set south of the equator.
            waitFor("a station south of the equator", () -> {
                for (byte[] frame : frames) {
                    // The payload starts at frame byte 3, and payload bit 114 is bit 2 from the
                    // top of payload byte 14 (114 = 14 * 8 + 2), which is frame byte 17 under mask
                    // 0x20; the length check keeps byte 17 in range.
                    if (frame.length > 17 && (frame[0] & 0xff) == 0xD3 && (frame[17] & 0x20) != 0) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            manager.close();
        }
    }

    @Test
    public void casterRefusesWrongAccount() throws Exception {
        // The caster knows user1 only with the password right; the setting below offers wrong.
        caster.addUser("user1", "right");
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<NtripPacket> data = new CopyOnWriteArrayList<>();
        // The port comes from the wz.ntrip.port system property, and is 8001 when that is unset.
        WzNtripSetting setting = new WzNtripSetting("127.0.0.1", Integer.getInteger("wz.ntrip.port", 8001),
                "RTCM32_GGB_1019", "RTCMV32", "user1", "wrong");
        NtripAlgorithm ntrip = new NtripAlgorithm(app, setting, 31.5, 121.5);
        ntrip.setListener(new NtripListener() {
            @Override
            public void onStatus(int code, String description) {
                statuses.add(code);
            }

            @Override
            public void onData(NtripPacket packet) {
                data.add(packet);
            }

            @Override
            public void onGgaSent(String msg) {
            }
        });
        try {
            ntrip.start();
            waitFor("refusal", () -> statuses.contains(CloudLogCode.NTRIP_UNAUTHORIZED.getCode()));
        } finally {
            ntrip.stop();
        }
        // No data and no ICY 200 OK status: the refusal came before any stream.
        assertTrue(data.isEmpty());
        assertFalse(statuses.contains(CloudLogCode.NTRIP_ICY_200_OK.getCode()));
    }

    @Test
    public void accountServiceRefusesWrongSecret() throws Exception {
        POPClientPolicy policy = POPClientPolicy.CLIENT_POLICY.clone();
        policy.protocol = "rest";
        policy.appKey = "app-key-1";
        policy.appSecret = "not-the-secret";
        // A REST proxy with the registered key but a wrong secret; the call returns a result
        // carrying CODE_ILLEGAL_APP_KEY and no data instead of throwing.
        SdkService service = new POPClient(app, policy).getProxy(SdkService.class);
        NtripAccountResult result = service.acquireAccount("SN-0002", "RTK");
        assertEquals(PopAccountServer.CODE_ILLEGAL_APP_KEY, result.getCode());
        assertEquals(null, result.getData());
    }

    @Test
    public void sdkVersionResultKeepsTheUpgradeFlag() {
        assertTrue(new SDKVersionResult(true, "2.1.0").isUpgradeRequired());
    }

    @Test
    public void cloudLogKeepsItsLevelAndExtraText() {
        ChipDiffDataManager dataManager = ChipDiffDataManager.getChipDiffDataManager(app, "app-key-1", "app-secret-1",
                "SN-0004", 0, WzSdkType.ANDROID_RTCM_SDK);
        try {
            dataManager.saveCloudLog("7", "caster refused", 3, "retry in 5 s");
        } finally {
            // Closing in finally ends the data manager even if saving throws.
            dataManager.closeDataManager();
        }
        List<CloudLogRecord> logs = LogDatabase.getInstance(app).queryCloudLogs(100);
        // The last record the query returns is taken as the log just saved, and its JSON is parsed
        // back to check message, level and extras.
        CloudLog log = JSON.parseObject(logs.get(logs.size() - 1).getJson(), CloudLog.class);
        assertEquals("caster refused", log.getMsg());
        assertEquals(3, log.getLevel());
        assertEquals("retry in 5 s", log.getExtras());
    }

    /**
     * Lets waitFor take lambdas.
     */
    interface Condition {
        boolean holds();
    }

    /**
     * Polls every 50 ms for up to 30 s and fails with the name of what was awaited; it only sleeps
     * between checks, since the results arrive from other threads.
     */
    private static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
