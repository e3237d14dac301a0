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

public class TXGConnection {

    public interface ConnectionCallback {
        void receiveData(TXGResponse result);
    }
    public interface CloudListener {
        void onAckMessage(TXGLinkPacket packet);

        void onSendMessage(TXGLinkMessage command);
        void onConnected(int version);
        void onNotConnected();
        void onDisconnect();

        void onReceiveTelemetryData(TXGTelemetryBase telemetryData);
    }

    private static int DEFAULT_RESEND_TIME = 3;
    private static long DEFAULT_TIMEOUT = 2000;

    private boolean automaticReconnect = false;     //if reconnect when connect failed

    private AtomicBoolean connectStatus = new AtomicBoolean(false);

    private Context context = null;
    private String tag = "FFFFFFFF";
    private int[] fccId = {255, 255, 255, 255};
    private long timeout = DEFAULT_TIMEOUT;
    private int resendCount = DEFAULT_RESEND_TIME;
    private TXGConnectType connectType = TXGConnectType.TYPE_NULL;      //The type of connection

    private TXGConnectionDelegate delegate = null;
    private ConnectionListener connectionListener = null;
    private CloudListener cloudListener = null;

    private FlightDataHandler flightDataHandler = null;

    private ParamsApi paramsApi = null;
    private TelemetryManager telemetryManager = null;
    private ControlApi controlApi = null;
    private DataBindingApi dataBindingApi = null;

    private static final int MSG_SEND_CONNECT_REQ_TO_FCC = 0;

    //经纬度数据，由2个消息组成，分别缓存数据以便合并
    TXGGpsPosData gpsPosData;

    private Handler managerHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_SEND_CONNECT_REQ_TO_FCC:
                    sendConnectCommandToFCC();
                    break;
            }
        }
    };

    private Runnable heartBeatTask = new Runnable() {
        @Override
        public void run() {
            sendHeartBeatCommandToFCU();
        }
    };
    private ScheduledExecutorService heartBeatExecutor = null;

    private TXGCommandQueue commandTracker = null;

    private static final long RECEIVE_TELEMETRY_TIMEOUT = 6000;  // 6s

    private final DataReceiveListener dataReceiveListener = new DataReceiveListener() {
        @Override
        public void onReceivePacket(@NonNull TXGLinkPacket packet) {
            // Telemetry is handled before the command ack for each packet.
            processTelemetryData(packet);
            commandTracker.onCommandAck(packet);
        }

        @Override
        public void onReceiverGpsPacket(@NonNull UbxPacket ubxPacket) {
            processGpsPacket(ubxPacket);
        }
    };

    private ScheduledExecutorService statusCheckExecutor = null;
    private long lastReceiveTelemetryTimestamp = 0;
    private boolean bReceiveTelemetryTimeout = false;
    private long firstReceiveTelemetryTimestamp = 0;

    public synchronized void setStatusCheckActive(boolean active) {
        if(active) {
            // Refreshing the timestamp on activation gives a new session the full 6 s grace period
            // instead of timing out at once on an old value.
            lastReceiveTelemetryTimestamp = System.currentTimeMillis();

            // A running checker is kept; a new one is made only if none exists or it was shut
            // down.
            if (statusCheckExecutor == null || statusCheckExecutor.isShutdown()) {
                statusCheckExecutor = Executors.newSingleThreadScheduledExecutor();
                statusCheckExecutor.scheduleWithFixedDelay(checkTask, 0, 2, TimeUnit.SECONDS);
            }
        } else {
            // 停止服务
            if (null != statusCheckExecutor && !statusCheckExecutor.isShutdown()) {
                statusCheckExecutor.shutdownNow();
                // Set to null so the next activation builds a fresh executor, as shut-down
                // executors cannot be reused.
                statusCheckExecutor = null;
            }
        }
        // Reset on both start and stop, so each new session may report one timeout again.
        bReceiveTelemetryTimeout = false;
    }

    private final Runnable checkTask = new Runnable() {
        public void run() {
            long time = System.currentTimeMillis();
            // Stale when more than 6000 ms have passed since the timestamp; the task runs every 2
            // s, so a silent link is noticed about 6 to 8 s after the last refresh.
            boolean receiveTimeout = (time - lastReceiveTelemetryTimestamp)  > RECEIVE_TELEMETRY_TIMEOUT;

            // The flag makes one stale period fire onConnectCommandFailed once instead of every 2
            // s; it is cleared again by setStatusCheckActive.
            if (receiveTimeout && !bReceiveTelemetryTimeout) {
                // onConnectCommandFailed calls setStatusCheckActive(false), which shuts this
                // executor down from its own task and clears the flag before the next line sets it
                // again.
                onConnectCommandFailed();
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
        TXGConnection conn = new TXGConnection(context);
        Log.d("TXG_SDK", "The connection object has created.");

        conn.setConnectType(delegate.getConnectType());
        conn.setDelegate(delegate);
        Log.d("TXG_SDK", "The connection delegate object has inited.");
        conn.initFlightDataMananger();

        return conn;
    }

    /**
     * Returns null if the tag is empty or the fcc id does not have 4 elements.
     */
    public static TXGConnection initConnection(@NonNull Context context, @NonNull TXGConnectionDelegate delegate, String tag,  int[] fccId) {
        // Returns null for a null or empty tag, a null fccId, or an fccId whose length is not 4.
        if(null == tag || tag.isEmpty() || null == fccId || null == tag || 4 != fccId.length)
            return null;

        TXGConnection conn = new TXGConnection(context);

        conn.setDelegate(delegate);
        conn.setConnectType(delegate.getConnectType());
        conn.setTag(tag);
        conn.setFccId(fccId);
        conn.initFlightDataMananger();

        return conn;
    }


    /**
     * Returns null if the fcc id does not have 4 elements.
     */
    public static TXGConnection initConnectionByFccId(@NonNull Context context, @NonNull TXGConnectionDelegate delegate, int[] fccId) {
        // Only a 4-element fccId is accepted; otherwise null is returned and nothing is built.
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
        // A null or empty tag gives null instead of a connection with the default tag.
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

        if(null == context)
            return false;

        if(null == language || language.isEmpty())
            return false;

        return TXGLanguageResource.setLanguage(context, language);
    }

    /**
     * Private; instances come from the static init methods. Registers on the default EventBus, so
     * each instance stays reachable from the bus.
     */
    private TXGConnection(Context context) {
        this.context = context;

        flightDataHandler = new FlightDataHandler(context, FlightFileManager.getInstance().getCacheDir(context), 1);
        paramsApi = new ParamsApi(this);
        telemetryManager = new TelemetryManager();
        controlApi = new ControlApi(this);
        dataBindingApi = new DataBindingApi(this);
        commandTracker = new TXGCommandQueue(this);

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
        // Copies the array, so later changes to the caller's array do not reach this connection.
        this.fccId = Arrays.copyOfRange(fccId, 0, fccId.length);
    }

    /**
     * Set the timeout of command.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setResendCount(int resendCount) {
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
     * Asynchronous; the result comes back through the delegate listener set here, which replaces
     * any earlier one. Without a delegate nothing happens.
     */
    public void connect() {
        if(null == delegate) {
            Log.d("TXG_SDK","delegate not onConnected.");
            return;
        }

        Log.d("TXG_SDK","Asynchronous connection fcc.");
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

            // A transport disconnect takes the same path as a failed connect, so both tear down
            // and may schedule a reconnect.
            @Override
            public void notifyDisconnected() {
                onConnectWithFccFailed();
            }

            @Override
            public void onNotifyRssi(int i) {}
        });
        delegate.connectWithFCC();
    }

    /**
     * The fields are cleared only if close() does not throw; after an IOException they keep their
     * values.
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
     * The data listener is attached before the connect request is posted, so the reply packet
     * reaches the command queue.
     */
    private void onConnectWithFccSuccess() {
        Log.d("TXG_SDK","Connect with hardware success, stop refresh otg device.");
        initDelegate();
        if(null != managerHandler)
            managerHandler.sendEmptyMessage(MSG_SEND_CONNECT_REQ_TO_FCC);
    }

    /**
     * Runs on transport failure or disconnect: stops the status check and heartbeat, closes, and
     * with automaticReconnect retries after 5 s.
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

        // delegate is read again when the delayed task runs, not here; disconnect() sets it to
        // null without cancelling this task.
        if(automaticReconnect && null != delegate) {
            managerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delegate.connectWithFCC();
                }
            }, 5 * 1000);
        }
    }

    /**
     * Sends the connect request with argument 255; the reply leads to onConnectCommandSuccess with
     * its rate and no id, or to onConnectCommandFailed.
     */
    private void sendConnectCommandToFCC() {
        if(null == delegate)
            return;

        Log.d("TXG_SDK","Connect with hardware success, send connect command to FCC.");
        sendConnectCommandToFCU(255, new ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse result) {
                // A result of 0 means success; only then is the response cast to
                // TXGConnectResponse, so any other result must not be cast.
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
     * Fetches the FCC unique id; only a result of 0 counts, and a failed reply gets no callback
     * here.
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
     * Starts the 1 s heartbeat and the telemetry watchdog before any listener hears onConnected,
     * so listeners see a live link.
     */
    private void onConnectCommandSuccess(byte[] id, int rate) {
        Log.d("TXG_SDK","Send connect command to FCC success, send heartbeat command.");
        startHeartBeatTask();
        Log.d("TXG_SDK","Start check telemetry data receive status.");
        setStatusCheckActive(true);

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
     * Clears connectStatus and stops both periodic tasks before notifying listeners, so none of
     * them sees a half-stopped state.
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
        // Only while the transport link is still up, the connect request is posted again, so a
        // lost handshake or silent telemetry keeps retrying without a new transport connect.
        if(null != managerHandler && null != delegate && delegate.hasConnected()) {
            managerHandler.sendEmptyMessage(MSG_SEND_CONNECT_REQ_TO_FCC);
        }
    }

    private void startHeartBeatTask() {
        // Guarded so repeated successes do not stack several heartbeat executors.
        if (null == heartBeatExecutor || heartBeatExecutor.isShutdown()) {
            heartBeatExecutor = Executors.newSingleThreadScheduledExecutor();
            heartBeatExecutor.scheduleWithFixedDelay(heartBeatTask, 0, 1, TimeUnit.SECONDS );
        }
    }

    private void stopHeartBeatTask() {
        if ( null != heartBeatExecutor && !heartBeatExecutor.isShutdown()) {
            heartBeatExecutor.shutdownNow();
            heartBeatExecutor = null;
        }
    }

    public void addTelemetryListener(TelemetryListener listener){
        if(null != telemetryManager)
            telemetryManager.addTelemetryListener(listener);
    }

    /**
     * The listener forwards to flightDataHandler, which disconnect() sets to null, so telemetry
     * after disconnect would reach a null handler.
     */
    private void initFlightDataMananger() {
        addTelemetryListener(new TelemetryListener() {
            @Override
            public void onReceiveTelemetry(TXGTelemetryBase telemetryBase) {
                flightDataHandler.onReceiverTelemetryData(telemetryBase);
            }
        });
    }

    private void initDelegate() {
        if(null != delegate) {
            delegate.setDataReceiveListener(dataReceiveListener);
            delegate.onConnected();
        }
    }

    private void processGpsPacket(@NonNull UbxPacket ubxPacket) {
        int msgClass = ubxPacket.getMessageClass();
        int msgId = ubxPacket.getMessageId();
        UbxMessage ubxMessage;

        // UBX NAV-POSLLH
        if ( msgClass == 1 && msgId == 2) {
            ubxMessage = new UbxPosllhMessage();
            ubxMessage.unpack(ubxPacket);

            UbxPosllhMessage tempData = (UbxPosllhMessage) ubxMessage;

            // hAcc is divided by 1000, so a raw 2500 gives 2.5.
            gpsPosData = new TXGGpsPosData(tempData.getLat(), tempData.getLon(), (float)tempData.getHAcc() / 1000);

            onReceiveTelemetryData(gpsPosData);

        // UBX NAV-SOL
        } else if ( msgClass == 1 && msgId == 6) {
            ubxMessage = new UbxSolMessage();
            ubxMessage.unpack(ubxPacket);

            UbxSolMessage tempData = (UbxSolMessage) ubxMessage;

            // A NAV-SOL that arrives before any NAV-POSLLH is dropped.
            if (null != gpsPosData) {
                gpsPosData.setSatNum(tempData.getNumSV());
            }
        }
    }

}
