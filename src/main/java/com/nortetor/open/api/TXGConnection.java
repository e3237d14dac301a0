/*
 * Manages one link to a flight controller. A delegate carries the bytes, while this class runs the
 * connect handshake, the heartbeat and a telemetry watchdog, decodes incoming link and UBX GPS
 * packets for listeners, and builds request messages whose replies come back through callbacks.
 * Connecting starts with connect(). Once the delegate reports its link is up, a connect request is
 * queued on managerHandler, and an accepted reply starts a heartbeat every second and a check that
 * treats more than 6 s without telemetry as a lost link. Every received link packet goes first to
 * the telemetry decoder and then to the command queue, which was handed each request's
 * Packetlistener when that request was sent. Most send methods follow one pattern: validate
 * arguments, check the delegate and the connection, copy the four-element FCC id into RX_ID, send
 * through sendMessage, and in onSuccess parse the reply payload into a typed, failure or timeout
 * response carrying a per-request code.
 */
package com.nortetor.open.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nortetor.open.api.base.ConnectionListener;
import com.nortetor.open.api.base.TelemetryListener;
import com.nortetor.open.api.model.TXGConnectType;
import com.nortetor.open.api.model.TXGLanguageResource;
import com.nortetor.open.api.response.TXGConnectResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGUniqueIDResponse;
import com.nortetor.open.api.telemetry.TXGGpsPosData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.connection.ConnectionDelegateListener;
import com.nortetor.open.connection.DataReceiveListener;
import com.nortetor.open.connection.TXGCommandQueue;
import com.nortetor.open.flightdata.FlightDataHandler;
import com.nortetor.open.flightdata.FlightFileManager;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.gps.UbxMessage;
import com.nortetor.open.message.gps.UbxPacket;
import com.nortetor.open.message.gps.UbxPosllhMessage;
import com.nortetor.open.message.gps.UbxSolMessage;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import com.nortetor.open.api.response.TXGFailureResponse;
import com.nortetor.open.api.response.TXGTimeoutResponse;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGAddOn3Data;
import com.nortetor.open.api.telemetry.TXGEscStatus;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGIMUData;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;
import com.nortetor.open.api.telemetry.TXGOtherData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGPtzData;
import com.nortetor.open.api.telemetry.TXGRTKInfo;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGRouteMissionData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGSensorStatus;
import com.nortetor.open.api.telemetry.TXGSprayPointData;
import com.nortetor.open.api.telemetry.TXGStateDetectionAddOnData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.protocol.operationalorder.MsgConnection;
import com.nortetor.open.protocol.operationalorder.MsgDisconect;
import com.nortetor.open.protocol.operationalorder.MsgHeartBeat;
import com.nortetor.open.protocol.telemeasuringdata.MsgAddOn1;
import com.nortetor.open.protocol.telemeasuringdata.MsgAddOn2;
import com.nortetor.open.protocol.telemeasuringdata.MsgAddOn3;
import com.nortetor.open.protocol.telemeasuringdata.MsgControllerData;
import com.nortetor.open.protocol.telemeasuringdata.MsgEscStatus;
import com.nortetor.open.protocol.telemeasuringdata.MsgGPSData;
import com.nortetor.open.protocol.telemeasuringdata.MsgIMUData;
import com.nortetor.open.protocol.telemeasuringdata.MsgOtherData;
import com.nortetor.open.protocol.telemeasuringdata.MsgPWMData;
import com.nortetor.open.protocol.telemeasuringdata.MsgPose;
import com.nortetor.open.protocol.telemeasuringdata.MsgPtzData;
import com.nortetor.open.protocol.telemeasuringdata.MsgRTKInfo;
import com.nortetor.open.protocol.telemeasuringdata.MsgSensorData;
import com.nortetor.open.protocol.telemeasuringdata.MsgSensorStatus;
import com.nortetor.open.protocol.telemeasuringdata.MsgSparyPointData;
import com.nortetor.open.protocol.telemeasuringdata.MsgStatusMonitor;
import com.nortetor.open.protocol.telemeasuringdata.MsgStatusMonitorAddOn;
import com.nortetor.open.protocol.telemeasuringdata.MsgWayPointData;
import com.nortetor.open.api.response.TXGGPSOffsetDataResponse;
import com.nortetor.open.api.response.TXGGetCopterTypeResponse;
import com.nortetor.open.api.response.TXGIMUDataResponse;
import com.nortetor.open.api.response.TXGParameterResponse;
import com.nortetor.open.api.response.TXGReceiverTypeDataResponse;
import com.nortetor.open.api.response.TXGReciverChannelReverseDataResponse;
import com.nortetor.open.api.response.TXGSuccessResponse;
import com.nortetor.open.api.type.CopterType;
import com.nortetor.open.api.type.ReceiverType;
import com.nortetor.open.protocol.fileparameter.MsgControllerAdjust;
import com.nortetor.open.protocol.fileparameter.MsgControllerRev;
import com.nortetor.open.protocol.fileparameter.MsgCopterType;
import com.nortetor.open.protocol.fileparameter.MsgGPSOffset;
import com.nortetor.open.protocol.fileparameter.MsgIMUSetup;
import com.nortetor.open.protocol.fileparameter.MsgReciverType;
import com.nortetor.open.protocol.operationalorder.MsgParameter;
import com.nortetor.open.api.response.TXGAxleDistanceDataResponse;
import com.nortetor.open.api.response.TXGLowVoltageProtectionPolicyDataResponse;
import com.nortetor.open.api.response.TXGMotorIdlingDataResponse;
import com.nortetor.open.api.response.TXGOutControlProtectionPolicyDataResponse;
import com.nortetor.open.api.response.TXGSensitivityDataResponse;
import com.nortetor.open.api.type.MotorIdling;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltAdjust;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltProtect;
import com.nortetor.open.protocol.fileparameter.MsgEnsitivity;
import com.nortetor.open.protocol.fileparameter.MsgMotorIdling;
import com.nortetor.open.protocol.fileparameter.MsgOutOfControl;
import com.nortetor.open.protocol.fileparameter.MsgWheelBase;
import com.nortetor.open.api.response.TXGAccelerationAdjustResponse;
import com.nortetor.open.api.response.TXGCompassAdjustResponse;
import com.nortetor.open.api.response.TXGFlightHeightLimitResponse;
import com.nortetor.open.api.response.TXGFlightLimitResponse;
import com.nortetor.open.api.response.TXGFlightModulesOnlineStatusResponse;
import com.nortetor.open.api.response.TXGFlightReturnHeightResponse;
import com.nortetor.open.api.response.TXGModuleVersionResponse;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.protocol.fileparameter.MsgAccelerationAdjust;
import com.nortetor.open.protocol.fileparameter.MsgCompassAdjust;
import com.nortetor.open.protocol.fileparameter.MsgFlightHeightLimit;
import com.nortetor.open.protocol.fileparameter.MsgFlightLimit;
import com.nortetor.open.protocol.fileparameter.MsgMoudleStatus;
import com.nortetor.open.protocol.fileparameter.MsgMoudleVersion;
import com.nortetor.open.protocol.fileparameter.MsgResetDefault;
import com.nortetor.open.protocol.fileparameter.MsgReturnHeight;
import com.nortetor.open.api.response.TXGOtherParamSetResponse;
import com.nortetor.open.api.response.TXGPeripheralOptionResponse;
import com.nortetor.open.api.response.TXGPumpCalibrationResponse;
import com.nortetor.open.api.response.TXGSprayWidthResponse;
import com.nortetor.open.api.response.TXGWorkingSpeedResponse;
import com.nortetor.open.protocol.fileparameter.MsgFccID;
import com.nortetor.open.protocol.fileparameter.MsgOthorParams;
import com.nortetor.open.protocol.fileparameter.MsgPeripheralSwitch;
import com.nortetor.open.protocol.fileparameter.MsgSprayPump;
import com.nortetor.open.protocol.fileparameter.MsgSprayWidth;
import com.nortetor.open.protocol.fileparameter.MsgWorkSpeed;
import java.nio.ByteBuffer;
import com.nortetor.open.api.model.TXGRoutePointInfo;
import com.nortetor.open.api.response.TXGClickFlyResponse;
import com.nortetor.open.api.response.TXGFollowModeResponse;
import com.nortetor.open.api.response.TXGProgramControlResponse;
import com.nortetor.open.api.response.TXGUTCDataResponse;
import com.nortetor.open.api.response.TXGVirtualControlResponse;
import com.nortetor.open.protocol.databinding.MsgDeleteBinding;
import com.nortetor.open.protocol.databinding.MsgJobRouteBinding;
import com.nortetor.open.protocol.databinding.MsgPostureBinding;
import com.nortetor.open.protocol.databinding.MsgRequestUTC;
import com.nortetor.open.protocol.fileparameter.MsgDirectControlMotor;
import com.nortetor.open.protocol.operationalorder.MsgClickFly;
import com.nortetor.open.protocol.operationalorder.MsgCmd;
import com.nortetor.open.protocol.operationalorder.MsgControl;
import com.nortetor.open.protocol.operationalorder.MsgFollow;
import com.nortetor.open.protocol.updatefirmware.MsgRequestRestart;
import com.nortetor.open.api.response.TXGUpdateFirmwareResponse;
import com.nortetor.open.event.ClientConnectionByTelemetrySuccess;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.event.ClientDisconnect;
import com.nortetor.open.protocol.operationalorder.MsgPtzControl;
import com.nortetor.open.protocol.updatefirmware.MsgAppAttr;
import com.nortetor.open.protocol.updatefirmware.MsgRequestUpdate;
import com.nortetor.open.protocol.updatefirmware.MsgSendContent;
import com.nortetor.open.protocol.updatefirmware.MsgUpdateDone;
import com.nortetor.open.protocol.updatefirmware.MsgUpdateID;

/**
 * The constructor is private, so instances come only from the static init factories. Each factory
 * sets the delegate and connect type and adds the flight-data listener, and construction itself
 * registers the object on the default EventBus.
 */
public class TXGConnection {

    /**
     * Receives the outcome of one request method. onSuccess passes it a typed response, a
     * TXGSuccessResponse or a TXGFailureResponse. onFaild and onTimeout pass failure or timeout
     * responses built with that request's numeric code, so the code tells a caller which kind of
     * request the response belongs to.
     */
    public interface ConnectionCallback {
        void receiveData(TXGResponse result);
    }
    /**
     * Observer that mirrors traffic and state. sendMessage reports each outbound message to
     * onSendMessage before packing or sending it, the connect and close paths report connection
     * changes, and onReceiveTelemetryData passes every decoded telemetry object to it first.
     * disconnect() clears it.
     */
    public interface CloudListener {
        void onAckMessage(TXGLinkPacket packet);

        void onSendMessage(TXGLinkMessage command);
        void onConnected(int version);
        void onNotConnected();
        void onDisconnect();

        void onReceiveTelemetryData(TXGTelemetryBase telemetryData);
    }

    /**
     * Default resend count for Packetlistener. sendGetUniqueIDCommandToFCU uses this constant
     * directly, so setResendCount has no effect on that request.
     */
    private static int DEFAULT_RESEND_TIME = 3;
    /**
     * Default first Packetlistener argument. The unique-ID request uses this constant instead of
     * the value given to setTimeout.
     */
    private static long DEFAULT_TIMEOUT = 2000;

    /**
     * Read by onConnectWithFccFailed. When it is true and a delegate remains, connectWithFCC is
     * retried on managerHandler 5000 ms after the link is lost.
     */
    private boolean automaticReconnect = false;     //if reconnect when connect failed

    /**
     * Set by an accepted handshake, by more than 10 s of continuous telemetry, or by a
     * ClientConnectionByTelemetrySuccess event. hasConnectFCU also requires the delegate's own
     * link, so this flag alone does not allow sending. It is atomic because the watchdog executor,
     * the heartbeat thread and EventBus background delivery all reach it.
     */
    private AtomicBoolean connectStatus = new AtomicBoolean(false);

    private Context context = null;
    /**
     * Default kept when initConnectionByDelegate or initConnectionByFccId is used. The two tag
     * factories reject a null or empty tag before construction.
     */
    private String tag = "FFFFFFFF";
    /**
     * Copied into RX_ID of every request built here. It defaults to four 255 values, and the
     * factories accept a replacement only if it has exactly four elements.
     */
    private int[] fccId = {255, 255, 255, 255};
    /**
     * Passed to each new Packetlistener. A change applies only to requests sent afterwards,
     * because each listener receives the value when it is created.
     */
    private long timeout = DEFAULT_TIMEOUT;
    private int resendCount = DEFAULT_RESEND_TIME;
    private TXGConnectType connectType = TXGConnectType.TYPE_NULL;      //The type of connection

    /**
     * Owns the physical link. It is null before setDelegate and after disconnect(). In that state
     * most send methods return -1, and those that skip the delegate check return -4 through
     * hasConnectFCU.
     */
    private TXGConnectionDelegate delegate = null;
    private ConnectionListener connectionListener = null;
    private CloudListener cloudListener = null;

    /**
     * Receives every telemetry object through the listener added in initFlightDataMananger, and is
     * told about connect and disconnect. disconnect() sets it to null.
     */
    private FlightDataHandler flightDataHandler = null;

    /**
     * These helper APIs are built in the constructor with a back-reference to this connection, and
     * the getters below return the same instances for the connection's lifetime.
     */
    private ParamsApi paramsApi = null;
    private TelemetryManager telemetryManager = null;
    private ControlApi controlApi = null;
    private DataBindingApi dataBindingApi = null;

    /**
     * The only message type managerHandler handles. close() removes queued messages with this
     * value, so a connect request queued before closing is not sent afterwards.
     */
    private static final int MSG_SEND_CONNECT_REQ_TO_FCC = 0;

    //经纬度数据，由2个消息组成，分别缓存数据以便合并
    TXGGpsPosData gpsPosData;

    /**
     * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that
     * constructs the connection. That thread must therefore have a Looper, and
     * sendConnectCommandToFCC runs on it.
     */
    private Handler managerHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Any other what value falls through the switch and does nothing.
            switch (msg.what) {

                case MSG_SEND_CONNECT_REQ_TO_FCC:
                    sendConnectCommandToFCC();
                    break;
            }
        }
    };

    /**
     * Runs on heartBeatExecutor. sendHeartBeatCommandToFCU returns -4 without sending while
     * hasConnectFCU is false, so ticks after a disconnect send nothing.
     */
    private Runnable heartBeatTask = new Runnable() {
        @Override
        public void run() {
            sendHeartBeatCommandToFCU();
        }
    };
    /**
     * Null or shut down whenever no heartbeat is running. startHeartBeatTask creates a new
     * executor only in that state, so repeated starts do not add a second schedule.
     */
    private ScheduledExecutorService heartBeatExecutor = null;

    /**
     * Created in the constructor. sendMessage gives it each outgoing packet together with its
     * listener, and dataReceiveListener hands it every incoming link packet through onCommandAck.
     */
    private TXGCommandQueue commandTracker = null;

    /**
     * Watchdog threshold in milliseconds. If link telemetry is silent for longer than this,
     * checkTask runs onConnectCommandFailed.
     */
    private static final long RECEIVE_TELEMETRY_TIMEOUT = 6000;  // 6s

    /**
     * Installed on the delegate by initDelegate. Each link packet is decoded as telemetry before
     * it reaches the command queue. A reply whose control byte is outside 0x41 to 0x52 is dropped
     * by the decoder and reaches only the queue.
     */
    private final DataReceiveListener dataReceiveListener = new DataReceiveListener() {
        @Override
        public void onReceivePacket(@NonNull TXGLinkPacket packet) {
            // Runs before onCommandAck, so a packet that is both telemetry and a reply reaches
            // listeners first and the tracker second.
            processTelemetryData(packet);
            commandTracker.onCommandAck(packet);
        }

        @Override
        public void onReceiverGpsPacket(@NonNull UbxPacket ubxPacket) {
            // UBX packets bypass the command queue and the watchdog timestamp. They only feed
            // processGpsPacket.
            processGpsPacket(ubxPacket);
        }
    };

    /**
     * Exists only between setStatusCheckActive(true) and setStatusCheckActive(false), and runs
     * checkTask every 2 s.
     */
    private ScheduledExecutorService statusCheckExecutor = null;
    /**
     * Time of the last recognised link telemetry packet. UBX position packets do not refresh it,
     * so GPS data alone does not keep the watchdog satisfied.
     */
    private long lastReceiveTelemetryTimestamp = 0;
    /**
     * Latch that lets the watchdog fire only once per activation. setStatusCheckActive clears it
     * on both start and stop.
     */
    private boolean bReceiveTelemetryTimeout = false;
    /**
     * Arrival time of the first non-GPS telemetry, used by the 10 s fallback in
     * onReceiveTelemetryData. 0 means nothing has arrived yet, and it is moved forward each time
     * the fallback fires.
     */
    private long firstReceiveTelemetryTimestamp = 0;

    /**
     * Starts or stops the telemetry watchdog. Activating stamps lastReceiveTelemetryTimestamp with
     * the current time, so a silence from before activation cannot trip the check at once. It then
     * schedules checkTask if no executor is running. The method is synchronized because it is
     * reached both from the connect path and from checkTask's own thread.
     */
    public synchronized void setStatusCheckActive(boolean active) {
        if(active) {
            lastReceiveTelemetryTimestamp = System.currentTimeMillis();

            // Calling it twice with true keeps the existing executor and schedule. Only the
            // timestamp and the latch are refreshed.
            if (statusCheckExecutor == null || statusCheckExecutor.isShutdown()) {
                statusCheckExecutor = Executors.newSingleThreadScheduledExecutor();
                // The first run is immediate, and each later run follows 2 s after the previous
                // one ends. With the 6000 ms threshold, a silence is noticed between about 6 and 8
                // s after the last packet. Example: activation and last packet at t=0, checks near
                // 0, 2, 4, 6 and 8 s; at 6 s the gap is about 6000 ms and not above the threshold,
                // so the 8 s check fires.
                statusCheckExecutor.scheduleWithFixedDelay(checkTask, 0, 2, TimeUnit.SECONDS);
            }
        } else {
            // 停止服务
            if (null != statusCheckExecutor && !statusCheckExecutor.isShutdown()) {
                // shutdownNow also interrupts a running checkTask. The field is set to null so
                // that the next activation builds a fresh executor.
                statusCheckExecutor.shutdownNow();
                statusCheckExecutor = null;
            }
        }
        // Cleared on both branches, so the next activation can fire again.
        bReceiveTelemetryTimeout = false;
    }

    private final Runnable checkTask = new Runnable() {
        public void run() {
            long time = System.currentTimeMillis();
            // The comparison is strictly greater-than: a gap of exactly 6000 ms does not count as
            // a timeout.
            boolean receiveTimeout = (time - lastReceiveTelemetryTimestamp)  > RECEIVE_TELEMETRY_TIMEOUT;

            if (receiveTimeout && !bReceiveTelemetryTimeout) {
                onConnectCommandFailed();
                // Set after onConnectCommandFailed returns. That call's
                // setStatusCheckActive(false) clears the flag, so setting it here leaves the latch
                // true until the next activation.
                bReceiveTelemetryTimeout = true;
            }
        }
    };

    /**
     * Init a instance by the connect delegate.
     *
     * @param context The android context.
     * @param delegate The delegate of TXGConnection,
     * @return The created TXGConnection object.
     */
    public static TXGConnection initConnectionByDelegate(@NonNull Context context, @NonNull TXGConnectionDelegate delegate) {
        // This factory performs no validation. tag and fccId keep their defaults, unlike in the
        // other three factories.
        TXGConnection conn = new TXGConnection(context);
        Log.d("TXG_SDK", "The connection object has created.");

        // The connect type is read from the delegate once, here. A later change inside the
        // delegate is not picked up unless setConnectType is called.
        conn.setConnectType(delegate.getConnectType());
        conn.setDelegate(delegate);
        Log.d("TXG_SDK", "The connection delegate object has inited.");
        // Adds the listener that forwards telemetry to flightDataHandler. Every factory does this
        // last, after the delegate is set.
        conn.initFlightDataMananger();

        return conn;
    }

    /**
     * Returns null if the tag is empty or the fcc id does not have 4 elements.
     */
    public static TXGConnection initConnection(@NonNull Context context, @NonNull TXGConnectionDelegate delegate, String tag,  int[] fccId) {
        // Validation runs before construction, so rejected input creates no object and registers
        // nothing on the EventBus. A null tag, an empty tag, a null id or an id without exactly
        // four elements returns null.
        if(null == tag || tag.isEmpty() || null == fccId || null == tag || 4 != fccId.length)
            return null;

        TXGConnection conn = new TXGConnection(context);

        conn.setDelegate(delegate);
        conn.setConnectType(delegate.getConnectType());
        conn.setTag(tag);
        // setFccId copies the array, so the caller may change or reuse its own array afterwards
        // without affecting requests.
        conn.setFccId(fccId);
        conn.initFlightDataMananger();

        return conn;
    }


    /**
     * Returns null if the fcc id does not have 4 elements.
     */
    public static TXGConnection initConnectionByFccId(@NonNull Context context, @NonNull TXGConnectionDelegate delegate, int[] fccId) {
        // Checked before construction. A null id or one whose length is not 4 returns null, and
        // the tag keeps its default.
        if(null == fccId || 4 != fccId.length)
            return null;

        TXGConnection conn = new TXGConnection(context);
        conn.setFccId(fccId);
        conn.setDelegate(delegate);
        conn.setConnectType(delegate.getConnectType());
        conn.initFlightDataMananger();

        return conn;
    }


    /**
     * Returns null if the tag is empty.
     */
    public static TXGConnection initConnectionByTag(@NonNull Context context, @NonNull TXGConnectionDelegate delegate, String tag) {
        // Only the tag is validated here. fccId stays at its four-255 default.
        if(null == tag || tag.isEmpty())
            return null;

        TXGConnection conn = new TXGConnection(context);

        conn.setTag(tag);
        conn.setDelegate(delegate);
        conn.setConnectType(delegate.getConnectType());
        conn.initFlightDataMananger();

        return conn;
    }



    /**
     * Set the language of telemetry's names and params.
     */
    public static boolean setLanguage(@NonNull Context context, String language) {

        // Static and independent of any connection. A null context, a null language or an empty
        // language returns false without calling TXGLanguageResource.
        if(null == context)
            return false;

        if(null == language || language.isEmpty())
            return false;

        return TXGLanguageResource.setLanguage(context, language);
    }

    private TXGConnection(Context context) {
        this.context = context;

        // The flight-data handler is built first, using the cache directory that FlightFileManager
        // reports for this context, so the telemetry listener added by the factories has a target.
        flightDataHandler = new FlightDataHandler(context, FlightFileManager.getInstance().getCacheDir(context), 1);
        paramsApi = new ParamsApi(this);
        telemetryManager = new TelemetryManager();
        controlApi = new ControlApi(this);
        dataBindingApi = new DataBindingApi(this);
        // The command queue receives this connection. sendMessage and dataReceiveListener are its
        // only feeds in this class.
        commandTracker = new TXGCommandQueue(this);

        // Subscribes the onEventBackgroundThread methods. close() unregisters, and
        // onConnectWithFccSuccess registers again if needed.
        EventBus.getDefault().register(this);
    }

    public Context getContext() {
        return context;
    }

    public ParamsApi getParamsApi() {
        return paramsApi;
    }

    public ControlApi getControlApi() {
        return controlApi;
    }

    public DataBindingApi getDataBindingApi() {
        return dataBindingApi;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setFccId(int[] fccId) {
        // Copies the whole array but does not check its length. Callers must pass four elements,
        // as the factories require, because each request copies this array into RX_ID.
        this.fccId = Arrays.copyOfRange(fccId, 0, fccId.length);
    }

    /**
     * Set the timeout of command.
     */
    public void setTimeout(long timeout) {
        // Read when each Packetlistener is created, so requests already in flight keep the old
        // timeout.
        this.timeout = timeout;
    }

    public void setResendCount(int resendCount) {
        // Like the timeout, this is captured per request, and the unique-ID request ignores it.
        this.resendCount = resendCount;
    }

    public void setDelegate(TXGConnectionDelegate delegate) {
        this.delegate = delegate;
    }

    public TXGConnectionDelegate getDelegate(){
        return this.delegate;
    }

    public void setConnectType(TXGConnectType connectType) {
        this.connectType = connectType;
    }

    public TXGConnectType getConnectType() {
        return connectType;
    }

    public CloudListener getCloudListener() {
        return cloudListener;
    }

    public void setCloudListener(CloudListener cloudListener) {
        this.cloudListener = cloudListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setAutomaticReconnect(boolean reconnect) {
        this.automaticReconnect = reconnect;
    }

    /**
     * Starts the asynchronous link. It installs a delegate listener and then asks the delegate to
     * connect. A failed connect and a later disconnect both lead to onConnectWithFccFailed, so one
     * path handles teardown and the optional reconnect. With no delegate, for example after
     * disconnect(), it only logs and returns.
     */
    public void connect() {
        if(null == delegate) {
            Log.d("TXG_SDK","delegate not onConnected.");
            return;
        }

        Log.d("TXG_SDK","Asynchronous connection fcc.");
        // The listener is set before connectWithFCC, so notifications raised during that call
        // already have a receiver.
        delegate.setConnectionListener(new ConnectionDelegateListener() {

            @Override
            public void notifyStartingConnection() {}

            @Override
            public void notifyConnectSuccess() {
                onConnectWithFccSuccess();
            }

            @Override
            public void notifyConnectFailed() {
                onConnectWithFccFailed();
            }

            @Override
            public void notifyDisconnected() {
                // A disconnect is handled exactly like a failed connect, so a dropped link also
                // gets teardown and, if enabled, a retry 5 s later.
                onConnectWithFccFailed();
            }

            @Override
            public void onNotifyRssi(int i) {}
        });
        delegate.connectWithFCC();
    }

    /**
     * Tears down through close(), then drops the delegate, the listeners and the flight-data
     * handler. Afterwards connect() does nothing and request methods return -1 or -4. The nulling
     * runs only if close() completes without throwing.
     */
    public void disconnect() {
        try {
            close();
            delegate = null;
            cloudListener = null;
            connectionListener = null;
            flightDataHandler = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the delegate reports that its link is up. initDelegate attaches the packet
     * listener before the connect request is queued, so the reply to that request can be received.
     * The request is posted to managerHandler and runs on that handler's thread.
     */
    private void onConnectWithFccSuccess() {
        Log.d("TXG_SDK","Connect with hardware success, stop refresh otg device.");
        // close() unregisters on every link loss, so a reconnect registers again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initDelegate();
        if(null != managerHandler)
            managerHandler.sendEmptyMessage(MSG_SEND_CONNECT_REQ_TO_FCC);
    }

    /**
     * Common teardown for a failed connect and a dropped link. The watchdog and heartbeat stop
     * before close(), so neither keeps firing against a closed link. If automaticReconnect is on
     * and a delegate is still present, connectWithFCC is scheduled 5 s later.
     */
    private void onConnectWithFccFailed() {
        if(null != delegate)
            delegate.onDisconnected();
        setStatusCheckActive(false);
        stopHeartBeatTask();
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(automaticReconnect && null != delegate) {
            // The 5 * 1000 ms delay separates the loss of the link from the retry. The retry
            // re-enters the same flow through the listener installed by connect().
            managerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delegate.connectWithFCC();
                }
            }, 5 * 1000);
        }
    }

    /**
     * Runs on managerHandler. It sends the connect request with identify 255 and treats a result
     * of 0 as acceptance, reading the data rate from the TXGConnectResponse. Any other outcome,
     * including failure and timeout responses, goes to onConnectCommandFailed, which may queue
     * this method again.
     */
    private void sendConnectCommandToFCC() {
        if(null == delegate)
            return;

        Log.d("TXG_SDK","Connect with hardware success, send connect command to FCC.");
        sendConnectCommandToFCU(255, new ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse result) {
                // The cast relies on a result of 0 coming from the success branch of
                // sendConnectCommandToFCU, which is the only place that creates a
                // TXGConnectResponse.
                if (0 == result.getResult()) {
                    TXGConnectResponse response = (TXGConnectResponse) result;
                    onConnectCommandSuccess(null, response.getRate());
                } else {
                    onConnectCommandFailed();
                }
            }
        });
    }

    /**
     * Requests the 12-byte unique id. On a zero result it runs the connect-success path with that
     * id and the given rate. A non-zero result gets no handling here.
     */
    private void sendFetchFccIDCommandToFcc(final int rate) {
        sendGetUniqueIDCommandToFCU(new ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse result) {
                if(0 == result.getResult()) {
                    TXGUniqueIDResponse response = (TXGUniqueIDResponse)result;

                    onConnectCommandSuccess(response.getId(), rate);
                    Log.e("TXG_SDK", "The id of FCC is:" + CommonUtil.bytesToHexString(response.getId()));
                }
            }
        });
    }

    /**
     * Order: the heartbeat and watchdog start, the flag is set, and then the listeners and the
     * flight-data handler learn of the connection. The rate comes from the handshake reply and is
     * -1 when that reply carried no rate byte.
     */
    private void onConnectCommandSuccess(byte[] id, int rate) {
        Log.d("TXG_SDK","Send connect command to FCC success, send heartbeat command.");
        startHeartBeatTask();
        Log.d("TXG_SDK","Start check telemetry data receive status.");
        setStatusCheckActive(true);

        // hasConnectFCU can become true only from here on, provided the delegate also reports a
        // link, so request methods stop returning -4.
        connectStatus.set(true);

        if(null != cloudListener) {
            cloudListener.onConnected(rate);
        }

        if(null != connectionListener)
            connectionListener.onConnected(rate);

        if(null != flightDataHandler)
            flightDataHandler.onConnectionSuccess();
    }

    /**
     * Shared by a rejected connect reply and a watchdog timeout. It clears the flag, stops the
     * heartbeat and watchdog, and notifies the listeners. While the delegate still reports a live
     * link it queues another connect request, so a live link without an accepted handshake keeps
     * retrying through managerHandler.
     */
    private void onConnectCommandFailed() {
        connectStatus.set(false);
        stopHeartBeatTask();
        setStatusCheckActive(false);

        if(null != cloudListener) {
            cloudListener.onNotConnected();
        }

        if(null != connectionListener)
            connectionListener.onNotConnected();

        if(null != flightDataHandler)
            flightDataHandler.onConnectionDisconnet();

        Log.e("TXG_SDK","Send connect command to FCC failed.");
        // Without a live delegate link nothing is queued, and recovery then depends on the
        // delegate's callbacks and automaticReconnect.
        if(null != managerHandler && null != delegate && delegate.hasConnected()) {
            managerHandler.sendEmptyMessage(MSG_SEND_CONNECT_REQ_TO_FCC);
        }
    }

    /**
     * Idempotent. It schedules the heartbeat immediately and then with a 1 s delay between runs,
     * but only when no executor is active.
     */
    private void startHeartBeatTask() {
        if (null == heartBeatExecutor || heartBeatExecutor.isShutdown()) {
            heartBeatExecutor = Executors.newSingleThreadScheduledExecutor();
            heartBeatExecutor.scheduleWithFixedDelay(heartBeatTask, 0, 1, TimeUnit.SECONDS );
        }
    }

    /**
     * Uses shutdownNow and nulls the field, so startHeartBeatTask creates a new executor next
     * time.
     */
    private void stopHeartBeatTask() {
        if ( null != heartBeatExecutor && !heartBeatExecutor.isShutdown()) {
            heartBeatExecutor.shutdownNow();
            heartBeatExecutor = null;
        }
    }

    /**
     * Listeners are held by telemetryManager, which onReceiveTelemetryData calls after the cloud
     * and connection listeners.
     */
    public void addTelemetryListener(TelemetryListener listener){
        if(null != telemetryManager)
            telemetryManager.addTelemetryListener(listener);
    }

    /**
     * Registers an internal listener, so every decoded telemetry object, including UBX position
     * data, is also passed to flightDataHandler.
     */
    private void initFlightDataMananger() {
        addTelemetryListener(new TelemetryListener() {
            @Override
            public void onReceiveTelemetry(TXGTelemetryBase telemetryBase) {
                flightDataHandler.onReceiverTelemetryData(telemetryBase);
            }
        });
    }

    /**
     * Attaches dataReceiveListener and tells the delegate it is connected. This runs on every
     * link-up, so the listener is set again after each reconnect.
     */
    private void initDelegate() {
        if(null != delegate) {
            delegate.setDataReceiveListener(dataReceiveListener);
            delegate.onConnected();
        }
    }

    /**
     * Handles UBX packets. NAV-POSLLH (class 1, id 2) builds a new position object and dispatches
     * it at once. NAV-SOL (class 1, id 6) only adds the satellite count to the latest position
     * object, which listeners have already received, and triggers no new dispatch. A NAV-SOL
     * before any POSLLH is ignored because gpsPosData is still null, and other classes and ids are
     * dropped.
     */
    private void processGpsPacket(@NonNull UbxPacket ubxPacket) {
        int msgClass = ubxPacket.getMessageClass();
        int msgId = ubxPacket.getMessageId();
        UbxMessage ubxMessage;

        // UBX NAV-POSLLH
        if ( msgClass == 1 && msgId == 2) {
            ubxMessage = new UbxPosllhMessage();
            ubxMessage.unpack(ubxPacket);

            UbxPosllhMessage tempData = (UbxPosllhMessage) ubxMessage;

            // hAcc is cast to float and divided by 1000, so 2500 becomes 2.5. UBX reports hAcc in
            // millimetres, so the stored accuracy is in metres. Each POSLLH replaces the cached
            // object, so a later NAV-SOL updates only the newest position.
            gpsPosData = new TXGGpsPosData(tempData.getLat(), tempData.getLon(), (float)tempData.getHAcc() / 1000);

            onReceiveTelemetryData(gpsPosData);

        // UBX NAV-SOL
        } else if ( msgClass == 1 && msgId == 6) {
            ubxMessage = new UbxSolMessage();
            ubxMessage.unpack(ubxPacket);

            UbxSolMessage tempData = (UbxSolMessage) ubxMessage;

            if (null != gpsPosData) {
                // Mutates the object already handed to listeners. Any listener that kept that
                // reference sees the satellite count change afterwards.
                gpsPosData.setSatNum(tempData.getNumSV());
            }
        }
    }

    /**
     * Decodes one link packet by its control byte. Each known code unpacks a protocol message,
     * copies its fields into the matching public telemetry type, and attaches both the raw payload
     * bytes and the re-encoded whole packet. Codes 0x43 and 0x52 are also posted on the EventBus.
     * Unknown codes return before the timestamp update, so only recognised telemetry keeps the
     * watchdog satisfied.
     */
    private void processTelemetryData(@NonNull TXGLinkPacket packet) {
        TXGTelemetryBase telemetryData = null;
        switch (packet.control) {
            case 0x41: {
                TXGLinkMessage msg = new MsgSensorData();
                msg.unpack(packet);
                MsgSensorData tempData = (MsgSensorData) msg;
                telemetryData = new TXGSensorData(tempData.gyro_x, tempData.gyro_y, tempData.gyro_z, tempData.accel_x
                        , tempData.accel_y, tempData.accel_z, tempData.mag_x, tempData.mag_y, tempData.mag_z);
                // setSourceData receives the backing array of the payload buffer, and
                // setTotalSourceData receives the packet as re-encoded by encodePacket. Every case
                // repeats this pair after building its object.
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x42: {
                TXGLinkMessage msg = new MsgPose();
                msg.unpack(packet);
                MsgPose tempData = (MsgPose) msg;
                telemetryData = new TXGPostureData(tempData.theta, tempData.phi, tempData.psi, tempData.speed_north, tempData.speed_east
                        , tempData.climbRate, tempData.lat, tempData.lon, tempData.relaAlt);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            // This case has no braces, so msg and tempData are declared in the scope of the whole
            // switch. The later cases therefore use other names such as message, msgAddOn1 or msg2
            // to avoid a duplicate declaration.
            case 0x43:
                TXGLinkMessage msg = new MsgStatusMonitor();
                msg.unpack(packet);
                MsgStatusMonitor tempData = (MsgStatusMonitor) msg;
                telemetryData = new TXGStateDetectionData(tempData.warningCodeValue, tempData.throttle_out, tempData.batt_voltage
                        , tempData.flightState, tempData.shock_exp, tempData.flightTime, tempData.D_RTL);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());

                // 通过EventBus发布状态数据
                EventBus.getDefault().post(telemetryData);
                // Besides the EventBus post, the object also reaches the listeners through the
                // common path below.
                break;
            case 0x44: {
                TXGLinkMessage message = new MsgGPSData();
                message.unpack(packet);
                MsgGPSData msgGPSData = (MsgGPSData) message;
                telemetryData = new TXGGPSData(msgGPSData.sat_Num, msgGPSData.lat, msgGPSData.lon,
                        msgGPSData.alt, msgGPSData.velocity, msgGPSData.vel_D, msgGPSData.HAcc, msgGPSData.state);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x45: {
                TXGLinkMessage message = new MsgIMUData();
                message.unpack(packet);
                MsgIMUData msgIMUData = (MsgIMUData) message;
                telemetryData = new TXGIMUData(msgIMUData.accel_x, msgIMUData.accel_y, msgIMUData.accel_z, msgIMUData.theta, msgIMUData.phi, msgIMUData.psi);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x46: {
                TXGLinkMessage message = new MsgControllerData();
                message.unpack(packet);
                MsgControllerData msgMsgControllerData = (MsgControllerData) message;
                telemetryData = new TXGRemoteInputData(msgMsgControllerData.rc_ail
                        , msgMsgControllerData.rc_ele, msgMsgControllerData.rc_thr, msgMsgControllerData.rc_rud
                        , msgMsgControllerData.rc_mode, msgMsgControllerData.rc_AUX1, msgMsgControllerData.rc_AUX2, msgMsgControllerData.rc_AUX3);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x47: {
                TXGLinkMessage message = new MsgPWMData();
                message.unpack(packet);
                MsgPWMData msgPWMData = (MsgPWMData) message;
                telemetryData = new TXGMotorOutputData(msgPWMData.m1, msgPWMData.m2, msgPWMData.m3
                        , msgPWMData.m4, msgPWMData.m5, msgPWMData.m6, msgPWMData.m7, msgPWMData.m8);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x48: {
                TXGLinkMessage message = new MsgOtherData();
                message.unpack(packet);
                MsgOtherData msgOtherData = (MsgOtherData) message;
                telemetryData = new TXGOtherData(msgOtherData.T_All);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x49: {
                TXGLinkMessage message = new MsgWayPointData();
                message.unpack(packet);
                MsgWayPointData msgWayPointData = (MsgWayPointData) message;
                telemetryData = new TXGRouteMissionData(msgWayPointData.wpNo, msgWayPointData.wpLat
                        , msgWayPointData.wpLon, msgWayPointData.wpAlt, msgWayPointData.wpRoll, msgWayPointData.wpPitch, msgWayPointData.wpYaw);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4A: {
                TXGLinkMessage message = new MsgSparyPointData();
                message.unpack(packet);
                MsgSparyPointData msgSparyPointData = (MsgSparyPointData) message;
                telemetryData = new TXGSprayPointData(msgSparyPointData.resu_flag, msgSparyPointData.resu_roll_mode,
                        msgSparyPointData.resu_pitch_mode, msgSparyPointData.resu_stick_dir,
                        msgSparyPointData.resu_alt, msgSparyPointData.resu_yaw,
                        msgSparyPointData.resu_lon, msgSparyPointData.resu_lat,
                        msgSparyPointData.resu_mon, msgSparyPointData.resu_day,
                        msgSparyPointData.resu_hour, msgSparyPointData.resu_min);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4B: {
                TXGLinkMessage msgAddOn1 = new MsgAddOn1();
                msgAddOn1.unpack(packet);
                MsgAddOn1 addOn1 = (MsgAddOn1) msgAddOn1;
                telemetryData = new TXGAddOn1Data(addOn1.lidar_state, addOn1.lidar_alt, addOn1.rc_rssi
                        , addOn1.flowMeter, addOn1.devStatus, addOn1.devStatusRes, addOn1.flowCap
                        , addOn1.dcuVolt, addOn1.dcuCurrent, addOn1.dcuTemp, addOn1.singleFlowCap
                        , addOn1.maxWorkSpeed, addOn1.pumpMaxPower);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4C: {
                TXGLinkMessage msgAddOn2 = new MsgAddOn2();
                msgAddOn2.unpack(packet);
                MsgAddOn2 addOn2 = (MsgAddOn2) msgAddOn2;
                // The A and B point coordinates go through the constructor. The two presence flags
                // are not constructor arguments and are set separately.
                TXGAddOn2Data txgAddOn2Data = new TXGAddOn2Data(addOn2.wpA_lon, addOn2.wpA_lat, addOn2.wpB_lon, addOn2.wpB_lat);
                txgAddOn2Data.setHasWpA(addOn2.hasWpA);
                txgAddOn2Data.setHasWpB(addOn2.hasWpB);
                telemetryData = txgAddOn2Data;
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4D: {
                TXGLinkMessage msgAddOn3 = new MsgAddOn3();
                msgAddOn3.unpack(packet);
                MsgAddOn3 addOn3 = (MsgAddOn3) msgAddOn3;
                telemetryData = new TXGAddOn3Data(addOn3.nRecNo, addOn3.dRecLongitude,
                        addOn3.dRecLatitde, addOn3.dRecAltitude, addOn3.fRecRoll,
                        addOn3.fRecPitch, addOn3.fRecYaw);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4E: {
                TXGLinkMessage msgRTKInfo = new MsgRTKInfo();
                msgRTKInfo.unpack(packet);
                MsgRTKInfo rtkInfo = (MsgRTKInfo) msgRTKInfo;
                // The velocity arguments are passed in north, east, up order.
                telemetryData = new TXGRTKInfo(rtkInfo.rtk_lng, rtkInfo.rtk_lat, rtkInfo.rtk_alt,
                        rtkInfo.rtk_vel_n, rtkInfo.rtk_vel_e, rtkInfo.rtk_vel_u, rtkInfo.rtk_pos_status,
                        rtkInfo.rtk_sat_num, rtkInfo.rtk_base_status, rtkInfo.rtk_flr, rtkInfo.rtk_heading,
                        rtkInfo.rtk_head_std);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4F: {
                TXGLinkMessage msgSensorStatus = new MsgSensorStatus();
                msgSensorStatus.unpack(packet);
                MsgSensorStatus sensorStatus = (MsgSensorStatus) msgSensorStatus;
                telemetryData = new TXGSensorStatus(sensorStatus.rc_rssi, sensorStatus.imu_temp,
                        sensorStatus.baro_alt, sensorStatus.baro_temp, sensorStatus.gps_noisePerMS,
                        sensorStatus.gps_jamInd, sensorStatus.mag_norm, sensorStatus.gps_vAcc,
                        sensorStatus.gps_sAcc, sensorStatus.gps_hDOP, sensorStatus.gps_vDOP,
                        sensorStatus.sensor_health, sensorStatus.ibat_cap);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x50: {
                TXGLinkMessage msgEscStatus = new MsgEscStatus();
                msgEscStatus.unpack(packet);
                MsgEscStatus escStatus = (MsgEscStatus) msgEscStatus;
                telemetryData = new TXGEscStatus(escStatus.status_m1, escStatus.status_m2,
                        escStatus.status_m3, escStatus.status_m4, escStatus.status_m5,
                        escStatus.status_m6, escStatus.status_m7, escStatus.status_m8);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }

            case 0x51: {
                TXGLinkMessage msgPtzData = new MsgPtzData();
                msgPtzData.unpack(packet);
                MsgPtzData ptzStatus = (MsgPtzData) msgPtzData;
                // MsgPtzData exposes getters rather than the public fields the other cases read,
                // and its eight values are passed in getter order.
                telemetryData = new TXGPtzData(ptzStatus.getMeaslag(), ptzStatus.getPtzPitch(),
                        ptzStatus.getPtzYaw(), ptzStatus.getMeasTargetDist(),
                        ptzStatus.getMeasTargetHeight(), ptzStatus.getMeasTargetLat(),
                        ptzStatus.getMeasTargetLon(), ptzStatus.getPtzMotorYaw());
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }

            case 0x52: {
                TXGLinkMessage msg2 = new MsgStatusMonitorAddOn();
                msg2.unpack(packet);
                MsgStatusMonitorAddOn addOn = (MsgStatusMonitorAddOn) msg2;
                // The add-on state object is filled through setters, one for each field of
                // MsgStatusMonitorAddOn, instead of a constructor.
                TXGStateDetectionAddOnData dataAddOn = new TXGStateDetectionAddOnData();
                dataAddOn.setExtErrCodeValue(addOn.extErrCodeValue);
                dataAddOn.setNfzFenceCode(addOn.nfzFenceCode);
                dataAddOn.setObDistance(addOn.obDistance);
                dataAddOn.setObLevel(addOn.obLevel);
                dataAddOn.setObDirection(addOn.obDirection);
                dataAddOn.setObPosition(addOn.obPosition);
                dataAddOn.setTfHeight(addOn.tfHeight);
                dataAddOn.setTrackCovered(addOn.trackCovered);
                dataAddOn.setSprayAcreage(addOn.sprayAcreage);

                telemetryData = dataAddOn;
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());

                // 通过EventBus发布状态数据
                EventBus.getDefault().post(telemetryData);
                break;
            }
            default:
                // Returns without updating lastReceiveTelemetryTimestamp or calling listeners, so
                // command replies and other packets with unlisted control bytes do not count as
                // telemetry.
                return;
        }

        // Refreshed for each recognised packet. checkTask measures silence against this value.
        lastReceiveTelemetryTimestamp = System.currentTimeMillis();

        onReceiveTelemetryData(telemetryData);
    }

    /**
     * 收到数据，回调给上层
     */
    private void onReceiveTelemetryData(TXGTelemetryBase telemetryData) {
        // 数据同步
        if (cloudListener != null) {
            // Delivery order is the cloud listener, the connection listener, and then
            // telemetryManager, which includes the flight-data forwarder. All three run
            // synchronously on the thread that delivered the packet.
            cloudListener.onReceiveTelemetryData(telemetryData);
        }

        // 回调给上层
        if (connectionListener != null) {
            connectionListener.onReceiveTelemetryData(telemetryData);
        }

        // 处理遥测数据
        if (telemetryManager != null) {
            telemetryManager.onReceiveTelemetryData(telemetryData);
        }

        // 如果数据不是GPS位置信息，并且没有获取到连接成功通知
        if (!(telemetryData instanceof TXGGpsPosData)) {
            // Fallback detection of a connection, used when hasConnectFCU is false. GPS position
            // data is excluded. When non-GPS telemetry has been arriving for more than 10000 ms
            // since the stored first time, the flag is set and connectionListener receives
            // onConnected(-1). The cloud listener is not notified on this path.
            long timestamp = System.currentTimeMillis();
            // 记录首次接收时间
            if (0L == firstReceiveTelemetryTimestamp) {
                // The first packet only records the start time; nothing is compared until a later
                // packet arrives.
                firstReceiveTelemetryTimestamp = timestamp;
            } else {
                if (!hasConnectFCU()) {
                    // 判断连接时间，超过10秒为连接
                    if ((timestamp - firstReceiveTelemetryTimestamp) > 10000L) {
                        // The reference moves forward each time the fallback fires. If
                        // hasConnectFCU stays false, for instance because the delegate reports no
                        // link, onConnected(-1) repeats about every 10 s instead of on every
                        // packet. Example: first packet at t=0, packet at t=10.2 s fires and moves
                        // the reference to 10.2 s, and the next firing needs a packet after 20.2
                        // s.
                        firstReceiveTelemetryTimestamp = timestamp;
                        connectStatus.set(true);

                        // 通知上层飞控已连接
                        if (connectionListener != null) {
                            connectionListener.onConnected(-1);
                        }
                    }
                }
            }
        }
    }

    /**
     * 关闭连接
     */
    public void close() throws IOException {
        // The delegate's link is closed and the flag cleared only when a delegate exists. Listener
        // and flight-data notifications happen either way, so every close() reports onDisconnect.
        if (delegate != null) {
            delegate.closeConnection();
            delegate.onDisconnected();
            connectStatus.set(false);
        }

        // 通知上层
        if (cloudListener != null) {
            cloudListener.onDisconnect();
        }
        if (connectionListener != null) {
            connectionListener.onDisconnect();
        }

        // 通知FlightDataHandler
        if (flightDataHandler != null) {
            flightDataHandler.onConnectionDisconnet();
        }

        // Removes queued MSG_SEND_CONNECT_REQ_TO_FCC messages (what 0), so a connect request
        // queued before closing is not sent afterwards.
        managerHandler.removeMessages(0);

        // After this, ClientDisconnect and telemetry-connection events no longer reach this object
        // until the next link-up registers it again.
        EventBus.getDefault().unregister(this);
    }

    private long getCurrentTimestamp() {
        // Wall-clock milliseconds. Every round-trip time reported in responses is the difference
        // of two such readings taken in this object.
        return System.currentTimeMillis();
    }

    /**
     * 是否已经连接飞机
     */
    public boolean hasConnectFCU() {
        // All three conditions must hold: the handshake or telemetry flag, a non-null delegate,
        // and the delegate's own link state. Methods that skip the delegate-null check still
        // return -4 with a null delegate, because this returns false.
        return (connectStatus.get() && delegate != null && delegate.hasConnected());
    }

    /**
     * 发送消息
     */
    public void sendMessage(@NonNull TXGLinkMessage message, @NonNull Packetlistener packetlistener) {
        // 同步消息
        if (cloudListener != null) {
            // Mirror first: the cloud listener sees the message before it is packed, tracked or
            // sent.
            cloudListener.onSendMessage(message);
        }
        if (packetlistener != null) {
            // The listener learns which message it belongs to before being registered. Heartbeat
            // and disconnect pass null here because they expect no reply.
            packetlistener.setMessage(message);
        }

        // 处理跟踪的消息
        if (commandTracker != null && message != null) {
            // The message is packed only for the tracker; the delegate is given the message object
            // itself. The tracker receives the packet and listener before the command goes out, so
            // its entry exists before any reply can reach onCommandAck.
            TXGLinkPacket linkPacket = message.pack();
            commandTracker.onCommandSubmitted(linkPacket, packetlistener);
        }

        // 最后发送命令
        if (message != null && delegate != null) {
            // Sending is the last step. With a null delegate the message has still been mirrored
            // and tracked but is not sent.
            delegate.sendCommand(message);
        }
    }

    /**
     * 发送连接指令
     */
    public int sendConnectCommandToFCU(int identify, @NonNull final ConnectionCallback callback) {

        // identify must be 255 or 0; sendConnectCommandToFCC uses 255. Returns -3 for any other
        // identify and -1 without a delegate. Otherwise it returns 0 even when already connected,
        // in which case nothing is sent and the callback is never invoked.
        if (identify != 255 && identify != 0) {
            return -3;
        }

        if (null == this.delegate) {
            return -1;
        }

        // The handshake is skipped while hasConnectFCU is true, so a duplicate call cannot restart
        // a live session.
        if (!hasConnectFCU()) {
            final long start = getCurrentTimestamp();
            MsgConnection message = new MsgConnection(identify);
            // Each request copies fccId, so the message never shares the field's array and a later
            // setFccId does not alter a message already built.
            message.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            // Uses the configurable timeout and resend count. The reply is parsed inline instead
            // of through a message class, and start is captured to report the round-trip time.
            sendMessage(message, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object msg) {
                    TXGLinkPacket linkPacket = (TXGLinkPacket) msg;
                    // Rewound so reads start at the first payload byte, whatever reads were made
                    // on the same packet earlier.
                    linkPacket.data.resetIndex();

                    int rate = -1;
                    int mavResult;
                    // The payload length decides the layout. One byte is only the result; two
                    // bytes are the rate followed by the result, so rate stays -1 in the short
                    // form. Any other length fails with code 130. Example: a two-byte payload [5,
                    // r] gives rate 5 and result r.
                    if (1 == linkPacket.data.payloadLength) {
                        mavResult = linkPacket.data.getByte();
                    } else if (2 == linkPacket.data.payloadLength) {
                        rate = linkPacket.data.getByte();
                        mavResult = linkPacket.data.getByte();
                    } else {
                        TXGFailureResponse response = new TXGFailureResponse(130);
                        callback.receiveData(response);
                        return;
                    }

                    // Acceptance is decided by comparing with MAV_RESULT_ACCEPTED's ordinal, so
                    // the declaration order of that enum defines which byte value counts as
                    // accepted. The same comparison appears in almost every reply parser below.
                    if (mavResult != MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        // 失败回调
                        TXGFailureResponse response = new TXGFailureResponse(130);
                        callback.receiveData(response);
                    } else {
                        // Carries the rate and the milliseconds elapsed since the request was
                        // built. sendConnectCommandToFCC reads both the zero result and the rate
                        // from it.
                        TXGConnectResponse response = new TXGConnectResponse(rate, getCurrentTimestamp() - start);
                        // 成功回调
                        callback.receiveData(response);
                    }
                }

                @Override
                public void onFaild() {
                    // 失败回调
                    TXGFailureResponse response = new TXGFailureResponse(130);
                    callback.receiveData(response);
                }

                @Override
                public void onTimeout() {
                    // 超时回调
                    TXGTimeoutResponse response = new TXGTimeoutResponse(130);
                    callback.receiveData(response);
                }
            });
        }
        return 0;
    }

    /**
     * 发送心跳包
     */
    public int sendHeartBeatCommandToFCU() {

        // Fire-and-forget: there is no listener, so no reply is tracked. It returns -1 without a
        // delegate and -4 while not connected, which is how the heartbeat task falls silent after
        // a disconnect.
        if (null == delegate) {
            return -1;
        }

        if (!hasConnectFCU()) {
            return -4;
        }

        MsgHeartBeat message = new MsgHeartBeat();
        message.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        sendMessage(message, null);

        return 0;
    }

    /**
     * 发送断开连接指令
     */
    public int sendDisconnectCommandToFCU() {

        if (null == delegate) {
            return -1;
        }

        if (!hasConnectFCU()) {
            return -4;
        }

        // The flag is cleared before sending, so hasConnectFCU turns false at once and the
        // heartbeat and request methods stop sending. The disconnect message itself expects no
        // reply.
        connectStatus.set(false);

        MsgDisconect message = new MsgDisconect();
        message.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        sendMessage(message, null);

        return 0;
    }

    /**
     * 向 FCU 发送获取参数命令
     **/
    public int sendGetParameterCommandToFCU(@NonNull final ConnectionCallback callback) {
        // result starts at -1 and becomes 0 once the message is built, or -4 when not connected.
        // The callback fires later, after a reply, a failure or a timeout.
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();
                MsgParameter msg = new MsgParameter();
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                result = 0;


                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        long endTimestamp = TXGConnection.this.getCurrentTimestamp();

                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        // Expects exactly 8 payload bytes: six single bytes and one short (6 + 2 =
                        // 8). They are read as type, max RP, max PQ, max R, max H as a short, max
                        // VV and max VH. Any other length fails with code 100.
                        if (8 != packet.data.payloadLength) {
                            callback.receiveData(new TXGFailureResponse(100));
                        } else {
                            int uavTyep = packet.data.getByte();
                            int maxRP = packet.data.getByte();
                            int maxPQ = packet.data.getByte();
                            int maxR = packet.data.getByte();
                            int maxH = packet.data.getShort();
                            int maxVV = packet.data.getByte();
                            int maxVH = packet.data.getByte();

                            TXGParameterResponse resp = new TXGParameterResponse(uavTyep, maxRP, maxPQ, maxR, maxH, maxVV, maxVH, endTimestamp - startTimestamp);
                            callback.receiveData(resp);
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(100));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(100));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送获取机型命令
     */
    public int sendGetCopterTypeCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgCopterType msg = new MsgCopterType(true); // 获取机型

                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();
                        // The reply carries the copter type followed by the result. The type is
                        // reported only with an accepted result, and a denied result gives failure
                        // code 101.
                        int copterType = packet.data.getByte();
                        int acceptResult = packet.data.getByte();

                        if (acceptResult == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                            TXGGetCopterTypeResponse resp = new TXGGetCopterTypeResponse(copterType, timeInterval);
                            callback.receiveData(resp);
                        } else if (acceptResult == MAV_RESULT.MAV_RESULT_DENIED.ordinal()) {
                            callback.receiveData(new TXGFailureResponse(101));
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(101));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(101));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送设置机型命令
     * @param copterType 要设置的机型，见 {@link CopterType}
     */
    public int sendSetCopterTypeCommandToFCU(CopterType copterType, @NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgCopterType msg = new MsgCopterType(false); // 设置机型
                // The CopterType constant's ordinal is what goes on the wire, so reordering that
                // enum changes the value sent.
                msg.copterType = copterType.ordinal();
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();
                        // A set reply is read as a single result byte, and the payload length is
                        // not checked here.
                        int acceptCode = packet.data.getByte();

                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                            callback.receiveData(new TXGSuccessResponse(101, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(101));
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(101));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(101));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }


    /**
     * 向 FCU 发送获取 GPS 偏移命令
     */
    public int sendGetGPSOffsetCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;
        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgGPSOffset msg = new MsgGPSOffset(true);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        // Three single-byte offsets for x, y and z. Any other payload length fails
                        // with code 102. This reply has no result byte.
                        if (3 == packet.data.payloadLength) {
                            int gpsXOffset = packet.data.getByte();
                            int gpsYOffset = packet.data.getByte();
                            int gpsZOffset = packet.data.getByte();

                            callback.receiveData(new TXGGPSOffsetDataResponse(gpsXOffset, gpsYOffset, gpsZOffset, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(102));
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(102));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(102));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送设置 GPS 偏移命令，各偏移取值范围为 -50 到 50
     */
    public int sendSetGPSOffsetCommandToFCU(int xOffset, int yOffset, int zOffset, @NonNull final ConnectionCallback callback) {
        int result = -1;

        // The range -50 to 50 inclusive is checked before the delegate, so a bad offset returns -3
        // even without a delegate. Example: xOffset 51 returns -3.
        if (xOffset < -50 || xOffset > 50 || yOffset < -50 || yOffset > 50 || zOffset < -50 || zOffset > 50) {
            result = -3;
        } else {
            if (delegate == null) {
                result = -1;
            } else {
                if (hasConnectFCU()) {
                    final long startTimestamp = getCurrentTimestamp();

                    MsgGPSOffset msg = new MsgGPSOffset(false);
                    msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                    msg.GPS_X = xOffset;
                    msg.GPS_Y = yOffset;
                    msg.GPS_Z = zOffset;

                    result = 0;

                    sendMessage(msg, new Packetlistener(timeout, resendCount) {
                        @Override
                        public void onSuccess(Object object) {
                            long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                            TXGLinkPacket packet = (TXGLinkPacket) object;
                            packet.data.resetIndex();
                            int acceptCode = packet.data.getByte();
                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGSuccessResponse(102, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(102));
                            }
                        }

                        @Override
                        public void onFaild() {
                            callback.receiveData(new TXGFailureResponse(102));
                        }

                        @Override
                        public void onTimeout() {
                            callback.receiveData(new TXGTimeoutResponse(102));
                        }
                    });
                } else {
                    result = -4;
                }
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送获取接收机类型命令
     */
    public int sendGetReceiverTypeCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgReciverType msg = new MsgReciverType(true);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        // Two bytes: the receiver type, then the result. Only an accepted result
                        // yields the typed response.
                        if (packet.data.payloadLength != 2){
                            callback.receiveData(new TXGFailureResponse(103));
                        } else {
                            int receiverType = packet.data.getByte();
                            int acceptCode = packet.data.getByte();

                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGReceiverTypeDataResponse(receiverType, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(103));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(103));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(103));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }


    /**
     * 向 FCU 发送设置接收机类型命令
     *
     * @param receiverType   接收机类型参见 {@link ReceiverType}
     */
    public int sendSetReceiverTypeCommandToFCU(ReceiverType receiverType, @NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgReciverType msg = new MsgReciverType(false);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                // The ReceiverType ordinal is sent, so the order of that enum fixes the wire
                // value.
                msg.reciverType = receiverType.ordinal();

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        // A set reply must be exactly one result byte. Any other length fails with
                        // code 103.
                        if (packet.data.payloadLength != 1){
                            callback.receiveData(new TXGFailureResponse(103));
                        } else {
                            int acceptCode = packet.data.getByte();
                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGSuccessResponse(103, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(103));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(103));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(103));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送开启遥控器校准命令
     */
    public int sendStartRemoteControlCalibrationCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgControllerAdjust msg = new MsgControllerAdjust();
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                // The start and stop methods send the same message type and differ only in this
                // flag. Both report code 104.
                msg.isStart = true;

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        if (packet.data.payloadLength != 2){
                            callback.receiveData(new TXGFailureResponse(104));
                        } else {
                            // The first reply byte is skipped; only the second is read as the
                            // result.
                            packet.data.getByte();

                            int acceptCode = packet.data.getByte();

                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGSuccessResponse(104, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(104));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(104));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(104));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送停止遥控器校准命令
     */
    public int sendStopRemoteControlCalibrationCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgControllerAdjust msg = new MsgControllerAdjust();
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                // Stopping mirrors starting: the same two-byte reply layout, with the second byte
                // as the result.
                msg.isStart = false;

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        if (packet.data.payloadLength != 2){
                            callback.receiveData(new TXGFailureResponse(104));
                        } else {
                            packet.data.getByte();

                            int acceptCode = packet.data.getByte();
                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGSuccessResponse(104, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(104));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(104));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(104));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送获取遥控器通道反向设置命令
     */
    public int sendGetRemotorChannelReservationCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgControllerRev msg = new MsgControllerRev(true);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        if (2 != packet.data.payloadLength) {
                            callback.receiveData(new TXGFailureResponse(105));
                        } else {
                            // One byte holds eight channel reversal flags, followed by the result
                            // byte.
                            byte revData = packet.data.getByte();
                            int acceptCode = packet.data.getByte();

                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                // 每个通道的反向标志占一位
                                byte[] bitArr = CommonUtil.getBitArray(revData);
                                // After getBitArray and reversal, element 0 is taken as roll
                                // through element 7 as channel 8. The mapping therefore follows
                                // the bit order that getBitArray returns, reversed.
                                CommonUtil.reverseByteArray(bitArr);

                                int rolling = bitArr[0];
                                int pitch = bitArr[1];
                                int throttle = bitArr[2];
                                int yaw = bitArr[3];
                                int mode = bitArr[4];
                                int return_flight = bitArr[5];
                                int ch7 = bitArr[6];
                                int ch8 = bitArr[7];

                                callback.receiveData(new TXGReciverChannelReverseDataResponse(rolling, pitch, throttle, yaw, mode, return_flight, ch7, ch8, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(105));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(105));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(105));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }


    /**
     * 向 FCU 发送设置遥控器通道反向命令，各通道取值为 0 或 1
     */
    public int sendSetRemotorChannelReservationCommandToFCU(int rolling, int pitch, int throttle, int yaw, int mode, int return_flight, int ch7, int ch8, @NonNull final ConnectionCallback callback) {
        int result = -1;

        // Each flag must be exactly 0 or 1, otherwise -3 is returned before any delegate check.
        // Example: throttle 2 returns -3.
        if ((rolling != 0 && rolling != 1)
                || (pitch != 0 && pitch != 1)
                || (throttle != 0 && throttle != 1)
                || (yaw != 0 && yaw != 1)
                || (mode != 0 && mode != 1)
                || (return_flight != 0 && return_flight != 1)
                || (ch7 != 0 && ch7 != 1)
                || (ch8 != 0 && ch8 != 1)) {

            result = -3;
        } else {
            if (delegate == null) {
                result = -1;
            } else {
                if (hasConnectFCU()) {
                    final long startTimestamp = getCurrentTimestamp();

                    MsgControllerRev msg = new MsgControllerRev(false);
                    msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                    msg.rolling = rolling;
                    msg.pitch = pitch;
                    msg.throttle = throttle;
                    msg.yaw = yaw;
                    msg.mode = mode;
                    msg.return_flight = return_flight;
                    msg.ch7 = ch7;
                    msg.ch8 = ch8;

                    result = 0;

                    sendMessage(msg, new Packetlistener(timeout, resendCount) {

                        @Override
                        public void onSuccess(Object object) {
                            long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                            TXGLinkPacket packet = (TXGLinkPacket) object;
                            packet.data.resetIndex();

                            if (1 != packet.data.payloadLength) {
                                callback.receiveData(new TXGFailureResponse(105));
                            } else {
                                int acceptCode = packet.data.getByte();
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                    callback.receiveData(new TXGSuccessResponse(105, timeInterval));
                                } else {
                                    callback.receiveData(new TXGFailureResponse(105));
                                }
                            }
                        }

                        @Override
                        public void onFaild() {
                            callback.receiveData(new TXGFailureResponse(105));
                        }

                        @Override
                        public void onTimeout() {
                            callback.receiveData(new TXGTimeoutResponse(105));
                        }
                    });
                } else {
                    result = -4;
                }
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送获取 IMU 设置数据命令
     */
    public int sendGetIMUSetupCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;
        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgIMUSetup msg = new MsgIMUSetup(true);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        // Three bytes for the x, y and z offsets, with no result byte. Any other
                        // length fails with code 143.
                        if (packet.data.payloadLength != 3) {
                            callback.receiveData(new TXGFailureResponse(143));
                        } else {
                            int xOffset = packet.data.getByte();
                            int yOffset = packet.data.getByte();
                            int zOffset = packet.data.getByte();

                            callback.receiveData(new TXGIMUDataResponse(xOffset, yOffset, zOffset, timeInterval));
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(143));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(143));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }


    /**
     * 设置IMU偏移量
     *
     * @param xOffset x轴偏移量
     * @param yOffset y轴偏移量
     * @param zOffset z轴偏移量
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，参数不合法返回-3，fcu没连接返回-4
     */
    public int sendSetIMUSetupCommandToFCU(int xOffset, int yOffset, int zOffset, @NonNull ConnectionCallback callback) {
        // Unlike the GPS offset setter, the delegate is checked before the range here, so a null
        // delegate returns -1 even for out-of-range offsets.
        if (delegate == null) {
            return -1;
        }
        if (-50 > xOffset
                || 50 < xOffset
                || -50 > yOffset
                || 50 < yOffset
                || -50 > zOffset
                || 50 < zOffset) {
            return -3;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgIMUSetup msgIMUSetup = new MsgIMUSetup(false);
            msgIMUSetup.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msgIMUSetup.xOffset = xOffset;
            msgIMUSetup.yOffset = yOffset;
            msgIMUSetup.zOffset = zOffset;
            sendMessage(msgIMUSetup, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // Only one byte is read as the result, and the payload length is not checked
                    // on this set reply.
                    int type = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == type) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(143, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(143));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(143));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(143));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询怠机值
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetMotorIdlingCommandToFCU(@NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgMotorIdling idling = new MsgMotorIdling(true);
            idling.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(idling, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // Two bytes: the idling value, then the result. Any other length fails with
                    // code 106.
                    if (2 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(106));
                        return;
                    }
                    int idlingValue = mavlinkPacket.data.getByte();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGMotorIdlingDataResponse(idlingValue, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(106));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(106));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(106));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置怠机值
     *
     * @param value 怠机值
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetMotorIdlingCommandToFCU(MotorIdling value, @NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgMotorIdling idling = new MsgMotorIdling(false);
            idling.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            // The MotorIdling ordinal is sent as the idling value, so that enum's order defines
            // the wire value.
            idling.idlingValue = value.ordinal();
            sendMessage(idling, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(106, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(106));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(106));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(106));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询轴距
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetAxleDistanceCommandToFCU(@NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgWheelBase msgWheelBase = new MsgWheelBase(true);
            msgWheelBase.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msgWheelBase, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // Two bytes: the wheelbase, then the result. Any other length fails with code
                    // 107.
                    if (2 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(107));
                        return;
                    }
                    int wheelBase = mavlinkPacket.data.getByte();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGAxleDistanceDataResponse(wheelBase, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(107));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(107));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(107));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置轴距
     *
     * @param axleDistance 轴距
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetAxleDistanceCommandToFCU(int axleDistance, @NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgWheelBase msgWheelBase = new MsgWheelBase(false);
            msgWheelBase.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            // The axle distance is passed on as given. Only the delegate and the connection are
            // checked before sending.
            msgWheelBase.wheelbase = axleDistance;
            sendMessage(msgWheelBase, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(107, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(107));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(107));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(107));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询飞控灵敏度
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetSensitivityCommandToFCU(@NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgEnsitivity msgEnsitivity = new MsgEnsitivity(true);
            msgEnsitivity.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msgEnsitivity, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // Six bytes as three shorts: P, D and altitude P. This reply has no result
                    // byte, so any six-byte reply counts as success.
                    if (6 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(108));
                        return;
                    }
                    short sensitivityP = mavlinkPacket.data.getShort();
                    short sensitivityD = mavlinkPacket.data.getShort();
                    short altitudePidP = mavlinkPacket.data.getShort();
                    //  业务成功
                    callback.receiveData(new TXGSensitivityDataResponse(sensitivityP, sensitivityD, altitudePidP, response_ts));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(108));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(108));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置飞控灵敏度
     *
     * @param rateP p
     * @param rateD d
     * @param altitudeP p altitude
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，参数不合法返回-3，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetSensitivityCommandToFCU(short rateP, short rateD, short altitudeP, @NonNull ConnectionCallback callback) {
        // Each of the three values must lie within 50 to 500 inclusive, checked before the
        // delegate. Example: rateD 49 returns -3.
        if (50 > rateP
                || 500 < rateP
                || 50 > rateD
                || 500 < rateD
                || 50 > altitudeP
                || 500 < altitudeP) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgEnsitivity msgEnsitivity = new MsgEnsitivity(false);
            msgEnsitivity.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msgEnsitivity.sensRateP = rateP;
            msgEnsitivity.sensRateD = rateD;
            msgEnsitivity.altRateP = altitudeP;
            sendMessage(msgEnsitivity, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(108, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(108));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(108));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(108));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置电池电压
     *
     * @param cellCount 电池电芯数
     * @param voltage 电池电压
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，参数不合法返回-3，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetVoltageCommandToFCU(int cellCount, float voltage, @NonNull ConnectionCallback callback) {
        // 2 to 12 cells and 0 to 25.2 inclusive for the voltage, checked before the delegate.
        // Example: 6 cells with 25.3 returns -3.
        if (2 > cellCount
                || 12 < cellCount
                || 0.0F > voltage
                || 25.2F < voltage) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgBatVoltAdjust msgBatVoltAdjust = new MsgBatVoltAdjust();
            msgBatVoltAdjust.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msgBatVoltAdjust.bat_series = cellCount;
            msgBatVoltAdjust.bat_volt = voltage;
            sendMessage(msgBatVoltAdjust, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(109, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(109));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(109));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(109));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询低电量保护策略
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetLowVoltageProtectionCommandToFCU(@NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgBatVoltProtect msgBatVoltProtect = new MsgBatVoltProtect(true);
            msgBatVoltProtect.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msgBatVoltProtect, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // Five bytes: two unsigned shorts and the strategy byte. Any other length
                    // fails with code 110.
                    if (5 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(110));
                        return;
                    }
                    // Each trigger is an unsigned 16-bit value in hundredths, so a raw 2220
                    // becomes 22.2.
                    double lvTrigger1 = mavlinkPacket.data.getUnsignedShort() / 100d;
                    double lvTrigger2 = mavlinkPacket.data.getUnsignedShort() / 100d;
                    int lvStrategy = mavlinkPacket.data.getByte();
                    //  业务成功
                    callback.receiveData(new TXGLowVoltageProtectionPolicyDataResponse(lvTrigger1, lvTrigger2, lvStrategy, response_ts));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(110));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(110));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置低电量保护策略
     *
     * @param lvTrigger1 电压1
     * @param lvTrigger2 电压2
     * @param lvStrategy 保护策略
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，参数不合法返回-3，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetLowVoltageProtectionCommandToFCU(double lvTrigger1, double lvTrigger2, int lvStrategy, @NonNull ConnectionCallback callback) {
        // Both triggers must be 0 to 50 and the strategy 0 to 3. The doubles are stored on the
        // message unconverted here.
        if (0d > lvTrigger1
                || 50d < lvTrigger1
                || 0d > lvTrigger2
                || 50d < lvTrigger2
                || 0 > lvStrategy
                || 3 < lvStrategy) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgBatVoltProtect msgBatVoltProtect = new MsgBatVoltProtect(false);
            msgBatVoltProtect.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msgBatVoltProtect.lv_trigger_1 = lvTrigger1;
            msgBatVoltProtect.lv_trigger_2 = lvTrigger2;
            msgBatVoltProtect.lv_strategy = lvStrategy;
            sendMessage(msgBatVoltProtect, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(110, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(110));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(110));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(110));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询失控保护策略
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetOutControlProtectionCommandToFCU(@NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgOutOfControl msgOutOfControl = new MsgOutOfControl(true);
            msgOutOfControl.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msgOutOfControl, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // Two bytes: the strategy, then the result. Any other length fails with code
                    // 111.
                    if (2 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(111));
                        return;
                    }
                    int rcFsStrategy = mavlinkPacket.data.getByte();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGOutControlProtectionPolicyDataResponse(rcFsStrategy, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(111));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(111));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(111));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置失控保护策略
     *
     * @param strategy 保护策略
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，参数不合法返回-3，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetOutControlProtectionCommandToFCU(int strategy, @NonNull ConnectionCallback callback) {
        // The strategy must be 0 to 3 inclusive, checked before the delegate.
        if (0 > strategy
                || 3 < strategy) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgOutOfControl msgOutOfControl = new MsgOutOfControl(false);
            msgOutOfControl.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msgOutOfControl.rcFS_strategy = strategy;
            sendMessage(msgOutOfControl, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(111, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(111));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(111));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(111));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    //恢复默认设置(出场设置)
    public int sendRestoreToDefaultCommandToFCU(@NonNull final ConnectionCallback callback) {
        // Takes no arguments. Returns -1 without a delegate and -4 when not connected, and uses
        // response code 0x70.
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgResetDefault msg = new MsgResetDefault();
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        callback.receiveData(new TXGSuccessResponse(0x70, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x70));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x70));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x70));
                }
            });
            return 0;
        }
        return -4;
    }

    //发送模块版本指令数据到飞控
    public int sendGetMoudleVersionCommandToFCU(final ModuleType moduleType, @NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgMoudleVersion msg = new MsgMoudleVersion();
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            // The ModuleType ordinal selects the module, so that enum's order fixes the id sent.
            msg.moudleId = moduleType.ordinal();
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    int moudleVersion = 0;
                    int majorVision = 0;
                    int subVision = 0;
                    int status = 0;
                    // Uses data.size() rather than payloadLength. Three bytes are three unsigned
                    // version bytes, with status left at 0. Six bytes add a signed status byte and
                    // leave two bytes unread. Any other size fails with 0x71. Example: [1, 2, 3]
                    // gives module 1, major 2, sub 3 and status 0.
                    if (3 == packet.data.size()) {
                        moudleVersion = packet.data.getUnsignedByte();
                        majorVision = packet.data.getUnsignedByte();
                        subVision = packet.data.getUnsignedByte();
                    } else if (6 == packet.data.size()) {
                        moudleVersion = packet.data.getUnsignedByte();
                        majorVision = packet.data.getUnsignedByte();
                        subVision = packet.data.getUnsignedByte();
                        status = packet.data.getByte();
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x71));
                        return;
                    }
                    callback.receiveData(new TXGModuleVersionResponse(moudleVersion, majorVision, subVision, status, timeInterval));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x71));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x71));
                }
            });
            return 0;
        }
        return -4;
    }

    //查询最大限定高度指令到飞控
    public int sendGetFlightHeightLimitCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgFlightHeightLimit msg = new MsgFlightHeightLimit(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    // The limit is read as a signed short, with no length or result check before
                    // the typed response.
                    short heightLimit = packet.data.getShort();
                    callback.receiveData(new TXGFlightHeightLimitResponse(heightLimit, timeInterval));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x72));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x72));
                }
            });
            return 0;
        }
        return -4;
    }

    //发送限定高度指令到飞控
    public int sendSetFlightHeightLimitCommandToFCU(int limit, @NonNull final ConnectionCallback callback) {
        // The limit must be 50 to 500 inclusive, checked before the delegate.
        if (!(50 <= limit && limit <= 500)) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgFlightHeightLimit msg = new MsgFlightHeightLimit(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msg.heightLimit = limit;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        callback.receiveData(new TXGSuccessResponse(0x72, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x72));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x72));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x72));
                }
            });
            return 0;
        }
        return -4;
    }

    //查询返航高度指令到飞控
    public int sendGetFlightReturnHeightLimitCommandToFCC(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgReturnHeight msg = new MsgReturnHeight(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    // A single byte is read as the return height. There is no result byte and no
                    // length check.
                    int returnHeight = packet.data.getByte();
                    callback.receiveData(new TXGFlightReturnHeightResponse(returnHeight, timeInterval));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x73));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x73));
                }
            });
            return 0;
        }
        return -4;
    }

    //限定返航高度指令到飞控
    public int sendSetFlightReturnHeightLimitCommandToFCC(int limit, @NonNull final ConnectionCallback callback) {
        // The limit must be 10 to 100 inclusive, checked before the delegate.
        if (!(10 <= limit && limit <= 100)) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgReturnHeight msg = new MsgReturnHeight(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msg.returnHeight = limit;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        callback.receiveData(new TXGSuccessResponse(0x73, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x73));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x73));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x73));
                }
            });
            return 0;
        }
        return -4;
    }

    //查询飞行限制命令到飞控
    public int sendGetFlightLimitCommandToFCU(int type, final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgFlightLimit msg = new MsgFlightLimit(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            // type selects which limit is queried and is not range-checked. It is also the only
            // argument besides the callback.
            msg.paramType = type;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        TXGFlightLimitResponse response = null;
                        // After an accepted result, a second byte of 0x01 is followed by the value
                        // as an unsigned short.
                        if (packet.data.getByte() == 0x01) {
                            int paramContent = packet.data.getUnsignedShort();
                            response = new TXGFlightLimitResponse(paramContent, timeInterval);
                        }
                        callback.receiveData(response);
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x74));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x74));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x74));
                }
            });
            return 0;
        }
        return -4;
    }

    //限制飞行限制命令到飞控
    public int sendSetFlightLimitCommandToFCC(int type, int limit, @NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgFlightLimit msg = new MsgFlightLimit(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msg.paramType = type;
            // Neither type nor limit is range-checked. Both are assigned as given and share code
            // 0x74 with the query.
            msg.paramContent = limit;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        callback.receiveData(new TXGSuccessResponse(0x74, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x74));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x74));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x74));
                }
            });
            return 0;
        }
        return -4;
    }

    //查询所有模块在线状态
    public int sendGetModuleOnlineStatusCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgMoudleStatus msg = new MsgMoudleStatus();
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    // Unpacked by MoudleStatusResponse instead of being read byte by byte. Success
                    // is an enum comparison with MAV_RESULT_GET rather than an ordinal comparison
                    // as elsewhere.
                    MsgMoudleStatus.MoudleStatusResponse statusResponse = new MsgMoudleStatus.MoudleStatusResponse();
                    statusResponse.unpack(packet);
                    if (MAV_RESULT.MAV_RESULT_GET == statusResponse.result) {
                        TXGFlightModulesOnlineStatusResponse data = new TXGFlightModulesOnlineStatusResponse(statusResponse.statusMap, timeInterval);
                        callback.receiveData(data);
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x75));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x75));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x75));
                }
            });
            return 0;
        }
        return -4;
    }

    //指南针调教，开始调教
    public int sendStartCompassAdjustCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgCompassAdjust msg = new MsgCompassAdjust(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    // Two bytes: the command type, then the status. The command type is passed
                    // into TXGCompassAdjustResponse, and start and stop share code 0x76.
                    if (packet.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(0x76));
                    } else {
                        int commandType = packet.data.getByte();
                        int status = packet.data.getByte();
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == status) {
                            callback.receiveData(new TXGCompassAdjustResponse(commandType, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(0x76));
                        }
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x76));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x76));
                }
            });
            return 0;
        }
        return -4;
    }

    //指南针调教，结束调教
    public int sendStopCompassAdjustCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgCompassAdjust msg = new MsgCompassAdjust(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    if (packet.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(0x76));
                    } else {
                        // Same layout as the start reply, so a caller tells start and stop apart
                        // only by which callback received the response.
                        int commandType = packet.data.getByte();
                        int status = packet.data.getByte();
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == status) {
                            callback.receiveData(new TXGCompassAdjustResponse(commandType, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(0x76));
                        }
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x76));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x76));
                }
            });
            return 0;
        }
        return -4;
    }

    //加速度计调教，开始调教
    public int sendStartAccelerationAdjustCommandToFCU(int adjustType, @NonNull final ConnectionCallback callback) {
        // Accepted adjust types are 1 to 6, 161 to 166 and 10. Example: 7 or 160 returns -3.
        if (!((adjustType >= 1 && adjustType <= 6) || (adjustType >= 161 && adjustType <= 166) || 10 == adjustType)) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgAccelerationAdjust msg = new MsgAccelerationAdjust(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msg.adjustType = adjustType;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    if (packet.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(0x77));
                    } else {
                        int commandType = packet.data.getByte();
                        int status = packet.data.getByte();
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == status) {
                            callback.receiveData(new TXGAccelerationAdjustResponse(commandType, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(0x77));
                        }
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x77));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x77));
                }
            });
            return 0;
        }
        return -4;
    }

    //加速度计调教，结束调教
    public int sendStopAccelerationAdjustCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // No adjust type is set for stopping. The reply layout and code 0x77 match the start
            // request.
            MsgAccelerationAdjust msg = new MsgAccelerationAdjust(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    if (packet.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(0x77));
                    } else {
                        int commandType = packet.data.getByte();
                        int status = packet.data.getByte();
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == status) {
                            callback.receiveData(new TXGAccelerationAdjustResponse(commandType, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(0x77));
                        }
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x77));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x77));
                }
            });
            return 0;
        }
        return -4;
    }

    /**
     * spray common interface
     */

    /**
     * Send Get spray width command  to FCU
     *
     * @param callback is spray Callback Listener management
     * @return protocol code
     */
    public int sendGetSprayWidthCommandToFCU(@NonNull final ConnectionCallback callback) {
        // The delegate and connection checks run in one chain. The reply is three bytes: the
        // result, then the width as a short.
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgSprayWidth msg = new MsgSprayWidth(true);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(120));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int sprayWidth = message.data.getShort();
                    TXGSprayWidthResponse response = new TXGSprayWidthResponse(sprayWidth, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(120));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(120));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(120));
            }
        });
        return 0;
    }

    /**
     * Send Set spray width command  to FCU
     *
     * @param width    100 <= width & width <= 1500
     * @param callback is spray Callback Listener management
     * @return protocol code
     */
    public int sendSetSprayWidthCommandToFCU(int width, @NonNull final ConnectionCallback callback) {
        // The width must be 100 to 1500 inclusive. The reply uses the same three-byte layout as
        // the query, so both return TXGSprayWidthResponse with the width read back.
        if (100 > width || width > 1500) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgSprayWidth msg = new MsgSprayWidth(false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.sprayWidth = width;
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(120));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int sprayWidth = message.data.getShort();
                    TXGSprayWidthResponse response = new TXGSprayWidthResponse(sprayWidth, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(120));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(120));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(120));
            }
        });
        return 0;
    }

    /** working speed  interface*/


    /**
     * Send Get working speed command  to FCU
     *
     * @param callback is working speed Callback Listener management
     * @return protocol code
     */
    public int sendGetWorkingSpeedCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgWorkSpeed msg = new MsgWorkSpeed(true);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                // Three bytes: the result, then the speed as a short. Any other length fails with
                // code 121.
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(121));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int speed = message.data.getShort();
                    TXGWorkingSpeedResponse response = new TXGWorkingSpeedResponse(speed, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(121));
                }

            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(121));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(121));
            }
        });
        return 0;
    }

    /**
     * Send Set working speed command  to FCU
     *
     * @param speed    100 <= speed & speed <= 1000
     * @param callback is working speed Callback Listener management
     * @return protocol code
     */
    public int sendSetWorkingSpeedCommandToFCU(int speed, @NonNull final ConnectionCallback callback) {
        // The speed must be 100 to 1000 inclusive. The reply echoes the speed in the same layout
        // as the query.
        if (100 > speed || speed > 1000) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgWorkSpeed msg = new MsgWorkSpeed(false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.workSpeed = speed;
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(121));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int speed = message.data.getShort();
                    TXGWorkingSpeedResponse response = new TXGWorkingSpeedResponse(speed, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(121));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(121));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(121));
            }
        });
        return 0;
    }

    /***water pump interface*/

    /**
     * Send Get water pump debugging command  to FCU
     *
     * @param type     pump request type
     * @param callback is water pump Callback Listener management
     * @return protocol code
     */
    public int sendGetWaterPumpDebuggingCommandToFCU(int type, @NonNull final ConnectionCallback callback) {

        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgSprayPump msg = new MsgSprayPump(true);
        // type is not range-checked for the query. The reply is the result, a speed byte and a
        // percent byte, three bytes in total.
        msg.requestType = type;
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(122));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int speed = message.data.getByte();
                    int percent = message.data.getByte();
                    TXGPumpCalibrationResponse response = new TXGPumpCalibrationResponse(speed, percent, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(122));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(122));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(122));
            }
        });
        return 0;
    }

    /**
     * Send Set water pump debugging command  to FCU
     *
     * @param type             1、2、17、18
     * @param speedPrecent     (0 <= speedPrecent && speedPrecent <= 110)
     * @param callback         is water pump Callback Listener management
     * @return protocol code
     */
    public int sendSetWaterPumpDebuggingCommandToFCU(int type, int speedPrecent, @NonNull final ConnectionCallback callback) {

        // type must be 1, 2, 17 or 18, and speedPrecent must be 0 to 110. Both are checked before
        // the delegate.
        if (1 != type && 17 != type && 2 != type && 18 != type) {
            return -3;
        }
        if (speedPrecent < 0 || 110 < speedPrecent) {
            return -3;
        }

        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgSprayPump msg = new MsgSprayPump(false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.requestType = type;
        msg.speedPrecent = speedPrecent;
        // A null callback still sends the command, but with no listener, so no reply is tracked.
        // With a callback, the reply must be two bytes, and only the first is read as the result.
        if (callback != null) {
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object o) {
                    long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket message = (TXGLinkPacket) o;
                    message.data.resetIndex();
                    if (message.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(122));
                        return;
                    }
                    int result = message.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(122, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(122));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(122));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(122));
                }
            });
        } else {
            sendMessage(msg, null);
        }
        return 0;
    }

    /**
     * peripheral interface
     */

    /**
     * Send Get peripheral option command to FCU
     *
     * @param peripheralType 1、2、3
     * @param callback       is peripheral Callback Listener management
     * @return protocol code
     */
    public int sendGetPeripheralOptionCommandToFCU(int peripheralType, @NonNull final ConnectionCallback callback) {
        // peripheralType must be 1 to 3, checked before the delegate.
        if (1 > peripheralType || peripheralType > 3) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgPeripheralSwitch msg = new MsgPeripheralSwitch(true);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.peripheralType = peripheralType;
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                // Three bytes: the result, the peripheral type and its status. Any other length
                // fails with code 123.
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(123));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int type = message.data.getByte();
                    int status = message.data.getByte();
                    TXGPeripheralOptionResponse response = new TXGPeripheralOptionResponse(type, status, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(123));
                }

            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(123));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(123));
            }
        });
        return 0;
    }


    /**
     * Send Set peripheral option command to FCU
     *
     * @param peripheralType 1、2、3
     * @param isON           (ture:on,false: off)
     * @param callback       is peripheral Callback Listener management
     * @return protocol code
     */
    public int sendSetPeripheralOptionCommandToFCU(int peripheralType, boolean isON, @NonNull final ConnectionCallback callback) {
        if (1 > peripheralType || peripheralType > 3) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgPeripheralSwitch msg = new MsgPeripheralSwitch(false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.peripheralType = peripheralType;
        // Set replies use the same three-byte layout as the query and return the reported status
        // through TXGPeripheralOptionResponse.
        msg.isOn = isON;
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(123));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int type = message.data.getByte();
                    int status = message.data.getByte();
                    TXGPeripheralOptionResponse response = new TXGPeripheralOptionResponse(type, status, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(123));
                }

            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(123));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(123));
            }
        });
        return 0;
    }

    /**
     * Other interface
     */

    /**
     * Send Get FCU ID command to FCU
     *
     * @param callback is Other interface Callback Listener management
     * @return protocol code
     */
    public int sendGetUniqueIDCommandToFCU(@NonNull final ConnectionCallback callback) {


        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgFccID msg = new MsgFccID();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        // Uses the default timeout and resend values instead of the configured ones.
        sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_TIME) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                // Checks the packet's length field rather than payloadLength. A length of 16 leads
                // to reading 12 bytes into the id. The local fccId holds the reply only and leaves
                // the connection's fccId field unchanged.
                if (message.length == 16) {
                    ByteBuffer byteBuffer = ByteBuffer.allocate(12);
                    for (int index = 0; index < 12; index++) {
                        byteBuffer.put(message.data.getByte());
                    }
                    byte[] fccId = byteBuffer.array();
                    TXGUniqueIDResponse response = new TXGUniqueIDResponse(fccId, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(124));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(124));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(124));
            }
        });
        return 0;
    }

    /**
     * Send Get other parameter command to FCU
     *
     * @param type     1、17、18
     * @param callback is Other interface Callback Listener management
     * @return protocol code
     */
    public int sendGetOtherParameterCommandToFCU(final int type, @NonNull final ConnectionCallback callback) {

        // There is no delegate check. A null delegate makes hasConnectFCU false, so the method
        // returns -4 rather than -1.
        if (1 != type && 17 != type && 18 != type) {
            return -3;
        }
        if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgOthorParams msg = new MsgOthorParams(type, true);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                // The reply's own type byte shadows the parameter and decides the value width.
                // Types 1 and 18 read one byte, 17 reads a short, and any other type fails with
                // code 125.
                int type = message.data.getByte();
                int result = message.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() != result) {
                    callback.receiveData(new TXGFailureResponse(125));
                } else {
                    int param = 0;
                    switch (type) {
                        case 1:
                        case 18:
                            param = message.data.getByte();
                            break;
                        case 17:
                            param = message.data.getShort();
                            break;
                        default:
                            callback.receiveData(new TXGFailureResponse(125));
                            return;
                    }
                    TXGOtherParamSetResponse response = new TXGOtherParamSetResponse(type, param, timeInterval);
                    callback.receiveData(response);
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(125));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(125));
            }
        });
        return 0;
    }


    /**
     * Send Set other parameter command to FCU
     *
     * @param type     1、17、18
     * @param value    parameter value
     * @param callback is Other interface Callback Listener management
     * @return protocol code
     */
    public int sendSetOtherParameterCommandToFCU(final int type, int value, @NonNull final ConnectionCallback callback) {
        if (1 != type && 17 != type && 18 != type) {
            return -3;
        }

        if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgOthorParams msg = new MsgOthorParams(type, false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // The value is assigned without a range check. Only type is validated, against 1, 17 and
        // 18.
        msg.paramsContent = value;

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                int type = message.data.getByte();
                int result = message.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() != result) {
                    callback.receiveData(new TXGFailureResponse(125));
                } else {

                    // On success the echoed type is reported with 0 as the value. The value that
                    // was set is not read back.
                    TXGOtherParamSetResponse response = new TXGOtherParamSetResponse(type, 0, timeInterval);
                    callback.receiveData(response);
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(125));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(125));
            }
        });
        return 0;
    }

    /**
     * 航线参数绑定请求
     * 返回值：0 成功，-3 参数无效，-4 未连接飞控
     * @param size 航点数量（0~255，为0时不发送）
     * @param firstWp 起始航点
     * @param callback callback
     */
    public int sendSetRouteBindingGlobalParametersCommandToFCU(int size, int firstWp, @NonNull final ConnectionCallback callback) {
        // size must be 0 to 255. A size of 0 returns 0 without sending and without calling the
        // callback.
        if(size < 0 || 255 < size) {
            return -3;
        }
        if(0 == size) {
            return 0;
        }
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        // Built with 0 here and with 1 in sendUpdateRoutePointCommandToFCU. Both use the same
        // reply handling and code 126.
        MsgJobRouteBinding messageParam = new MsgJobRouteBinding(0);
        messageParam.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        // cycleNum is fixed at 1, and firstWp is passed without a range check.
        messageParam.cycleNum = 1;
        messageParam.firstWp = firstWp;
        messageParam.wpNum = size;
        sendMessage(messageParam, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // Two bytes, where the second is the result. Any other length fails with code 126.
                if(2 != packet.data.payloadLength) {
                    callback.receiveData(new TXGFailureResponse(126));
                } else {
                    packet.data.getByte();
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(126, time));
                    } else {
                        callback.receiveData(new TXGFailureResponse(126));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(126));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(126));
            }
        });
        return 0;
    }

    /**
     * 航线点信息绑定请求
     * @param routePoint 航线点信息
     * @param callback callback
     */
    public int sendUpdateRoutePointCommandToFCU(@NonNull TXGRoutePointInfo routePoint, @NonNull final ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgJobRouteBinding messageParam = new MsgJobRouteBinding(1);
        messageParam.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        messageParam.wpNo = routePoint.wpNo;
        messageParam.wpId = routePoint.wpId;
        messageParam.wpLon = routePoint.wpLon ;
        messageParam.wpLat = routePoint.wpLat ;
        messageParam.wpAlt = routePoint.wpAlt;
        messageParam.wpV = routePoint.wpV;
        messageParam.wpHead = routePoint.wpHead;
        messageParam.wpDelay = routePoint.wpDelay;
        // A task object is attached even when routePoint.wpTask is null, so the message always
        // carries task fields, left at their defaults in that case.
        messageParam.wpTask= new MsgJobRouteBinding.WpTask();
        if(null != routePoint.wpTask) {
            {   //快门
                if(null != routePoint.wpTask.shutterAction ){
                    // The shutter byte uses its top bit as a flag and its low 7 bits as a value.
                    // ONCE gives 0x80; MORE keeps the top bit 0 and stores the count, so 5 gives
                    // 0x05; DELAY sets the top bit and stores the time, so 3 gives 0x83. Values
                    // above 127 are masked: a count of 200 becomes 200 & 0x7F = 72.
                    byte bShutter = 0;
                    if(routePoint.wpTask.shutterAction.getAction() == TXGRoutePointInfo.ShutterAction.SHUTTER_ACTION_ONCE){
                        bShutter = (byte)(bShutter | (byte)(1 << 7));  //第一bit为1
                    } else if(routePoint.wpTask.shutterAction.getAction() == TXGRoutePointInfo.ShutterAction.SHUTTER_ACTION_MORE){
                        bShutter = (byte)(bShutter | (byte)(0 << 7));  //第一bit为0
                        bShutter = (byte)(bShutter | (byte)(routePoint.wpTask.shutterAction.getCount() & 0x7F));
                    }else if(routePoint.wpTask.shutterAction.getAction() == TXGRoutePointInfo.ShutterAction.SHUTTER_ACTION_DELAY){
                        bShutter = (byte)(bShutter | (byte)(1 << 7));  //第一bit为1
                        bShutter = (byte)(bShutter | (byte)(routePoint.wpTask.shutterAction.getTime() & 0x7F));
                    }
                    Log.d("TXG_SDK", CommonUtil.byteToBit(bShutter));
                    messageParam.wpTask.m_uT_Shutter = (byte)(bShutter & 0xFF);
                }
            }
            messageParam.wpTask.m_fPTZ_Pitch = routePoint.wpTask.m_fPTZ_Pitch ;
            messageParam.wpTask.m_fPTZ_Psi = routePoint.wpTask.m_fPTZ_Psi ;
            {   //B设备
                if(routePoint.wpTask.deviceSwitch != null ){
                    // Bit 0 is the pump and bit 1 the camera, so both on gives 0x03 and camera
                    // only gives 0x02.
                    byte wpTask = 0;
                    if(routePoint.wpTask.deviceSwitch.isPumpSwitch()){
                        wpTask = (byte)(wpTask | (byte)1);  //第1bit为1表示打开， 0表示关闭
                    }
                    if(routePoint.wpTask.deviceSwitch.isCameraSwitch()){
                        wpTask = (byte)(wpTask | (byte)(1 << 1)); //第2bit为1表示打开， 0表示关闭
                    }
                    Log.d("TXG_SDK", CommonUtil.byteToBit(wpTask));
                    messageParam.wpTask.m_uDevice = (byte)(wpTask & 0xFF);
                }
            }
        }
        messageParam.nextWp = routePoint.nextWp;
        sendMessage(messageParam, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                if(2 != packet.data.payloadLength) {
                    callback.receiveData(new TXGFailureResponse(126));
                } else {
                    packet.data.getByte();
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(126, time));
                    } else {
                        callback.receiveData(new TXGFailureResponse(126));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(126));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(126));
            }
        });
        return 0;
    }

    /**
     * 删除航线点绑定请求
     * @param doDelete true 删除
     * @param callback callback
     */
    public int sendDeleteBindingCommandToFCU(boolean doDelete, final @NonNull ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        // doDelete is passed to the message constructor. The reply is read as a single result byte
        // with code 127.
        MsgDeleteBinding msg = new MsgDeleteBinding(doDelete);
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                int result = packet.data.getByte();
                if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(127, time));
                }else {
                    callback.receiveData(new TXGFailureResponse(127));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(127));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(127));
            }
        });
        return 0;
    }

    /**
     * 姿态数据绑定请求
     * @param rateP 角速度，范围为-300～300
     * @param phi 姿态角，范围为-90~90
     * @param speedX X轴速度：范围为-12-12
     * @param posX X坐标，范围-90~90
     * @param posZ Z轴坐标，范围-320~320
     * @param callback callback
     */
    public int sendPostureBindingCommandToFCU(short rateP, short rateQ, short rateR, short phi,
                                              short theta, short psi, short speedX, short speedY, short speedZ,
                                              double posX, double posY, short posZ, @NonNull final ConnectionCallback callback) {
        // All must hold: angular rates -300 to 300, phi and theta -90 to 90, psi 0 to 360, speeds
        // -12 to 12, posX -90 to 90, posY -180 to 180, posZ -320 to 320. Any violation returns -3
        // before the connection check.
        if(!(-300<= rateP && 300>= rateP && -300<= rateQ && 300>= rateQ && -300<= rateR && 300>= rateR &&
                -90<= phi && 90>= phi && -90<= theta && 90>= theta && 0<= psi && 360>= psi &&
                -12<= speedX && 12>= speedX && -12<= speedY && 12>= speedY && -12<= speedZ && 12>= speedZ &&
                        !(-90.00D > posX || 90.00D < posX || -180.00D > posY || 180.00D < posY) &&
                -320<= posZ && 320>= posZ)){
            return -3;
        }
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgPostureBinding msg = new MsgPostureBinding();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.rateP = rateP; msg.rateQ = rateQ; msg.rateR = rateR;
        msg.phi = phi; msg.theta = theta; msg.psi = psi;
        msg.speedX = speedX; msg.speedY = speedY; msg.speedZ = speedZ;
        msg.posX = posX; msg.posY = posY; msg.posZ = posZ;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                int result = packet.data.getByte();
                if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(128, time));
                }else {
                    callback.receiveData(new TXGFailureResponse(128));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(128));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(128));
            }
        });
        return 0;
    }

    /**
     * 请求 UTC 时间
     * @param requestType 请求类型
     * @param positionIndex 位置索引
     * @param callback callback
     */
    public int sendRequestUTCCommandToFCU(boolean requestType, int positionIndex, final @NonNull ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgRequestUTC msg = new MsgRequestUTC(requestType, positionIndex);
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // Ten bytes: the result, the year as a short, then month, day, hour, minute and
                // second bytes. That is 1 + 2 + 5 = 8 bytes read, leaving two unread.
                if(packet.data.payloadLength != 10) {
                    callback.receiveData(new TXGFailureResponse(129));
                } else {
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        int year = packet.data.getShort();
                        int month = packet.data.getByte();
                        int day = packet.data.getByte();
                        int hour = packet.data.getByte();
                        int min = packet.data.getByte();
                        int sec = packet.data.getByte();
                        callback.receiveData(new TXGUTCDataResponse(year, month, day, hour, min, sec, time));
                    }else {
                        callback.receiveData(new TXGFailureResponse(129));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(129));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(129));
            }
        });
        return 0;
    }

    /**
     * 直接电机控制
     * @param cmdType 电机控制命令（0x0F、0x03 或 0x0C）
     * @param callback callback
     */
    public int sendDirectControlMotorCommandToFCU(int cmdType, final @NonNull ConnectionCallback callback) {
        // cmdType must be 0x0F, 0x03 or 0x0C. The reply must be one result byte, reported with
        // code 131.
        if(!(0x0F == cmdType || 0x03 == cmdType || 0x0C == cmdType)) {
            return -3;
        }
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgDirectControlMotor msg = new MsgDirectControlMotor();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.command = cmdType;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                if(packet.data.payloadLength != 1) {
                    callback.receiveData(new TXGFailureResponse(131));
                }else {
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(131, time));
                    } else {
                        callback.receiveData(new TXGFailureResponse(131));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(131));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(131));
            }
        });
        return 0;
    }

    /**
     * 程控命令
     * @param cmdType 命令类型（0~13）
     * @param parameter 命令参数
     * @param callback callback
     */
    public int sendProgramCommandToFCU(int cmdType, int parameter, final @NonNull ConnectionCallback callback) {
        // cmdType must be 0 to 13. parameter is sent unchecked.
        if(!(0 <= cmdType && 13 >= cmdType)) {
            return -3;
        }
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgCmd msg = new MsgCmd();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.cmdType = cmdType;
        msg.params = parameter;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                if(packet.data.payloadLength != 2) {
                    callback.receiveData(new TXGFailureResponse(132));
                } else {
                    // Both bytes go to TXGProgramControlResponse without an acceptance check, so
                    // the caller interprets the result.
                    int cmd = packet.data.getByte();
                    int result = packet.data.getByte();
                    callback.receiveData(new TXGProgramControlResponse(cmd, result, time));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(132));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(132));
            }
        });
        return 0;
    }

    /**
     * 一键飞行/单点飞行命令
     * @param lat 纬度
     * @param lon 经度
     * @param alt 高度
     * @param velocity 速度
     * @param callback callback
     */
    public int sendFlyImmediatlyCommandToFCU(double lat, double lon, float alt, float velocity, @NonNull final ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgClickFly msg = new MsgClickFly();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.lat = lat;
        msg.lon = lon;
        msg.alt = alt;
        msg.velocity = velocity;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // One result byte is passed through without an acceptance check. Code 133 is used
                // for failure and timeout.
                int result = packet.data.getByte();
                callback.receiveData(new TXGClickFlyResponse(result, time));
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(133));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(133));
            }
        });
        return 0;
    }

    /**
     * 跟随命令
     * @param lat 纬度
     * @param lon 经度
     * @param callback callback
     */
    public int sendFollowModeCommandToFCU(double lat, double lon, @NonNull final ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgFollow msg = new MsgFollow();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.lat = lat;
        msg.lon = lon;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // As with the click-fly command, the raw result byte is wrapped into the typed
                // response. Code 134 marks failure and timeout.
                int result = packet.data.getByte();
                callback.receiveData(new TXGFollowModeResponse(result, time));
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(134));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(134));
            }
        });
        return 0;
    }

    /**
     * 虚拟遥控器命令
     * @param velXd X轴速度信息
     * @param velYd Y轴速度信息
     * @param velZd Z轴速度信息
     * @param rYawd 偏航角速度
     * @param callback callback
     */
    public int sendVirtualControlCommandToFCU(double velXd, double velYd, float velZd, int rYawd, @NonNull final ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgControl msg = new MsgControl();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.vel_x_d = velXd;
        msg.vel_y_d = velYd;
        msg.vel_z_d = velZd;
        msg.r_yaw_d = rYawd;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // A two-byte reply of which only the first byte is read as the result. Any other
                // length fails with code 135.
                if(2 != packet.data.payloadLength) {
                    callback.receiveData(new TXGFailureResponse(135));
                } else {
                    int result = packet.data.getByte();
                    callback.receiveData(new TXGVirtualControlResponse(result, time));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(135));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(135));
            }
        });
        return 0;
    }

    /**
     * 软件复位命令
     * @param callback callback
     */
    public int sendSystemResetCommandToFCU(final @NonNull ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgRequestRestart msg = new MsgRequestRestart();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                if(2 != packet.data.payloadLength) {
                    callback.receiveData(new TXGFailureResponse(136));
                }else {
                    // The first byte is skipped and the second is the result, matching the
                    // two-byte check above.
                    packet.data.getByte();
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(136, time));
                    }else {
                        callback.receiveData(new TXGFailureResponse(136));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(136));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(136));
            }
        });
        return 0;
    }

    public int sendRequestUpdateFirmwareCommandToFCU(@NonNull final ConnectionCallback callback) {
        // There is no delegate check, so a null delegate returns -4. The reply is one result byte
        // with code 137.
        if (!hasConnectFCU()) {
            return -4;
        }

        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgRequestUpdate msg = new MsgRequestUpdate();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(137, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(137));
                }

            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(137));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(137));
            }
        });
        return 0;
    }

    public int sendSetModuleIDAndVersionCommandToFCU(ModuleType moduleID, int mainVersion, int subVersion, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgUpdateID msg = new MsgUpdateID();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // The ModuleType ordinal is sent as the update id. mainVersion and subVersion are passed
        // as given, and code 138 is used.
        msg.updateId = moduleID.ordinal();
        msg.mainVersion = mainVersion;
        msg.subVersion = subVersion;

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(138, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(138));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(138));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(138));
            }
        });
        return 0;
    }

    public int sendSetFirmwareLengthCommandToFCU(int length, @NonNull final ConnectionCallback callback) {
        // length must be positive, checked before the connection. The reply uses code 139.
        if (length <= 0) {
            return -3;
        }
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgAppAttr msg = new MsgAppAttr();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.appLength = length;

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(139, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(139));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(139));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(139));
            }
        });
        return 0;
    }

    public int sendUpdateFirmwareCommandToFCU(final short packageIdx, byte[] data, @NonNull final ConnectionCallback callback) {
        // A chunk must hold 1 to 242 bytes, and a null array returns -3. The bytes are copied, so
        // the caller may reuse its buffer.
        if (data == null || data.length <= 0 || data.length > 242) {
            return -3;
        }
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgSendContent msg = new MsgSendContent();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.contentIndex = packageIdx;
        msg.contentLength = data.length;
        msg.appContent = Arrays.copyOfRange(data, 0, data.length);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    // Reports the next chunk index: packageIdx is a short promoted to int, so
                    // chunk 4 yields 5 and 32767 yields 32768.
                    callback.receiveData(new TXGUpdateFirmwareResponse(packageIdx + 1, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(140));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(140));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(140));
            }
        });
        return 0;
    }

    public int sendFinishUpdateFirmwareCommandToFCU(@NonNull final ConnectionCallback callback) {
        // Takes no data. A single result byte decides success with code 141.
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgUpdateDone msg = new MsgUpdateDone();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(141, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(141));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(141));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(141));
            }
        });
        return 0;
    }

    /**
     * 云台操作 - 云台双指放大命令
     * @param xOffset -100 ~ 100
     * @param yOffset -100 ~ 100
     */
    public int sendFingerZoomCommandToFCU(short xOffset, short yOffset, @NonNull final ConnectionCallback callback) {
        // Both offsets must be -100 to 100. Command 1 carries them as two parameters.
        if (xOffset > 100 || xOffset < -100 || yOffset > 100 || yOffset < -100) {
            return -3;
        }
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Every gimbal and camera command in this group reports code 142, so the callback object,
        // not the code, tells which command a response belongs to.
        msg.setCmdAndParameters(1, xOffset, yOffset);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 设置云台到机头方向
     */
    public int sendFollowNoseCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Command 2 with no parameters.
        msg.setCmd(2);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 云台一键回中
     */
    public int sendOneKeyCenterCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Command 3 with no parameters, on the same reply path as the other gimbal commands.
        msg.setCmd(3);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送云台控制命令
     * @param xSpeed -100 ~ 100
     * @param ySpeed -100 ~ 100
     */
    public int sendPTZControlCommandToFCU(short xSpeed, short ySpeed, @NonNull final ConnectionCallback callback) {
        // Both speeds must be -100 to 100, checked before the connection.
        if (xSpeed > 100 || xSpeed < -100 || ySpeed > 100 || ySpeed < -100) {
            return -3;
        }
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Command 4 carries the two speeds.
        msg.setCmdAndParameters(4, xSpeed, ySpeed);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送相机拍照命令
     */
    public int sendCameraSnapshotCommandToFCU(short type, short time, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Command 0x10 carries type and time, with no range check on either.
        msg.setCmdAndParameters(0x10, type, time);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送相机录像命令
     */
    public int sendCameraRecordCommandToFCU(short type, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Command 0x11 takes a single parameter, set with setCmdAndParameter.
        msg.setCmdAndParameter(0x11, type);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送相机镜头变倍命令
     */
    public int sendCameraZoomCommandToFCU(short type, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Command 0x12 with a single type parameter.
        msg.setCmdAndParameter(0x12, type);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送相机对焦命令
     */
    public int sendCameraFocusCommandToFCU(short type, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Command 0x13 with a single type parameter.
        msg.setCmdAndParameter(0x13, type);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * EventBus calls onEventBackgroundThread methods on a background thread when a matching event
     * is posted. A ClientDisconnect only clears the flag; the heartbeat and watchdog keep running.
     */
    public void onEventBackgroundThread(ClientDisconnect event) {
        connectStatus.set(false);
    }

    public void onEventBackgroundThread(TXGGPSData gpsData) {
    }

    public void onEventBackgroundThread(ClientConnectionByTelemetrySuccess event) {
        // Sets the flag and then re-posts the event as ClientConnectionSuccess. Listeners on this
        // object are not called directly.
        connectStatus.set(true);
        ClientConnectionSuccess connectionSuccess = new ClientConnectionSuccess();
        // 通过数传连接时数据传输率设为-1
        connectionSuccess.setDataRate(-1);
        EventBus.getDefault().post(connectionSuccess);
    }
}
