/*
 * Stand-in for the NTRIP correction caster the positioning SDK's NtripAlgorithm connects to: a
 * TCP server on 127.0.0.1 (port: setting "wz.ntrip.port", default 8001, the port WzSdkSwitcher
 * names) speaking NTRIP 1.0. "GET /<mountpoint>" for a mount point it does not serve gets the
 * source table; a request without a known user/password (HTTP Basic) gets "HTTP/1.0 401
 * Unauthorized"; otherwise "ICY 200 OK", and once the client has sent a GGA sentence, one RTCM 3
 * frame a second (message 1005, station at the last GGA position reported). Users come from
 * addUser, which the POP account stand-in calls for every NTRIP account it issues.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NtripCaster {

    private final int port;
    private final Set<String> mountPoints;
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private ServerSocket server;
    private volatile boolean running;
    private volatile int framesSent;

    public NtripCaster(int port, String... mountPoints) {
        this.port = port;
        this.mountPoints = new LinkedHashSet<String>(Arrays.asList(mountPoints));
    }

    /** The caster at the port setting, serving the mount points the SDK asks for by default. */
    public static NtripCaster fromSettings() {
        return new NtripCaster(Integer.getInteger("wz.ntrip.port", 8001), "RTCM23_GPS", "RTCM32_GGB_1019");
    }

    public void addUser(String user, String password) {
        users.put(user, password);
    }

    public int getFramesSent() {
        return framesSent;
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        running = true;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket socket = server.accept();
                        clients.add(socket);
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "NtripCaster-client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "NtripCaster-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket socket : clients) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            final OutputStream out = socket.getOutputStream();
            List<String> header = readHeader(in);
            if (header.isEmpty()) {
                return;
            }
            String[] request = header.get(0).split(" ");
            String mount = request.length >= 2 && request[1].startsWith("/") ? request[1].substring(1) : "";
            if (!request[0].equals("GET") || !mountPoints.contains(mount)) {
                write(out, sourceTable());
                return;
            }
            if (!authorized(header)) {
                write(out, "HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"/" + mount + "\"\r\n\r\n");
                return;
            }
            write(out, "ICY 200 OK\r\n\r\n");
            final double[] position = new double[3];
            final boolean[] ggaSeen = new boolean[1];
            readGgaLines(in, position, ggaSeen);
            while (running && !socket.isClosed()) {
                Thread.sleep(1000);
                synchronized (position) {
                    if (!ggaSeen[0]) {
                        continue;
                    }
                    // This stub sends only the station position message (1005) and never any
                    // observation messages. A live RTCM 3 correction stream carries observations,
                    // so a client fed by this stub gets nothing to compute an RTK correction from.
                    out.write(Rtcm3.stationMessage(1, position[0], position[1], position[2]));
                }
                out.flush();
                framesSent++;
            }
        } catch (IOException e) {
            // client gone
        } catch (InterruptedException e) {
            // stopped
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            clients.remove(socket);
        }
    }

    private boolean authorized(List<String> header) {
        for (String line : header) {
            if (line.regionMatches(true, 0, "Authorization: Basic ", 0, 21)) {
                String decoded;
                try {
                    decoded = new String(Base64.getMimeDecoder().decode(line.substring(21).trim()), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    return false;
                }
                int colon = decoded.indexOf(':');
                if (colon <= 0) {
                    return false;
                }
                String password = users.get(decoded.substring(0, colon));
                return password != null && password.equals(decoded.substring(colon + 1));
            }
        }
        return false;
    }

    private String sourceTable() {
        StringBuilder body = new StringBuilder();
        for (String mount : mountPoints) {
            body.append("STR;").append(mount).append(";;RTCM 3;1005(1);2;GPS+GLO;;;0.00;0.00;1;0;standin;none;B;N;0;\r\n");
        }
        body.append("ENDSOURCETABLE\r\n");
        return "SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length() + "\r\n\r\n" + body;
    }

    /** Reads request lines up to the empty line. */
    private static List<String> readHeader(InputStream in) throws IOException {
        List<String> lines = new ArrayList<String>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                String text = line.toString("ISO-8859-1").trim();
                line.reset();
                if (text.isEmpty()) {
                    break;
                }
                lines.add(text);
            } else {
                line.write(b);
            }
        }
        return lines;
    }

    /** Reads GGA sentences the client sends and keeps the last position. */
    private void readGgaLines(final InputStream in, final double[] position, final boolean[] ggaSeen) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                int b;
                try {
                    while ((b = in.read()) >= 0) {
                        if (b != '\n') {
                            line.write(b);
                            continue;
                        }
                        String text = line.toString("ISO-8859-1").trim();
                        line.reset();
                        String[] f = text.split(",");
                        if (f.length >= 10 && f[0].endsWith("GGA")) {
                            synchronized (position) {
                                position[0] = coordinate(f[2], f[3], 2);
                                position[1] = coordinate(f[4], f[5], 3);
                                position[2] = f[9].isEmpty() ? 0 : Double.parseDouble(f[9]);
                                ggaSeen[0] = true;
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    // client gone or a broken sentence: stop reading
                }
            }
        }, "NtripCaster-gga");
        reader.setDaemon(true);
        reader.start();
    }

    private static double coordinate(String value, String hemisphere, int degreeDigits) {
        if (value.length() <= degreeDigits) {
            return 0;
        }
        double deg = Integer.parseInt(value.substring(0, degreeDigits)) + Double.parseDouble(value.substring(degreeDigits)) / 60;
        return hemisphere.equals("S") || hemisphere.equals("W") ? -deg : deg;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
