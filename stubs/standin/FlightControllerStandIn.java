package standin;

import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkParser;
import com.nortetor.open.message.TXGLinkPayload;
import com.nortetor.open.message.gps.UbxPacket;
import com.nortetor.open.message.gps.UbxPosllhMessage;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.protocol.databinding.MsgGeoFenceBinding;
import com.nortetor.open.protocol.databinding.MsgJobRouteBinding;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltProtectV2;
import com.nortetor.open.protocol.fileparameter.MsgControllerAdjust;
import com.nortetor.open.protocol.fileparameter.MsgControllerChSetting;
import com.nortetor.open.protocol.fileparameter.MsgControllerRev;
import com.nortetor.open.protocol.fileparameter.MsgCopterType;
import com.nortetor.open.protocol.fileparameter.MsgEnsitivity;
import com.nortetor.open.protocol.fileparameter.MsgFccID;
import com.nortetor.open.protocol.fileparameter.MsgFlightLimit;
import com.nortetor.open.protocol.fileparameter.MsgMotorIdling;
import com.nortetor.open.protocol.fileparameter.MsgMoudleSetting;
import com.nortetor.open.protocol.fileparameter.MsgMoudleVersion;
import com.nortetor.open.protocol.fileparameter.MsgOthorParams;
import com.nortetor.open.protocol.fileparameter.MsgOutOfControl;
import com.nortetor.open.protocol.fileparameter.MsgPeripheralSwitch;
import com.nortetor.open.protocol.fileparameter.MsgReciverType;
import com.nortetor.open.protocol.fileparameter.MsgReturnHeight;
import com.nortetor.open.protocol.fileparameter.MsgSprayPump;
import com.nortetor.open.protocol.fileparameter.MsgSprayWidth;
import com.nortetor.open.protocol.fileparameter.MsgWheelBase;
import com.nortetor.open.protocol.fileparameter.MsgWorkSpeed;
import com.nortetor.open.protocol.operationalorder.MsgCmd;
import com.nortetor.open.protocol.operationalorder.MsgConnection;
import com.nortetor.open.protocol.operationalorder.MsgMotorOpt;
import com.nortetor.open.protocol.operationalorder.MsgReturnBreakPoint;
import com.nortetor.open.protocol.telemeasuringdata.MsgAddOn2;
import com.nortetor.open.protocol.telemeasuringdata.MsgGPSData;
import com.nortetor.open.protocol.telemeasuringdata.MsgPose;
import com.nortetor.open.protocol.telemeasuringdata.MsgSensorData;
import com.nortetor.open.protocol.telemeasuringdata.MsgSparyPointData;
import com.nortetor.open.protocol.telemeasuringdata.MsgStatusMonitor;
import com.nortetor.open.protocol.telemeasuringdata.MsgStatusMonitorAddOn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * STAND-IN for the drone's flight controller (a device, not rebuilt). It sits at the far end of
 * the app's link (the byte streams of the Bluetooth socket or USB serial port that the app's
 * BluetoothConnection/UsbConnection open), decodes what the app sends with the project's own
 * TXGLinkParser and message classes, and answers: connect (0xC1, 7 bytes), heartbeat (0xC1, 1
 * byte), disconnect (0xC1, 0 bytes), unique id (MsgFccID), module version (MsgMoudleVersion),
 * spray width, working speed, copter type, out-of-control action, return height, motor idle
 * speed, wheelbase, sensitivity, low battery protection, turn type, peripheral switch and flight
 * limit reads and writes (kept as written), the spray unit's liquid scales, atomizer speeds and
 * ESC work mode (MsgMoudleSetting), spray pump speeds (MsgSprayPump), the remote control's
 * receiver type, reversed channels, channel functions and stick calibration start/end, route
 * upload (MsgJobRouteBinding global parameters and waypoints), geofence upload and read-back
 * (MsgGeoFenceBinding), motor test (MsgMotorOpt, on the ground while locked) and program commands
 * (MsgCmd: take off, pre-unlock, unlock/lock, start, pause, resume, return, land, stop, hover)
 * and the return to a break point (MsgReturnBreakPoint). Any other request gets a one-byte
 * MAV_RESULT_UNSUPPORTED. While connected
 * it sends telemetry five times a second (sensors first, as they open a flight record row, then
 * pose, status with battery, low-battery warning level and flight mode, the add-on status with
 * its error bits, GPS, A and B once set, and from firmware 4.65 a break point once recorded); a
 * started mission flies the uploaded waypoints in turn, A-B work (abWork, the pilot's
 * remote controller) flies from A to B, and return/land bring the drone down. Its firmware is the
 * setting standin.firmware (default 4.60): firmware 4.63 reports that it waits for the app's
 * pre-unlock (the lease or the drone's password) until it gets it; from 4.65 the drone records a
 * break point where a mission is paused, reports it (MsgSparyPointData) and flies back to it when
 * told, then on along the route. moveTo puts the
 * drone where the pilot carries or flies it by hand (the remote control is not on this link);
 * setPole puts an external GNSS pole on the link, its fix relayed with the telemetry as a UBX
 * NAV-POSLLH in an Xt32 frame (sync A1 A2, two length bytes, payload, CRC-32, as the app's
 * Xt32Parser reads it). The battery drains while it flies; it starts at the setting
 * standin.battery (volts, default 25.2), and a test may set it.
 */
public class FlightControllerStandIn {

    private static final int ACCEPTED = 0;
    private static final int DENIED = 2;
    private static final int UNSUPPORTED = 3;

    private static final long TELEMETRY_PERIOD_MS = 200;

    /** Flight modes as the status telemetry carries them (bits 0-3). */
    private static final int MODE_LOITER = 2;
    private static final int MODE_AUTO = 5;
    private static final int MODE_RTL = 6;
    private static final int MODE_LAND = 8;
    private static final int MODE_AUTO_AB = 11;

    public final byte[] uniqueId = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC};
    private static final String FIRMWARE = System.getProperty("standin.firmware", "4.60");
    public int versionMajor = Integer.parseInt(FIRMWARE.split("\\.")[0]);
    public int versionMinor = Integer.parseInt(FIRMWARE.split("\\.")[1]);

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final TXGLinkParser parser = new TXGLinkParser();
    private final BlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<>();
    private volatile boolean running;

    /** Parameters by control code (spray width 23, working speed 24), as written by the app. */
    private final Map<Integer, Integer> params = new HashMap<>();
    /** Peripheral switches (radar, liquid level sensor, obstacle avoidance ...) by type: 1 on, 0 off. */
    private final Map<Integer, Integer> peripherals = new HashMap<>();
    /** Flight limits by type (radius and height in cm, the others one byte). */
    private final Map<Integer, Integer> limits = new HashMap<>();
    /** Other parameters by type (turn type 1), as written by the app. */
    private final Map<Integer, Integer> others = new HashMap<>();
    /** The spray unit's (DCU) eight liquid scales, by index 1-8: 15 name bytes, the flow as written. */
    private final byte[][] scaleNames = new byte[9][15];
    private final int[] scaleFlows = new int[9];
    private int curScale = 1;
    /** Atomizers 1 (front) and 2 (rear): speed in percent; the ESC work mode (1 or 2). */
    private final int[] atomizers = new int[3];
    private int escMode = 1;
    /** Spray pump, normal (1) and minimum (2) mode: speed in percent, and whether it runs. */
    private final int[] pumpPercent = {0, 60, 20};
    private final boolean[] pumpRunning = new boolean[3];
    /** Remote control: receiver type (0 SBUS, 1 PPM, 2 PWM), reversed channels (bit 0 roll ...), calibrating. */
    private int receiverType;
    private int reversed;
    private boolean rcCalibrating;
    /** Channel functions by channel * 256 + level: type, function. */
    private final Map<Integer, int[]> channels = new HashMap<>();
    /** Sensitivity: rate P, rate D, altitude P. */
    private final short[] sensitivity = {100, 100, 100};
    /**
     * Low battery protection as written, by kind (1 voltage, 2 charge): two thresholds (2 bytes
     * each) and the actions byte, whose top bit tells the kind.
     */
    private final Map<Integer, byte[]> lowBattery = new HashMap<>();
    private final List<double[]> waypoints = new ArrayList<>();
    private int expectedWaypoints;
    private byte[] geoFence;

    private volatile boolean connected;
    private volatile long lastHeartbeat;
    private boolean unlocked;
    private boolean preUnlocked;
    private boolean onGround = true;
    private int mode = MODE_LOITER;
    private boolean missionRunning;
    private int missionMode = MODE_AUTO;
    private double[] pointA, pointB;
    /** From firmware 4.65: the break point held (latitude, longitude, altitude, heading), and the one flown back to. */
    private double[] breakPoint, returnTo;
    private boolean breakPointReported;
    private int currentWp;
    private double lat = 30.5, lon = 114.3, alt;
    private final double homeLat = lat, homeLon = lon;
    private float speedNorth, speedEast, climbRate;
    private int heading;
    private double[] pole;
    private float battery = Float.parseFloat(System.getProperty("standin.battery", "25.2"));
    /** Low-battery warning levels 1 and 2 of this 6S pack (MsgBatVoltProtect's triggers), volts. */
    private static final float LOW_BATTERY_1 = 22.2f;
    private static final float LOW_BATTERY_2 = 21.6f;
    private int flightTime;

    public FlightControllerStandIn(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
        params.put(MsgSprayWidth.TXG_MSG_SPRAY_WIDTH_CONTROL, 400);
        params.put(MsgWorkSpeed.TXG_MSG_WORK_SPEED_CONTROL, 500);
        params.put(MsgCopterType.TXG_MSG_COPTER_TYPE_CONTROL, 1);
        params.put(MsgOutOfControl.TXG_MSG_OUT_OF_CONTROL_CONTROL, 2);
        params.put(MsgReturnHeight.TXG_MSG_RETURN_HEIGHT_CONTROL, 20);
        params.put(MsgMotorIdling.TXG_MSG_MOTOR_IDLING_CONTROL, 2);
        params.put(MsgWheelBase.TXG_MSG_WHEEL_BASE_CONTROL, 1);
        channels.put(5 * 256 + 1, new int[] {MsgControllerChSetting.CH_TYPE_MODE, MsgControllerChSetting.CH_FCN_MODE_GPS});
        others.put(MsgOthorParams.PARAMS_TYPE_TURN_TYPE, MsgOthorParams.TURN_TYPE_COORDINATE);
        // 22.20 V / 21.60 V and 30 % / 15 %: return at the first, land at the second
        lowBattery.put(MsgBatVoltProtectV2.LOW_BAT_TYPE_VOLTAGE, new byte[] {(byte) 0xAC, 0x08, 0x70, 0x08, 0x11});
        lowBattery.put(MsgBatVoltProtectV2.LOW_BAT_TYPE_CHARGE, new byte[] {0x2C, 0x01, (byte) 0x96, 0x00, (byte) 0x91});
    }

    public void start() {
        running = true;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "fc-standin-reader");
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                writeLoop();
            }
        }, "fc-standin-writer");
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        writer.start();
    }

    public void stop() {
        running = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public synchronized int getParam(int control) {
        return params.get(control);
    }

    public synchronized int getOther(int type) {
        return others.get(type);
    }

    public synchronized int getWaypointCount() {
        return waypoints.size();
    }

    /** The uploaded waypoint at that place: latitude, longitude, altitude, speed. */
    public synchronized double[] getWaypoint(int index) {
        return waypoints.get(index).clone();
    }

    /**
     * What the pilot does on the remote controller (not otherwise modelled): records A and B and
     * switches to A-B work, which flies from A to B at 2 m; A and B go out in the add-on telemetry.
     */
    public synchronized void abWork(double latA, double lonA, double latB, double lonB) {
        pointA = new double[]{latA, lonA};
        pointB = new double[]{latB, lonB};
        waypoints.clear();
        waypoints.add(new double[]{latA, lonA, 2, 5});
        waypoints.add(new double[]{latB, lonB, 2, 5});
        expectedWaypoints = waypoints.size();
        unlocked = true;
        onGround = false;
        missionRunning = true;
        currentWp = 0;
        mode = missionMode = MODE_AUTO_AB;
    }

    public synchronized boolean isPreUnlocked() {
        return preUnlocked;
    }

    public synchronized boolean isMissionRunning() {
        return missionRunning;
    }

    public synchronized void setBattery(float volts) {
        battery = volts;
    }

    private void readLoop() {
        byte[] buffer = new byte[1024];
        try {
            while (running) {
                int n = fromApp.read(buffer);
                if (n < 0) {
                    break;
                }
                for (int i = 0; i < n; i++) {
                    TXGLinkPacket packet = parser.txglinkParse(buffer[i] & 0xFF);
                    if (packet != null) {
                        handle(packet);
                    }
                }
            }
        } catch (IOException e) {
            // the app closed its end of the link
        }
        connected = false;
    }

    private void writeLoop() {
        long nextTelemetry = System.currentTimeMillis();
        try {
            while (running) {
                byte[] data = outgoing.poll(20, TimeUnit.MILLISECONDS);
                if (data != null) {
                    toApp.write(data);
                    toApp.flush();
                }
                long now = System.currentTimeMillis();
                if (connected && now >= nextTelemetry) {
                    nextTelemetry = now + TELEMETRY_PERIOD_MS;
                    for (TXGLinkPacket packet : telemetry()) {
                        toApp.write(packet.encodePacket());
                    }
                    synchronized (this) {
                        if (pole != null) {
                            toApp.write(poleFrame());
                        }
                    }
                    toApp.flush();
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app closed its end of the link
        }
    }

    private void reply(TXGLinkPacket request, int... bytes) {
        TXGLinkPacket packet = new TXGLinkPacket(bytes.length);
        packet.RX_ID = request.RX_ID;
        packet.control = request.control;
        for (int b : bytes) {
            packet.data.putByte((byte) b);
        }
        outgoing.offer(packet.encodePacket());
    }

    private synchronized void handle(TXGLinkPacket packet) {
        TXGLinkPayload data = packet.data;
        data.resetIndex();
        switch (packet.control) {
            case MsgConnection.TXG_MSG_CONNECTION_CONTROL:
                if (packet.length == MsgConnection.TXG_MSG_CONNECTION_LENGTH) {
                    connected = true;
                    lastHeartbeat = System.currentTimeMillis();
                    reply(packet, 1000 / (int) TELEMETRY_PERIOD_MS, ACCEPTED);
                } else if (packet.length == 1) {
                    lastHeartbeat = System.currentTimeMillis();
                } else if (packet.length == 0) {
                    connected = false;
                }
                break;
            case MsgFccID.TXG_MSG_FCC_ID_CONTROL: {
                TXGLinkPacket answer = new TXGLinkPacket(16);
                answer.RX_ID = packet.RX_ID;
                answer.control = packet.control;
                answer.data.putByteArr(uniqueId);
                answer.data.fillPayload();
                outgoing.offer(answer.encodePacket());
                break;
            }
            case MsgMoudleVersion.TXG_MSG_MOUDLE_VERSION_CONTROL:
                reply(packet, data.getUnsignedByte(), versionMajor, versionMinor, 0, 0, 0);
                break;
            case MsgSprayWidth.TXG_MSG_SPRAY_WIDTH_CONTROL:
            case MsgWorkSpeed.TXG_MSG_WORK_SPEED_CONTROL: {
                if (packet.length == 2) {
                    params.put(packet.control, (int) data.getShort());
                }
                int value = params.get(packet.control);
                reply(packet, ACCEPTED, value & 0xFF, (value >> 8) & 0xFF);
                break;
            }
            case MsgCopterType.TXG_MSG_COPTER_TYPE_CONTROL:
            case MsgOutOfControl.TXG_MSG_OUT_OF_CONTROL_CONTROL:
            case MsgReturnHeight.TXG_MSG_RETURN_HEIGHT_CONTROL:
            case MsgMotorIdling.TXG_MSG_MOTOR_IDLING_CONTROL:
            case MsgWheelBase.TXG_MSG_WHEEL_BASE_CONTROL:
                // one-byte settings: a write (1 byte) is answered with the result; a read with the
                // value, then the result (the return height with its value alone)
                if (packet.length == 1) {
                    params.put(packet.control, (int) data.getUnsignedByte());
                    reply(packet, ACCEPTED);
                } else if (packet.control == MsgReturnHeight.TXG_MSG_RETURN_HEIGHT_CONTROL) {
                    reply(packet, params.get(packet.control));
                } else {
                    reply(packet, params.get(packet.control), ACCEPTED);
                }
                break;
            case MsgPeripheralSwitch.TXG_MSG_PERIPHERAL_SWITCH_CONTROL: {
                // read: request code, type; write: on/off, type, 0; both answered with result, type, state
                int first = data.getUnsignedByte();
                int type = data.getUnsignedByte();
                if (packet.length == MsgPeripheralSwitch.TXG_MSG_SET_PERIPHERAL_SWITCH_LENGTH) {
                    peripherals.put(type, first);
                }
                reply(packet, ACCEPTED, type, peripherals.containsKey(type) ? peripherals.get(type) : 0);
                break;
            }
            case MsgEnsitivity.TXG_MSG_ENSITIVITY_CONTROL:
                // a write (three shorts) is answered with the result, a read with the three shorts
                if (packet.length == MsgEnsitivity.TXG_MSG_SET_ENSITIVITY_LENGTH) {
                    for (int i = 0; i < 3; i++) {
                        sensitivity[i] = data.getShort();
                    }
                    reply(packet, ACCEPTED);
                } else {
                    reply(packet, sensitivity[0] & 0xFF, sensitivity[0] >> 8 & 0xFF, sensitivity[1] & 0xFF,
                            sensitivity[1] >> 8 & 0xFF, sensitivity[2] & 0xFF, sensitivity[2] >> 8 & 0xFF);
                }
                break;
            case MsgBatVoltProtectV2.TXG_MSG_BAT_VOLT_PROTECT_CONTROL:
                // a write is answered with the result; a read (naming the kind, or none: voltage)
                // with the setting of that kind
                if (packet.length == MsgBatVoltProtectV2.TXG_MSG_SET_BAT_VOLT_PROTECT_LENGTH) {
                    byte[] setting = data.getByteArr(MsgBatVoltProtectV2.TXG_MSG_SET_BAT_VOLT_PROTECT_LENGTH);
                    lowBattery.put((setting[4] & 0x80) != 0 ? MsgBatVoltProtectV2.LOW_BAT_TYPE_CHARGE
                            : MsgBatVoltProtectV2.LOW_BAT_TYPE_VOLTAGE, setting);
                    reply(packet, ACCEPTED);
                } else {
                    byte[] setting = lowBattery.get(packet.length > 0 ? (int) data.getUnsignedByte() : MsgBatVoltProtectV2.LOW_BAT_TYPE_VOLTAGE);
                    reply(packet, setting[0] & 0xFF, setting[1] & 0xFF, setting[2] & 0xFF, setting[3] & 0xFF, setting[4] & 0xFF);
                }
                break;
            case MsgOthorParams.TXG_MSG_OTHER_PARAMS_CONTROL: {
                // read: type; write: type, value; answered with type, result (and a read with the value)
                int type = data.getUnsignedByte();
                if (!others.containsKey(type)) {
                    reply(packet, type, UNSUPPORTED);
                } else if (packet.length == MsgOthorParams.TXG_MSG_SET_OTHER_PARAMS_LENGTH) {
                    others.put(type, (int) data.getUnsignedByte());
                    reply(packet, type, ACCEPTED);
                } else {
                    reply(packet, type, ACCEPTED, others.get(type));
                }
                break;
            }
            case MsgReciverType.TXG_MSG_RECIVER_TYPE_CONTROL:
                // read: answered with type, result; write: type, answered with the result
                if (packet.length == MsgReciverType.TXG_MSG_SET_RECIVER_TYPE_LENGTH) {
                    int type = data.getUnsignedByte();
                    if (type <= 2) {
                        receiverType = type;
                    }
                    reply(packet, type <= 2 ? ACCEPTED : DENIED);
                } else {
                    reply(packet, receiverType, ACCEPTED);
                }
                break;
            case MsgControllerRev.TXG_MSG_CONTROLLER_REV_CONTROL:
                // read: answered with the reversed-channel bits; write: the bits, answered with the result
                if (packet.length == MsgControllerRev.TXG_MSG_SET_CONTROLLER_REV_LENGTH) {
                    reversed = data.getUnsignedByte();
                    reply(packet, ACCEPTED);
                } else {
                    reply(packet, reversed);
                }
                break;
            case MsgControllerAdjust.TXG_MSG_CONTROLLER_ADJUST_CONTROL: {
                // start (3) or end (12) of the stick calibration, answered with that step and the result
                // (started on the ground, ended while running)
                int step = data.getUnsignedByte();
                boolean ok = step == MsgControllerAdjust.TXG_MSG_CONTROLLER_ADJUST_START ? onGround
                        : step == MsgControllerAdjust.TXG_MSG_CONTROLLER_ADJUST_END && rcCalibrating;
                if (ok) {
                    rcCalibrating = step == MsgControllerAdjust.TXG_MSG_CONTROLLER_ADJUST_START;
                }
                reply(packet, step, ok ? ACCEPTED : DENIED);
                break;
            }
            case MsgControllerChSetting.TXG_MSG_CONTROL: {
                // read: channel, level; write: channel, type, level, function; both answered with
                // channel, type, level, function (padded to the write's length)
                int channel = data.getUnsignedByte();
                int type = data.getUnsignedByte();
                int level = packet.length == MsgControllerChSetting.TXG_MSG_SET_LENGTH ? data.getUnsignedByte() : type;
                if (packet.length == MsgControllerChSetting.TXG_MSG_SET_LENGTH) {
                    channels.put(channel * 256 + level, new int[] {type, data.getUnsignedByte()});
                }
                int[] fcn = channels.containsKey(channel * 256 + level) ? channels.get(channel * 256 + level)
                        : new int[] {MsgControllerChSetting.CH_TYPE_FCN, MsgControllerChSetting.CH_FCN_MODE_NONE};
                reply(packet, channel, fcn[0], level, fcn[1], 0, 0, 0);
                break;
            }
            case MsgSprayPump.TXG_MSG_SPRAY_PUMP_CONTROL: {
                // read: mode (1, 2), answered with result, speed, percent; write: mode (+16 stops
                // the pump), percent, answered with result, mode
                int type = data.getUnsignedByte();
                int pump = type & 0x0F;
                if (pump != 1 && pump != 2) {
                    reply(packet, UNSUPPORTED, type);
                } else if (packet.length == MsgSprayPump.TXG_MSG_SET_SPRAY_PUMP_LENGTH) {
                    pumpPercent[pump] = data.getUnsignedByte();
                    pumpRunning[pump] = type == pump;
                    reply(packet, ACCEPTED, type);
                } else {
                    reply(packet, ACCEPTED, pumpRunning[pump] ? pumpPercent[pump] : 0, pumpPercent[pump]);
                }
                break;
            }
            case MsgMoudleSetting.TXG_MSG_MOUDLE_PARAMS_CONTROL:
                moduleSetting(packet);
                break;
            case MsgFlightLimit.TXG_MSG_FLIGHT_LIMIT_CONTROL: {
                // read: type; write: type, value (2 bytes for radius and height); a read is answered
                // with the result, 1 (a value follows), the value as 2 bytes
                int type = data.getUnsignedByte();
                if (packet.length == MsgFlightLimit.TXG_MSG_SET_FLIGHT_LIMIT_LENGTH) {
                    boolean wide = type == MsgFlightLimit.TYPE_RADIUS || type == MsgFlightLimit.TYPE_HEIGHT;
                    limits.put(type, wide ? data.getUnsignedShort() : (int) data.getUnsignedByte());
                    reply(packet, ACCEPTED);
                } else {
                    int value = limits.containsKey(type) ? limits.get(type) : 500;
                    reply(packet, ACCEPTED, 1, value & 0xFF, (value >> 8) & 0xFF);
                }
                break;
            }
            case MsgJobRouteBinding.TXG_MSG_JOB_ROUTE_BINDING_CONTROL:
                handleRoute(packet);
                break;
            case MsgGeoFenceBinding.TXG_MSG_GEO_FENCE_BINDING_CONTROL: {
                if (packet.length == MsgGeoFenceBinding.TXG_MSG_GEO_FENCE_BINDING_LENGTH) {
                    geoFence = data.getByteArr(packet.length);
                    reply(packet, ACCEPTED);
                } else {
                    // result (4: no fence stored), then the fence as it was uploaded
                    TXGLinkPacket answer = new TXGLinkPacket(1 + MsgGeoFenceBinding.TXG_MSG_GEO_FENCE_BINDING_LENGTH);
                    answer.RX_ID = packet.RX_ID;
                    answer.control = packet.control;
                    answer.data.putByte((byte) (geoFence == null ? 4 : ACCEPTED));
                    if (geoFence != null) {
                        answer.data.putByteArr(geoFence);
                    }
                    answer.data.fillPayload();
                    outgoing.offer(answer.encodePacket());
                }
                break;
            }
            case MsgMotorOpt.TXG_MSG_MOTOR_CONTROL:
                // motor test: the motors spin in turn, only while the drone stands locked on the ground
                if (data.getUnsignedByte() != MsgMotorOpt.TYPE_TEST) {
                    reply(packet, UNSUPPORTED);
                } else {
                    reply(packet, onGround && !unlocked ? ACCEPTED : DENIED);
                }
                break;
            case MsgReturnBreakPoint.TXG_MSG_RTB_CONTROL: {
                // flags (reason, type), height in cm, heading, longitude, latitude
                data.getByte();
                double height = data.getShort() / 100.0;
                data.getUnsignedShort();
                double rtbLon = data.getInt() / 1e7, rtbLat = data.getInt() / 1e7;
                boolean ok = breakPoint != null && !onGround && currentWp < waypoints.size();
                if (ok) {
                    returnTo = new double[]{rtbLat, rtbLon, height, 5};
                    breakPoint = null;
                    missionRunning = true;
                    mode = missionMode;
                }
                reply(packet, ok ? ACCEPTED : DENIED);
                break;
            }
            case MsgCmd.TXG_MSG_CMD_CONTROL: {
                int cmd = data.getByte();
                reply(packet, cmd, command(cmd));
                break;
            }
            default:
                reply(packet, UNSUPPORTED);
                break;
        }
    }

    /**
     * Spray unit (DCU) settings: module, parameter id, values; answered with result, module,
     * parameter id and 17 value bytes (a liquid scale: index, name, flow as one byte; atomizer
     * speed and ESC work mode).
     */
    private void moduleSetting(TXGLinkPacket packet) {
        TXGLinkPayload data = packet.data;
        int module = data.getUnsignedByte();
        int id = data.getUnsignedByte();
        TXGLinkPacket answer = new TXGLinkPacket(20);
        answer.RX_ID = packet.RX_ID;
        answer.control = packet.control;
        int result = ACCEPTED;
        byte[] values = {};
        int index = data.getUnsignedByte();
        if (module != ModuleType.DCU.ordinal()) {
            result = UNSUPPORTED;
        } else if (id == MsgMoudleSetting.PARAMS_ID_SET_LIQUID_SCALE && index >= 1 && index <= 8) {
            scaleNames[index] = data.getByteArr(15);
            scaleFlows[index] = data.getUnsignedShort();
        } else if (id == MsgMoudleSetting.PARAMS_ID_GET_LIQUID_SCALE && index >= 1 && index <= 8) {
            values = new byte[17];
            values[0] = (byte) index;
            System.arraycopy(scaleNames[index], 0, values, 1, 15);
            values[16] = (byte) Math.min(255, scaleFlows[index]);
        } else if (id == MsgMoudleSetting.PARAMS_ID_SET_LIQUID_CUR_SCALE && index >= 1 && index <= 8) {
            curScale = index;
            values = new byte[] {(byte) curScale};
        } else if ((id == MsgMoudleSetting.PARAMS_ID_SET_ATOMIZER_SPEED || id == MsgMoudleSetting.PARAMS_ID_GET_ATOMIZER_SPEED)
                && (index == 1 || index == 2)) {
            if (id == MsgMoudleSetting.PARAMS_ID_SET_ATOMIZER_SPEED) {
                atomizers[index] = data.getUnsignedByte();
            }
            // index, percent, speed (its reading follows the percent)
            values = new byte[] {(byte) index, (byte) atomizers[index], (byte) atomizers[index]};
            if (id == MsgMoudleSetting.PARAMS_ID_SET_ATOMIZER_SPEED) {
                values = new byte[] {values[2]};
            }
        } else if (id == MsgMoudleSetting.PARAMS_ID_SET_ESC_WORK_MODE) {
            escMode = index;
        } else if (id == MsgMoudleSetting.PARAMS_ID_GET_ESC_WORK_MODE) {
            values = new byte[] {(byte) escMode};
        } else if (id == MsgMoudleSetting.PARAMS_ID_GET_LIQUID_ONLINE) {
            values = new byte[] {1}; // this spray unit has its flowmeter fitted
        } else if (id == MsgMoudleSetting.PARAMS_ID_GET_LIQUID_CUR_SCALE) {
            values = new byte[] {(byte) curScale};
        } else {
            result = UNSUPPORTED;
        }
        answer.data.putByte((byte) result);
        answer.data.putByte((byte) module);
        answer.data.putByte((byte) id);
        answer.data.putByteArr(values);
        answer.data.fillPayload();
        outgoing.offer(answer.encodePacket());
    }

    private void handleRoute(TXGLinkPacket packet) {
        TXGLinkPayload data = packet.data;
        if (packet.length == MsgJobRouteBinding.TXG_MSG_SET_GLOBAL_PARAMETERS_LENGTH) {
            data.getByte();
            data.getByte();
            expectedWaypoints = data.getUnsignedByte();
            waypoints.clear();
            reply(packet, 0, ACCEPTED);
        } else if (packet.length == MsgJobRouteBinding.TXG_MSG_SET_WP_LENGTH) {
            int wpNo = data.getUnsignedByte();
            data.getByte();
            double wpLon = data.getInt() / 1e7;
            double wpLat = data.getInt() / 1e7;
            double wpAlt = data.getShort() / 10.0;
            double wpV = data.getUnsignedByte() / 10.0;
            waypoints.add(new double[]{wpLat, wpLon, wpAlt, wpV > 0 ? wpV : 5});
            reply(packet, wpNo, waypoints.size() <= expectedWaypoints ? ACCEPTED : DENIED);
        } else {
            reply(packet, 0, UNSUPPORTED);
        }
    }

    private int command(int cmd) {
        switch (cmd) {
            case MsgCmd.CMD_TYPE_UNLOCK:
                unlocked = true;
                return ACCEPTED;
            case MsgCmd.CMD_TYPE_PRE_UNLOCK: // the app has checked the lease or the drone's password
                preUnlocked = true;
                return ACCEPTED;
            case MsgCmd.CMD_TYPE_LOCK:
                if (!onGround) {
                    return DENIED;
                }
                unlocked = false;
                return ACCEPTED;
            case MsgCmd.CMD_TYPE_ONE_KEY_FLY:
                if (!onGround) {
                    return DENIED;
                }
                unlocked = true;
                onGround = false;
                alt = 5;
                mode = MODE_LOITER;
                return ACCEPTED;
            case MsgCmd.CMD_TYPE_START_MISSON:
                if (waypoints.isEmpty() || waypoints.size() < expectedWaypoints) {
                    return DENIED;
                }
                unlocked = true;
                onGround = false;
                missionRunning = true;
                currentWp = 0;
                mode = missionMode = MODE_AUTO;
                return ACCEPTED;
            case MsgCmd.CMD_TYPE_PAUSE_MISSON:
                if (!missionRunning) {
                    return DENIED;
                }
                missionRunning = false;
                mode = MODE_LOITER;
                if (versionMajor * 100 + versionMinor >= 465) {
                    breakPoint = new double[]{lat, lon, alt, heading};
                    breakPointReported = false;
                }
                return ACCEPTED;
            case MsgCmd.CMD_TYPE_RESUME_MISSON:
                if (mode != MODE_LOITER || waypoints.isEmpty() || currentWp >= waypoints.size()) {
                    return DENIED;
                }
                missionRunning = true;
                mode = missionMode;
                breakPoint = null;
                return ACCEPTED;
            case MsgCmd.CMD_TYPE_STOP_MISSON:
            case MsgCmd.CMD_TYPE_HYBRID: // GPS hover, where the pilot stops the work
                missionRunning = false;
                mode = MODE_LOITER;
                return ACCEPTED;
            case MsgCmd.CMD_TYPE_TURN_BACK:
                if (onGround) {
                    return DENIED;
                }
                missionRunning = false;
                mode = MODE_RTL;
                return ACCEPTED;
            case MsgCmd.CMD_TYPE_LAND:
                if (onGround) {
                    return DENIED;
                }
                missionRunning = false;
                mode = MODE_LAND;
                return ACCEPTED;
            default:
                return UNSUPPORTED;
        }
    }

    /**
     * Moves the drone one telemetry period further and builds the telemetry packets.
     */
    private synchronized List<TXGLinkPacket> telemetry() {
        fly(TELEMETRY_PERIOD_MS / 1000.0);
        List<TXGLinkPacket> packets = new ArrayList<>();

        TXGLinkPacket sensor = new TXGLinkPacket(MsgSensorData.TXG_MSG_SENSOR_LENGTH);
        sensor.control = MsgSensorData.TXG_MSG_SENSOR_CONTROL;
        for (int i = 0; i < 9; i++) {
            sensor.data.putShort((short) (i == 5 ? 981 : 0));
        }
        packets.add(sensor);

        TXGLinkPacket pose = new MsgPose().pack();
        pose.data.putByte((byte) 0);
        pose.data.putByte((byte) 0);
        pose.data.putByte((byte) (heading / 2));
        pose.data.putByte((byte) (speedNorth * 10));
        pose.data.putByte((byte) (speedEast * 10));
        pose.data.putByte((byte) (climbRate * 10));
        pose.data.putInt((int) (lat * 1e7));
        pose.data.putInt((int) (lon * 1e7));
        pose.data.putShort((short) (alt * 10));
        packets.add(pose);

        TXGLinkPacket status = new MsgStatusMonitor().pack();
        int state = mode & 0x0F;
        if (onGround) {
            state |= 1 << 6;
        }
        if (unlocked) {
            state |= 1 << 7;
        }
        if (mode == MODE_AUTO) {
            state |= (currentWp + 1) << 8;
        }
        // warning code bits 0-1: the low-battery level
        status.data.putByte((byte) (battery < LOW_BATTERY_2 ? 2 : battery < LOW_BATTERY_1 ? 1 : 0));
        status.data.putByte((byte) (onGround ? 0 : 50));
        status.data.putUnsignedShort((int) (battery * 100));
        status.data.putUnsignedShort(state);
        status.data.putShort((short) 0);
        status.data.putUnsignedShort(flightTime);
        status.data.putUnsignedShort((int) distance(lat, lon, homeLat, homeLon));
        packets.add(status);

        TXGLinkPacket addOn = new MsgStatusMonitorAddOn().pack();
        // peripheral error bit 1: the firmware waits for the app's pre-unlock
        addOn.data.putByte((byte) (versionMajor == 4 && versionMinor == 63 && !preUnlocked ? 0x02 : 0));
        addOn.data.fillPayload();
        packets.add(addOn);

        TXGLinkPacket gps = new MsgGPSData().pack();
        gps.data.putByte((byte) 18);
        gps.data.putInt((int) (lat * 1e7));
        gps.data.putInt((int) (lon * 1e7));
        gps.data.putShort((short) (alt * 10));
        gps.data.putShort((short) (Math.hypot(speedNorth, speedEast) * 100));
        gps.data.putShort((short) (-climbRate * 100));
        gps.data.putUnsignedShort(800);
        gps.data.putByte((byte) 3);
        packets.add(gps);

        if (pointA != null) {
            TXGLinkPacket ab = new TXGLinkPacket(MsgAddOn2.TXG_MSG_ADDON2_LENGTH);
            ab.control = MsgAddOn2.TXG_MSG_ADDON2_CONTROL;
            ab.data.putInt((int) (pointA[1] * 1e7));
            ab.data.putInt((int) (pointA[0] * 1e7));
            ab.data.putInt((int) (pointB[1] * 1e7));
            ab.data.putInt((int) (pointB[0] * 1e7));
            ab.data.putByte((byte) 0x05); // A set (bits 0-1), B set (bits 2-3)
            ab.data.fillPayload();
            packets.add(ab);
        }

        if (breakPoint != null && !breakPointReported) {
            breakPointReported = true;
            TXGLinkPacket spray = new TXGLinkPacket(MsgSparyPointData.TXG_MSG_SPARY_POINT_LENGTH);
            spray.control = MsgSparyPointData.TXG_MSG_SPARY_POINT_CONTROL;
            // bit 0: a break point is held; bits 1-4 the trigger, 1 the pilot's pause (0 is the liquid used up)
            spray.data.putByte((byte) (1 | 1 << 1));
            spray.data.putByte((byte) 0);
            spray.data.putByte((byte) 0);
            spray.data.putByte((byte) 0);
            spray.data.putShort((short) (breakPoint[2] * 100));
            spray.data.putUnsignedShort((int) (breakPoint[3] * 100));
            spray.data.putInt((int) (breakPoint[1] * 1e7));
            spray.data.putInt((int) (breakPoint[0] * 1e7));
            Calendar now = Calendar.getInstance();
            spray.data.putByte((byte) now.get(Calendar.MONTH));
            spray.data.putByte((byte) now.get(Calendar.DAY_OF_MONTH));
            spray.data.putByte((byte) now.get(Calendar.HOUR_OF_DAY));
            spray.data.putByte((byte) now.get(Calendar.MINUTE));
            packets.add(spray);
        }
        return packets;
    }

    public synchronized void moveTo(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    /** An external GNSS pole's fix, hAcc in millimetres; null takes the pole off the link. */
    public synchronized void setPole(double[] latLonHAcc) {
        pole = latLonHAcc;
    }

    private byte[] poleFrame() {
        UbxPacket ubx = new UbxPacket(UbxPosllhMessage.MSG_LENGTH);
        ubx.setMessageClass(UbxPosllhMessage.MSG_CLASS);
        ubx.setMessageId(UbxPosllhMessage.MSG_ID);
        // The UBX standard counts iTOW in milliseconds from the start of the GPS week; here it is
        // Unix time modulo one week, which is offset from GPS time of week by the weekday of the
        // Unix epoch and by leap seconds.
        ubx.data.putInt((int) (System.currentTimeMillis() % 604800000L));
        ubx.data.putInt((int) Math.round(pole[1] * 1e7));
        ubx.data.putInt((int) Math.round(pole[0] * 1e7));
        ubx.data.putInt(0);
        ubx.data.putInt(0);
        ubx.data.putInt((int) pole[2]);
        // vAcc is not measured here. It is always twice the given hAcc, truncated to whole
        // millimetres first: an hAcc of 12.7 gives 12 and 24.
        ubx.data.putInt((int) pole[2] * 2);
        byte[] body = ubx.encodePacket();
        byte[] frame = new byte[4 + body.length + 4];
        frame[0] = (byte) 0xA1;
        frame[1] = (byte) 0xA2;
        frame[2] = (byte) body.length;
        frame[3] = (byte) (body.length >> 8);
        System.arraycopy(body, 0, frame, 4, body.length);
        CRC32 crc = new CRC32();
        crc.update(frame, 0, 4 + body.length);
        for (int i = 0; i < 4; i++) {
            frame[4 + body.length + i] = (byte) (crc.getValue() >> (8 * i));
        }
        return frame;
    }

    private void fly(double seconds) {
        speedNorth = speedEast = climbRate = 0;
        if (onGround) {
            return;
        }
        flightTime += 1;
        battery = Math.max(21.0f, battery - 0.002f);
        double targetLat = lat, targetLon = lon, targetAlt = alt, speed = 5;
        if (missionRunning && currentWp < waypoints.size()) {
            double[] wp = returnTo != null ? returnTo : waypoints.get(currentWp);
            targetLat = wp[0];
            targetLon = wp[1];
            targetAlt = wp[2];
            speed = wp[3];
        } else if (mode == MODE_RTL) {
            targetLat = homeLat;
            targetLon = homeLon;
        }
        double dist = distance(lat, lon, targetLat, targetLon);
        double step = speed * seconds;
        if (dist > 0) {
            double f = Math.min(1, step / dist);
            double dLat = (targetLat - lat) * f, dLon = (targetLon - lon) * f;
            speedNorth = (float) (dLat * 111320 / seconds);
            speedEast = (float) (dLon * 111320 * Math.cos(Math.toRadians(lat)) / seconds);
            heading = (int) ((Math.toDegrees(Math.atan2(speedEast, speedNorth)) + 360) % 360);
            lat += dLat;
            lon += dLon;
        }
        if (mode == MODE_LAND || (mode == MODE_RTL && dist <= step)) {
            targetAlt = 0;
        }
        double dAlt = Math.max(-2 * seconds, Math.min(2 * seconds, targetAlt - alt));
        climbRate = (float) (dAlt / seconds);
        alt += dAlt;
        if (missionRunning && dist <= step && Math.abs(targetAlt - alt) < 0.1 && returnTo != null) {
            returnTo = null;
        } else if (missionRunning && dist <= step && Math.abs(targetAlt - alt) < 0.1) {
            currentWp++;
            if (currentWp >= waypoints.size()) {
                missionRunning = false;
                mode = MODE_LOITER;
            }
        }
        if ((mode == MODE_LAND || mode == MODE_RTL) && alt <= 0.01) {
            alt = 0;
            onGround = true;
            unlocked = false;
            mode = MODE_LOITER;
        }
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dy = (lat2 - lat1) * 111320;
        double dx = (lon2 - lon1) * 111320 * Math.cos(Math.toRadians(lat1));
        return Math.hypot(dx, dy);
    }
}
