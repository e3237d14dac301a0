/*
 * Stand-in for the drone maker's data centre, the receiving end of com.nortetor.cloud, on
 * 127.0.0.1 (ports: the settings cloud.socket.port, cloud.http.port, cloud.mqtt.port of
 * cloud/BuildConfig and DataCenterOnlineConnection):
 * - online socket (default port 42245): reads the packets framed as DataCenterMsgParser reads them
 *   (1E DE, version<<1|zip, control, length LE16, payload, CRC-16 LSB MSB), gunzips zipped
 *   payloads, stores each packet and acknowledges it with a packet of the same control whose
 *   payload is one result byte: for a connect (control 1) 1 when the client info names its drone
 *   (boomid), else 0; 1 for any other well-formed packet.
 * - HTTP (default port 18301): the offline file upload as DCUploadTool speaks it, GET /getbytes
 *   (bytes held of a file, and the server's RSA public key) and POST /upload (appends the body);
 *   an upload is refused (code 400, nothing kept) unless filename, ver, md5 and pub are present,
 *   pub decrypts with the server's key, the body matches its Content-Length, the file stays within
 *   maxUploadBytes, and the SHA-1 of all it holds then matches md5; plus the flight cloud's
 *   GET /fcc/api/v1/flight/fake (a new drone id) and /validate?id= (MQTT credentials of a drone).
 * - MQTT: DataCenterMqttBroker (a served broker run in-process), checking those credentials.
 * What it receives is kept in memory and uploads also in <standin.dir>/datacenter/.
 * It is one backend with the REST service (CloudRestServer): each flight in a file whose upload
 * is complete (the drone unlocked until it locks, as the app's FlightDataHandler cuts flights) is
 * handed on as a flight record of the user and drone the file's first line names, its file the
 * flight's CSV as the app's FlightRecordCsv writes it from the sensor, pose, status and GPS
 * packets of the file (other packets are left out).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortetor.open.api.model.TXGFlightRecord;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.flightdata.FlightRecordCsv;
import com.nortetor.open.message.CRC;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkParser;
import com.nortetor.open.protocol.telemeasuringdata.MsgGPSData;
import com.nortetor.open.protocol.telemeasuringdata.MsgPose;
import com.nortetor.open.protocol.telemeasuringdata.MsgSensorData;
import com.nortetor.open.protocol.telemeasuringdata.MsgStatusMonitor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

public class DataCenterServer {

    public static final int DEFAULT_SOCKET_PORT = 42245;
    public static final int DEFAULT_HTTP_PORT = 18301;
    public static final int DEFAULT_MQTT_PORT = 18830;

    private static final int[] STX = {0x1E, 0xDE};
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One packet received on the online socket; payload is unzipped. */
    public static class OnlinePacket {
        public final int version;
        public final boolean zip;
        public final int control;
        public final byte[] payload;

        OnlinePacket(int version, boolean zip, int control, byte[] payload) {
            this.version = version;
            this.zip = zip;
            this.control = control;
            this.payload = payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    private static final List<OnlinePacket> onlinePackets = Collections.synchronizedList(new ArrayList<OnlinePacket>());
    private static final Map<String, ByteArrayOutputStream> uploads = new LinkedHashMap<>();
    private static final List<String> refusals = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> fakeIds = Collections.synchronizedList(new ArrayList<String>());
    private static final java.util.Set<String> handedOn = Collections.synchronizedSet(new java.util.HashSet<String>());
    static final Map<String, String> credentials = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static volatile long maxUploadBytes = Long.MAX_VALUE;
    private static volatile int crcErrors = 0;

    private static KeyPair keyPair;
    private static ServerSocket socketServer;
    private static final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());
    private static HttpServer httpServer;
    private static File dir;

    /**
     * Starts all three on the ports of the settings that cloud/BuildConfig and
     * DataCenterOnlineConnection read (system properties cloud.socket.port, cloud.http.port,
     * cloud.mqtt.port, or their defaults).
     */
    public static synchronized void start() throws IOException {
        start(Integer.getInteger("cloud.socket.port", DEFAULT_SOCKET_PORT),
                Integer.getInteger("cloud.http.port", DEFAULT_HTTP_PORT),
                Integer.getInteger("cloud.mqtt.port", DEFAULT_MQTT_PORT));
    }

    public static synchronized void start(int socketPort, int httpPort, int mqttPort) throws IOException {
        stop();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        dir = new File(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir")), "datacenter");
        dir.mkdirs();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        socketServer = new ServerSocket(socketPort, 50, loopback);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(socketServer);
            }
        }, "datacenter-socket");
        acceptor.setDaemon(true);
        acceptor.start();

        httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        httpServer.createContext("/", DataCenterServer::handleHttp);
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();

        DataCenterMqttBroker.start(mqttPort);
    }

    public static synchronized void stop() {
        DataCenterMqttBroker.stop();
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        if (socketServer != null) {
            try {
                socketServer.close();
            } catch (IOException ignored) {
            }
            socketServer = null;
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            sockets.clear();
        }
    }

    /** Forgets everything received. */
    public static synchronized void reset() {
        onlinePackets.clear();
        synchronized (uploads) {
            uploads.clear();
        }
        refusals.clear();
        fakeIds.clear();
        handedOn.clear();
        credentials.clear();
        DataCenterMqttBroker.reset();
        maxUploadBytes = Long.MAX_VALUE;
        crcErrors = 0;
    }

    public static List<OnlinePacket> onlinePackets() {
        synchronized (onlinePackets) {
            return new ArrayList<>(onlinePackets);
        }
    }

    /** The bytes held of an uploaded file, null if none. */
    public static byte[] upload(String filename) {
        synchronized (uploads) {
            ByteArrayOutputStream held = uploads.get(filename);
            return held == null ? null : held.toByteArray();
        }
    }

    public static List<String> uploadNames() {
        synchronized (uploads) {
            return new ArrayList<>(uploads.keySet());
        }
    }

    /** Why uploads were refused, in order. */
    public static List<String> refusals() {
        synchronized (refusals) {
            return new ArrayList<>(refusals);
        }
    }

    public static List<String> fakeIds() {
        synchronized (fakeIds) {
            return new ArrayList<>(fakeIds);
        }
    }

    public static int crcErrors() {
        return crcErrors;
    }

    /** Storage limit per file: a larger upload is refused. */
    public static void setMaxUploadBytes(long bytes) {
        maxUploadBytes = bytes;
    }

    // ---------------------------------------------------------------- online socket

    private static void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                sockets.add(socket);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "datacenter-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            int prev = -1;
            while (true) {
                int b = in.readUnsignedByte();
                if (prev != STX[0] || b != STX[1]) {
                    prev = b;
                    continue;
                }
                prev = -1;
                int verZip = in.readUnsignedByte();
                int control = in.readUnsignedByte();
                int lo = in.readUnsignedByte();
                int hi = in.readUnsignedByte();
                int length = lo | (hi << 8);
                byte[] payload = new byte[length];
                in.readFully(payload);
                int crcLsb = in.readUnsignedByte();
                int crcMsb = in.readUnsignedByte();
                CRC crc = crcOf(verZip, control, payload);
                if (crc.getLSB() != crcLsb || crc.getMSB() != crcMsb) {
                    crcErrors++;
                    continue;
                }
                boolean zip = (verZip & 1) != 0;
                byte[] data = zip ? gunzip(payload) : payload;
                OnlinePacket packet = new OnlinePacket(verZip >> 1, zip, control, data);
                onlinePackets.add(packet);
                int result = 1;
                if (control == 1) {
                    result = hasBoomId(packet.text()) ? 1 : 0;
                }
                out.write(encode(packet.version, control, new byte[]{(byte) result}));
                out.flush();
            }
        } catch (EOFException e) {
            // client closed
        } catch (IOException e) {
            // socket closed
        } finally {
            sockets.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean hasBoomId(String clientInfo) {
        try {
            JsonObject o = new JsonParser().parse(clientInfo).getAsJsonObject();
            return o.has("boomid") && !o.get("boomid").isJsonNull() && !o.get("boomid").getAsString().isEmpty();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static CRC crcOf(int verZip, int control, byte[] payload) {
        CRC crc = new CRC();
        crc.update_checksum(STX[0]);
        crc.update_checksum(STX[1]);
        crc.update_checksum(verZip);
        crc.update_checksum(control);
        crc.update_checksum(payload.length & 0xff);
        crc.update_checksum((payload.length >> 8) & 0xff);
        for (byte p : payload) {
            crc.update_checksum(p);
        }
        return crc;
    }

    /** A frame as DataCenterPacket.encodePacket builds it, not zipped. */
    static byte[] encode(int version, int control, byte[] payload) {
        int verZip = (version << 1) & 0xff;
        CRC crc = crcOf(verZip, control, payload);
        byte[] frame = new byte[6 + payload.length + 2];
        frame[0] = (byte) STX[0];
        frame[1] = (byte) STX[1];
        frame[2] = (byte) verZip;
        frame[3] = (byte) control;
        frame[4] = (byte) (payload.length & 0xff);
        frame[5] = (byte) ((payload.length >> 8) & 0xff);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        frame[frame.length - 2] = (byte) crc.getLSB();
        frame[frame.length - 1] = (byte) crc.getMSB();
        return frame;
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private static void handleHttp(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            Object answer;
            if (path.equals("/getbytes")) {
                answer = getBytes(q);
            } else if (path.equals("/upload") && "POST".equals(ex.getRequestMethod())) {
                answer = upload(ex, q, body);
            } else if (path.equals("/fcc/api/v1/flight/fake")) {
                String id = hex(randomBytes(12));
                fakeIds.add(id);
                answer = envelope(0, "ok", Collections.singletonMap("id", id));
            } else if (path.equals("/fcc/api/v1/flight/validate")) {
                answer = validate(q);
            } else {
                send(ex, 404, envelope(404, "not found", null));
                return;
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, envelope(500, e.toString(), null));
        }
    }

    private static Map<String, Object> getBytes(Map<String, String> q) {
        if (!q.containsKey("filename") || !q.containsKey("ver") || !q.containsKey("pub")) {
            return envelope(400, "filename, ver and pub are required", null);
        }
        String pub = q.get("pub");
        if (!pub.isEmpty() && !signatureValid(pub)) {
            return envelope(400, "bad signature", null);
        }
        Map<String, Object> answer = envelope(0, "ok",
                Collections.singletonMap("pub", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())));
        byte[] held = upload(q.get("filename"));
        answer.put("length", held == null ? 0 : held.length);
        return answer;
    }

    private static Map<String, Object> upload(HttpExchange ex, Map<String, String> q, byte[] body) {
        String filename = q.get("filename");
        String refusal = null;
        if (filename == null || !q.containsKey("ver") || q.get("md5") == null || q.get("md5").isEmpty()
                || q.get("pub") == null || q.get("pub").isEmpty()) {
            refusal = "signature fields missing";
        } else if (!signatureValid(q.get("pub"))) {
            refusal = "bad signature";
        } else {
            String declared = ex.getRequestHeaders().getFirst("Content-length");
            if (declared == null || Long.parseLong(declared.trim()) != body.length) {
                refusal = "size mismatch: declared " + declared + ", received " + body.length;
            }
        }
        byte[] data = body;
        if (refusal == null && "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try {
                data = gunzip(body);
            } catch (IOException e) {
                refusal = "bad gzip body";
            }
        }
        if (refusal == null) {
            synchronized (uploads) {
                byte[] before = upload(filename);
                int heldBefore = before == null ? 0 : before.length;
                if (heldBefore + (long) data.length > maxUploadBytes) {
                    refusal = "file too large: " + (heldBefore + data.length) + " > " + maxUploadBytes;
                } else {
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    if (before != null) {
                        all.write(before, 0, before.length);
                    }
                    all.write(data, 0, data.length);
                    byte[] whole = all.toByteArray();
                    if (!sha1Hex(whole).equals(q.get("md5"))) {
                        refusal = "sha1 mismatch";
                    } else {
                        uploads.put(filename, all);
                        writeFile(filename, whole);
                        handOnFlights(filename, whole);
                    }
                }
            }
        }
        if (refusal != null) {
            refusals.add(filename + ": " + refusal);
            return envelope(400, refusal, null);
        }
        return envelope(0, "ok", null);
    }

    /** Cuts the flights out of a complete flight file and hands each to the REST service. */
    private static void handOnFlights(String filename, byte[] whole) {
        String[] lines = new String(whole, StandardCharsets.UTF_8).split("\r\n");
        JsonObject info;
        try {
            info = new JsonParser().parse(lines[0]).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        TXGLinkParser parser = new TXGLinkParser();
        FlightRecordCsv csv = null;
        File csvFile = null;
        long start = 0;
        long end = 0;
        for (int i = 1; i < lines.length; i++) {
            String[] field = lines[i].split("\t");
            if (field.length < 3 || !field[1].equals("1")) {
                continue;
            }
            long time = Long.parseLong(field[0]);
            for (byte b : unhex(field[2])) {
                TXGLinkPacket packet = parser.txglinkParse(b & 0xff);
                TXGTelemetryBase data = packet == null ? null : telemetry(packet);
                if (data instanceof TXGStateDetectionData) {
                    boolean locked = ((TXGStateDetectionData) data).hasLocked();
                    if (!locked && csv == null) {
                        start = time;
                        csvFile = new File(dir, new File(filename).getName() + "-" + time + ".csv");
                        csv = new FlightRecordCsv(csvFile.getPath(), 2);
                    } else if (locked && csv != null) {
                        csv.close();
                        handOn(info, filename, start, end, csvFile);
                        csv = null;
                    }
                }
                if (data != null && csv != null) {
                    csv.writeCsv(new TXGFlightRecord(time, data));
                    end = time;
                }
            }
        }
        if (csv != null) {
            csv.close();
            handOn(info, filename, start, end, csvFile);
        }
    }

    private static void handOn(JsonObject info, String filename, long start, long end, File csvFile) {
        if (!handedOn.add(filename + "@" + start)) {
            return;
        }
        try {
            CloudRestServer.putFlight(text(info, "userid"), text(info, "boomid"),
                    info.has("span") ? info.get("span").getAsInt() : 0, start, end, Files.readAllBytes(csvFile.toPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The telemetry of a link packet, decoded as TXGConnection decodes it; null for other packets. */
    private static TXGTelemetryBase telemetry(TXGLinkPacket packet) {
        switch (packet.control) {
            case MsgSensorData.TXG_MSG_SENSOR_CONTROL: {
                MsgSensorData m = new MsgSensorData();
                m.unpack(packet);
                return new TXGSensorData(m.gyro_x, m.gyro_y, m.gyro_z, m.accel_x, m.accel_y, m.accel_z, m.mag_x, m.mag_y, m.mag_z);
            }
            case MsgPose.TXG_MSG_POSE_CONTROL: {
                MsgPose m = new MsgPose();
                m.unpack(packet);
                return new TXGPostureData(m.theta, m.phi, m.psi, m.speed_north, m.speed_east, m.climbRate, m.lat, m.lon, m.relaAlt);
            }
            case MsgStatusMonitor.TXG_MSG_STATUS_MONITOR_CONTROL: {
                MsgStatusMonitor m = new MsgStatusMonitor();
                m.unpack(packet);
                return new TXGStateDetectionData(m.warningCodeValue, m.throttle_out, m.batt_voltage, m.flightState, m.shock_exp, m.flightTime, m.D_RTL);
            }
            case MsgGPSData.TXG_MSG_GPS_DATA_CONTROL: {
                MsgGPSData m = new MsgGPSData();
                m.unpack(packet);
                return new TXGGPSData(m.sat_Num, m.lat, m.lon, m.alt, m.velocity, m.vel_D, m.HAcc, m.state);
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> validate(Map<String, String> q) {
        String id = q.get("id");
        if (id == null || id.isEmpty()) {
            return envelope(40001, "id is required", null);
        }
        String password;
        synchronized (credentials) {
            password = credentials.get(id);
            if (password == null) {
                password = hex(randomBytes(8));
                credentials.put(id, password);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", id);
        data.put("password", password);
        return envelope(0, "ok", data);
    }

    /** pub is the hex of a message RSA-encrypted with the server's public key. */
    private static boolean signatureValid(String pubHex) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            cipher.doFinal(unhex(pubHex));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void writeFile(String name, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, new File(name).getName()))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, Object answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            try {
                if (eq < 0) {
                    q.put(URLDecoder.decode(part, "UTF-8"), "");
                } else {
                    q.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
                }
            } catch (IOException ignored) {
            }
        }
        return q;
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String sha1Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Runs the data centre until stopped: java standin.DataCenterServer */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("data centre stand-in on 127.0.0.1: socket " + socketServer.getLocalPort()
                + ", http " + httpServer.getAddress().getPort() + ", mqtt " + DataCenterMqttBroker.port());
        Thread.currentThread().join();
    }
}
