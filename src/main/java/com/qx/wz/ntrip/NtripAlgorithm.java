/*
 * Runs one background thread that, once started, repeatedly opens a TCP session to the configured
 * caster, sends an NTRIP v1 GET with optional Basic credentials plus a GGA position, checks the
 * response status line, then forwards each later chunk of bytes to the listener as an NtripPacket.
 * The volatile state gates the loop: the constructor launches the thread idle, start() lets it
 * connect, and stop() ends it and closes the socket. Every session, however it ends, closes its
 * streams and is retried after a pause. Status codes reach the listener through notifyStatus,
 * which drops repeats. Log codes are queued in conditionsTrueDo, whose callback getParam also
 * forwards to notifyStatus.
 */
package com.qx.wz.ntrip;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.ConditionsTrueDo;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.common.util.network.NetworkManager;
import com.cyrenex.android.common.util.nmea.parser.GGAParser;
import com.cyrenex.android.common.util.nmea.util.Position;
import com.qx.wz.dataservice.common.CloudLogCode;
import com.qx.wz.exception.WzException;
import com.qx.wz.util.WzUtils;
import com.qx.wz.util.internal.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * NtripAlgorithm is used to connect ntrip server to receive RTCM data
 */
public final class NtripAlgorithm implements ConditionsTrueDo.ConditionsTrueListener, Runnable {

    // 1 = idle, 2 = running, 3 = stopped
    private volatile int state = 1;
    /**
     * Assigned by the worker thread for each session and read by stop() and sendGga() from the
     * caller's thread. All three are null between sessions.
     */
    private Socket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private WzNtripSetting setting;
    /**
     * Position used for the first GGA of every session. It is set only by the constructor.
     */
    private double latitude;
    private double longitude;

    private String ntripVersion = "ntripv1";

    /**
     * Static, so it is shared by every instance. sendGga overwrites its position before each
     * formatting.
     */
    private static GGAParser ggaParser = new GGAParser("$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B");

    private NtripListener listener;
    /**
     * Set true after a successful GGA write. Set false on a write failure or when the read
     * watchdog ends a session. The watchdog in run() only applies while it is true.
     */
    private volatile boolean ggaSent = false;

    private ConditionsTrueDo<Integer> conditionsTrueDo;

    private NetworkManager networkManager;
    /**
     * Last status handed to the listener, used to drop consecutive duplicates. It starts at -1.
     */
    private int lastStatus = -1;

    @Override
    public final void getParam(Object status) {
        // Callback from conditionsTrueDo. The cast matches the Integer codes that postLogCode
        // queues.
        notifyStatus((Integer) status);
    }

    /**
     * Create a NtripAlgorithm instance
     *
     * @param context   context used to initialize the network manager
     * @param setting   NtripSetting
     * @param latitude  latitude for sending first GGA sentence
     * @param longitude longitude for sending first GGA sentence
     */
    public NtripAlgorithm(Context context, WzNtripSetting setting, double latitude, double longitude) {
        context.getApplicationContext();
        this.setting = setting;
        this.latitude = latitude;
        this.longitude = longitude;

        // Registered with this as its listener, so queued codes come back through getParam.
        this.conditionsTrueDo = new ConditionsTrueDo<Integer>(this);

        NetworkManager.init(context);
        this.networkManager = NetworkManager.getIntance();

        // The worker starts at once but only polls until start() sets state to 2.
        new Thread(this).start();
    }

    @Override
    public final void run() {

        postLogCode(CloudLogCode.NTRIP_THREAD_START);
        // Looper.prepare may run only once per thread, so it stays outside the loop.
        Looper.prepare();
        while (state != 3) {
            try {
                // Idle state: poll once a second without connecting.
                if (state != 2) {
                    Thread.sleep(1000);
                    continue;
                }

                // Without a network no socket is opened, and the loop just waits 500 ms and checks
                // again.
                if (this.networkManager.isNetworkAvailable()) {


                    try {

                        InetSocketAddress sa = new InetSocketAddress(setting.getHost(), setting.getPort());

                        // The password is replaced with asterisks so credentials never reach the
                        // log.
                        Ulog.d("NtripAlgorithm", "HOST : " + setting.getHost() +
                                "  Port : " + setting.getPort() + "  " + setting.getUser() + "  " + "******");
                        socket = new Socket();
                        // The connect times out after 10 seconds. The resulting IOException runs
                        // the finally block, then the catch below, and the loop retries.
                        socket.connect(sa, 10 * 1000);
                        notifyStatus(CloudLogCode.NTRIP_ALREADY_CONNECT.getCode());
                        if (socket.isConnected()) {

                            // Each read now fails with SocketTimeoutException after 20 silent
                            // seconds instead of blocking forever. That is what lets the watchdog
                            // count timeouts.
                            socket.setSoTimeout(20000);

                            inputStream = socket.getInputStream();
                            outputStream = socket.getOutputStream();

                            if (ntripVersion.equals("ntripv1")) {
                                StringBuilder sb = new StringBuilder();
                                // The request line and headers. The blank line appended afterwards
                                // ends the header block.
                                sb.append("GET /" + setting.getMountpoint() + " HTTP/1.0\r\n");
                                sb.append("User-Agent: NTRIP_QX TRACK_" + CommonUtils.generateTrackId() + "\r\n");
                                sb.append("Accept: */*\r\n");
                                sb.append("Connection: close\r\n");

                                sb.append("Sdk-Type: " + setting.getSdkType() + "\r\n");
                                sb.append("Sdk-Version: " + setting.getSdkVersion() + "\r\n");

                                // The Authorization header is added only for a non-empty user,
                                // encoding "user:password".
                                if (setting.getUser() != null && setting.getUser().length() > 0) {

                                    // CRLF flag terminates the header line with "\r\n"
                                    sb.append("Authorization: Basic " + Base64.encodeToString(((setting.getUser() + ":" + setting.getPassword()).getBytes()), Base64.CRLF));

                                }

                                sb.append("\r\n");
                                Ulog.i("NtripAlgorithm", "Ntrip pramas = "
                                        + sb.toString().replaceAll("Authorization: Basic \\S+", "Authorization: Basic ******"));
                                outputStream.write(sb.toString().getBytes());
                            }

                            else {
                                Ulog.i("NtripAlgorithm", "This is a raw TCP/IP connection");
                            }
                            // The first GGA goes out right after the request, using the
                            // constructor coordinates. On success it sets ggaSent, which arms the
                            // watchdog.
                            sendGga(latitude, longitude);

                            byte[] bytes = new byte[4096];
                            int nRead = 1, nRemain;
                            int timeoutCount = 0;
                            boolean firstTime = true;
                            boolean bTrueConnection = false;
                            // Time of the last successful read. The watchdog measures silence from
                            // here.
                            long data_received_begin = System.currentTimeMillis();
                            long data_received_now = 0;


                            while ((state != 3)) {

                                try {
                                    data_received_now = System.currentTimeMillis() - data_received_begin;
                                    // The watchdog runs before each read. Once a GGA is sent, 150
                                    // s of silence ends the session. After the header is handled,
                                    // more than 6 consecutive timeouts also end it. Example: 7
                                    // timeouts of 20 s each take about 140 s, so the count trips
                                    // first. Before the header is handled, only the 150 s rule
                                    // applies, which trips at the 8th timeout (about 160 s).
                                    if (data_received_begin != 0) {
                                        if (ggaSent) {
                                            if (data_received_now > 150 * 1000) {
                                                ggaSent = false;
                                                postLogCode(CloudLogCode.NTRIP_TIMEOUT_MANYTIMES);
                                                break;
                                            }

                                            if (bTrueConnection) {
                                                if (timeoutCount > 6) {
                                                    ggaSent = false;
                                                    postLogCode(CloudLogCode.NTRIP_TIMEOUT_MANYTIMES);
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    nRead = inputStream.read(bytes, 0, 4096);
                                    Ulog.d("NtripAlgorithm", "Rtmc read ================");
                                    // Any completed read, even one returning -1, resets the
                                    // timeout count and the silence clock.
                                    timeoutCount = 0;
                                    data_received_begin = System.currentTimeMillis();

                                } catch (SocketTimeoutException e) {
                                    // A timeout on a socket that is already closed or output-shut
                                    // ends the session instead of being counted.
                                    if (socket.isClosed() || socket.isOutputShutdown()) {
                                        postLogCode(CloudLogCode.NTRIP_TIMEOUT_ALREADY_CLOSE);
                                        break;
                                    }
                                    postLogCode(CloudLogCode.NTRIP_TIMEOUT);
                                    timeoutCount++;
                                    continue;
                                }
                                // -1 means the server closed the stream. Leaving the loop triggers
                                // cleanup and a reconnect.
                                if (nRead < 0) {
                                    break;
                                }
                                if (nRead > 0) {
                                    // The first chunk of a session carries the caster's response
                                    // header and is inspected before any data is forwarded.
                                    if (!bTrueConnection) {
                                        if (firstTime) {
                                            firstTime = false;
                                            String temp = new String(bytes, 0, nRead);
                                            Ulog.i("NtripAlgorithm", "Ntrip received first line: " + temp);
                                            PopEventBus.debug(temp);
                                            // Up to 25 bytes are compared, which is exactly the
                                            // length of the longest prefix tested, "HTTP/1.0 401
                                            // Unauthorized".
                                            int slen = 25 > nRead ? nRead : 25;
                                            temp = new String(bytes, 0, slen);
                                            if (temp.startsWith("HTTP/1.0 401 Unauthorized") || temp.startsWith("HTTP 401 Unauthorized")) {
                                                PopEventBus.debug("=============NTRIP_UNAUTHORIZED ===========");
                                                notifyStatus(CloudLogCode.NTRIP_UNAUTHORIZED.getCode());
                                                break;
                                            }
                                            // A source table reply instead of a stream ends the
                                            // session without forwarding data.
                                            if (temp.startsWith("SOURCETABLE 200 OK")) {
                                                postLogCode(CloudLogCode.NTRIP_SOURCETABLE_200_OK);
                                                PopEventBus.debug("=============NTRIP_SOURCETABLE_200_OK ===========");
                                                break;
                                            }
                                            // Any reply other than "ICY 200 OK" is logged as an
                                            // unknown error and ends the session.
                                            if (!temp.startsWith("ICY 200 OK")) {
                                                postLogCode(CloudLogCode.NTRIP_UNKNOWN_ERROR);
                                                PopEventBus.debug("=============NO NTRIP_ICY_200_OK ===========");
                                                break;
                                            }
                                            notifyStatus(CloudLogCode.NTRIP_ICY_200_OK.getCode());
                                            PopEventBus.debug("=============NTRIP_ICY_200_OK ===========");
                                        }
                                        int i;
                                        // The loop searches for the CRLFCRLF that ends the header.
                                        // Example: with nRead 100 and the terminator at i 10,
                                        // bytes 14 to 99 (86 bytes) are forwarded. If no
                                        // terminator is found, i stops at nRead - 3, so i + 4
                                        // exceeds nRead and nothing is forwarded.
                                        for (i = 0; i < nRead - 3; i++) {
                                            if (bytes[i] == '\r' && bytes[i + 1] == '\n'
                                                    && bytes[i + 2] == '\r' && bytes[i + 3] == '\n') {
                                                break;
                                            }
                                        }
                                        // This is set even when no terminator was found, so every
                                        // later chunk is treated as pure payload.
                                        bTrueConnection = true;
                                        if (i + 4 < nRead) {
                                            nRemain = nRead - i - 4;
                                            try {
                                                // The bytes are copied into a new array because the
                                                // read buffer is reused by the next read.
                                                byte[] buf = new byte[nRemain];
                                                System.arraycopy(bytes, i + 4, buf, 0, buf.length);
                                                NtripPacket pkt = new NtripPacket(buf, buf.length);
                                                dispatchData(pkt);
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        byte[] buf = new byte[nRead];
                                        System.arraycopy(bytes, 0, buf, 0, buf.length);
                                        NtripPacket pkt = new NtripPacket(buf, buf.length);
                                        dispatchData(pkt);
                                    }
                                }
                            }
                        }

                    } finally {
                        // Runs on every session exit, including exceptions. Nulling the fields
                        // stops sendGga from writing to a dead stream, and the next session starts
                        // fresh.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                                inputStream = null;
                            }
                            if (this.outputStream != null) {
                                this.outputStream.close();
                                this.outputStream = null;
                            }
                            if (socket != null) {
                                socket.close();
                                socket = null;
                            }

                            // Because notifyStatus drops repeats, consecutive close codes from
                            // back-to-back failed sessions reach the listener only once.
                            notifyStatus(CloudLogCode.NTRIP_FINILLY_CLOSE.getCode());

                        } catch (Exception e) {
                        }
                    }

                }
                // Pause between sessions, or between network checks when offline.
                Thread.sleep(500);
            } catch (IOException e) {
                postLogCode(CloudLogCode.NTRIP_IO_ERROR);
                WzUtils.sleepInMillis(500);
            } catch (Exception e) {
                postLogCode(CloudLogCode.NTRIP_RUNTIME_ERROR);
                WzUtils.sleepInMillis(500);
            }
        }
        Ulog.i("NtripAlgorithm", "WzOutLocationChipDiffAlgorithm stopped!");
        postLogCode(CloudLogCode.NTRIP_THREAD_FINISH);

    }

    /**
     * Start the NtripAlgorithm instance
     */
    public final void start() throws WzException {
        // Only flips the state; the worker notices within about a second.
        postLogCode(CloudLogCode.NTRIP_START);
        state = 2;
    }

    /**
     * Stop the NtripAlgorithm instance
     */
    public final void stop() throws WzException {
        // The state is set before the socket is closed, so the exception thrown by the closed
        // socket exits the loop instead of starting a reconnect.
        state = 3;
        postLogCode(CloudLogCode.NTRIP_STOP);
        if (socket != null) {

            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Set the instance's data and status callback listener
     *
     * @param listener NtripListener
     */
    public final void setListener(NtripListener listener) {
        // A null argument is ignored, leaving the current listener and flag unchanged.
        if (null != listener) {
            this.listener = listener;
            conditionsTrueDo.setFlag(true);
        }
    }

    /**
     * Send GGA to Ntrip Server
     */
    public final void sendGga(double latitude, double longitude) {

        // The shared static parser is repositioned, then formatted and terminated with CRLF.
        ggaParser.setPosition(new Position(latitude, longitude));
        String str = ggaParser.toString() + "\r\n";
        // With no open session nothing is sent, the listener is not called, and ggaSent keeps its
        // value.
        if (null != this.outputStream) {
            try {
                if (null != this.listener) {
                    // The listener sees the sentence before the write, even if the write then
                    // fails.
                    listener.onGgaSent(str);
                }
                this.outputStream.write(str.getBytes());
                this.outputStream.flush();
                ggaSent = true;
            } catch (IOException e) {
                ggaSent = false;
                postLogCode(CloudLogCode.NTRIP_WIRTE_IO_ERROR);
            }
        }
    }

    private void dispatchData(NtripPacket packet) {
        if (listener != null) {
            try {
                listener.onData(packet);
            } catch (Exception e) {
                PopEventBus.debug(e);
            }
        }
    }

    private void notifyStatus(int status) {

        // Only changes are delivered. Example: two NTRIP_FINILLY_CLOSE codes in a row deliver just
        // the first. lastStatus is not updated while no listener is set.
        if (listener != null && lastStatus != status) {
            lastStatus = status;
            try {
                // The description argument is always null here.
                listener.onStatus(status, null);
            } catch (Exception e) {
            }
        }
    }

    private void postLogCode(CloudLogCode code) {
        // Null codes are ignored.
        if (code == null) {
            return;
        }
        conditionsTrueDo.add(code.getCode());
    }

    /**
     * Reflects the latest GGA write result or watchdog reset, so it can turn false during a
     * session.
     */
    public final boolean isGgaSent() {
        return ggaSent;
    }

}
