/*
 * Keeps one process-wide connection to the FCC, opened either over Bluetooth by address or over
 * USB once a periodic probe finds a serial port or accessory, and republishes its connection state
 * and telemetry as EventBus events. The instance registers itself on the bus when it is built, so
 * the telemetry it posts comes back to its own onEventMainThread handlers, which cache the latest
 * GPS, posture, sensor and state data and derive a home point when the lock state changes. After
 * each successful connect it chains two requests, ID and then type and version, fills fccInfo and
 * posts a success or failure event. Disconnect events restart either the 3-second USB probe or the
 * 10-second Bluetooth retry loop, each run by a single-thread scheduler that
 * setUsbDeviceRefreshActive or setBtReconnectActive starts and stops. init must run before any
 * connect, because the connections, the USB probe and the cloud client all use the stored context.
 */
package com.nortetor.agriculture.sdk;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nortetor.agriculture.model.EFenceInfo;
import com.nortetor.agriculture.sdk.event.FetchFccDetailFailed;
import com.nortetor.agriculture.sdk.event.FetchFccDetailSuccess;
import com.nortetor.agriculture.sdk.event.StartFlyEvent;
import com.nortetor.cloud.api.TXGCloud;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.TXGConnectionDelegate;
import com.nortetor.open.api.base.ConnectionListener;
import com.nortetor.open.api.connection.BluetoothConnection;
import com.nortetor.open.api.connection.UsbConnection;
import com.nortetor.open.api.model.TXGConnectType;
import com.nortetor.open.api.model.TXGFccInfo;
import com.nortetor.open.api.model.TXGGeoPoint;
import com.nortetor.open.api.response.TXGModuleVersionResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGUniqueIDResponse;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGSensorStatus;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.api.usb.driver.UsbSerialDriver;
import com.nortetor.open.api.usb.driver.UsbSerialPort;
import com.nortetor.open.api.usb.driver.UsbSerialProber;
import com.nortetor.open.event.BTCloseEvent;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.event.ClientDisconnect;
import com.nortetor.open.event.UsbAttachEvent;
import com.nortetor.open.event.UsbDetachEvent;
import com.nortetor.open.flightdata.FlightFileManager;
import com.nortetor.open.utils.CommonUtil;
import com.nortetor.open.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TXGSdkManager {
    /**
     * Eager singleton: loading the class builds it, and building it registers it on the EventBus,
     * so the first getInstance call is also what subscribes the handlers below.
     */
    private static TXGSdkManager instance = new TXGSdkManager();
    /**
     * Null until init is called; both connect paths and the USB probe use it.
     */
    private Context context = null;
    /**
     * Replaced on every connect after the previous one is disconnected, and shared with the cloud
     * client through setConnection.
     */
    private TXGConnection connection = null;
    private TXGConnectionDelegate delegate = null;
    private TXGCloud cloud = null;
    /**
     * One object that the fetch chain fills in place; a field keeps its previous value until a
     * later successful response overwrites it.
     */
    private TXGFccInfo fccInfo = new TXGFccInfo();
    private TXGGPSData gpsData;
    private TXGStateDetectionData lastStateDetectionData;
    private TXGPostureData postureData;
    private EFenceInfo eFenceInfo;
    /**
     * Set only when the state data shows a change from locked to unlocked, from the posture
     * position at that moment.
     */
    private TXGGeoPoint homePoint;
    public static final int CONNECTION_TYPE_BT = 1;
    public static final int CONNECTION_TYPE_RAINBOW = 2;
    public static final int CONNECTION_TYPE_USB = 3;

    /**
     * Zero until the first successful connect, and it keeps the last type after a disconnect.
     */
    private int connectionType;

    /**
     * Registering here lets the bus deliver events to the onEventMainThread methods, which
     * EventBus runs on the main thread.
     */
    private TXGSdkManager() {
        EventBus.getDefault().register(this);
    }

    public static TXGSdkManager getInstance() {
        return instance;
    }

    public TXGConnection getConnection() {
        return connection;
    }

    public TXGConnectionDelegate getDelegate() {
        return delegate;
    }

    public TXGCloud getCloud() {
        return cloud;
    }

    public TXGFccInfo getFccInfo() {
        return fccInfo;
    }

    public EFenceInfo geteFenceInfo() {
        return eFenceInfo;
    }

    public void seteFenceInfo(EFenceInfo eFenceInfo) {
        this.eFenceInfo = eFenceInfo;
    }

    public TXGGPSData getGpsData() {
        return gpsData;
    }

    public TXGGeoPoint getHomePoint() {
        return homePoint;
    }

    public TXGStateDetectionData getLastStateDetectionData() {
        return lastStateDetectionData;
    }

    public TXGPostureData getPostureData() {
        return postureData;
    }

    private long firstReceiveTelemetryTimestamp = 0;


    /**
     * Holds the received event object itself, unlike the GPS and posture handlers, which copy
     * fields into their own instance.
     */
    private TXGSensorStatus sensorStatus = null;

    public TXGSensorStatus getSensorStatus() {
        return sensorStatus;
    }

    /**
     * False before any sensor status has arrived; true only when ibat_cap is above zero.
     */
    public boolean isIBat() {
        return sensorStatus != null && sensorStatus.ibat_cap > 0;
    }

    /**
     * False when no connection has been made yet; otherwise the answer comes from hasConnectFCU.
     */
    public boolean hasConnected() {
        return connection == null ? false : connection.hasConnectFCU();
    }

    /**
     * Must be called before connecting; flight records are saved in a folder under the app's disk
     * directory.
     */
    public void init(@NonNull Context context) {
        this.context = context;
        FlightFileManager.getInstance().setSavePath(StorageUtils.getDiskDir(context) + File.separator + "NorteTor" + File.separator + "FlightRecord");
    }

    /**
     * Only closes the connection: the cloud client, the bus registration and any running USB or
     * Bluetooth scheduler stay as they are, and an IOException from close is only printed.
     */
    public void destroy() {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false only for a null or empty address. True means a connect was started, not that
     * it worked; the outcome arrives later as a ClientConnectionSuccess or ClientConnectionFail
     * event.
     */
    public boolean connectWithFccViaBlueTooth(String fccBlueToothAddress) {
        boolean result = true;
        if (fccBlueToothAddress == null || fccBlueToothAddress.isEmpty()) {
            Log.e("TXG_SDK", "connectWithFccViaBlueTooth()'s input parameter is error.");
            result = false;
        } else {
            // The old link is disconnected first so only one connection feeds the bus and the
            // cloud client.
            if (connection != null) {
                connection.disconnect();
            }
            Log.d("TXG_SDK", "Create blue tooth connection delegate.");
            // Stored so that reconnectWithFccViaBlueTooth and the Bluetooth retry loop can reuse
            // the address later.
            this.fccBtAddress = fccBlueToothAddress;
            delegate = new BluetoothConnection(context, fccBlueToothAddress);
            Log.d("TXG_SDK", "Create fcc connection object.");
            connection = TXGConnection.initConnectionByFccId(context, delegate, new int[]{255, 255, 255, 255});
            connection.setAutomaticReconnect(true);
            connection.setConnectionListener(new ConnectionListener() {
                @Override
                public void onConnected(int dataRate) {
                    // On success the type is recorded, the event carries the data rate, and then
                    // the ID and version fetch chain starts.
                    ClientConnectionSuccess event = new ClientConnectionSuccess();
                    event.setDataRate(dataRate);
                    connectionType = CONNECTION_TYPE_BT;
                    event.setConnectType(CONNECTION_TYPE_BT);
                    EventBus.getDefault().post(event);
                    fetchFccID();
                }

                @Override
                public void onNotConnected() {
                    // Not connecting and disconnecting both post the same ClientConnectionFail, so
                    // subscribers cannot tell the two apart.
                    ClientConnectionFail event = new ClientConnectionFail();
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onReceiveTelemetryData(TXGTelemetryBase txgTelemetryBase) {
                    // Telemetry of every kind goes onto the bus, where the handlers below pick up
                    // the kinds they accept.
                    onReceiveSDKTelemetryData(txgTelemetryBase);

                }

                @Override
                public void onDisconnect() {
                    ClientConnectionFail event = new ClientConnectionFail();
                    EventBus.getDefault().post(event);
                }
            });
            Log.d("TXG_SDK", "Asynchronous connection fcc.");
            // The log line marks this call as asynchronous, so the listener callbacks above report
            // the result.
            connection.connect();
            Log.d("TXG_SDK", "Set the connection object of cloud.");
            // One cloud client is created and started once, then rebound to each new connection.
            if (cloud == null) {
                cloud = new TXGCloud(context, 6, 2);
                cloud.setConnection(connection);
                cloud.onStart();
            } else {
                cloud.setConnection(connection);
            }
        }
        return result;
    }

    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Posted under its runtime class, so a TXGGPSData, TXGPostureData, TXGSensorStatus or
     * TXGStateDetectionData reaches the matching handler of this class.
     */
    private void onReceiveSDKTelemetryData(TXGTelemetryBase txgTelemetryBase) {
        EventBus.getDefault().post(txgTelemetryBase);
    }

    /**
     * Null until a Bluetooth connect is given a non-empty address.
     */
    private String fccBtAddress = null;

    /**
     * Returns false when no address has been stored yet; otherwise behaves the same as
     * connectWithFccViaBlueTooth with the last address.
     */
    public boolean reconnectWithFccViaBlueTooth() {
        if (fccBtAddress == null || fccBtAddress.isEmpty()) {
            return false;
        }
        return connectWithFccViaBlueTooth(fccBtAddress);
    }

    /**
     * Non-null only while the USB probe is running; it is changed only inside the synchronized
     * setUsbDeviceRefreshActive.
     */
    private ScheduledExecutorService usbConnectExecutor = null;
    private boolean isUsbConnecting = false;
    private boolean isUsbAttached = false;
    private boolean isUsbDeviceConnected = false;
    /**
     * Runs on the scheduler thread and only starts an AsyncTask, so each tick hands the probe to
     * another thread.
     */
    private Runnable usbConnectTask = new Runnable() {
        @Override
        public void run() {
            refreshUsbDeviceList();
        }
    };

    /**
     * Starting while a probe already runs does nothing. The first probe runs at once, then 3
     * seconds after each run ends. Stopping calls shutdownNow and drops the reference, so the next
     * start builds a new scheduler.
     */
    public synchronized void setUsbDeviceRefreshActive(boolean active) {
        if (active) {
            if (usbConnectExecutor == null || usbConnectExecutor.isShutdown()) {
                usbConnectExecutor = Executors.newSingleThreadScheduledExecutor();
                usbConnectExecutor.scheduleWithFixedDelay(usbConnectTask, 0, 3, TimeUnit.SECONDS);
            }
        } else {
            if (usbConnectExecutor != null && !usbConnectExecutor.isShutdown()) {
                usbConnectExecutor.shutdownNow();
                usbConnectExecutor = null;
            }
        }
    }

    /**
     * doInBackground lists the devices on a background thread; onPostExecute posts on the main
     * thread.
     */
    private void refreshUsbDeviceList() {
        Log.d("TXG_SDK", "refresh usb device.");
        AsyncTask<Void, Void, List<UsbAttachEvent>> task = new AsyncTask<Void, Void, List<UsbAttachEvent>>() {
            @Override
            protected List<UsbAttachEvent> doInBackground(Void... params) {
                List<UsbAttachEvent> usbAttachEvents = new ArrayList<>();
                // Needs the context that init stored.
                UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                final List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
                List<UsbSerialPort> result = new ArrayList<>();
                for (final UsbSerialDriver driver : drivers) {
                    final List<UsbSerialPort> ports = driver.getPorts();
                    result.addAll(ports);
                }
                // Any serial port from any driver adds one non-accessory attach event, and it goes
                // into the list first.
                if (result.size() > 0) {
                    usbAttachEvents.add(new UsbAttachEvent(false));
                }
                // getAccessoryList returns null when no accessory is attached, so an accessory
                // event is added only if one is present.
                UsbAccessory[] usbAccessories = usbManager.getAccessoryList();
                if (usbAccessories != null) {
                    usbAttachEvents.add(new UsbAttachEvent(true));
                }
                return usbAttachEvents;
            }

            @Override
            protected void onPostExecute(List<UsbAttachEvent> events) {
                // Only the first event is posted, so a serial port wins over an accessory: if both
                // are found the list is [false, true] and UsbAttachEvent(false) is posted. When
                // nothing is found nothing is posted and the probe keeps running.
                if (events.size() > 0) {
                    Log.d("TXG_SDK", "find usb device.");
                    EventBus.getDefault().post(events.get(0));
                }
            }

        };
        task.execute();
    }

    /**
     * The same flow as the Bluetooth path, but over USB; it is reached only from the
     * UsbAttachEvent handler, which checks first that no FCU link is up.
     */
    private void connectWithFccViaUsb(boolean isUsbAccessory) {
        isUsbConnecting = true;
        if (connection != null) {
            connection.disconnect();
        }
        // The flag from the probe selects accessory mode or serial-port mode.
        delegate = new UsbConnection(context, isUsbAccessory, 115200);
        connection = TXGConnection.initConnectionByFccId(context, delegate, new int[]{255, 255, 255, 255});
        connection.setAutomaticReconnect(true);
        connection.setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected(int dataRate) {
                ClientConnectionSuccess event = new ClientConnectionSuccess();
                event.setConnectType(CONNECTION_TYPE_USB);
                connectionType = CONNECTION_TYPE_USB;
                event.setDataRate(dataRate);
                EventBus.getDefault().post(event);
                fetchFccID();
            }

            @Override
            public void onNotConnected() {
                ClientConnectionFail event = new ClientConnectionFail();
                EventBus.getDefault().post(event);
            }

            @Override
            public void onReceiveTelemetryData(TXGTelemetryBase txgTelemetryBase) {
                onReceiveSDKTelemetryData(txgTelemetryBase);
            }

            @Override
            public void onDisconnect() {
                ClientConnectionFail event = new ClientConnectionFail();
                EventBus.getDefault().post(event);
            }
        });
        connection.connect();
        // The cloud client is created once, then only rebound, as in the Bluetooth path.
        if (cloud == null) {
            cloud = new TXGCloud(context, 6, 2);
            cloud.setConnection(connection);
            cloud.onStart();
        } else {
            cloud.setConnection(connection);
        }

    }

    /**
     * First step of the detail fetch, started from each onConnected.
     */
    private void fetchFccID() {
        Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                // If the link is gone by the time this runs on the io scheduler, nothing is
                // emitted and no success or failure event is posted.
                if (connection != null && connection.hasConnectFCU()) {
                    Log.d("TXG_SDK", "Send fetch id command to FCC.");
                    // The callback emits one response and completes, so the chain below runs at
                    // most once per call.
                    connection.sendGetUniqueIDCommandToFCU(new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse txgResponse) {
                            subscriber.onNext(txgResponse);
                            subscriber.onCompleted();
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<TXGResponse>() {
                    @Override
                    public void call(TXGResponse txgResponse) {
                        // Result 0 marks success and only then is the response read as an ID
                        // response; doOnNext runs on the main thread before the subscriber, so the
                        // ID is stored before the second step starts.
                        if (txgResponse.getResult() == 0) {
                            TXGUniqueIDResponse response = (TXGUniqueIDResponse) txgResponse;
                            fccInfo.setId(response.getId());
                            Log.e("TXG_SDK", "The id of FCC is:" + CommonUtil.bytesToHexString(fccInfo.getId()));
                        }
                    }
                }).subscribe(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse txgResponse) {
                // A nonzero result posts FetchFccDetailFailed and stops the chain there.
                if (txgResponse.getResult() == 0) {
                    Log.d("TXG_SDK", "Fetch id success, will fetch the type and version of FCC.");
                    fetchFccTypeAndVersion();
                } else {
                    Log.e("TXG_SDK", "Fetch id of FCC failed.");
                    EventBus.getDefault().post(new FetchFccDetailFailed());
                }
            }
        });
    }

    /**
     * Second step, started only after the ID fetch succeeded.
     */
    private void fetchFccTypeAndVersion() {
        Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                if (connection != null && connection.hasConnectFCU()) {
                    Log.d("TXG_SDK", "Send fetch type and version command to FCC.");
                    connection.sendGetMoudleVersionCommandToFCU(ModuleType.FCU, new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse txgResponse) {
                            subscriber.onNext(txgResponse);
                            subscriber.onCompleted();
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<TXGResponse>() {
                    @Override
                    public void call(TXGResponse txgResponse) {
                        if (txgResponse.getResult() == 0) {
                            TXGModuleVersionResponse response = (TXGModuleVersionResponse) txgResponse;
                            fccInfo.setType(response.getModuleType());
                            // The version is stored as the response's text form; checkFcuVersion
                            // later parses this text as a float.
                            fccInfo.setVersion(response.toString());
                            Log.d("TXG_SDK", "The FCC's type is:" + fccInfo.getType());
                            Log.d("TXG_SDK", "The FCC's version is:" + fccInfo.getVersion());
                        }
                    }
                }).subscribe(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse txgResponse) {
                // The success event bundles the ID from step one with the type and version from
                // this step.
                if (txgResponse.getResult() == 0) {
                    Log.d("TXG_SDK", "Fetch FCC detail info success.");
                    FetchFccDetailSuccess event = new FetchFccDetailSuccess();
                    event.setFccId(fccInfo.getId());
                    event.setType(fccInfo.getType());
                    event.setVersion(fccInfo.getVersion());
                    EventBus.getDefault().post(event);
                } else {
                    Log.d("TXG_SDK", "Fetch FCC detail info failed.");
                    FetchFccDetailFailed event = new FetchFccDetailFailed();
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /////////////////////////////事件处理函数////////////////////////////////

    public void onEventMainThread(UsbAttachEvent event) {
        // The probe stops once a device is reported; a USB connect starts only if no FCU link is
        // up, so an active Bluetooth link is kept.
        isUsbAttached = true;
        setUsbDeviceRefreshActive(false);
        if (hasConnected() == false) {
            connectWithFccViaUsb(event.isUsbAccessory);
        }
    }

    /**
     * A detach closes the current connection whatever its type, posts a failure and leaves the
     * probe stopped.
     */
    public void onEventMainThread(UsbDetachEvent event) {
        isUsbAttached = false;
        if (isUsbDeviceConnected) {
            isUsbDeviceConnected = false;
        }
        setUsbDeviceRefreshActive(false);
        if(connection!=null) {
            try {
                connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ClientConnectionFail event2 = new ClientConnectionFail();
        EventBus.getDefault().post(event2);
    }

    /**
     * 当接收到GPS数据后执行的回调函数
     *
     * @param event 指向GPS数据的指针信息
     */
    public void onEventMainThread(TXGGPSData event) {
        // Fields are copied into one cached instance, so a caller holding the result of getGpsData
        // sees later updates in place.
        if (event != null) {
            if (gpsData == null) {
                gpsData = new TXGGPSData();
            }
            gpsData.setSatNum(event.getSatNum());
            gpsData.setLat(event.getLat());
            gpsData.setLon(event.getLon());
            gpsData.setAlt(event.getAlt());
            gpsData.setVelocity(event.getVelocity());
            gpsData.setVelD(event.getVelD());
            gpsData.setHAcc(event.getHAcc());
            gpsData.setState(event.getState());
        }
    }

    /**
     * 接收到传感器状态数据后执行的回调函数
     *
     * @param event 指向传感器状态数据的指针信息
     */
    public void onEventMainThread(TXGSensorStatus event) {
        this.sensorStatus = event;
    }

    /**
     * 当接收到飞机姿态信息后执行的回调函数
     *
     * @param event 位置飞机姿态信息数据的指针信息
     */
    public void onEventMainThread(TXGPostureData event) {
        // Copied field by field into one cached instance; its lat and lon are what the home point
        // is built from.
        if (postureData == null) {
            postureData = new TXGPostureData();
        }
        postureData.setTheta(event.getTheta());
        postureData.setPhi(event.getPhi());
        postureData.setPsi(event.getPsi());
        postureData.setSpeedNorth(event.getSpeedNorth());
        postureData.setSpeedEast(event.getSpeedEast());
        postureData.setClimbRate(event.getClimbRate());
        postureData.setLat(event.getLat());
        postureData.setLon(event.getLon());
        postureData.setRelaAlt(event.getRelaAlt());
    }

    /**
     * 当接收到状态监测信息后执行的回调函数
     *
     * @param event 指向状态监测信息数据的指针信息
     */
    public void onEventMainThread(TXGStateDetectionData event) {
        if (event != null) {
            // Fires only on a change from locked to unlocked: previous hasLocked true and new
            // hasLocked false posts a StartFlyEvent. The first packet never fires, because there
            // is no previous state, and nothing is posted while no posture data has arrived yet.
            if (lastStateDetectionData != null && lastStateDetectionData.hasLocked() != event.hasLocked() && lastStateDetectionData.hasLocked()) {
                if (postureData != null) {
                    homePoint = new TXGGeoPoint();
                    homePoint.setLat(postureData.getLat());
                    homePoint.setLon(postureData.getLon());
                    StartFlyEvent startFlyEvent = new StartFlyEvent(homePoint);
                    EventBus.getDefault().post(startFlyEvent);
                }
            }
            // The cached copy updated here is what the next packet's lock state is compared
            // against.
            if (lastStateDetectionData == null) {
                lastStateDetectionData = new TXGStateDetectionData();
            }
            lastStateDetectionData.setWarningCodeValue(event.getWarningCodeValue());
            lastStateDetectionData.setThrottleOut(event.getThrottleOut());
            lastStateDetectionData.setBattVoltage(event.getBattVoltage());
            lastStateDetectionData.setFlightState(event.getFlightState());
            lastStateDetectionData.setShockExp(event.getShockExp());
            lastStateDetectionData.setFlightTime(event.getFlightTime());
            lastStateDetectionData.setFlightDistance(event.getFlightDistance());
        }
    }

    public void onEventMainThread(ClientDisconnect event) {        //这里处理的是USB断开了服务端连接，会触发重连机制
        // The event carries the type as an int, so it is compared with the enum ordinal; a USB
        // disconnect restarts the 3-second probe.
        if (event.connectType == TXGConnectType.TYPE_USB.ordinal()) {
            Log.e("TXG_SDK","EEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
            firstReceiveTelemetryTimestamp = 0;
            setUsbDeviceRefreshActive(true);
        }
    }

    public void onEventMainThread(BTCloseEvent event) {    //这里处理的是BT断开了服务端连接，会触发重连机制
        // Acts only when the current connection is Bluetooth; finally posts the failure and starts
        // the retry loop even if close throws.
        if (connection != null) {
            if (TXGConnectType.TYPE_BT == connection.getConnectType()) {
                try {
                    connection.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    ClientConnectionFail event2 = new ClientConnectionFail();
                    EventBus.getDefault().post(event2);
                    setBtReconnectActive(true);
                }
            }
        }
    }
    /**
     * Input the parameters for verifying the latest version of the fcu
     * @param startVersion 40.0
     */
    public boolean checkFcuVersion(float startVersion) {
        // The version is empty until the type and version fetch succeeds, and then the method
        // returns false.
        String version = TXGSdkManager.getInstance().getFccInfo().getVersion();
        float sub = 0;
        if(!TextUtils.isEmpty(version)) {
            try{
                // Example: version "40.5" and startVersion 40.0 give 4050 - 4000 = 50, which is at
                // least 0, so true. Text that is not a number throws, is caught and gives false.
                sub = Float.parseFloat(version)*100 - 100 * startVersion;
                if (sub >= 0) {
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return false;
    }
///////////////////////////////////
    //蓝牙重连部分代码

    private static final int RECONNECT_VIA_BT_REQ = 1;
    private ScheduledExecutorService otgReconnectExecutor = null;
    /**
     * Bluetooth reconnection
     */
    Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the instance, so
        // the class must be loaded on a thread that has a Looper, normally the main thread.
        @Override
        public void handleMessage(Message msg) {
            // Requests from the retry task land here; while Bluetooth is off the attempt is
            // skipped and the next tick tries again.
            if (msg.what == RECONNECT_VIA_BT_REQ) {
                if (BluetoothManager.getInstance().isBluetoothEnabled()) {
                    Log.d("TXG_SDK","start reconnect fcu via bluetooth");
                    reconnectFcuViaBlueTooth();
                } else {
                    Log.d("TXG_SDK","Bluetooth device has closed, wait for next try...");
                }
            }
        }
    };

    private ScheduledExecutorService btReconnectExecutor = null;
    /**
     * Runs every 10 seconds on the scheduler thread and sends a request only while no FCU link is
     * up, so the attempt itself runs on the Handler's thread.
     */
    private final Runnable btReconnectTask = new Runnable() {
        @Override
        public void run() {
            if (!hasConnected()) {
                handler.sendEmptyMessage(RECONNECT_VIA_BT_REQ);
            }
        }
    };

    /**
     * The same pattern as the USB probe: starting twice does nothing, the first run is immediate,
     * then 10 seconds after each run, and stopping drops the scheduler.
     */
    public synchronized void setBtReconnectActive(boolean active) {
        if (active) {
            if (btReconnectExecutor == null || btReconnectExecutor.isShutdown()) {
                btReconnectExecutor = Executors.newSingleThreadScheduledExecutor();
                btReconnectExecutor.scheduleWithFixedDelay(btReconnectTask, 0, 10, TimeUnit.SECONDS);
            }
        } else {
            if (btReconnectExecutor != null && !btReconnectExecutor.isShutdown()) {
                btReconnectExecutor.shutdownNow();
                btReconnectExecutor = null;
            }
        }

    }

    /**
     * An existing link is closed first; finally then always calls the reconnect, which does
     * nothing and returns false if no address was ever stored.
     */
    private synchronized void reconnectFcuViaBlueTooth() {
        try {
            if (getInstance().hasConnected()) {
                getInstance().getConnection().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            getInstance().reconnectWithFccViaBlueTooth();
        }
    }
}
