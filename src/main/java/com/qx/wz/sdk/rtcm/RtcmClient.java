/*
 * Implements an RTCM differential-correction client. The constructor checks the credentials and
 * the native library. After requestRtcmUpdate, a background handler thread fetches the server
 * config, acquires an NTRIP account with retries, uploads a one-time track record and starts an
 * NtripAlgorithm connection. Callers feed positions through sendGGA, which is throttled by a
 * server-configured interval and also queues a location record for storage. Incoming NTRIP packets
 * are dropped when no GGA arrived within the timeout; otherwise they are posted to the handler
 * thread and fanned out to every listener. The state field is 1 after construction, 2 on request,
 * 3 once a GGA is sent and 5 after close; public methods check it to reject calls made too early
 * or too late.
 */
package com.qx.wz.sdk.rtcm;

import static com.qx.wz.sdk.rtcm.WzRtcmCode.*;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.cyrenex.android.common.beans.AppInfo;
import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.util.ConditionsTrueDo;
import com.cyrenex.android.common.util.NmeaLocationConversion;
import com.cyrenex.android.common.util.ObjectPool;
import com.cyrenex.android.common.util.PublicLib;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.common.util.network.NetworkChangedCallback;
import com.cyrenex.android.common.util.network.NetworkManager;
import com.cyrenex.android.common.util.nmea.parser.GGAParser;
import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.dataservice.common.CloudLogCode;
import com.qx.wz.dataservice.common.NetworkFlowType;
import com.qx.wz.dataservice.dataManager.ChipDiffDataManager;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.ntrip.NtripAlgorithm;
import com.qx.wz.ntrip.NtripListener;
import com.qx.wz.ntrip.NtripPacket;
import com.qx.wz.ntrip.WzNtripSetting;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.NtripAccount;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.Track;
import com.qx.wz.pop.rpc.result.NtripAccountResult;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.util.internal.CommonUtils;
import com.qx.wz.wznativeglue.WzNativeGlueUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 差分服务的实现类
 */
public final class RtcmClient implements ConditionsTrueDo.ConditionsTrueListener,
        NetworkChangedCallback, NtripListener, WzRtcmManager {

    /**
     * Holds the application context taken in the constructor, not the caller's context, so the
     * client keeps no reference to an Activity.
     */
    private Context context;
    /**
     * Key : 用户的app Key，用户申请的
     */
    private String appKey;

    /**
     *客户端的唯一id，必备参数
     */
    private String deviceId;

    /**
     * 客户端的类型，必备参数
     */
    private String deviceType;

    /**
     * 当前轨迹id
     */
    private long trackId;
    /**
     * Dedicated worker thread; all account, config and track network calls from requestRtcmUpdate,
     * storage writes and listener data delivery are serialized on it.
     */
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper; handleMessage dispatches on msg.what: 1 for
     * condition-checker messages, 2 for warning reports, 3 for RTCM data and 5 for location
     * records.
     */
    private Handler handler;
    /**
     *差分的账号信息，包含用户名，密码两个字段，申请到的
     */
    private WzRtcmAccount account;

    /**
     * Registered for network callbacks in the constructor and unregistered in close, so
     * onNetworkChanged only fires while the client is open.
     */
    NetworkManager networkManager;
    /**
     * 工厂类
     */
    private PopApiServiceFactory apiServiceFactory;
    //track上传服务
    private ShadowService shadowService;
    /**
     * Shared with NtripAlgorithm; acquireAccount writes the NTRIP user name, password and user id
     * into it before the algorithm is constructed, so construction must come after a successful
     * acquire.
     */
    private WzNtripSetting ntripSetting;

    //服务端控制参数集
    ServerConfig serverConfig;
    /**
     * Kept only so onNetworkChanged can replay requestRtcmUpdate with the same arguments after
     * connectivity returns.
     */
    private Map<String, String> extras;

    //用户传入的经纬度，用于首次下发给差分服务
    private double latitude;
    /**
     * The initial position from requestRtcmUpdate, used for the first NtripAlgorithm connection or
     * sent as a GGA when the algorithm already exists; also replayed on reconnect.
     */
    private double longitude;

    /**
     *当前的listener
     */
    private WzRtcmListener currentListener;

    //标示最近一次是否传给服务器gga坐标
    private boolean serverAcceptedGga;

    //标示是否使用默认配置参数，使用默认配置时需要重新获取服务器配置
    private boolean usingDefaultConfig;

    //是否已发起过请求，网络恢复时据此重连
    private boolean needReconnect;
    //track信息是否已上传成功
    private boolean trackUploaded;

    /**
     * 差分数据的有效期，距上次传入gga超过它则丢弃数据
     */
    private long rtcmTimeoutSeconds = 25 * 1000;

    /**
     * 上次传入gga的时间
     */
    private volatile long lastGgaTime = 0;

    /**
     * 上次发送给ntrip sv的时间
     */
    private long lastGgaSendTime = 0;

    /**
     * 当前监听器，需要监听状态和差分数据, 可以有多个
     */
    private Set<WzRtcmListener> listeners = new HashSet<>();

    /**
     * 标识sdk的状态
     */
    private volatile int state = 0;

    /**
     * 是否收到了有效的ntrip用户，传给条件检测器
     */
    boolean conditionFlag = false;

    /**
     *客户端是否已close
     */
    private boolean closed = true;

    private RtcmSnippet snippet = new RtcmSnippet();
    /**
     * Pool that condition-checker messages are returned to after handleMessage case 1 processes
     * them.
     */
    private ObjectPool<RtcmConstants> messagePool;

    /**
     * NtripAlgorithm实例
     */
    NtripAlgorithm ntripClient;

    //告警日志收集器
    RtcmLogUploader warningReporter;

    //条件检测器
    ConditionsTrueDo<RtcmConstants> conditionsChecker;

    /**
     * 负责保存云端日志、网络流量和轨迹点
     */
    private ChipDiffDataManager dataManager;

    public RtcmClient(Context context, String appKey, String appSecret, String deviceId, String deviceType,
                      WzNtripSetting ntripSetting) throws WzException {

        /**
         * 进行必要的参数检查
         */
        if (TextUtils.isEmpty(appKey)) {
            // Listeners are still an empty set during construction, so raiseError here only
            // throws; nothing is notified.
            raiseError(QXWZ_STATUS_NULL_APP_KEY.getCode(), QXWZ_STATUS_NULL_APP_KEY.getMessage());
        }

        if (TextUtils.isEmpty(appSecret)) {
            raiseError(QXWZ_STATUS_NULL_APP_SECRET.getCode(), QXWZ_STATUS_NULL_APP_SECRET.getMessage());
        }

        if (TextUtils.isEmpty(deviceId)) {
            raiseError(QXWZ_STATUS_NULL_DEVICE_ID.getCode(), QXWZ_STATUS_NULL_DEVICE_ID.getMessage());
        }

        if (TextUtils.isEmpty(deviceType)) {
            raiseError(QXWZ_STATUS_NULL_DEVICE_TYPE.getCode(), QXWZ_STATUS_NULL_DEVICE_TYPE.getMessage());
        }

        // Both helpers catch any Throwable from the native glue, such as a link error when the
        // library is absent, and report null or false, which is turned into a load-failure
        // exception here.
        if (TextUtils.isEmpty(getSoVersion()) ||
                !isLibLoaded()) {
            raiseError(QXWZ_STATUS_SO_LOADED_FAILURE.getCode(), QXWZ_STATUS_SO_LOADED_FAILURE.getMessage());
        }

        /**
         * 配置类型为1时，切换差分服务的默认host
         */
        if (WzSdkSwitcher.getInstance().getConfigType() == 1) {
            // Only when the switcher's config type is 1, the default host is overridden from the
            // wz.rtd.host system property, with a built-in fallback when the property is unset.
            WzSdkSwitcher.getInstance().setDefault_host(System.getProperty("wz.rtd.host", "127.0.0.1"));
        }

        // Resources are created only after every argument check passes, so a constructor that
        // throws leaves no thread or callback registration behind.
        messagePool = new ObjectPool<>();
        //初始化RTCM的错误日志收集器
        warningReporter = new RtcmLogUploader(appKey, appSecret, context);

        //设置SDK初始化状态
        state = 1;

        //设置状态为客户端未close
        closed = false;

        // The checker calls back into getParam; its flag stays false until an NTRIP account is
        // acquired and is cleared again in close.
        conditionsChecker = new ConditionsTrueDo<>(this);

        if (ntripSetting == null) {
            // A null setting is replaced with one built from two fixed strings; a non-null setting
            // is used by reference, so the SDK type and version below modify the caller's own
            // object.
            this.ntripSetting = new WzNtripSetting("RTCM23_GPS", "RTCM2");
        } else {
            this.ntripSetting = ntripSetting;
        }
        this.ntripSetting.setSdkType(WzSdkType.ANDROID_RTCM_SDK.name());
        this.ntripSetting.setSdkVersion("2.1.3");

        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        // Generated once per client; the same id goes to the data manager and to the uploaded
        // track record, tying stored locations and logs to that track.
        this.trackId = CommonUtils.generateTrackId();

        /**
         * 新建HandlerThread，在业务处理中使用
         */
        handlerThread = new HandlerThread(context.getPackageName());
        // The thread must be started before its looper is read on the next line; otherwise
        // getLooper would wait or return null.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                RtcmClient.this.handleMessage(msg);
            }
        };

        /**
         * 初始化网络工具类
         */
        NetworkManager.init(context);
        networkManager = NetworkManager.getIntance();
        // Registering here means onNetworkChanged can fire before any request; it does nothing
        // useful until needReconnect is set by the first request run.
        networkManager.registerCallback(this);

        /**
         *初始化网络服务
         */
        apiServiceFactory = PopApiServiceFactory.getInstance(Protocol.REST, appKey, appSecret, context);
        shadowService = apiServiceFactory.getShadowService();

        // The data manager stores cloud logs, network flow counts and track points, and is closed
        // in close.
        dataManager = ChipDiffDataManager.getChipDiffDataManager(context, appKey, appSecret, deviceId, trackId, WzSdkType.ANDROID_RTCM_SDK);
    }


    @Override
    public final void requestRtcmUpdate(WzRtcmListener listener,
                                        double latitude,
                                        double longitude,
                                        Map<String, String> extras) throws Exception {
        /**
         * 参数检查
         */
        if (listener == null) {
            // Throws before touching any state; listeners registered earlier are told about the
            // illegal listener.
            raiseError(QXWZ_STATUS_ILLEGAL_RTCM_LISTENER.getCode(), QXWZ_STATUS_ILLEGAL_RTCM_LISTENER.getMessage());
        }
        // The listener is recorded and added before the state checks, so even a call rejected for
        // being closed or uninitialized leaves it registered (unless listeners was nulled by
        // close, in which case a fresh set is made).
        currentListener = listener;

        // close sets listeners to null, so a later call recreates the set before the closed check
        // rejects it.
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);

        /**
         * 检查SDK状态
         */
        if (state <= 0) {
            raiseError(QXWZ_STATUS_RTCM_INITIAL_FAILURE.getCode(), QXWZ_STATUS_RTCM_INITIAL_FAILURE.getMessage());
        }

        if (state == 5 || closed) {
            raiseError(QXWZ_STATUS_RTCM_ALREADY_CLOSE.getCode(), QXWZ_STATUS_RTCM_ALREADY_CLOSE.getMessage());
        }

        // State becomes 2 here, before the worker runs, so sendGGA is accepted from this point
        // even though no NTRIP connection exists yet.
        try {
            //更新SDK状态
            state = 2;

            this.extras = extras;

            /**
             * 保存经纬度，用于首次下发坐标给差分sv
             */
            this.latitude = latitude;
            this.longitude = longitude;

            // Each call posts a new Runnable with its own attempt counter, so repeated calls run
            // independent retry sequences one after another on the handler thread.
            handler.post(new Runnable() {
                //等待网络的重试次数
                private int attempts = 0;

                @Override
                public void run() {
                    try {
                        // Network is checked only at the start; if it drops during the calls
                        // below, their exceptions end this run and recovery relies on
                        // onNetworkChanged.
                        if (networkManager.isNetworkAvailable()) {
                            /**
                             * 从服务端获取配置信息
                             */
                            fetchServerConfig();


                            /**
                             * 尝试获取差分的账号信息
                             */
                            NtripCredential credential =
                                    acquireAccount(deviceId, deviceType);

                            //尝试上传track信息
                            uploadTrackInfo();

                            /**
                             * 请求到了有效的ntrip用户
                             */
                            if (credential != null) {
                                //设置日志收集器要上传的ntrip用户id
                                warningReporter.ntripCount = ntripSetting.getNtripUserId();

                                /**
                                 * 设置标志flag为true，表示收到了有效的ntrip用户
                                 */
                                conditionFlag = true;
                                conditionsChecker.setFlag(conditionFlag);

                                // Replaces the initial freshness window with the server value, 120
                                // with the default config, which onData multiplies by 1000 for a
                                // 120-second window.
                                rtcmTimeoutSeconds = serverConfig.getUserSetGGATime();

                                /**
                                 * 初始化NtripAlgorithm，并调用NtripAlgorithm.start()尝试连接差分服务器
                                 */
                                if (ntripClient == null) {
                                    // A new algorithm connects with the stored position; on a
                                    // repeat request the existing connection is reused and only
                                    // the new position is sent as a GGA.
                                    ntripClient = new NtripAlgorithm(RtcmClient.this.context, ntripSetting, RtcmClient.this.latitude, RtcmClient.this.longitude);
                                    ntripClient.start();
                                } else {
                                    sendGGA(RtcmClient.this.latitude, RtcmClient.this.longitude);
                                }
                                ntripClient.setListener(RtcmClient.this);
                            }
                        } else {
                            // Six runs in all: the first at once and then five more one second
                            // apart, with attempts counting 0 to 5; the sixth run, finding
                            // attempts at 5, reports the network as unavailable and stops
                            // retrying.
                            if (attempts == 5) {
                                notifyStatus(QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(), QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
                            } else {
                                attempts++;
                                handler.postDelayed(this, 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Set in finally so even a failed or network-less run makes
                        // onNetworkChanged replay the request when connectivity returns.
                        needReconnect = true;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void sendGGA(double latitude, double longitude) throws Exception {
        sendGgaInternal(latitude, longitude, null);
    }

    @Override
    public final void sendGGA(String gga) throws Exception {
        // An empty sentence is rejected with a listener notification and exception; nothing else
        // about the sentence format is validated before indexing.
        if (TextUtils.isEmpty(gga)) {
            raiseError(QXWZ_STATUS_ILLEGAL_GGA.getCode(), QXWZ_STATUS_ILLEGAL_GGA.getMessage());
        }
        String[] vals = gga.split(",");
        if (vals != null && vals.length > 0) {
            // In a GGA sentence field 2 is latitude in NMEA degree-minute form, field 3 its
            // hemisphere, field 4 longitude and field 5 its hemisphere; S and W negate the
            // converted value, so field 3 of S turns the latitude negative.
            double lat = NmeaLocationConversion.nmeaToDot(vals[2]);
            double lon = NmeaLocationConversion.nmeaToDot(vals[4]);
            sendGgaInternal("S".equalsIgnoreCase(vals[3]) ? -lat : lat, "W".equalsIgnoreCase(vals[5]) ? -lon : lon, gga);
        }

    }

    /**
     * Shared by both sendGGA overloads; gga is null for the coordinate form and the raw sentence
     * for the string form, which only adds fix-quality extras to the stored location.
     */
    private void sendGgaInternal(double latitude, double longitude, String gga) throws Exception {
        /**
         * 检查SDK状态
         */
        if (state < 2) {
            // Requires state of at least 2, meaning requestRtcmUpdate has been called; a client at
            // state 1 rejects GGA input.
            raiseError(QXWZ_STATUS_RTCM_INITIAL_FAILURE.getCode(), QXWZ_STATUS_RTCM_INITIAL_FAILURE.getMessage());
        }

        /**
         * 记录本次传入gga的时间
         */
        long ts = System.currentTimeMillis();
        // Updated on every call, even throttled ones, because onData measures packet freshness
        // against the caller's latest GGA rather than the latest one sent.
        lastGgaTime = ts;

        /**
         * 第一次发送gga给服务器, 上一次发送和本次发送时间超过重传时间
         */
        if (!serverAcceptedGga || (ts - lastGgaSendTime) >= (serverConfig.getSendGGASendTime() * 1000L)) {
            // Sends when the server has not yet accepted a GGA or the resend interval has elapsed;
            // with the default sendGGASendTime of 60, calls at 0 s, 30 s and 61 s send at 0 s and
            // 61 s only.
            state = 3;
            onStatus(CloudLogCode.RTCM_SENDGGA.getCode(), null);
            lastGgaSendTime = ts;
            if (ntripClient != null) {
                ntripClient.sendGga(latitude, longitude);
                // Stays false while ntripClient is null, so every call passes the throttle until
                // the algorithm exists and reports a GGA as sent.
                serverAcceptedGga = ntripClient.isGgaSent();
            }

            /**
             * 构造发给ntrip server的坐标点
             */
            Location location = new Location("GGA");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(ts);

            /**
             * 收集轨迹点，交给dataManager保存
             */
            try {
                WzOutLocation pLocation = new WzOutLocation(location);
                if (gga != null && !TextUtils.isEmpty(gga)) {
                    // Each parsed field is put in its own try so a sentence missing one value
                    // still records the others.
                    GGAParser ggaParser = new GGAParser(gga);
                    if (pLocation.getExtraMap() == null) {
                        pLocation.setExtraMap(new HashMap<String, String>());
                    }
                    try {
                        pLocation.getExtraMap().put(WzOutLocation.FIX_QUALITY, String.valueOf(String.valueOf(ggaParser.getFixQuality().toInt())));
                    } catch (Exception e) {
                    }
                    try {
                        pLocation.getExtraMap().put(WzOutLocation.SATELLITES_IN_USE, String.valueOf(ggaParser.getSatelliteCount()));
                    } catch (Exception e) {
                    }
                    try {
                        pLocation.getExtraMap().put(WzOutLocation.HORIZONTAL_DILUTION, String.valueOf(ggaParser.getHorizontalDOP()));
                    } catch (Exception e) {
                    }
                    try {
                        pLocation.getExtraMap().put(WzOutLocation.DGPS_AGE, String.valueOf(ggaParser.getDgpsAge()));
                    } catch (Exception e) {
                    }
                    try {
                        pLocation.getExtraMap().put(WzOutLocation.QUALITY_FLAG, String.valueOf(ggaParser.getFixQuality().toInt()));
                    } catch (Exception e) {
                    }
                    // These keys are always present with fixed placeholder values when a raw
                    // sentence was supplied, so stored records carry the same key set.
                    pLocation.getExtraMap().put(WzOutLocation.BEIDOU_IN_USE, "");
                    pLocation.getExtraMap().put(WzOutLocation.CN0_GREAT_THAN_40, "");
                    pLocation.getExtraMap().put(WzOutLocation.ERROR_FLAG, "00");
                    pLocation.getExtraMap().put(WzOutLocation.GNSS_CPU, "");
                    pLocation.getExtraMap().put(WzOutLocation.INS_CPU, "");
                    pLocation.getExtraMap().put(WzOutLocation.LIVE_COUNT, "");
                    pLocation.getExtraMap().put(WzOutLocation.ACCURACY_RANGE, "");

                    pLocation.setTech(5);
                }

                // The record is handed to the handler thread (case 5) so storage never runs on the
                // caller's thread.
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = pLocation;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public final void removeUpdate(WzRtcmListener listener) {
        try {
            // Guards the null set left by close and the empty set, so removing after close is a
            // no-op.
            if (listeners != null && !listeners.isEmpty()) {
                listeners.remove(listener);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final WzRtcmAccount getRtcmAccount() {
        // Created lazily and shared with acquireAccount, which fills in the NTRIP user name,
        // password and expiry; before an account is acquired those fields are unset.
        if (account == null) {
            account = new WzRtcmAccount();
        }

        account.setWzAppkey(appKey);
        account.setWzDeviceID(deviceId);
        account.setWzDeviceType(deviceType);

        return account;
    }

    @Override
    public final void close() {
        try {
            // Clearing the flag first stops the condition checker from producing more getParam
            // messages during shutdown.
            conditionFlag = false;
            conditionsChecker.setFlag(conditionFlag);
            // State 5 makes requestRtcmUpdate reject further calls; sendGGA still passes its state
            // check but has no ntripClient to send through.
            state = 5;

            if (ntripClient != null) {
                ntripClient.stop();
            }
            ntripClient = null;
            // Cleared so a network callback arriving during shutdown does not replay the request.
            needReconnect = false;
            listeners = null;
            // Drops every pending runnable and message, including a queued retry of
            // requestRtcmUpdate's worker and undelivered RTCM data.
            handler.removeCallbacksAndMessages(null);
            //停止网络消息监听器
            networkManager.unregisterCallback(this);
            dataManager.closeDataManager();
            //设置状态为客户端已close
            closed = true;
        } catch (Exception e) {
        }
    }

    /**
     * 从服务端获取差分ntrip账号
     *
     * @param userId   设备id
     * @param userType 设备类型
     * @return 申请到的账号，失败时为null
     */
    private NtripCredential acquireAccount(String userId, String userType) {
        // Each pass makes one server call; retry counts failures, so generic errors allow up to
        // six calls with no delay between them.
        int retry = 0;
        NtripCredential credential = null;

        while (retry <= 5) {
            try {

                NtripAccountResult result = apiServiceFactory.getSdkService().acquireAccount(userId, userType);
                if (result == null) {
                    throw new WzException(ServerErrorCode.RESULT_IS_NULL.getCode(),
                            "The result gets from server is null.");
                }
                int errorCode = result.getCode();
                result.getMessage();
                // Only code 0 leads to a normal exit; every other code is turned into a
                // WzException that the catch below classifies as terminal or retryable.
                switch (errorCode) {
                    case 0:
                        NtripAccount account = result.getData();
                        if (account != null) {
                            // An account close to expiry still produces a credential; listeners
                            // are only warned.
                            if (account.isToExpire()) {
                                notifyStatus(QXWZ_STATUS_OPENAPI_ACCOUNT_WILL_EXPIRE.getCode(), QXWZ_STATUS_OPENAPI_ACCOUNT_WILL_EXPIRE.getMessage());
                            }
                            String name = account.getName();
                            String password = account.getPassword();
                            long expireTime = account.getExpireTime();
                            boolean isToExpire = account.isToExpire();
                            long ntripId = account.getId();
                            credential = new NtripCredential(name, password, expireTime);

                            // Written into the shared setting so NtripAlgorithm, constructed after
                            // this returns, authenticates with these values.
                            ntripSetting.setUser(account.getName());
                            ntripSetting.setPassword(account.getPassword());
                            ntripSetting.setNtripUserId(account.getId());

                            Ulog.d("NtripAccount", "NAME = " + account.getName() + " ID = " + account.getId());
                            if (this.account == null) {
                                this.account = new WzRtcmAccount();
                            }
                            this.account.setWzNtripUserName(credential.getUserName());
                            this.account.setWzNtripPassword(credential.getPassword());
                            this.account.setExpireTime(credential.getExpireTime());
                        }
                        break;
                    case 404:
                        throw new WzException(QXWZ_STATUS_ILLEGAL_APP_KEY.getCode(), QXWZ_STATUS_ILLEGAL_APP_KEY.getMessage());
                    case 509:
                    case 1016:
                        throw new WzException(QXWZ_STATUS_NTRIP_USER_MAX.getCode(), QXWZ_STATUS_NTRIP_USER_MAX.getMessage());
                    case 4001:
                    case 21002:
                        throw new WzException(QXWZ_STATUS_OPENAPI_PARAM_MISSING.getCode(), QXWZ_STATUS_OPENAPI_PARAM_MISSING.getMessage());
                    case 21100:
                        throw new WzException(QXWZ_STATUS_OPENAPI_ACCOUNT_NOT_EXIST.getCode(), QXWZ_STATUS_OPENAPI_ACCOUNT_NOT_EXIST.getMessage());
                    case 21101:
                        throw new WzException(QXWZ_STATUS_OPENAPI_DUPLICATE_ACCOUNT.getCode(), QXWZ_STATUS_OPENAPI_DUPLICATE_ACCOUNT.getMessage());
                    case 21102:
                        throw new WzException(QXWZ_STATUS_OPENAPI_INCORRECT_PASSWORD.getCode(), QXWZ_STATUS_OPENAPI_INCORRECT_PASSWORD.getMessage());
                    case 21103:
                        throw new WzException(QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getCode(), QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getMessage());
                    case 21104:
                        throw new WzException(QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getCode(), QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getMessage());
                    case 21105:
                        throw new WzException(QXWZ_STATUS_OPENAPI_NO_RELATED_POPUSER.getCode(), QXWZ_STATUS_OPENAPI_NO_RELATED_POPUSER.getMessage());
                    case 21106:
                        throw new WzException(QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getCode(), QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getMessage());
                    case 5001:
                    case 29999:
                    case -1:
                    case -500:
                    default:
                        throw new WzException(QXWZ_STATUS_OPENAPI_SYSTEM_ERROR.getCode(), QXWZ_STATUS_OPENAPI_SYSTEM_ERROR.getMessage());
                }

                // Reached only for code 0; a success with null data also exits here, returning a
                // null credential.
                break;
            } catch (WzException e) {
                retry++;
                // Account-limit, bad app key, disabled, no available and expired accounts are
                // terminal: each is logged, reported to listeners and ends the loop with a null
                // credential.
                if (e.getCode() == QXWZ_STATUS_NTRIP_USER_MAX.getCode()) {
                    //保存云端日志
                    onStatus(CloudLogCode.RTCM_MAX_USER.getCode(), null);
                    notifyStatus(QXWZ_STATUS_NTRIP_USER_MAX.getCode(), QXWZ_STATUS_NTRIP_USER_MAX.getMessage());
                    return credential;
                } else if (e.getCode() == QXWZ_STATUS_ILLEGAL_APP_KEY.getCode()) {
                    //保存云端日志
                    onStatus(CloudLogCode.RTCM_NO_USER.getCode(), null);
                    notifyStatus(QXWZ_STATUS_ILLEGAL_APP_KEY.getCode(), QXWZ_STATUS_ILLEGAL_APP_KEY.getMessage());
                    return credential;
                } else if (e.getCode() == QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getCode()) {
                    //保存云端日志
                    onStatus(CloudLogCode.RTCM_NO_USER.getCode(), null);
                    notifyStatus(QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getCode(), QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getMessage());
                    return credential;
                } else if (e.getCode() == QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getCode()) {
                    //保存云端日志
                    onStatus(CloudLogCode.RTCM_NO_USER.getCode(), null);
                    notifyStatus(QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getCode(), QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getMessage());
                    return credential;
                } else if (e.getCode() == QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getCode()) {
                    //保存云端日志
                    onStatus(CloudLogCode.RTCM_NO_USER.getCode(), null);
                    notifyStatus(QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getCode(), QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getMessage());
                    return credential;
                } else {
                    // Reported once, when the fifth failure brings retry to 5; the loop then makes
                    // a sixth call, and if that also fails retry becomes 6 and the loop ends
                    // without another report.
                    if (retry == 5) {
                        onStatus(CloudLogCode.RTCM_REQUESTMANYTIME.getCode(), null);
                        notifyStatus(QXWZ_STATUS_ACQUIRE_NTRIP_USER_FAILURE.getCode(),
                                QXWZ_STATUS_ACQUIRE_NTRIP_USER_FAILURE.getMessage() + ":" + e.getCode() + "  " + e.getMessage());
                    }
                    continue;
                }
            }
        }
        // Non-WzException errors from the service call are not caught here and propagate to the
        // worker's catch in requestRtcmUpdate.
        return credential;
    }

    @Override
    public final void onData(NtripPacket packet) {
        long now = System.currentTimeMillis();

        try {
            // Inbound traffic is counted before the freshness check, so dropped packets still
            // count toward recorded flow; a failure here is logged and does not block delivery.
            dataManager.saveNetworkFlow(deviceId, NetworkFlowType.IN_NTRIP.name(), packet.getCount(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 距上次传入gga已超时 或者收到的数据无效，抛弃
         */
        if (now - lastGgaTime > rtcmTimeoutSeconds * 1000 ||
                packet == null ) {
            return;
        }

        // Each packet gets its own snippet object because queued messages may still be waiting for
        // delivery when the next packet arrives.
        if (handler != null) {
            /**
             * 将接收的数据通过Handler分发给监听器
             */
            RtcmSnippet snippet = new RtcmSnippet();
            snippet.setBuffer(packet.getBuffer());
            snippet.setOffset(0);
            snippet.setCount(packet.getCount());

            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = snippet;

            // Listeners receive the data on the handler thread, not on the thread that called
            // onData.
            handler.sendMessage(msg);
        }
    }

    /**
     * Called both by NtripAlgorithm and internally with CloudLogCode values; four connection codes
     * are also translated into listener statuses, and every code is recorded as a cloud log.
     */
    @Override
    public final void onStatus(int sCode, String sMessage) {
        //通知监听器ntrip状态
        if (CloudLogCode.NTRIP_ALREADY_CONNECT.getCode() == sCode) {
            notifyStatus(QXWZ_STATUS_NTRIP_CONNECTED.getCode(), QXWZ_STATUS_NTRIP_CONNECTED.getMessage());
        } else if (CloudLogCode.NTRIP_FINILLY_CLOSE.getCode() == sCode) {
            notifyStatus(QXWZ_STATUS_NTRIP_DISCONNECTED.getCode(), QXWZ_STATUS_NTRIP_DISCONNECTED.getMessage());
        } else if (CloudLogCode.NTRIP_UNAUTHORIZED.getCode() == sCode) {
            notifyStatus(QXWZ_STATUS_NTRIP_UNAUTHORIZED.getCode(), QXWZ_STATUS_NTRIP_UNAUTHORIZED.getMessage());
        } else if (CloudLogCode.NTRIP_ICY_200_OK.getCode() == sCode) {
            notifyStatus(QXWZ_STATUS_NTRIP_RTCM_SUCCESS.getCode(), QXWZ_STATUS_NTRIP_RTCM_SUCCESS.getMessage());
        }

        try {
            dataManager.saveCloudLog(String.valueOf(sCode), sMessage, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs listeners synchronously on the calling thread; an empty message is replaced with an
     * appKey and deviceId summary so listeners always get text.
     */
    public final void notifyStatus(int sCode, String sMessage) {
        if (listeners != null && !listeners.isEmpty()) {
            if (TextUtils.isEmpty(sMessage)) {
                sMessage = "appKey:" + appKey + "," + "deviceId:" + deviceId;
            }
            for (WzRtcmListener listener : listeners) {
                listener.onStatusChanaged(sCode, sMessage);
            }
        }
    }

    /**
     * 通知监听器并抛出异常
     */
    private void raiseError(int sCode, String sMessage) throws WzException {
        // Listeners hear the error before the throw; the exception message is the code, a colon
        // and the message.
        notifyStatus(sCode, sMessage);
        throw new WzException(sCode, sCode + ":" + sMessage);
    }

    @Override
    public final void onGgaSent(String gga) {
        /**
         * 记录上行网络流量
         */
        try {
            // Outbound traffic is counted as the GGA string's length in characters.
            dataManager.saveNetworkFlow(deviceId, NetworkFlowType.OUT_NTRIP.name(), gga.length(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNetworkChanged(boolean isNetConnect) {
        // Only a reconnect after at least one request run does anything, because needReconnect is
        // set by that run and cleared in close; a disconnect is always reported.
        if (isNetConnect) {
            if (needReconnect) {
                // A null ntripClient means no account was acquired, so the whole request sequence
                // is replayed with the saved listener, position and extras.
                if (ntripClient == null) {
                    //如果断网的时候没用获取mountPoint，网络恢复的时候再运行一次客户的requestRtcmUpdate();
                    try {
                        requestRtcmUpdate(currentListener, latitude, longitude, extras);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //上传轨迹
                    uploadTrackInfo();

                    //获取配置
                    fetchServerConfig();
                }
            }
        } else {
            notifyStatus(QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(), QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
        }
    }

    /**
     * 从网路获取服务器设置的配置信息
     */
    final synchronized void fetchServerConfig() {
        //如果当前的配置不存在或者使用默认的配置，则重新申请
        if (serverConfig == null || usingDefaultConfig) {
            try {
                serverConfig = apiServiceFactory.getServerConfigService()
                        .getServerConfig(deviceId, appKey, WzSdkType.ANDROID_RTCM_SDK.name());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //如果获取到的还是空，接着使用默认的配置
            if (serverConfig == null) {
                usingDefaultConfig = true;
                // Fallback values include a 60-second GGA resend interval and a userSetGGATime of
                // 120, so callers can always read serverConfig after this method.
                serverConfig = JSON.parseObject("{\"needUploadLocation\":true,\"needUploadLog\":true,\"quickUploadLocationSecond\":10,\"slowUploadLocationSecond\":30,\"uploadLocationSecond\":60,\"uploadLogLevel\":\"DEBUG\",\"uploadLogSecond\":60,\"quickUploadMinDistance\":50,\"slowUploadMinDistance\":100,\"waypointSendTime\":300,\"cloudLogSendTime\":300,\"networkFlowSendTime\":300,\"sendGGASendTime\":60,\"isUploadWaypoint\":true,\"locationUploadMinTime\":10,\"locationUploadMinDistance\":50,\"isUploadCloudLog\":true,\"isUploadNetworkFlow\":true,\"isUploadWarning\":true,\"userSetGGATime\":120}", ServerConfig.class);
            } else {
                //如果获取成功了，更新标志
                usingDefaultConfig = false;
            }
        }
    }

    /**
     * 上传track信息，上传成功后不再上传
     */
    private void uploadTrackInfo() {
        try {
            // Once an upload succeeds the flag stops further uploads for this client; a failed
            // upload is logged and retried on the next call.
            if (!trackUploaded) {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppVersionCode(PublicLib.getVersionCode(context));
                appInfo.setAppVersionName(PublicLib.getVersionName(context));
                appInfo.setAppPackageName(PublicLib.getAppPackageName(context));
                appInfo.setPhoneNumber(PublicLib.getPhoneNum(context));
                appInfo.setImei(PublicLib.getIMEI(context));
                appInfo.setExtras(new StringBuilder()
                        .append("signature_so_version:")
                        .append(TextUtils.isEmpty(getSoVersion()) ? "" : getSoVersion())
                        .toString());
                String appInfoJson = JSON.toJSONString(appInfo);
                // Uses the trackId generated in the constructor and the app details gathered
                // above, serialized to JSON.
                Track track = new Track(appKey, deviceId, trackId, System.currentTimeMillis(),
                        WzSdkType.ANDROID_RTCM_SDK.name(), "2.1.3", "Android",
                        Build.VERSION.RELEASE, Build.MODEL, null, appInfoJson);

                Result uploadResult = shadowService.uploadTrack(track);

                if (uploadResult != null && uploadResult.getCode() == 0) {
                    trackUploaded = true;
                } else {
                    onStatus(CloudLogCode.SAVE_TRACK_FAILURE.getCode(), CloudLogCode.SAVE_TRACK_FAILURE.getMsg());
                    trackUploaded = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void getParam(Object param) {
        // Callback from the condition checker; the message is handed to the handler thread (case
        // 1), where it is logged and released to the pool.
        RtcmConstants message = (RtcmConstants) param;
        try {
            if (handler != null && message != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = message;

                handler.sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on handlerThread; any exception is swallowed so one bad message cannot stop the looper.
     */
    final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof RtcmConstants) {
                        RtcmConstants message = (RtcmConstants) msg.obj;
                        // Records a cloud log with code 0 and then returns the message to the
                        // pool, so it must not be used after this point.
                        dataManager.saveCloudLog("0", null, 0, null);
                        messagePool.release(message);
                    }
                    break;
                case 5:
                    if (msg.obj instanceof WzOutLocation) {
                        WzOutLocation location = (WzOutLocation) msg.obj;

                        dataManager.saveLocation(location);
                    }
                    break;
                case 3:
                    if (msg.obj instanceof RtcmSnippet) {
                        // Reads listeners at delivery time, so listeners removed or cleared by
                        // close after queuing do not receive the data.
                        if (listeners != null && !listeners.isEmpty()) {
                            for (WzRtcmListener listener : listeners) {
                                listener.onRtcmDatachanged((RtcmSnippet) msg.obj);
                            }
                        }
                    }

                    break;
                case 2:
                    if (msg.obj instanceof WzException) {
                        // Turns a queued exception into a warning report under the android_warning
                        // tag with the device id.
                        warningReporter.log(deviceId, "android_warning", PublicLib.getThrowableMsg((WzException) msg.obj), WzSdkType.ANDROID_RTCM_SDK.name());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the native call throws, after notifying listeners; the constructor treats
     * null or empty as a load failure.
     */
    private String getSoVersion() {
        String version = null;
        try {
            version = WzNativeGlueUtil.getVersion();
        } catch (Throwable throwable) {
            notifyStatus(QXWZ_STATUS_SO_LOADED_FAILURE.getCode(), QXWZ_STATUS_SO_LOADED_FAILURE.getMessage());
        }
        return version;
    }

    /**
     * Returns false both when the library reports failure and when the call itself throws.
     */
    private boolean isLibLoaded() {
        boolean libIsLoaded = false;
        try {
            libIsLoaded = WzNativeGlueUtil.isLibLoadedSuccess();
        } catch (Throwable throwable) {
            notifyStatus(QXWZ_STATUS_SO_LOADED_FAILURE.getCode(), QXWZ_STATUS_SO_LOADED_FAILURE.getMessage());
        }

        return libIsLoaded;
    }
}
