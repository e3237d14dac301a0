/*
 * Bridges a flight-controller link to two cloud managers: a data center, version 1 or 2 depending
 * on the version code, and a flight-controller cloud manager. Once setConnection installs a
 * listener and the link reports a connection, a chain of RxJava steps asks the controller for its
 * unique ID, falling back to a server-issued ID. It then asks for module online status, module
 * versions, working speed, spray width, wheelbase and sensitivity, fills one shared CloudFccInfo,
 * and hands it to both managers. Sent and acknowledged packets, telemetry, location fixes, user
 * logs and spray-width changes go to the data center as tagged records. Two atomic flags gate
 * every step, a disconnect resets the collected info, and onStart must run to start the managers
 * and subscribe to network-change events.
 */
package com.nortetor.cloud.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nortetor.cloud.cloud.CloudApiClient;
import com.nortetor.cloud.cloud.DataCenterManager;
import com.nortetor.cloud.cloud.DataCenterManagerV2;
import com.nortetor.cloud.cloud.FccCloudManager;
import com.nortetor.cloud.cloud.IDataCenter;
import com.nortetor.cloud.cloud.bean.ChangeData;
import com.nortetor.cloud.cloud.bean.CloudFccInfo;
import com.nortetor.cloud.cloud.bean.FackIdResult;
import com.nortetor.cloud.cloud.bean.OnlineInfo;
import com.nortetor.cloud.cloud.datacenter.DataCenterFileUploader;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGAxleDistanceDataResponse;
import com.nortetor.open.api.response.TXGFlightModulesOnlineStatusResponse;
import com.nortetor.open.api.response.TXGModuleVersionResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSensitivityDataResponse;
import com.nortetor.open.api.response.TXGSprayWidthResponse;
import com.nortetor.open.api.response.TXGUniqueIDResponse;
import com.nortetor.open.api.response.TXGWorkingSpeedResponse;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.event.NetStatusChangeEvent;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own LocationListener, so requestLocation can pass this object to LocationManager and
 * single fixes arrive in onLocationChanged.
 */
public class TXGCloud implements LocationListener {


    public static final int SOFT_TYPE_ANDROID_AGRI = 6;
    public static final int SOFT_TYPE_ANDROID_GCS = 2;
    /**
     * Static, so one value is shared by every instance; it stays null until SetUserId is called.
     */
    private static String userId = null;


    private Context context = null;
    private TXGConnection connection = null;

    //数据中心
    private IDataCenter dataCenterManager = null;
    //飞控云管理器
    private FccCloudManager fccCloudManager = null;

    private int appType = SOFT_TYPE_ANDROID_AGRI;

    /**
     * Values below 2 select DataCenterManager and 2 or more select DataCenterManagerV2; the same
     * value is also passed to the manager's onStart.
     */
    private int dataCenterVersionCode = 0;


    /**
     * Filled step by step by the fetch chain and replaced with a fresh object on disconnect. A
     * reference obtained from getFccInfo before a disconnect keeps pointing at the old object.
     */
    private CloudFccInfo fccInfo = new CloudFccInfo();
    /**
     * Holds arrival times of control-0 telemetry packets that fall within one second of the first
     * queued one. Its size is the measured rate getTelemetryDataRate uses when the controller
     * reports a rate of -1. Each new connection clears it.
     */
    private LinkedBlockingQueue<Long> dataQueue = new LinkedBlockingQueue<Long>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has one; the delayed ID fetch runs there.
     */
    private Handler handler = new Handler();

    /**
     * True from onConnected until onDisconnect. Every fetch step checks it before sending and
     * again before emitting, so a response that arrives after a disconnect is dropped and no later
     * step starts.
     */
    private AtomicBoolean connectionStatus = new AtomicBoolean(false);
    /**
     * Becomes true only when the last step of the fetch chain (sensitivity) finishes, and is reset
     * on disconnect. Until then, no handler here pushes the info to either manager.
     */
    private AtomicBoolean fccInfoFetchStatus = new AtomicBoolean(false);




    /**
     * 构造函数
     *
     * @param context   上下文
     * @param versionCode  数据中心版本号
     */
    public TXGCloud(@NonNull Context context,
                    int appType,
                    int versionCode) {
        this.context = context;
        this.appType = appType;
        this.dataCenterVersionCode = versionCode;
        // Both managers are created here, so startupDataCenter and startupFccCenter normally only
        // start them; they rebuild a manager only if it is null.
        if (versionCode < 2) {
            this.dataCenterManager = new DataCenterManager(this);
        }
        else {
            this.dataCenterManager = new DataCenterManagerV2(this);
        }
        this.fccCloudManager = new FccCloudManager(this);
    }

    /**
     * 启动脱机数据文件上传
     * @param context 上下文
     */
    public static void StartOfflineDataFileUpdate(@NonNull Context context) {
        // Starts both background file uploaders; getUnUploadFileSize sums their pending counts.
        TXGOfflineDataFileUtil.getInstance().onStart(context, 1);
        DataCenterFileUploader.getInstance().onStart(context, 2);
    }

    /**
     * 后台未上传的文件大小
     */
    public static int getUnUploadFileSize() {
        int ver1Size = TXGOfflineDataFileUtil.getInstance().getUnUploadFileSize();
        int ver2Size = DataCenterFileUploader.getInstance().getUnUploadFileSize();
        return ver1Size + ver2Size;
    }

    /**
     * 启动云对接框架
     */
    public void onStart() {
        // Both managers are started before registering with EventBus, so a network-change event is
        // handled only after they are running.
        startupDataCenter();
        startupFccCenter();
        EventBus.getDefault().register(this);
    }


    /**
     * 设置设备连接实例
     * @param connection TXGConnection
     */
    public void setConnection(@NonNull TXGConnection connection) {
        // Installs the listener that drives the fetch chain, then gives the same connection to
        // both managers. A later call replaces the listener with a new one bound to the new
        // connection.
        this.connection = connection;
        this.connection.setCloudListener(new TXGConnection.CloudListener() {
            @Override
            public void onConnected(int freq) {
                // Marks the link live, restarts the rate measurement and stores the reported rate
                // before the data center is told about the connection.
                connectionStatus.set(true);
                dataQueue.clear();
                fccInfo.freq = freq;
                dataCenterManager.onConnectWithFccSuccess();

                Log.d("TXG_SDK", "Connect fcc success, next step is fetch id, the data rate is:" + fccInfo.freq);

                // The ID fetch starts 500 ms after the connection callback, on the handler's
                // thread, which begins the whole info chain.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchFCCId();
                    }
                }, 500);
            }

            @Override
            public void onNotConnected() {

            }

            @Override
            public void onSendMessage(TXGLinkMessage message) {
                if (dataCenterManager != null) {
                    TXGLinkPacket packet = message.pack();
                    // Packets whose control value is 193 are not recorded. Other outgoing packets
                    // are hex-encoded and stored under tag 4, while acknowledged packets below use
                    // tag 5.
                    if (packet.control != 193) {
                        dataCenterManager.addData(4,
                                CommonUtil.bytesToHexString(packet.encodePacket()));
                    }
                }
            }

            @Override
            public void onAckMessage(TXGLinkPacket packet) {
                if (dataCenterManager != null) {
                    if (packet.control != 193) {
                        dataCenterManager.addData(5,
                                CommonUtil.bytesToHexString(packet.encodePacket()));
                    }
                }
            }

            @Override
            public void onDisconnect() {
                // Both managers are told of every disconnect. The info reset below happens at most
                // once per connection, because compareAndSet only succeeds while the flag is still
                // true.
                dataCenterManager.onConnectWithFccFailure();
                fccCloudManager.onConnectWithFccFailure();

                if(connectionStatus.compareAndSet(true, false)) {
                    fccInfo = new CloudFccInfo();
                    fccInfoFetchStatus.set(false);
                }
            }

            @Override
            public void onReceiveTelemetryData(TXGTelemetryBase data) {
                // Measures the telemetry rate by counting packets in the first second. For
                // example, packets at 0, 200, 400, 600, 800 and 1000 ms are all queued (6
                // entries), while one at 1200 ms is ignored because it is more than 1000 ms after
                // the first. The queue is never trimmed until the next connect.
                if(data.getControl() == 0) {
                    long timeStamp = System.currentTimeMillis();
                    if(dataQueue.isEmpty()) {
                        dataQueue.add(timeStamp);
                    }
                    else {
                        long firstTimeStamp = dataQueue.element();
                        if(timeStamp - firstTimeStamp <= 1000) {
                            dataQueue.add(timeStamp);
                        }
                    }
                }
                // Each telemetry packet goes to both managers, data center first.
                if (dataCenterManager != null && data != null) {
                    dataCenterManager.onReceiveTelemetryData(data);
                }

                if(fccCloudManager != null && data != null) {
                    fccCloudManager.onReceiveTelemetryData(data);
                }
            }
        });

        if (dataCenterManager != null) {
            dataCenterManager.setConnection(this.connection);
        }

        if(fccCloudManager != null) {
            fccCloudManager.setConnection(this.connection);
        }
    }

    /**
     * Rebuilds the data center with the same version rule as the constructor if it was cleared,
     * then starts it with the context and version code.
     */
    private void startupDataCenter() {
        if (dataCenterManager == null) {
            if (dataCenterVersionCode < 2) {
                dataCenterManager = new DataCenterManager(this);
            }
            else {
                dataCenterManager = new DataCenterManagerV2(this);
            }
        }
        dataCenterManager.onStart(this.context, dataCenterVersionCode);
    }

    /**
     * Creates the flight-controller cloud manager only if it is missing, then starts it with the
     * context.
     */
    private void startupFccCenter() {
        if(fccCloudManager == null) {
            fccCloudManager = new FccCloudManager(this);
        }
        fccCloudManager.onStart(this.context);
    }


    /**
     * Asks for one location fix. The network provider is preferred when a network connection
     * exists and that provider is present; otherwise GPS is used if present. If neither provider
     * exists, nothing is requested.
     */
    public void requestLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationProvider network = lm.getProvider(LocationManager.NETWORK_PROVIDER);
        LocationProvider gps = lm.getProvider(LocationManager.GPS_PROVIDER);

        if (network != null || gps != null) {
            if (CommonUtil.isNetworkConnected(this.context) && network != null) {
                // The fix is delivered to onLocationChanged through the Looper of the calling
                // thread.
                lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.myLooper());
            } else if (gps != null) {
                lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.myLooper());
            }
        }
    }


    /**
     * First step of the info chain. The ID command is sent on an io thread and the reply is
     * handled on the main thread. A non-empty ID from a successful reply is stored and marked as
     * not fake. Any reply that is still emitted, including a failed one, reaches the subscriber,
     * which picks the server fallback when no ID was stored.
     */
    private void fetchFCCId() {
        Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                if (connectionStatus.get() && connection != null) {
                    connection.sendGetUniqueIDCommandToFCU(new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            if (connectionStatus.get()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        }
                    });
                    Log.d("TXG_SDK", "Cloud send get id command to fcc.");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse txgResponse) {
                // Result 0 means the reply is a TXGUniqueIDResponse; only then is the cast made.
                if (connectionStatus.get() && txgResponse.getResult() == 0) {
                    TXGUniqueIDResponse idResponse = (TXGUniqueIDResponse) txgResponse;
                    fccInfo.fccId = idResponse.getId();
                    if (fccInfo.fccId != null && fccInfo.fccId.length != 0) {
                        fccInfo.isFack = false;
                        if (dataCenterManager != null) {
                            dataCenterManager.onGetFccId(CommonUtil.bytesToHexString(fccInfo.fccId));
                        }
                        Log.d("TXG_SDK", "Cloud get fcc id success, the id is:" + CommonUtil.bytesToHexString(fccInfo.fccId));
                    }
                } else {
                    Log.w("TXG_SDK", "Cloud get fcc id failure.");
                }
            }
        }).subscribe(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse txgResponse) {
                // An empty or missing ID sends the chain to the server for a virtual ID; otherwise
                // it continues directly with module online status.
                if (fccInfo == null || fccInfo.fccId == null || fccInfo.fccId.length == 0) {
                    fetchVirtualFccIDFromServer();
                }
                else {
                    fetchModuleOnlineStatus();
                }
            }
        });
    }


    /**
     * Second step: queries which modules are online, rebuilds the module map from the reply, and
     * always continues with version queries once a reply is emitted.
     */
    private void fetchModuleOnlineStatus() {
        Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                if (connectionStatus.get() && connection != null) {
                    Log.d("TXG_SDK", "Cloud will get fcc module online status.");
                    connection.sendGetModuleOnlineStatusCommandToFCU(new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            if (connectionStatus.get()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<TXGResponse>() {
                    @Override
                    public void call(TXGResponse txgResponse) {
                        processGetOnlineStatusResponse(txgResponse);
                    }
                }).subscribe(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse txgResponse) {
                fetchModuleTypeAndVersion();
            }
        });
    }

    /**
     * On result 0, replaces the module map with a new LinkedHashMap that holds only entries whose
     * status is 1 and whose key resolves to a known ModuleType, keyed by that type's name.
     * Insertion order decides the order of the version queries. On any other result, the previous
     * map is left untouched.
     */
    private void processGetOnlineStatusResponse(@NonNull TXGResponse txgResponse) {
        if (txgResponse.getResult() == 0) {
            TXGFlightModulesOnlineStatusResponse onlineStatusResponse = (TXGFlightModulesOnlineStatusResponse) txgResponse;
            HashMap<String, Integer> status = onlineStatusResponse.getOnlineStatusMap();
            fccInfo.modules = new LinkedHashMap<String, OnlineInfo>();
            for (Map.Entry<String, Integer> entry : status.entrySet()) {
                if (entry.getValue() == 1) {
                    ModuleType type = ModuleType.getType(entry.getKey());
                    if (type != null) {
                        OnlineInfo onlineInfo = new OnlineInfo();
                        onlineInfo.online = 1;
                        fccInfo.modules.put(type.getName(), onlineInfo);
                    }
                }
            }
        }
    }


    /**
     * Queries each online module's version one at a time: concatMap subscribes to the next query
     * only after the previous one completes. toList emits once all have completed, which then
     * starts the speed step. A null or empty module map skips straight to the speed step.
     */
    private void fetchModuleTypeAndVersion() {
        if (fccInfo.modules != null && fccInfo.modules.size() > 0) {
            Log.d("TXG_SDK", "Cloud will get fcc module type and version.");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Observable.from(fccInfo.modules.entrySet())
                    .concatMap(new Func1<Map.Entry<String, OnlineInfo>, Observable<TXGResponse>>() {
                        @Override
                        public Observable<TXGResponse> call(Map.Entry<String, OnlineInfo> stringOnlineInfoEntry) {
                            // The map key is a ModuleType name, converted back to its ordinal for
                            // the version query.
                            return fetchModuleVersion(ModuleType.getType(stringOnlineInfoEntry.getKey()).ordinal());
                        }
                    })
                    .toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            fetchWorkSpeedAndSprayWidth();
                        }
                    });
        } else {
            fetchWorkSpeedAndSprayWidth();
        }
    }

    /**
     * Builds a single-reply Observable for one module's version. It emits whatever reply arrives
     * while still connected, including failed ones, so the concatMap sequence keeps moving.
     */
    private Observable<TXGResponse> fetchModuleVersion(final int moduleId) {
        return Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                if (connectionStatus.get() && connection != null) {
                    ModuleType moduleType = ModuleType.getType(moduleId);
                    connection.sendGetMoudleVersionCommandToFCU(moduleType, new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            if(connectionStatus.get()) {
                                if (response.getResult() == 0) {
                                    TXGModuleVersionResponse moduleVersionResponse = (TXGModuleVersionResponse) response;

                                    int id = moduleVersionResponse.getModuleID();
                                    int firstVersion = moduleVersionResponse.getFirstVersion();
                                    int secondVersion = moduleVersionResponse.getSecondVersion();
                                    int type = moduleVersionResponse.getModuleType();
                                    // Version text joins the two parts with a dot, for example 3
                                    // and 12 give "3.12".
                                    String ver = firstVersion + "." + secondVersion;

                                    // Only the FCU module's reply sets the controller type in the
                                    // shared info.
                                    if (id == ModuleType.FCU.ordinal()) {
                                        fccInfo.fccType = type;
                                    }

                                    // The version is written only for modules already in the
                                    // online map; a reply for any other module changes nothing
                                    // there.
                                    OnlineInfo onlineInfo = fccInfo.modules.get(ModuleType.getType(id).getName());
                                    if (onlineInfo != null) {
                                        onlineInfo.ver = ver;
                                        fccInfo.modules.put(ModuleType.getType(id).getName(), onlineInfo);
                                    }
                                }

                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fourth step: stores the working speed on a successful reply, then moves on to spray width
     * whenever a reply is emitted.
     */
    private void fetchWorkSpeedAndSprayWidth() {
        Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                if(connectionStatus.get() && connection != null) {
                    Log.d("TXG_SDK", "Cloud will get fcc work speed.");
                    connection.sendGetWorkingSpeedCommandToFCU(new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            if(connectionStatus.get()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse txgResponse) {
                if(txgResponse.getResult() == 0) {
                    TXGWorkingSpeedResponse speedResponse = (TXGWorkingSpeedResponse) txgResponse;
                    fccInfo.speed = speedResponse.getSpeed();
                }
            }
        }).subscribe(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse o) {
                fetchSprayWidth();
            }
        });
    }

    /**
     * Reads the spray width, converts it to meters for updateSprayWidth, then moves on to the
     * wheelbase.
     */
    private void fetchSprayWidth() {
        Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                if(connectionStatus.get() && connection != null) {
                    Log.d("TXG_SDK", "Cloud will get fcc spray width.");
                    connection.sendGetSprayWidthCommandToFCU(new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            if(connectionStatus.get()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse txgResponse) {
                if(txgResponse.getResult() == 0) {
                    TXGSprayWidthResponse widthResponse = (TXGSprayWidthResponse) txgResponse;
                    // The raw value is divided by 100 to give meters; updateSprayWidth multiplies
                    // back. For example, 450 becomes 4.5 and is stored as span 450.
                    updateSprayWidth(widthResponse.getSprayWidth() / 100.0f);
                }
            }
        }).subscribe(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse o) {
                fetchWheelbase();
            }
        });
    }

    /**
     * Sixth step: stores the axle distance as wheelbase on success, then continues with
     * sensitivity.
     */
    private void fetchWheelbase() {
        Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                if(connectionStatus.get() && connection != null) {
                    Log.d("TXG_SDK", "Cloud will get fcc wheelbase.");
                    connection.sendGetAxleDistanceCommandToFCU(new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            if(connectionStatus.get()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse txgResponse) {
                if(txgResponse.getResult() == 0) {
                    TXGAxleDistanceDataResponse axleDistanceDataResponse = (TXGAxleDistanceDataResponse) txgResponse;
                    fccInfo.wheelbase = axleDistanceDataResponse.getAxleDistance();
                }
            }
        }).subscribe(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse o) {
                fetchSensitivity();
            }
        });
    }

    /**
     * Last query: reads the sensitivity and then completes the chain by notifying both managers.
     */
    private void fetchSensitivity() {
        Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                if(connectionStatus.get() && connection != null) {
                    Log.d("TXG_SDK", "Cloud will get fcc sensitivity.");
                    connection.sendGetSensitivityCommandToFCU(new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            if(connectionStatus.get()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse txgResponse) {
                if (connectionStatus.get() && (txgResponse.getResult() == 0)) {
                    TXGSensitivityDataResponse sensitivityDataResponse = (TXGSensitivityDataResponse) txgResponse;
                    // Each rate is truncated to an int and the three are joined with commas, for
                    // example 12.7, 3.2 and 8.9 give "12,3,8".
                    fccInfo.sensitivity = (int) sensitivityDataResponse.getSensRateP() + "," +
                            (int) sensitivityDataResponse.getSensRateD() + "," +
                            (int)sensitivityDataResponse.getAltRateP();
                }
            }
        }).subscribe(new Action1<TXGResponse>() {
            @Override
            public void call(TXGResponse o) {
                // Marks the info as complete before notifying, because the later network handler
                // re-sends the info only when this flag is set.
                fccInfoFetchStatus.set(true);
                /**
                 * 通知数据中心
                 */
                if (dataCenterManager != null && fccInfoFetchStatus.get()) {
                    dataCenterManager.onGetCloudFccInfo(fccInfo);
                }

                //通知飞控云
                if(fccCloudManager != null && fccInfoFetchStatus.get()) {
                    fccCloudManager.onGetCloudFccInfo(fccInfo);
                }
            }
        });
    }

    /**
     * Asks the cloud API asynchronously for a virtual ID when the controller gave none. A
     * successful reply with code 0 replaces fccId with the decoded hex string. Both success and
     * failure continue to the module online status step, so the chain does not depend on the
     * server.
     */
    private void fetchVirtualFccIDFromServer() {
        if (fccInfo == null || fccInfo.fccId == null || fccInfo.fccId.length == 0) {
            Log.d("TXG_SDK", "Cloud will get fcc fack id.");
            CloudApiClient.getCloudApi().fakeId().enqueue(new Callback<FackIdResult>() {
                @Override
                public void onResponse(Call<FackIdResult> call, Response<FackIdResult> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().code == 0) {
                        fccInfo.fccId = CommonUtil.hexStringToByte(response.body().data.id);
                    }

                    fetchModuleOnlineStatus();
                }

                @Override
                public void onFailure(Call<FackIdResult> call, Throwable t) {
                    fetchModuleOnlineStatus();
                }
            });
        }
    }


    /**
     * 网络发生变化的事件处理
     * @param event NetStatusChangeEvent
     */
    public void onEventBackgroundThread(NetStatusChangeEvent event) {

        // greenrobot EventBus calls this method on a background thread for each
        // NetStatusChangeEvent. Every change is logged to the data center.
        if(event.hasNetWork) {
            addLog("network connect");
        }
        else {
            addLog("network disconnect");
        }

        // Acts only when the network is back, the controller link is up and the info chain has
        // finished. In that case the collected info is sent again to both managers.
        if(event.hasNetWork && connection != null && connection.hasConnectFCU() && fccInfoFetchStatus.get()) {
            // Without an ID, a virtual ID is requested from the server. It is pushed to both
            // managers only if the reply succeeds with code 0; a failed call does nothing.
            if (fccInfo != null && fccInfo.fccId != null) {
                if (dataCenterManager != null && fccInfoFetchStatus.get()) {
                    dataCenterManager.onGetCloudFccInfo(this.fccInfo);
                }

                if(fccCloudManager != null && fccInfoFetchStatus.get()) {
                    fccCloudManager.onGetCloudFccInfo(this.fccInfo);
                }
            }
            else {
                //在没有联网的情况下没有获取到虚拟id，找服务器要id
                CloudApiClient.getCloudApi().fakeId().enqueue(new Callback<FackIdResult>() {
                    @Override
                    public void onResponse(Call<FackIdResult> call, Response<FackIdResult> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().code == 0) {
                            if (fccInfo == null) {
                                fccInfo = new CloudFccInfo();
                            }
                            fccInfo.fccId = CommonUtil.hexStringToByte(response.body().data.id);

                            /**
                             * 通知数据中心
                             */
                            if (dataCenterManager != null && fccInfoFetchStatus.get()) {
                                dataCenterManager.onGetCloudFccInfo(fccInfo);
                            }

                            //通知飞控云
                            if(fccCloudManager != null && fccInfoFetchStatus.get()) {
                                fccCloudManager.onGetCloudFccInfo(fccInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FackIdResult> call, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * For each fix, the data center gets two records: parameter data with the span converted to
     * meters, and a tag-3 JSON change record with the raw span and coordinates.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location == null) return;
        if (this.dataCenterManager != null) {
            TXGUploadParameterData uploadParameterData = new TXGUploadParameterData(
                    this.fccInfo.span / 100.0f, location.getLongitude(), location.getLatitude());
            this.dataCenterManager.addData(uploadParameterData);

            ChangeData changeData = new ChangeData();
            changeData.lat = location.getLatitude();
            changeData.lon = location.getLongitude();
            changeData.span = this.fccInfo.span;
            dataCenterManager.addData(3,
                    GsonUtil.convertObject2Json(changeData));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * User log text is stored under tag 2; nothing is recorded when no data center exists.
     */
    public void addLog(String userOptlog) {
        if (this.dataCenterManager != null) {
            this.dataCenterManager.addData(2, userOptlog);
        }
    }

    /**
     * Passes a telemetry record straight to the data center when one exists.
     */
    public void addData(@NonNull TXGTelemetryBase telemetryData) {
        if (this.dataCenterManager != null) {
            this.dataCenterManager.addData(telemetryData);
        }
    }

    /**
     * 修改喷幅后上传修改数据
     *
     * @param changed 新的喷幅（米）
     */
    public synchronized void updateSprayWidth(float changed) {
        // Synchronized because it can be called both from the fetch chain and from outside. The
        // span is kept in hundredths, for example 3.25 m gives 325, and is stored only when a data
        // center exists. The tag-3 change record carries the same value.
        if (this.dataCenterManager != null && this.fccInfo != null) {
            this.fccInfo.span = (int) (changed * 100);
        }
        if (this.dataCenterManager != null) {
            ChangeData changeData = new ChangeData();
            changeData.span = (int) (changed * 100);
            this.dataCenterManager.addData(3,
                    GsonUtil.convertObject2Json(changeData));
        }
    }

    /**
     * Reads the static value set through SetUserId, so every instance returns the same user.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Changes the user for every instance at once.
     */
    public static void SetUserId(String userId) {
        TXGCloud.userId = userId;
    }

    public int getDataCenterVersionCode() {
        return dataCenterVersionCode;
    }

    /**
     * Returns the live shared object; the fetch chain keeps writing into it until the next
     * disconnect replaces it.
     */
    public CloudFccInfo getFccInfo() {
        return fccInfo;
    }

    /**
     * Hex form of the controller ID, real or server-issued.
     */
    public String getFccId() {
        return fccInfo != null ? CommonUtil.bytesToHexString(fccInfo.fccId) : null;
    }


    //应用类型：农药软件为6，地面站软件为2
    public int getAppType() {
        return appType;
    }

    //查询数据上报速率
    public int getTelemetryDataRate() {
        // If the controller reported a rate of -1, the measured count from the queue is used;
        // otherwise the reported rate is returned, and 5 is returned if no info object exists. For
        // example, freq -1 with 6 queued timestamps gives 6, and freq 10 gives 10.
        return fccInfo != null && dataQueue != null ? -1 == fccInfo.freq ? dataQueue.size() : fccInfo.freq : 5;
    }
}
