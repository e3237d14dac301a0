/*
 * Keeps one shared manager that owns the current link client to the flight controller over USB
 * serial, TCP, Bluetooth or BLE, and turns its traffic into EventBus events. Opening a transport
 * makes the client post DeviceConnectionSuccess or DeviceConnectionFail, which this class receives
 * itself. On success it repeats a connection message every 3.5 s until the controller answers,
 * then starts a 1 s heartbeat and a 2 s telemetry watchdog and posts ClientConnectionSuccess. That
 * event starts a background chain that reads the FCC ID, the module status and each online
 * module's version into an FccInfo, which is posted when the chain ends. Incoming packets are
 * decoded by control value, the latest pose, GPS and status are cached, and each packet is
 * re-posted as a MessageEvent. onStartManager must supply a Context before USB polling, toasts or
 * the foreground check run.
 */
package com.nortetor.gcssdk.service;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.nortetor.gcssdk.cloud.bean.OnlineInfo;
import com.nortetor.gcssdk.connection.ConnectionParameter;
import com.nortetor.gcssdk.connection.DataLink;
import com.nortetor.gcssdk.connection.TXGClient;
import com.nortetor.gcssdk.connection.callback.Packetlistener;
import com.nortetor.gcssdk.event.ClientConnecting;
import com.nortetor.gcssdk.event.ClientConnectionFail;
import com.nortetor.gcssdk.event.ClientConnectionSuccess;
import com.nortetor.gcssdk.event.DeviceConnectionFail;
import com.nortetor.gcssdk.event.DeviceConnectionSuccess;
import com.nortetor.gcssdk.event.FccInfo;
import com.nortetor.gcssdk.event.MessageEvent;
import com.nortetor.gcssdk.event.RssiEvent;
import com.nortetor.gcssdk.event.StartFlyEvent;
import com.nortetor.gcssdk.event.UsbAttachEvent;
import com.nortetor.gcssdk.event.UsbDetachEvent;
import com.nortetor.gcssdk.event.UsbRecevier;
import com.nortetor.gcssdk.message.TXGLinkMessage;
import com.nortetor.gcssdk.message.TXGLinkPacket;
import com.nortetor.gcssdk.protocol.fileparameter.MsgFccID;
import com.nortetor.gcssdk.protocol.fileparameter.MsgMoudleStatus;
import com.nortetor.gcssdk.protocol.fileparameter.MsgMoudleVersion;
import com.nortetor.gcssdk.protocol.model.GeoPoint;
import com.nortetor.gcssdk.protocol.operationalorder.MsgConnection;
import com.nortetor.gcssdk.protocol.operationalorder.MsgDisconect;
import com.nortetor.gcssdk.protocol.operationalorder.MsgHeartBeat;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgAddOn1;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgAddOn2;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgControllerData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgDataLinkTest;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgGPSData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgIMUData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgOtherData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgPWMData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgPose;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgSensorData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgSparyPointData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgStatusMonitor;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgWayPointData;
import com.nortetor.gcssdk.protocol.type.MAV_RESULT;
import com.nortetor.gcssdk.protocol.type.ModuleType;
import com.nortetor.gcssdk.usb.driver.UsbSerialDriver;
import com.nortetor.gcssdk.usb.driver.UsbSerialPort;
import com.nortetor.gcssdk.usb.driver.UsbSerialProber;
import com.nortetor.gcssdk.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A lazily created singleton whose state (client, flags, cached telemetry, FccInfo) is shared by
 * the main-thread event handlers, the three scheduled executors and the packet listeners'
 * callbacks.
 */
public class TXGLinkManager {

    /**
     * The what code for the self-repeating connect loop; removing this message from mHandler is
     * the only way the loop stops.
     */
    private static final int MESSAGE_SEND_CONNECT_MSG=102;
    private static TXGLinkManager instance;
    /**
     * One heartbeat instance is reused for every tick rather than built anew each second.
     */
    private MsgHeartBeat msgHeartBeat = new MsgHeartBeat();
    /**
     * Set only after the controller has answered a MsgConnection, so it marks the protocol
     * handshake, not just an open transport.
     */
    public boolean isConnected;
    /**
     * Gap between connect attempts: the first goes out at once, then again at 3500 ms, 7000 ms and
     * so on until an answer arrives.
     */
    private static final long SEND_CONNECT_TIMEOUT_MILLIS = 3500;
    private MsgStatusMonitor lastMsgStatusMonitor;
    private TXGClient mTXGClient;
    private MsgPose msgPose;
    private MsgGPSData msgGPSData;
    private GeoPoint homePoint;
    /**
     * Wall-clock time of the last telemetry packet (control 65 to 76); the watchdog compares it
     * with the current time.
     */
    private long lastStatusRecevieTime;
    private float sparyWidth;
    public String mAddress;
    private Context mContext;
    private ScheduledExecutorService statusCheckExecutor;
    private ScheduledExecutorService heartbeatExecutor;
    private ScheduledExecutorService usbConectExecutor;
    public boolean isReconnection = false;
    public boolean isUsbConecting,isUsbDeviceConnected;
    public boolean isUsbAttached;
    private UsbRecevier usbRecevier = new UsbRecevier();
    private boolean isFetchFccInfo;
    private FccInfo fccInfo;

    /**
     * A Handler built without a Looper argument is bound to the looper of the thread that first
     * calls getIntance; toasts, delayed reconnects and the connect loop all run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SEND_CONNECT_MSG:
                    sendConnectMsg();
                    // Each send schedules the next one, so the loop keeps going until
                    // sendConnectMsg's onSuccess, a device failure, a USB detach or onDestroy
                    // removes the pending message.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_SEND_CONNECT_MSG, SEND_CONNECT_TIMEOUT_MILLIS);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Runs on heartbeatExecutor's own thread; with a null listener, a send attempted while not
     * connected is dropped with no toast and no callback.
     */
    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendTXGLinkMessage(msgHeartBeat,null);
        }
    };

    /**
     * Runs every 3 s while USB polling is on; each tick starts a fresh AsyncTask to scan for
     * serial ports.
     */
    private final Runnable usbConectRunnable = new Runnable() {
        @Override
        public void run() {
           refreshDeviceList();
        }
    };

    /**
     * Runs every 2 s on statusCheckExecutor while the watchdog is active.
     */
    private final Runnable checkStatusRunnable = new Runnable() {
        @Override
        public void run() {
            checkRecevieStatus();
        }
    };

    /**
     * Registers the singleton for its own onEventMainThread and onEventBackgroundThread handlers;
     * the isRegistered check keeps a second registration from throwing.
     */
    private TXGLinkManager() {
        if (!EventBus.getDefault().isRegistered(TXGLinkManager.this)) {
            EventBus.getDefault().register(TXGLinkManager.this);
        }
    }

    /**
     * Starts or stops USB polling without duplicates: a new executor is made only when none is
     * live, and stopping interrupts it and clears the field so the next start builds a new one.
     */
    public synchronized void setUsbRefreshActive(boolean active) {
        if (active) {
            if (usbConectExecutor == null || usbConectExecutor.isShutdown()) {
                usbConectExecutor = Executors.newSingleThreadScheduledExecutor();
                usbConectExecutor.scheduleWithFixedDelay(usbConectRunnable, 0, 3, TimeUnit.SECONDS);
            }
        } else {
            if (usbConectExecutor != null && !usbConectExecutor.isShutdown()) {
                usbConectExecutor.shutdownNow();
                usbConectExecutor = null;
            }
        }
    }

    /**
     * The listener is handed its message first, so its callbacks can see which message they belong
     * to even when the send is refused.
     */
    public void sendTXGLinkMessage(TXGLinkMessage txgLinkMessage, Packetlistener mPacketlistener){

        if (mPacketlistener != null) {
            mPacketlistener.setMessage(txgLinkMessage);
        }
        // By Java precedence this reads as (MsgConnection and transport open) or isConected(), so
        // only a connection message may pass before the handshake flag is set; anything else needs
        // both the transport and the handshake.
        if(txgLinkMessage instanceof MsgConnection && mTXGClient != null && mTXGClient.isConnected() || isConected()) {
            if (mPacketlistener!= null){
                mPacketlistener.onStart();
            }
            mTXGClient.sendMessage(txgLinkMessage,mPacketlistener);
        } else {
            // A refused send is reported only to a non-null listener, through onFaild, before
            // anything is transmitted.
            if (mPacketlistener!=null) {
                mPacketlistener.onFaild();
                // The message is packed only to read its control value; the not-connected toast is
                // shown for every refused message whose control value is not 193.
                TXGLinkPacket packet = txgLinkMessage.pack();
                if(packet.control != 193) {
                    onNotConnected();
                }
            }
        }
    }
    /**
     * Holds the last not-connected toast so a new one can replace it instead of queueing behind
     * it.
     */
    Toast noConnectToast;

    /**
     * May be called from executor or listener threads, so the toast is built on the handler's
     * thread, and the previous toast is cancelled first so repeated failures show one toast.
     */
    private void onNotConnected(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (noConnectToast!= null){
                    noConnectToast.cancel();
                }
                noConnectToast = Toast.makeText(mContext, com.nortetor.gcssdk.R.string.fcc_no_connected,Toast.LENGTH_SHORT);
                noConnectToast.show();
            }
        });
    }

    /**
     * Watchdog tick: if no telemetry arrived for more than 6000 ms, e.g. last at 10000 and now
     * 16002 (gap 6002), the session is dropped.
     */
    private void checkRecevieStatus(){
        long currentRealtime = System.currentTimeMillis();
        if (currentRealtime - lastStatusRecevieTime > 6000l){
            // The watchdog stops itself first so later ticks do not repeat this teardown;
            // sendConnectMsg's onSuccess restarts it.
            setStatusCheckActive(false);
            // Over USB the transport stays open and the connect loop is restarted to redo the
            // handshake; other transports are closed outright.
            if (isUsbDeviceConnected) {
                mHandler.sendEmptyMessage(MESSAGE_SEND_CONNECT_MSG);
                EventBus.getDefault().post(new ClientConnectionFail());
            } else {
                mTXGClient.closeConnection();
            }
            isConnected = false;
            // The toast and the delayed reopen happen only while the app is in the foreground, so
            // a backgrounded app on a non-USB link stays closed.
            if (CommonUtil.isRunningForeground(mContext)){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,com.nortetor.gcssdk.R.string.no_tememetry_data,Toast.LENGTH_SHORT).show();
                    }
                });
                if (!isUsbDeviceConnected){
                    // The reopen waits 4000 ms after the close, and the null check covers the
                    // client being gone by then.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTXGClient != null){
                                mTXGClient.openConnection();
                            }
                        }
                    },4000);
                }
            }
        }
    }

    /**
     * Lazy creation without locking; the first caller also fixes the thread the Handler uses.
     */
    public static TXGLinkManager getIntance(){
        if (instance == null){
            instance = new TXGLinkManager();
        }
        return instance;
    }

    public MsgStatusMonitor getLastMsgStatusMonitor(){
        return lastMsgStatusMonitor;
    }

    public MsgPose getMsgPose() {
        return msgPose;
    }

    public MsgGPSData getMsgGPSData() {
        return msgGPSData;
    }

    public GeoPoint getHomePoint(){
        return homePoint;
    }

    public TXGClient getClient(){
        return mTXGClient;
    }

    /**
     * Returns -1 when there is no client or its transport is closed; otherwise it is the client's
     * own type value.
     */
    public int getConnectionType(){
        if (mTXGClient != null && mTXGClient.isConnected()){
            return mTXGClient.getConnectionType();
        }
        return -1;
    }

    /**
     * True only when a client exists, its transport is open and the handshake flag is set; most
     * outgoing traffic is gated on this.
     */
    public boolean isConected(){
        return mTXGClient != null && mTXGClient.isConnected() && isConnected;
    }

    /**
     * EventBus calls this on the main thread for every DeviceConnectionSuccess, including ones
     * posted by this class's own transport listeners.
     */
    public void onEventMainThread(DeviceConnectionSuccess event){
        // 0 = USB connection
        if (event.connectionType == 0) {
            isUsbDeviceConnected = true;
        }
        onDeviceConnectionSuccess(event.connectionType,event.name,event.address);
    }

    /**
     * Once any transport is up, USB polling is no longer needed; the connect loop then starts at
     * once through the handler.
     */
    private void onDeviceConnectionSuccess(int connectionType,String name,String address) {
        mAddress = address;
        setUsbRefreshActive(false);
        Log.i("Check","Connected to "+name+address);
        mHandler.sendEmptyMessage(MESSAGE_SEND_CONNECT_MSG);
    }


    /**
     * The shared teardown runs first; the USB flag is cleared only when the failure came from the
     * USB listener, which tags its events with type 0.
     */
    public void onEventMainThread(DeviceConnectionFail event) {
        onDeviceConnectionFail();
        if (event.connectionType == 0)
            isUsbDeviceConnected = false;
    }

    /**
     * Posted by refreshDeviceList when a serial port is found; polling stops and a USB link opens
     * unless a handshake is already in place.
     */
    public void onEventMainThread(UsbAttachEvent event) {
        isUsbAttached = true;
        setUsbRefreshActive(false);
        if (!isConected()){
            openUsbConnection(mContext);
        }
    }

    /**
     * A detach clears all USB and handshake state and stops the connect loop before closing the
     * client, so no retry fires at a removed device.
     */
    public void onEventMainThread(UsbDetachEvent event) {
        isUsbAttached = false;
        isUsbDeviceConnected = false;
        isConnected = false;
        mHandler.removeMessages(MESSAGE_SEND_CONNECT_MSG);
        setUsbRefreshActive(false);
        if(mTXGClient != null){
            mTXGClient.closeConnection();
        }
    }

    /**
     * Stops both executors and the connect loop so nothing keeps sending on a dead link, then
     * tells listeners the client link failed.
     */
    private void onDeviceConnectionFail() {
        isConnected = false;
        setHeartBeatActive(false);
        setStatusCheckActive(false);
        mHandler.removeMessages(MESSAGE_SEND_CONNECT_MSG);
        EventBus.getDefault().post(new ClientConnectionFail());
        Log.i("Check","Connection lost");
    }

    /**
     * Any previous client is closed and replaced, so only one transport is active at a time; the
     * TCP address and port go into a Bundle with type 2.
     */
    public void openTCPConnection(Context context,String address,int port){
        if (mTXGClient != null){
            mTXGClient.closeConnection();
        }
        Bundle params = new Bundle();
        params.putString("extra_tcp_server_ip", address);
        params.putInt("extra_tcp_server_port", port);
        ConnectionParameter connectionParameter = new ConnectionParameter(2,params);

        mTXGClient = new TXGClient(context, new DataLink.DataLinkListener<TXGLinkPacket>() {
            @Override
            public void notifyStartingConnection() {
            }
            @Override
            public void notifyConnected() {
                // Writes a single raw byte to the link before announcing success.
                mTXGClient.sendMessage(new byte[]{2});
                DeviceConnectionSuccess deviceConnectionSuccess = new DeviceConnectionSuccess();
                EventBus.getDefault().post(deviceConnectionSuccess);
            }
            @Override
            public void notifyDisconnected() {
                DeviceConnectionFail deviceConnectionFail = new DeviceConnectionFail();
                EventBus.getDefault().post(deviceConnectionFail);
            }

            @Override
            public void notifyReceivedData(TXGLinkPacket packet) {
                receiveData(packet);
            }

            @Override
            public void onStreamError(String errorMsg) {
                DeviceConnectionFail deviceConnectionFail = new DeviceConnectionFail();
                EventBus.getDefault().post(deviceConnectionFail);
            }

            @Override
            public void onNotifyRssi(int rssi) {

            }
        }, connectionParameter);

        // openConnection is deferred to the handler's thread, so it runs after this method returns
        // and after the field holds the new client.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTXGClient.openConnection();
            }
        });
    }

    /**
     * Opens the serial link at 115200 baud with connection type 0; isUsbConecting stays true until
     * the listener reports connected or disconnected.
     */
    public void openUsbConnection(Context context) {
        if (mTXGClient != null) {
            mTXGClient.closeConnection();
        }
        isUsbConecting = true;
        Bundle params = new Bundle();
        params.putInt("extra_usb_baud_rate", 115200);
        ConnectionParameter connectionParameter = new ConnectionParameter(0, params);

        mTXGClient = new TXGClient(context, new DataLink.DataLinkListener<TXGLinkPacket>() {
            @Override
            public void notifyStartingConnection() {
                // Only the USB listener reports the starting phase, as ClientConnecting.
                EventBus.getDefault().post(new ClientConnecting());
            }

            @Override
            public void notifyConnected() {
                isUsbConecting = false;
                DeviceConnectionSuccess clientDeviceConnectionSuccess = new DeviceConnectionSuccess();
                // Type 0 on the event is what makes the main-thread handler set
                // isUsbDeviceConnected.
                clientDeviceConnectionSuccess.connectionType = 0;
                EventBus.getDefault().post(clientDeviceConnectionSuccess);
            }

            @Override
            public void notifyDisconnected() {
                isUsbConecting = false;
                DeviceConnectionFail clientDeviceConnectionFail = new DeviceConnectionFail();
                clientDeviceConnectionFail.connectionType = 0;
                EventBus.getDefault().post(clientDeviceConnectionFail);
            }

            @Override
            public void notifyReceivedData(TXGLinkPacket packet) {
                receiveData(packet);
            }

            // Stream errors on USB post nothing here; loss of the link is reported through
            // notifyDisconnected.
            @Override
            public void onStreamError(String errorMsg) {
            }

            @Override
            public void onNotifyRssi(int rssi) {

            }
        }, connectionParameter);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTXGClient.openConnection();
            }
        });

    }

    /**
     * Bluetooth link with type 3 keyed by device address; unlike the others, its listener forwards
     * RSSI readings.
     */
    public void openBTConnection(Context context,String address) {
        if (mTXGClient != null) {
            mTXGClient.closeConnection();
        }
        Bundle params = new Bundle();
        params.putString("extra_bluetooth_address", address);
        ConnectionParameter connectionParameter = new ConnectionParameter(3,params);

        mTXGClient = new TXGClient(context, new DataLink.DataLinkListener<TXGLinkPacket>() {
            @Override
            public void notifyStartingConnection() {
            }

            @Override
            public void notifyConnected() {
                DeviceConnectionSuccess clientDeviceConnectionSuccess = new DeviceConnectionSuccess();
                EventBus.getDefault().post(clientDeviceConnectionSuccess);
            }

            @Override
            public void notifyDisconnected() {
                DeviceConnectionFail clientDeviceConnectionFail = new DeviceConnectionFail();
                EventBus.getDefault().post(clientDeviceConnectionFail);
            }

            @Override
            public void notifyReceivedData(TXGLinkPacket packet) {
                receiveData(packet);
            }

            @Override
            public void onStreamError(String errorMsg) {
                DeviceConnectionFail deviceConnectionFail = new DeviceConnectionFail();
                EventBus.getDefault().post(deviceConnectionFail);
            }

            @Override
            public void onNotifyRssi(int rssi) {
                // Each reading is reposted as an RssiEvent; readRssi asks the client for one only
                // while the handshake is in place.
                RssiEvent event = new RssiEvent();
                event.rssi = rssi;
                EventBus.getDefault().post(event);

            }
        }, connectionParameter);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTXGClient.openConnection();
            }
        });
    }

    /**
     * BLE link with type 4; unlike the other transports, openConnection runs directly on the
     * calling thread instead of through the handler.
     */
    public void openBLEConnection(Context context,String address){
        if (mTXGClient != null){
            mTXGClient.closeConnection();
        }

        Bundle params = new Bundle();
        params.putString("extra_ble_address", address);
        ConnectionParameter connectionParameter = new ConnectionParameter(4,params);

        mTXGClient = new TXGClient(context, new DataLink.DataLinkListener<TXGLinkPacket>() {
            @Override
            public void notifyStartingConnection() {
            }

            @Override
            public void notifyConnected() {
                DeviceConnectionSuccess clientDeviceConnectionSuccess = new DeviceConnectionSuccess();
                EventBus.getDefault().post(clientDeviceConnectionSuccess);
            }

            @Override
            public void notifyDisconnected() {
                DeviceConnectionFail clientDeviceConnectionFail = new DeviceConnectionFail();
                EventBus.getDefault().post(clientDeviceConnectionFail);
            }

            @Override
            public void notifyReceivedData(TXGLinkPacket packet) {
                receiveData(packet);
            }

            @Override
            public void onStreamError(String errorMsg) {
                DeviceConnectionFail deviceConnectionFail = new DeviceConnectionFail();
                EventBus.getDefault().post(deviceConnectionFail);
            }

            @Override
            public void onNotifyRssi(int rssi) {
            }
        }, connectionParameter);

        mTXGClient.openConnection();
    }

    /**
     * Skipped silently when not connected.
     */
    public void  readRssi(){
        if (isConected()){
            mTXGClient.readRssi();
        }
    }

    /**
     * Called on whatever thread the client delivers packets; null packets are ignored, and every
     * other packet is posted as a MessageEvent.
     */
    private void receiveData(TXGLinkPacket packet) {
        if (packet != null) {
            // telemetry packets keep the status check alive
            if (packet.control >= 0x41 && packet.control <= 0x4C){
                // Control values 0x41 to 0x4C are 65 to 76, the same telemetry cases decoded
                // below; 0xfe link-test packets do not feed the watchdog.
                lastStatusRecevieTime = System.currentTimeMillis();
            }
            TXGLinkMessage  msgObject = null;
            // Each known control value gets a fresh message object unpacked from the packet; pose,
            // status and GPS are also cached for the getters.
            switch (packet.control) {
                case 65:
                    msgObject = new MsgSensorData();
                    msgObject.unpack(packet);
                    break;
                case 66:
                    msgObject = msgPose = new MsgPose();
                    msgObject.unpack(packet);
                    break;
                case 67:
                    MsgStatusMonitor msgStatusMonitor = new MsgStatusMonitor();
                    msgStatusMonitor.unpack(packet);
                    // Only a change in lock state from the previous status counts; the first
                    // status packet is just stored. Example: previous locked, current unlocked
                    // records a home point from the last pose and posts StartFlyEvent, while
                    // unlocked to locked posts nothing.
                    if (lastMsgStatusMonitor != null && lastMsgStatusMonitor.hasLocked() != msgStatusMonitor.hasLocked()){
                        if (lastMsgStatusMonitor.hasLocked()){
                            homePoint = new GeoPoint();
                            homePoint.lat = getMsgPose().lat;
                            homePoint.lon = getMsgPose().lon;
                            StartFlyEvent startFlyEvent = new StartFlyEvent();
                            startFlyEvent.homePoint = homePoint;
                            EventBus.getDefault().post(startFlyEvent);
                        }
                    }
                    // The new status replaces the previous one after the comparison, so the next
                    // packet is compared with this one.
                    lastMsgStatusMonitor = msgStatusMonitor;
                    msgObject = msgStatusMonitor;
                    break;
                case 68:
                    msgObject = msgGPSData = new MsgGPSData();
                    msgGPSData.unpack(packet);
                    break;

                case 69:
                    msgObject = new MsgIMUData();
                    msgObject.unpack(packet);
                    break;

                case 70:
                    msgObject = new MsgControllerData();
                    msgObject.unpack(packet);
                   break;

                case 71:
                    msgObject = new MsgPWMData();
                    msgObject.unpack(packet);
                   break;

                case 72:
                    msgObject = new MsgOtherData();
                    msgObject.unpack(packet);
                    break;

                case 73:
                    msgObject = new MsgWayPointData();
                    msgObject.unpack(packet);
                    break;

                case 74:
                    msgObject = new MsgSparyPointData();
                    msgObject.unpack(packet);
                    break;

                case 75:
                    msgObject = new MsgAddOn1();
                    msgObject.unpack(packet);
                    break;

                case 76:
                    msgObject = new MsgAddOn2();
                    msgObject.unpack(packet);
                    break;

                case 0xfe:
                    msgObject = new MsgDataLinkTest();
                    msgObject.unpack(packet);
                    break;

                    // Unknown control values leave msgObject null; the MessageEvent is still
                    // posted with the raw packet.
                    default:
                        break;
            }
            EventBus.getDefault().post(new MessageEvent(msgObject,packet));
        }
    }

    /**
     * One handshake attempt; the connect loop calls it every 3.5 s until onSuccess removes the
     * pending loop message.
     */
    public void sendConnectMsg(){
        sendTXGLinkMessage(new MsgConnection(), new Packetlistener(800) {
            @Override
            public void onSuccess(Object response) {
                // Starting the watchdog resets the last-telemetry time, so the 6 s window counts
                // from the handshake.
                setStatusCheckActive(true);
                setHeartBeatActive(true);
                mHandler.removeMessages(MESSAGE_SEND_CONNECT_MSG);
                // ClientConnectionSuccess is posted only on the change from not connected to
                // connected, so a repeated answer does not start the FCC info chain again.
                if (!isConnected) {
                    isConnected = true;
                    EventBus.getDefault().post(new ClientConnectionSuccess());
                }
                Log.d("conncet","sendconnectmsg success");
            }

            @Override
            public void onFaild() {
                // Failure and timeout each post ClientConnectionFail while the loop keeps
                // retrying.
                EventBus.getDefault().post(new ClientConnectionFail());
                Log.d("conncet","sendconnectmsg fail");
            }

            @Override
            public void onTimeout() {
                EventBus.getDefault().post(new ClientConnectionFail());
            }
        });
    }

    private void sendDisConnectMsg(){
        sendTXGLinkMessage(new MsgDisconect(), null);
    }

    /**
     * EventBus runs this on a background thread, so the 300 ms pause and the request chain do not
     * block the main thread; a fresh FccInfo is made for each new connection.
     */
    public void onEventBackgroundThread(ClientConnectionSuccess event){
        fccInfo = new FccInfo();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        fetchFccData();
    }

    /**
     * Same start/stop pattern as USB polling: the heartbeat fires at once and then every 1 s;
     * stopping interrupts and clears the executor.
     */
    public synchronized void setHeartBeatActive(boolean active) {
        if (active) {
            if (heartbeatExecutor == null || heartbeatExecutor.isShutdown()) {
                heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
                heartbeatExecutor.scheduleWithFixedDelay(heartbeatRunnable, 0, 1, TimeUnit.SECONDS);
            }
        } else {
            if (heartbeatExecutor != null && !heartbeatExecutor.isShutdown()) {
                heartbeatExecutor.shutdownNow();
                heartbeatExecutor = null;
            }
        }
    }

    /**
     * Starts or stops checking if still receiving telemetry info.
     **/
    public synchronized void setStatusCheckActive(boolean active) {
        if (active) {
            // The time is reset even when the watchdog is already running, so calling this again
            // also extends the current window.
            lastStatusRecevieTime = System.currentTimeMillis();
            if (statusCheckExecutor == null || statusCheckExecutor.isShutdown()) {
                statusCheckExecutor = Executors.newSingleThreadScheduledExecutor();
                statusCheckExecutor.scheduleWithFixedDelay(checkStatusRunnable, 0, 2, TimeUnit.SECONDS);
            }
        } else {
            if (statusCheckExecutor != null && !statusCheckExecutor.isShutdown()) {
                statusCheckExecutor.shutdownNow();
                statusCheckExecutor = null;
            }
        }
    }

    public float getSparyWidth() {
        return sparyWidth;
    }

    public void setSparyWidth(float sparyWidth) {
        this.sparyWidth = sparyWidth;
    }

    /**
     * Must run before USB polling, toasts or foreground checks, since they all use mContext.
     */
    public void onStartManager(Context context) {
        mContext = context;
    }

    /**
     * Closes the client and stops the connect loop; it does not unregister from EventBus.
     */
    public void onDestroy() {
        if (mTXGClient != null){
            mTXGClient.closeConnection();
        }
        mHandler.removeMessages(MESSAGE_SEND_CONNECT_MSG);
    }

    /**
     * Enumerates serial ports off the main thread; onPostExecute runs on the main thread and posts
     * UsbAttachEvent only when at least one port is found.
     */
    private void refreshDeviceList() {

        new AsyncTask<Void, Void, List<UsbSerialPort>>() {
            @Override
            protected List<UsbSerialPort> doInBackground(Void... params) {
                // The same lookup runs on every 3 s tick, so a device plugged in later is picked
                // up on the next scan.
                UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

                final List<UsbSerialDriver> drivers =
                        UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);

                final List<UsbSerialPort> result = new ArrayList<UsbSerialPort>();
                for (final UsbSerialDriver driver : drivers) {
                    final List<UsbSerialPort> ports = driver.getPorts();
                    result.addAll(ports);
                }

                return result;
            }

            @Override
            protected void onPostExecute(List<UsbSerialPort> result) {
                if (result.size()>0){
                    EventBus.getDefault().post(new UsbAttachEvent());
                }

            }

        }.execute((Void) null);
    }

    /**
     * Closes the transport only; any resulting events come from the client's listener.
     */
    public void disconnect(){
        if (mTXGClient != null){
            mTXGClient.closeConnection();
        }
    }


    /**
     * First step of the FCC info chain; success, timeout and failure all move on to the module
     * status request, so a missing ID does not stop the chain.
     */
    private void fetchFccData(){
        isFetchFccInfo = true;
        TXGLinkManager.getIntance().sendTXGLinkMessage(new MsgFccID(), new Packetlistener(800) {
            @Override
            public void onSuccess(Object response) {
                TXGLinkPacket packet = (TXGLinkPacket) response;
                // The data cursor is rewound before reading so the ID bytes are read from the
                // start of the payload.
                packet.data.resetIndex();
                // The ID is read only from a packet whose length is 16, taking its first 12 data
                // bytes; any other length leaves fccId as it was.
                if (packet.length == 16){
                    ByteBuffer buffer = ByteBuffer.allocate(12);
                    for (int i=0;i<12;i++){
                        buffer.put(packet.data.getByte());
                    }
                    byte[] fccId = buffer.array();
                    Log.d("flightData", "get FccID=" + CommonUtil.bytesToHexString(fccId));
                    fccInfo.fccId = fccId;
                }
                fetchMoudleStatus();
            }

            @Override
            public void onTimeout() {
                fetchMoudleStatus();
            }

            @Override
            public void onFaild() {
                super.onFaild();
                fetchMoudleStatus();
            }
        });
    }

    /**
     * Second step: success, timeout and failure all end in postClientFccInfoEvent, directly or
     * after the version requests.
     */
    private void fetchMoudleStatus(){
        TXGLinkManager.getIntance().sendTXGLinkMessage(new MsgMoudleStatus(), new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                TXGLinkPacket packet = (TXGLinkPacket) response;
                MsgMoudleStatus.MoudleStatusResponse moudleStatusResponse = new MsgMoudleStatus.MoudleStatusResponse();
                moudleStatusResponse.unpack(packet);
                // Only a MAV_RESULT_GET answer fills the module map; any other result posts the
                // FccInfo without modules.
                if (moudleStatusResponse.result == MAV_RESULT.MAV_RESULT_GET){
                    HashMap<String,Integer> statusHashMap = moudleStatusResponse.statusMap;
                    // LinkedHashMap keeps the order in which modules are added, which is the order
                    // the version requests are sent.
                    fccInfo.modules = new LinkedHashMap<>();
                    for (Map.Entry<String,Integer> entry : statusHashMap.entrySet()){
                        // Only entries with value 1 whose key maps to a known ModuleType are kept,
                        // each marked online = 1 and keyed by the type's name.
                        if (entry.getValue() == 1){
                            ModuleType moduleType = ModuleType.getType(entry.getKey());
                            if (moduleType != null) {
                                OnlineInfo onlineInfo = new OnlineInfo();
                                onlineInfo.online = 1;
                                fccInfo.modules.put(moduleType.getName(), onlineInfo);
                            }
                        }
                    }

                    if (fccInfo.modules.size() > 0) {
                        // concatMap subscribes to one version request at a time, waiting for each
                        // to complete; toList then emits once, after all are done, and only then
                        // is the FccInfo posted on the main thread.
                        Observable.from(fccInfo.modules.entrySet())
                                .concatMap(new Func1<Map.Entry<String, OnlineInfo>, Observable<TXGLinkPacket>>() {
                                    @Override
                                    public Observable<TXGLinkPacket> call(Map.Entry<String, OnlineInfo> stringOnlineInfoEntry) {
                                        return fetchModuleVersion(ModuleType.getType(stringOnlineInfoEntry.getKey()).ordinal());
                                    }
                                })
                                .toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Object>() {
                                    @Override
                                    public void call(Object o) {
                                        postClientFccInfoEvent();
                                    }
                                });
                    } else {
                        // With no online modules there is nothing to query, so the FccInfo is
                        // posted at once.
                        postClientFccInfoEvent();
                    }
                } else {
                    postClientFccInfoEvent();
                }
            }

            @Override
            public void onTimeout() {
                postClientFccInfoEvent();
            }

            @Override
            public void onFaild() {
                super.onFaild();
                postClientFccInfoEvent();
            }
        });
    }

   /**
    * Wraps one version request in an Observable that emits one item and completes on success,
    * failure or timeout, so the concatMap chain always moves on to the next module.
    */
   private Observable<TXGLinkPacket> fetchModuleVersion(final int moduleId){
        return Observable.create(new Observable.OnSubscribe<TXGLinkPacket>() {
            @Override
            public void call(final Subscriber<? super TXGLinkPacket> subscriber) {
                MsgMoudleVersion msgMoudleVersion = new MsgMoudleVersion();
                msgMoudleVersion.moudleId = moduleId;
                subscriber.onStart();
                TXGLinkManager.getIntance().sendTXGLinkMessage(msgMoudleVersion, new Packetlistener() {
                    @Override
                    public void onSuccess(Object response) {
                        TXGLinkPacket packet = (TXGLinkPacket) response;
                        MsgMoudleVersion.MoudleVersionResponse moudleVersionResponse = new MsgMoudleVersion.MoudleVersionResponse();
                        moudleVersionResponse.unpack(packet);
                        try {
                            // On a GET result the version is built as first.second, e.g. 2 and 5
                            // give "2.5"; for the FCU module it is also copied to fcuVersion along
                            // with the reported type.
                            if (moudleVersionResponse.result == MAV_RESULT.MAV_RESULT_GET) {
                                int moduleId = moudleVersionResponse.moudleId;
                                int firstVer = moudleVersionResponse.firstVer;
                                int secondVer = moudleVersionResponse.secondVer;
                                int type = moudleVersionResponse.moudleType;
                                OnlineInfo onlineInfo = fccInfo.modules.get(ModuleType.getType(moduleId).getName());
                                onlineInfo.ver = firstVer + "." + secondVer;
                                if (moduleId == ModuleType.FCU.ordinal()) {
                                    fccInfo.fccType = type;
                                    fccInfo.fcuVersion = onlineInfo.ver;
                                }
                                fccInfo.modules.put(ModuleType.getType(moduleId).getName(), onlineInfo);
                            }
                            // The packet is emitted even when the result was not GET; toList only
                            // needs one item per request.
                            subscriber.onNext(packet);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while filling in the version emits null instead of an
                            // error, so one bad reply does not abort the remaining requests.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFaild() {
                        // Failure and timeout also emit null and complete, keeping the sequence
                        // going.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onTimeout() {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Clears the flag set in fetchFccData and posts the FccInfo object itself as the event, with
     * whatever fields the chain managed to fill.
     */
    private void postClientFccInfoEvent(){
        isFetchFccInfo = false;
        EventBus.getDefault().post(fccInfo);
    }

    /**
     * Holds the FccInfo of the latest handshake, which may still be filling in while the chain
     * runs.
     */
    public FccInfo getFccInfo() {
        return fccInfo;
    }
}
