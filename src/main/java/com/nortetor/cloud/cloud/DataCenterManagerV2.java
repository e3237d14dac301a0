/*
 * Buffers telemetry frames and text log records from the FCU connection in one blocking queue and
 * drains it on a single worker thread. The worker uploads frames over the data-center socket while
 * it is connected and authorized, and writes them to an offline file for later upload. The socket
 * connects when FCC info arrives, retries after drops, and sends a connect message whose success
 * response sets the authorization flag. Losing the FCU stops the worker and closes the socket;
 * unless the FCU reconnects within 30 s, the queue is cleared, the offline file is closed and the
 * uploader is asked to send offline files.
 */
package com.nortetor.cloud.cloud;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.nortetor.cloud.api.TXGCloud;
import com.nortetor.cloud.cloud.bean.ClientUploadInfo;
import com.nortetor.cloud.cloud.bean.CloudFccInfo;
import com.nortetor.cloud.cloud.bean.DataCenterRecord;
import com.nortetor.cloud.cloud.datacenter.DataCenterFileUploader;
import com.nortetor.cloud.cloud.datacenter.DataCenterOfflineFile;
import com.nortetor.cloud.cloud.datacenter.DataCenterOnlineConnection;
import com.nortetor.cloud.cloud.datacenter.DataCenterResponse;
import com.nortetor.cloud.cloud.datacenter.MessageListener;
import com.nortetor.cloud.cloud.datacenter.message.ConnectMessage;
import com.nortetor.cloud.cloud.datacenter.message.ConnectResponse;
import com.nortetor.cloud.cloud.datacenter.message.UploadTelemetryMessage;
import com.nortetor.cloud.cloud.upload.util.Utils;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.index.TXGTelemetryType;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class DataCenterManagerV2 implements IDataCenter {
    private static final String Tag = "TXG_SDK";

    /**
     * Cap on automatic reconnects after socket drops; onDisconnect compares with a post-increment,
     * so counts 0 through 4 pass and five attempts are made before the count is reset.
     */
    private static final int MAX_CONNECT_DATA_CENTER_TIME = 5;
    /**
     * Delay in ms before reconnectCheckTask runs after the FCU link fails; a successful FCU
     * reconnect within it cancels the task.
     */
    private static final int FCC_RECONNECT_TIME_OUT = 30 * 1000;
    private Context context = null;
    private TXGCloud txgCloudManager = null;
    private TXGConnection connection = null;

    private DataCenterOnlineConnection dataCenterConnection = null;
    /**
     * Reset to 0 on each successful socket connect and whenever onGetCloudFccInfo starts a fresh
     * connect.
     */
    private int socketRetryCount = 0;
    private long socketDisconectTime = 0;

    /**
     * Set only by a success response to the connect message; cleared on socket drop, FCU failure
     * or timeout of that message. Online uploads are sent only while it is true.
     */
    private boolean isOnlineAuthorized = false;

    /**
     * Unbounded queue shared by the producer callbacks and the worker; put() never waits for
     * capacity, and records leave in arrival order.
     */
    private LinkedBlockingQueue<DataCenterRecord> curData = new LinkedBlockingQueue<>();
    private long firstReceiveDataTime = 0;

    /**
     * Incremented at each packet-send completion; curSendIndex takes its value after each online
     * frame upload.
     */
    private long sendCount = 0;
    private long curSendIndex = -1;

    private int serverVersionCode = 0;

    private DataCenterOfflineFile dataCenterOfflineFile = null;

    private volatile boolean processTelemetryData = false;
    private TelemetryDataProcessThread dataSendingThread = null;

    /**
     * Records gathered since the last frame boundary; only the worker thread touches these two
     * lists.
     */
    private List<DataCenterRecord> offlineframeRecord;
    private List<DataCenterRecord> onlineframeRecord;

    /**
     * Posted 30 s after an FCU failure and cancelled by onConnectWithFccSuccess, so it runs only
     * when the link stays down. It drops queued records, closes the current offline file and asks
     * the uploader to check and upload offline files.
     */
    private Runnable reconnectCheckTask = new Runnable() {
        @Override
        public void run() {
            curData.clear();
            closeOfflineFile();
            DataCenterFileUploader.getInstance().checkOfflineFileNameThenUpload(true);
        }
    };
    private Handler handler;

    public DataCenterManagerV2(@NonNull TXGCloud txgCloudManager) {
        // Handler() binds to the calling thread's Looper, so the manager must be built on a thread
        // that has one, and the delayed cleanup runs there.
        this.handler = new Handler();
        this.txgCloudManager = txgCloudManager;
    }

    @Override
    public synchronized void setConnection(@NonNull TXGConnection connection) {
        this.connection = connection;
    }

    /**
     * Synchronized with setConnection so callbacks on other threads see the latest connection;
     * false until one is set.
     */
    public synchronized boolean hasConnectFCU() {
        return connection == null ? false : connection.hasConnectFCU();
    }

    @Override
    public void onStart(final Context context, int version) {
        Log.d(Tag, "The data center manager will be startup.");

        // dataCenterConnection is created only here, so onStart must run before any callback that
        // uses the socket.
        dataCenterConnection = new DataCenterOnlineConnection();
        dataCenterConnection.setConnectListener(new DataCenterOnlineConnection.OnConnectListener() {
            @Override
            public void onConnected() {
                Log.d(Tag, "Connect data manager cloud success.");
                // The retry budget is reset, then the connect message is sent; uploads wait until
                // its success response sets isOnlineAuthorized.
                socketRetryCount = 0;
                txgCloudManager.requestLocation();
                authFcc();
            }

            @Override
            public void onDisconnect() {
                Log.d(Tag, "Disconnect with the data manager cloud.");
                isOnlineAuthorized = false;
                socketDisconectTime = System.currentTimeMillis();

                // The count advances only when the network is up, and it advances even if the FCU
                // check below then skips the reconnect.
                if (CommonUtil.isNetworkConnected(context) && (socketRetryCount++) < MAX_CONNECT_DATA_CENTER_TIME) {
                    if (hasConnectFCU()) {
                        // Avoids starting a second connect while one is open or in progress.
                        if (!dataCenterConnection.isConnected() && !dataCenterConnection.isConnecting()) {
                            dataCenterConnection.connect();
                        }
                    }
                }
            }

            @Override
            public void onSendPacktEnd() {
                sendCount++;
            }
        });

        this.context = context;
        this.serverVersionCode = version;
    }


    private void authFcc() {
        if (txgCloudManager != null) {
            // The connect payload is the JSON built by packClientUploadInfo.
            ConnectMessage message = new ConnectMessage(packClientUploadInfo());
            dataCenterConnection.sendMessage(message, new MessageListener() {
                @Override
                public void onResponse(DataCenterResponse response) {
                    if (response != null) {
                        // A null response leaves the flag as it was; only RESULT_CODE_SUCCESS
                        // grants authorization.
                        ConnectResponse connectResponse = (ConnectResponse) response;
                        if (connectResponse.getResult() == DataCenterResponse.CloudResultCode.RESULT_CODE_SUCCESS) {
                            isOnlineAuthorized = true;
                        }
                    }
                }

                @Override
                public void onTimeout() {
                    isOnlineAuthorized = false;
                }
            });
            Log.d(Tag, "Send connect message");
        }
    }

    @Override
    public void onGetCloudFccInfo(CloudFccInfo event) {
        // Starts a worker while the FCU is connected unless one is already running.
        if (hasConnectFCU() && !processTelemetryData) {
            startSendTelemetryDataTask();
        }

        // A fresh connect with a reset retry budget starts only when the network is up, the event
        // carries an FCC id and no socket is open or opening.
        if (CommonUtil.isNetworkConnected(context) && event.fccId != null) {
            if (!dataCenterConnection.isConnected() && !dataCenterConnection.isConnecting()) {
                socketRetryCount = 0;
                dataCenterConnection.connect();
            }
        }
    }

    @Override
    public void onConnectWithFccSuccess() {
        // Queued as a text record so the event reaches the offline file in order with telemetry.
        addData(2, "FC connected");
        // Cancels the cleanup posted by onConnectWithFccFailure.
        handler.removeCallbacks(reconnectCheckTask);
    }

    @Override
    public void onGetFccId(String fccId) {
        addData(2, "Get FccId:" + fccId);
    }

    @Override
    public void onReceiveTelemetryData(TXGTelemetryBase data) {
        // Stamps when a new burst starts, that is, when a record arrives at an empty queue.
        if (curData.size() == 0) {
            firstReceiveDataTime = Calendar.getInstance().getTimeInMillis();
        }
        try {
            curData.put(new DataCenterRecord(Calendar.getInstance().getTimeInMillis(), data));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectWithFccFailure() {
        addData(2, "FC disconnect");
        // The worker is stopped before the socket is closed, and the cleanup is delayed so a quick
        // reconnect keeps the queue and the offline file.
        stopSendTelemetryDataTask();
        isOnlineAuthorized = false;
        dataCenterConnection.disconnect();
        handler.postDelayed(reconnectCheckTask, FCC_RECONNECT_TIME_OUT);
    }


    @Override
    public void addData(TXGTelemetryBase data) {
        DataCenterRecord record = new DataCenterRecord(System.currentTimeMillis(), data);
        if (curData != null) {
            try {
                curData.put(record);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startSendTelemetryDataTask() {
        processTelemetryData = true;
        dataSendingThread = new TelemetryDataProcessThread();
        dataSendingThread.start();
    }

    /**
     * join waits at most 1 s; the worker is interrupted first so that it also leaves a take()
     * blocked on an empty queue.
     */
    private void stopSendTelemetryDataTask() {
        if (processTelemetryData) {
            processTelemetryData = false;
            dataSendingThread.interrupt();
            try {
                dataSendingThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dataSendingThread = null;
        }
    }

    /**
     * Groups records into frames: records gather until one maps to type 65, then the gathered ones
     * come back as a finished frame and the boundary record starts the next. Example: A, B, then C
     * mapping to 65 returns [A, B] and leaves [C]. Returns null while no frame is finished,
     * including on the very first call.
     */
    private List<DataCenterRecord> getOfflineFrameRecord(DataCenterRecord record) {
        List<DataCenterRecord> list = null;
        if (TXGTelemetryType.mapping(record.telemetryBase.getControl()) == 65 && offlineframeRecord != null) {
            list = new ArrayList<>();
            list.addAll(offlineframeRecord);
            offlineframeRecord.clear();

        }

        if (offlineframeRecord == null) {
            offlineframeRecord = new ArrayList<>();
        }

        offlineframeRecord.add(record);

        return list;
    }

    /**
     * Same grouping with type 66 as the boundary. The worker feeds it only records mapping to 66
     * or 67, and only while online and authorized, so records arriving while offline join no
     * online frame.
     */
    private List<DataCenterRecord> getOnlineFrameRecord(DataCenterRecord record) {
        List<DataCenterRecord> list = null;
        if (TXGTelemetryType.mapping(record.telemetryBase.getControl()) == 66 && onlineframeRecord != null) {
            list = new ArrayList<>();
            list.addAll(onlineframeRecord);
            onlineframeRecord.clear();
        }

        if (onlineframeRecord == null) {
            onlineframeRecord = new ArrayList<>();
        }

        onlineframeRecord.add(record);

        return list;
    }

    /**
     * Concatenates the hex form of each type-1 record's raw source bytes, skipping other records
     * and missing data; a null list gives an empty string.
     */
    private String getFramePacket(List<DataCenterRecord> frameRecord) {
        if (frameRecord == null) return "";

        StringBuffer sb = new StringBuffer();
        for (DataCenterRecord record : frameRecord) {
            if (record != null && record.recordType == 1 && record.telemetryBase != null && record.telemetryBase.getTotalSourceData() != null) {
                sb.append(CommonUtil.bytesToHexString(record.telemetryBase.getTotalSourceData()));
            }
        }
        return sb.toString();
    }

    private DataCenterOfflineFile createNewOfflineFile() {
        try {
            if (dataCenterOfflineFile != null) {
                dataCenterOfflineFile.close();
            }

            long time = 0;
            // peek() reads the oldest queued record only to name the file by its time and leaves
            // it queued.
            DataCenterRecord firstRecord = curData.peek();
            if (firstRecord != null) {
                time = firstRecord.time;
            } else {
                time = Calendar.getInstance().getTimeInMillis();
            }

            File file = new File(DataCenterFileUploader.getInstance().getDataCenterOfflineFileDir());
            if (!file.exists()) {
                file.mkdirs();
            }

            CloudFccInfo fccInfo = txgCloudManager.getFccInfo();
            byte[] fccId = null;
            if (fccInfo != null) {
                fccId = fccInfo.fccId;
            }

            String saveName = null;

            if (fccId != null) {
                // The name is the FCC id in hex followed by the time in whole seconds; for example
                // id hex H and 5250 ms give H followed by 5.
                saveName = CommonUtil.bytesToHexString(fccId) + (time / 1000);
            } else {
                saveName = "" + (time / 1000);
            }

            dataCenterOfflineFile = new DataCenterOfflineFile(DataCenterFileUploader.getInstance().getDataCenterOfflineFileDir() + "/" + saveName, packClientUploadInfo());
            return dataCenterOfflineFile;
        } catch (Exception e) {
            // Any exception is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    private void closeOfflineFile() {
        if (dataCenterOfflineFile != null) {
            dataCenterOfflineFile.close();
            dataCenterOfflineFile = null;
        }
    }

    public void uploadOnlineData(byte[] data) {
        // Data is dropped unless the socket is connected and authorized; no response listener is
        // registered.
        if (dataCenterConnection.isConnected() && isOnlineAuthorized) {
            UploadTelemetryMessage uploadTelemetryMessage = new UploadTelemetryMessage(data);
            dataCenterConnection.sendMessage(uploadTelemetryMessage, null);
        }
    }

    /**
     * Builds the JSON identity sent in the connect message and stored with each new offline file;
     * FCC fields stay unset while no FCC info exists.
     */
    private String packClientUploadInfo() {
        ClientUploadInfo clientUploadInfo = new ClientUploadInfo();
        clientUploadInfo.client_hard_type = 2;
        clientUploadInfo.client_hard_ver = Build.VERSION.RELEASE;
        clientUploadInfo.client_soft_type = txgCloudManager.getAppType();
        clientUploadInfo.client_soft_ver = CommonUtil.getPackageVerson(context);

        CloudFccInfo fccInfo = txgCloudManager.getFccInfo();
        if (fccInfo != null) {
            clientUploadInfo.boomid = CommonUtil.bytesToHexString(fccInfo.fccId);
            clientUploadInfo.fcu_type = fccInfo.fccType;
            clientUploadInfo.modules = fccInfo.modules;
            clientUploadInfo.span = fccInfo.span;
            clientUploadInfo.speed = fccInfo.speed;
            clientUploadInfo.wheelbase = fccInfo.wheelbase;
            clientUploadInfo.sensitivity = fccInfo.sensitivity;
        }

        clientUploadInfo.freq = txgCloudManager.getTelemetryDataRate();
        // A null or empty user id becomes "" so it is never serialized as null or joined into the
        // digest as "null".
        clientUploadInfo.userid = TextUtils.isEmpty(txgCloudManager.getUserId()) ? "" : txgCloudManager.getUserId();

        if (DataCenterFileUploader.getInstance().isEncrypt()) {
            // The digest covers these fields in this order, so changing the set or order changes
            // it.
            String encryptOrgin = clientUploadInfo.client_hard_type + clientUploadInfo.client_hard_ver + clientUploadInfo.client_soft_type + clientUploadInfo.client_soft_ver + clientUploadInfo.boomid + clientUploadInfo.fcu_type + clientUploadInfo.userid;
            clientUploadInfo.encrypt = Utils.getSha1(encryptOrgin.getBytes());
        }

        Gson gson = new Gson();
        String clientInfo = gson.toJson(clientUploadInfo);
        Log.d(Tag, "clientInfo:" + clientInfo);
        return clientInfo;
    }

    /**
     * Runs until processTelemetryData is cleared or it is interrupted; an interrupt while blocked
     * in take() leaves the loop through the catch.
     */
    private class TelemetryDataProcessThread extends Thread {
        private long timestamp = 0;

        public TelemetryDataProcessThread() {
            timestamp = System.currentTimeMillis();
        }

        @Override
        public void run() {
            super.run();
            try {

                // The flag is volatile, so the worker sees stopSendTelemetryDataTask clear it.
                while (processTelemetryData) {
                    DataCenterRecord record = curData.take();
                    if (record.recordType == 1) {
                        int frametype = TXGTelemetryType.mapping(record.telemetryBase.getControl());

                        // A finished online frame is re-encoded from hex to bytes and sent.
                        if (dataCenterConnection.isConnected() && isOnlineAuthorized && CommonUtil.isNetworkConnected(context) && (frametype == 66 || frametype == 67)) {
                            List<DataCenterRecord> frameData = getOnlineFrameRecord(record);
                            if (frameData != null) {
                                byte[] data = CommonUtil.hexStringToByte(getFramePacket(frameData));
                                uploadOnlineData(data);
                                curSendIndex = sendCount;
                            }
                        }
                    }

                    CloudFccInfo fccInfo = txgCloudManager.getFccInfo();

                    // The first record after a start reuses an offline file the uploader offers
                    // for this FCC id and time; servers above version 2 get encrypted files.
                    if (dataCenterOfflineFile == null && fccInfo.fccId != null) {
                        dataCenterOfflineFile = DataCenterFileUploader.getInstance().getCurrentAviableOfflineFile(record.time, CommonUtil.bytesToHexString(fccInfo.fccId));
                        if (serverVersionCode > 2) {
                            dataCenterOfflineFile.setEncrypt(true);
                        }
                    }

                    // A missing or deleted file is replaced by a new one named from the next
                    // queued record's time, or the current time.
                    if (dataCenterOfflineFile == null || !dataCenterOfflineFile.getFile().exists()) {
                        createNewOfflineFile();
                    }

                    // Telemetry is written one finished frame at a time, stamped with its first
                    // record's time; other record types are written at once with their text.
                    if (record.recordType == 1) {
                        List<DataCenterRecord> frameData = getOfflineFrameRecord(record);
                        if (frameData != null && frameData.size() > 0) {
                            long time = frameData.get(0).time;
                            dataCenterOfflineFile.addData(time, 1, getFramePacket(frameData));
                        }
                    } else {
                        dataCenterOfflineFile.addData(record.time, record.recordType, record.log);
                    }

                }

            } catch (InterruptedException e) {
                // An interrupt from stopSendTelemetryDataTask lands here and ends the thread.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addData(int recordType, String data) {
        DataCenterRecord record = new DataCenterRecord(System.currentTimeMillis(), recordType, data);

        try {
            curData.put(record);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
