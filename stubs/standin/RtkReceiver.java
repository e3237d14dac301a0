/*
 * Stand-in for the RTK receiver (a GNSS board with a UART switch, a radio on COM4 and a Bluetooth
 * serial module on COM5), reached through Robolectric's Bluetooth socket: it takes the socket that
 * BluetoothDevice.createRfcommSocketToServiceRecord hands the app (Robolectric gives every caller
 * the same one) and talks over its piped streams (ShadowBluetoothSocket.getInputStreamFeeder /
 * getOutputStreamSink, reached by reflection since Robolectric is a test library) while the app
 * holds the link; once the app closes it, it resets Robolectric's socket and takes the new one
 * for the app's next connection, as a receiver left on waits to be connected again. start() also
 * pairs it with the phone as bonded device "NorteTor-RTK-STANDIN" so the app's device list shows it.
 * It keeps the state the app's command scripts set and answers as RTKMsgParser reads it:
 *  - UART switch: "SET UART CONFIG" -> "UART Config Start"; "CONCOMxy" -> echo + link line;
 *    "SAVE LIST" -> "System Save OK" + 13 lines (the link table); the Bluetooth port then talks
 *    to the port it is linked with (COM2/COM3 GNSS, COM4 radio).
 *  - GNSS (COM2/COM3): COM, UNLOGALL, INTERFACEMODE, LOG <port> <type> ONTIME n, FIX, POSAVE,
 *    SAVECONFIG -> "<OK"; "LOG COMCONFIG" -> the port table (rx/tx modes as set); GGA sentences
 *    once a second for the GPGGA logs of the port the Bluetooth module is linked to, with fix
 *    quality 4 while valid RTCM3 frames (CRC-24Q checked) keep arriving on an RTCMV3 port, 7 for
 *    a base with a fixed or averaged position, else 1.
 *  - radio (COM4): "+++" -> "OK" (command mode), AT commands -> "OK", ATA leaves command mode;
 *    in data mode it answers nothing.
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public class RtkReceiver implements Runnable {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int BT_PORT = 5;
    private static final int RADIO_PORT = 4;

    /** One serial port of the GNSS board. */
    static class Port {
        String name;
        String baud = "115200";
        String rx = "NOVATEL";
        String tx = "NOVATEL";

        Port(String name) {
            this.name = name;
        }
    }

    private final String address;
    private volatile double latitude;
    private volatile double longitude;
    private final double altitude;

    private final Map<String, Port> ports = new TreeMap<String, Port>();
    /** port name -> GGA log period in seconds */
    private final Map<String, Integer> ggaLogs = new LinkedHashMap<String, Integer>();
    private final Map<Integer, Integer> links = new TreeMap<Integer, Integer>();
    private Map<Integer, Integer> pendingLinks;
    private boolean uartConfigMode;
    private boolean radioCommandMode;
    private final Map<String, String> radioRegisters = new TreeMap<String, String>();
    private boolean fixedPosition;
    private boolean positionAveraging;
    private volatile long lastRtcmTime;
    private volatile int rtcmFrames;

    private volatile boolean running;
    private Thread thread;
    private BluetoothSocket socket;
    private InputStream fromApp;
    private OutputStream toApp;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private long lastGgaTime;
    private int ggaSeconds;

    public RtkReceiver(String address, double latitude, double longitude, double altitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        for (int i = 1; i <= 3; i++) {
            ports.put("COM" + i, new Port("COM" + i));
        }
        // Out of the box: a rover taking corrections from the radio on COM3, GGA on COM2.
        ports.get("COM3").rx = "RTCMV3";
        ports.get("COM3").tx = "NONE";
        ggaLogs.put("COM2", 1);
        links.put(2, 5);
        links.put(5, 2);
        links.put(3, 4);
        links.put(4, 3);
    }

    /**
     * Pairs the receiver with the phone (it then shows among the bonded devices, named
     * "NorteTor-RTK-STANDIN"), opens the receiver's end of the Bluetooth socket and starts answering.
     */
    public synchronized void start() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        Object deviceShadow = shadow(device);
        deviceShadow.getClass().getMethod("setName", String.class).invoke(deviceShadow, "NorteTor-RTK-STANDIN");
        deviceShadow.getClass().getMethod("setBondState", int.class).invoke(deviceShadow, BluetoothDevice.BOND_BONDED);
        Object adapterShadow = shadow(adapter);
        java.util.Set<BluetoothDevice> bonded = new java.util.HashSet<BluetoothDevice>();
        java.util.Set<BluetoothDevice> already = adapter.getBondedDevices();
        if (already != null) {
            bonded.addAll(already);
        }
        bonded.add(device);
        adapterShadow.getClass().getMethod("setBondedDevices", java.util.Set.class).invoke(adapterShadow, bonded);
        open();
        running = true;
        thread = new Thread(this, "RtkReceiver-" + address);
        thread.setDaemon(true);
        thread.start();
    }

    private static Object shadow(Object real) throws Exception {
        return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
    }

    /** The receiver's end of the socket the app connects next. */
    private void open() throws Exception {
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
        Object shadow = shadow(socket);
        toApp = (OutputStream) shadow.getClass().getMethod("getInputStreamFeeder").invoke(shadow);
        fromApp = (InputStream) shadow.getClass().getMethod("getOutputStreamSink").invoke(shadow);
        line.reset();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The rover carried to another spot: the GGA sentences report it from then on. */
    public void moveTo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getRtcmFrameCount() {
        return rtcmFrames;
    }

    // One thread both reads and writes, so both pipes always see a live peer thread. It talks
    // while the app holds the link; once the app closes it, the receiver waits for the next one.
    @Override
    public void run() {
        boolean linked = false;
        try {
            while (running) {
                if (socket.isConnected()) {
                    linked = true;
                    try {
                        talk();
                    } catch (IOException e) {
                        // the app's end went; it closes the socket next
                    }
                } else if (linked) {
                    // Robolectric hands every caller one socket until it is reset: a new one for the
                    // next connection
                    linked = false;
                    Class.forName("org.robolectric.shadows.ShadowBluetoothDevice").getMethod("reset").invoke(null);
                    open();
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void talk() throws IOException {
        int available = fromApp.available();
        if (available > 0) {
            byte[] data = new byte[available];
            int n = fromApp.read(data);
            for (int i = 0; i < n; i++) {
                i = onByte(data, i, n);
            }
        }
        long now = System.currentTimeMillis();
        if (now - lastGgaTime >= 1000) {
            lastGgaTime = now;
            ggaSeconds++;
            emitGga();
        }
    }

    /** Handles the byte at i; returns the index of the last byte consumed. */
    private int onByte(byte[] data, int i, int n) throws IOException {
        int b = data[i] & 0xff;
        if (line.size() == 0 && b == 0xD3 && isRtcmInput()) {
            return readRtcm(data, i, n);
        }
        line.write(b);
        String text = line.toString();
        if (text.endsWith("\r\n") || text.endsWith("\n")) {
            line.reset();
            onCommand(text.trim());
        } else if (text.equals("+++")) {
            line.reset();
            onCommand(text);
        }
        return i;
    }

    private boolean isRtcmInput() {
        Integer peer = links.get(BT_PORT);
        Port port = peer == null ? null : ports.get("COM" + peer);
        return port != null && port.rx.startsWith("RTCM");
    }

    /** Reads one RTCM3 frame (whole in this block) and counts it when its CRC-24Q is right. */
    private int readRtcm(byte[] data, int start, int n) {
        // A frame split across two reads is dropped uncounted, with the rest of the block; a real
        // receiver assembles frames from the stream.
        if (start + 3 > n) {
            return n - 1;
        }
        int length = ((data[start + 1] & 0x03) << 8) | (data[start + 2] & 0xff);
        int end = start + 3 + length + 3;
        if (end > n) {
            return n - 1;
        }
        int crc = Rtcm3.crc24q(data, start, 3 + length);
        int given = ((data[end - 3] & 0xff) << 16) | ((data[end - 2] & 0xff) << 8) | (data[end - 1] & 0xff);
        if (crc == given) {
            rtcmFrames++;
            lastRtcmTime = System.currentTimeMillis();
        }
        return end - 1;
    }

    private void onCommand(String command) throws IOException {
        if (command.isEmpty()) {
            return;
        }
        String upper = command.toUpperCase(Locale.US);
        if (upper.equals("SET UART CONFIG")) {
            uartConfigMode = true;
            pendingLinks = new TreeMap<Integer, Integer>(links);
            send("UART Config Start\r\n");
            return;
        }
        if (uartConfigMode) {
            if (upper.startsWith("CONCOM") && upper.length() >= 8) {
                int a = upper.charAt(6) - '0';
                int b = upper.charAt(7) - '0';
                // A port takes part in one link only.
                Integer oldA = pendingLinks.remove(a);
                Integer oldB = pendingLinks.remove(b);
                if (oldA != null) pendingLinks.remove(oldA);
                if (oldB != null) pendingLinks.remove(oldB);
                pendingLinks.put(a, b);
                pendingLinks.put(b, a);
                send(upper.substring(0, 8) + "\r\nCOM" + a + " <-> COM" + b + "\r\n");
            } else if (upper.equals("SAVE LIST")) {
                links.clear();
                links.putAll(pendingLinks);
                uartConfigMode = false;
                StringBuilder sb = new StringBuilder("System Save OK\r\n");
                for (int i = 1; i <= 13; i++) {
                    Integer peer = links.get(i);
                    sb.append("LINK ").append(i).append(' ')
                            .append(peer == null ? "NONE" : "COM" + peer).append("\r\n");
                }
                send(sb.toString());
            }
            return;
        }
        Integer peer = links.get(BT_PORT);
        if (peer == null) {
            return;
        }
        if (peer == RADIO_PORT) {
            onRadioCommand(upper);
        } else {
            onGnssCommand(upper, "COM" + peer);
        }
    }

    private void onRadioCommand(String command) throws IOException {
        // Any line sent outside command mode is dropped here; a real radio in data mode transmits
        // it over the air.
        if (command.equals("+++")) {
            radioCommandMode = true;
            send("OK\r\n");
        } else if (radioCommandMode && command.startsWith("AT")) {
            if (command.equals("ATA")) {
                radioCommandMode = false;
            } else if (command.startsWith("ATS") && command.contains("=")) {
                int eq = command.indexOf('=');
                radioRegisters.put(command.substring(2, eq), command.substring(eq + 1));
            }
            send("OK\r\n");
        }
        // In data mode the radio passes bytes on and answers nothing.
    }

    private void onGnssCommand(String command, String from) throws IOException {
        String[] t = command.split("\\s+");
        String verb = t[0];
        if (verb.equals("LOG") && t.length == 2) {
            if (t[1].equals("COMCONFIG")) {
                sendComConfig(from);
            } else {
                send("<ERROR:Invalid Message\r\n");
            }
            return;
        }
        boolean ok = true;
        if (verb.equals("LOG") && t.length >= 3) {
            String port = t[1];
            if (ports.containsKey(port) && t[2].startsWith("GPGGA")) {
                // The period is truncated to whole seconds with a minimum of one: "ONTIME 0.2"
                // gives one sentence a second, where a real receiver would log five.
                ggaLogs.put(port, t.length >= 5 ? Math.max(1, (int) Double.parseDouble(t[4])) : 1);
            } else {
                ok = ports.containsKey(port);
            }
        } else if (verb.equals("UNLOGALL")) {
            if (t.length >= 2) {
                ggaLogs.remove(t[1]);
            } else {
                ggaLogs.clear();
            }
        } else if (verb.equals("INTERFACEMODE") && t.length >= 4 && ports.containsKey(t[1])) {
            ports.get(t[1]).rx = t[2];
            ports.get(t[1]).tx = t[3];
        } else if (verb.equals("COM") && t.length >= 3 && ports.containsKey(t[1])) {
            ports.get(t[1]).baud = t[2];
        } else if (verb.equals("FIX")) {
            fixedPosition = t.length >= 2 && t[1].equals("POSITION");
        } else if (verb.equals("POSAVE")) {
            positionAveraging = t.length >= 2 && t[1].equals("ON");
        } else if (verb.equals("SAVECONFIG")) {
            // Nothing is stored here; settings last only as long as this object, whereas a real
            // board keeps saved settings across a power cycle.
            ok = true;
        } else {
            ok = false;
        }
        send(ok ? "<OK\r\n" : "<ERROR:Invalid Command\r\n");
    }

    private void sendComConfig(String from) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<COMCONFIG ").append(from).append(" 0 80.0 FINESTEERING 0 0.000 00000000 0000 0\r\n");
        sb.append(String.format(Locale.US, "<     %d\r\n", ports.size()));
        for (Port port : ports.values()) {
            sb.append("<     ").append(port.name).append(' ').append(port.baud)
                    .append(" N 8 1 N OFF ON ").append(port.rx).append(' ').append(port.tx).append(" ON\r\n");
        }
        send(sb.toString());
    }

    private void emitGga() throws IOException {
        if (uartConfigMode) {
            return;
        }
        Integer peer = links.get(BT_PORT);
        if (peer == null || peer == RADIO_PORT) {
            return;
        }
        Integer period = ggaLogs.get("COM" + peer);
        if (period == null || ggaSeconds % period != 0) {
            return;
        }
        send(gga() + "\r\n");
    }

    String gga() {
        boolean corrected = System.currentTimeMillis() - lastRtcmTime < 5000;
        int quality = (fixedPosition || positionAveraging) ? 7 : (corrected ? 4 : 1);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String time = String.format(Locale.US, "%02d%02d%02d.00", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        // Satellite count 16, HDOP 0.8 and geoid separation -8.5 m are fixed, and the correction
        // age is always "1". A real receiver reports measured values.
        String body = String.format(Locale.US, "GPGGA,%s,%s,%s,%s,%s,%d,%d,%.1f,%.3f,M,%.3f,M,%s,%s",
                time, degrees(Math.abs(latitude), 2), latitude < 0 ? "S" : "N",
                degrees(Math.abs(longitude), 3), longitude < 0 ? "W" : "E",
                quality, 16, 0.8, altitude, -8.5, corrected ? "1" : "", corrected ? "0001" : "0000");
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return "$" + body + String.format(Locale.US, "*%02X", sum);
    }

    private static String degrees(double value, int digits) {
        int d = (int) value;
        double minutes = (value - d) * 60;
        return String.format(Locale.US, "%0" + digits + "d%010.7f", d, minutes);
    }

    private void send(String text) throws IOException {
        toApp.write(text.getBytes("US-ASCII"));
        toApp.flush();
    }

    /** The radio registers set by AT commands (e.g. "S101" -> "0"). */
    public Map<String, String> getRadioRegisters() {
        return new TreeMap<String, String>(radioRegisters);
    }

    List<String> portModes() {
        List<String> modes = new ArrayList<String>();
        for (Port port : ports.values()) {
            modes.add(port.name + " " + port.rx + " " + port.tx);
        }
        return modes;
    }
}
