/*
 * Moves flight telemetry to a remote data center, either live over a TCP socket or later as files
 * uploaded over HTTP. Incoming telemetry events queue timestamped records in one shared queue, and
 * a background thread drains it. While the socket is connected and authorized, records are framed
 * into one buffer per batch and sent, gzipped when the data center reports version 1; with no
 * network they are hex-encoded into an offline file under the cache. The socket must first
 * connect, then answer once to trigger the controller-id request, then answer "1" before anything
 * is sent. When the network returns, offline files are given an id where they lack one, uploaded,
 * and archived by date.
 */
package com.nortetor.open.cloud;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.nortetor.open.api.TXGCloud;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.index.TXGTelemetryType;
import com.nortetor.open.api.model.TXGFlightRecord;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.cloud.bean.ClientUploadInfo;
import com.nortetor.open.cloud.bean.CloudFccInfo;
import com.nortetor.open.cloud.bean.FackIdResult;
import com.nortetor.open.cloud.upload.UplaodUtil;
import com.nortetor.open.cloud.upload.callback.RequestCallBack;
import com.nortetor.open.cloud.upload.entity.FailInfo;
import com.nortetor.open.cloud.upload.entity.FileBody;
import com.nortetor.open.cloud.upload.entity.SuccessInfo;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.NetStatusChangeEvent;
import com.nortetor.open.event.TelemetryEvent;
import com.nortetor.open.socketclient.SocketClient;
import com.nortetor.open.socketclient.helper.SocketClientAddress;
import com.nortetor.open.socketclient.helper.SocketClientDelegate;
import com.nortetor.open.socketclient.helper.SocketClientSendingDelegate;
import com.nortetor.open.socketclient.helper.SocketPacket;
import com.nortetor.open.socketclient.helper.SocketResponsePacket;
import com.nortetor.open.utils.CommonUtil;
import com.nortetor.open.utils.ZipUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be started with onStart before any event arrives, because the socket client and context are
 * created there and every handler dereferences them.
 */
public class DataCenterManager {

    /**
     * Cap on automatic reconnects after a disconnect; a fresh connect from an fcc info event
     * resets the count.
     */
    private static final int MAX_CONNECT_DATA_CENTER_TIME = 5;

    private static final String Tag = "TXG_SDK";

    private Context context = null;

    private TXGCloud txgCloudManager = null;
    private TXGConnection connection = null;

    private SocketClient dataCenterSockClient = null;

    /**
     * Counts reconnect attempts since the last successful connect; the disconnect time feeds the
     * 10 second delay before records go to disk.
     */
    private int socketRetryCount = 0;
    private long socketDisconectTime = 0;

    /**
     * Set only after the server answers "1" following the id request; cleared on disconnect and
     * connection failure, and both senders check it.
     */
    private boolean isOnlineAuthorized = false;

    /**
     * Unbounded queue fed from event threads and drained by the sending thread, so put never
     * blocks in practice.
     */
    private LinkedBlockingQueue<TXGFlightRecord> curData = new LinkedBlockingQueue<TXGFlightRecord>();

    private static final int DATA_CENTER_ONLINE_PORT = 41245;
    private static final int DATA_CENTER_SOCKET_TIMEOUT = 15000;

    /**
     * Time of the record that arrived into an empty queue; its seconds form the flight id in the
     * auth request.
     */
    private long firstReceiveDataTime = 0;
    /**
     * Server responses since the current connect; the first one triggers authFcc, later ones are
     * checked for "1".
     */
    private int receiveCount = 0;
    /**
     * sendCount grows as each packet finishes sending and curSendIndex records its value at the
     * last batch, so a new batch waits until the previous packet has gone out; starting at -1 lets
     * the first batch through.
     */
    private long sendCount = 0;
    private long curSendIndex = -1;

    private int serverVersionCode = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Open offline file that records are appended to; null means the next saved record starts a
     * new file.
     */
    private FileOutputStream offlineFileOutputStream = null;

    /**
     * Id fetched from the cloud API and used to prefix offline files that were saved without a
     * controller id.
     */
    private String fackFccID = null;


    public DataCenterManager(@NonNull TXGCloud txgCloudManager) {
        this.txgCloudManager = txgCloudManager;
    }

    public synchronized void setConnection(@NonNull TXGConnection connection) {
        this.connection = connection;
    }

    /**
     * Guarded by this object's lock so it reads the same connection that setConnection writes.
     */
    public synchronized boolean hasConnectFCU() {
        if (connection == null)
            return false;

        return connection.hasConnectFCU();
    }

    public void onStart(final Context context, int versionCode) {
        android.util.Log.d(Tag, "The data center manager will be startup.");

        // Registration routes the onEvent* methods below; EventBus picks the thread from each
        // method's name suffix.
        EventBus.getDefault().register(this);
        this.context = context;
        this.serverVersionCode = versionCode;

        dataCenterSockClient = new SocketClient(new SocketClientAddress("203.0.113.10", DATA_CENTER_ONLINE_PORT, DATA_CENTER_SOCKET_TIMEOUT));
        dataCenterSockClient.registerSocketClientDelegate(new SocketClientDelegate.SimpleSocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
                super.onConnected(client);

                Log.d(Tag, "Connect data manager cloud success.");
                // Clearing both counters here lets the next disconnect retry five more times and
                // makes the first response trigger the id request again.
                DataCenterManager.this.socketRetryCount = 0;
                DataCenterManager.this.receiveCount = 0;

                DataCenterManager.this.txgCloudManager.requestLocation();

                // Once online, records should go over the socket, so any offline file is closed
                // and a later outage starts a new one.
                closeOfflineFileOutStream();
            }

            @Override
            public void onDisconnected(SocketClient client) {
                super.onDisconnected(client);

                Log.d(Tag, "Disconnect with the data manager cloud.");
                // Both flags are reset so the sending thread stops and a reconnect must authorize
                // again.
                isOnlineAuthorized = false;
                receiveCount = 0;
                socketDisconectTime = System.currentTimeMillis();

                if (!CommonUtil.isNetworkConnected(context))
                    return;

                // The post-increment lets attempts run while the count is 0 through 4, which is
                // five reconnects before giving up until the next connect or fcc info event.
                if (socketRetryCount++ < MAX_CONNECT_DATA_CENTER_TIME) {
                    if (hasConnectFCU() && !dataCenterSockClient.isConnected() && !dataCenterSockClient.isConnecting()) {
                        dataCenterSockClient.connect();
                    }
                }
            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                super.onResponse(client, responsePacket);

                receiveCount++;
                // The first response after connect is treated as the server greeting and answered
                // with the controller-id request, but only when an id is known.
                if (receiveCount == 1) {
                    CloudFccInfo info = txgCloudManager.getFccInfo();
                    if (info != null && info.fccId != null) {
                        authFcc();
                    }
                } else {

                    // Any later response of "1" is taken as acceptance: client info is sent as one
                    // JSON line and online sending is enabled.
                    if (responsePacket.getMessage().equals("1")) {
                        dataCenterSockClient.sendString(packClientUploadInfo() + "\n");
                        isOnlineAuthorized = true;
                    }
                }


            }
        });

        dataCenterSockClient.registerSocketClientSendingDelegate(new SocketClientSendingDelegate.SimpleSocketClientSendingDelegate() {
            @Override
            public void onSendPacketEnd(SocketClient client, SocketPacket packet) {
                super.onSendPacketEnd(client, packet);

                // Advancing sendCount here releases the sending thread, which waits until
                // sendCount exceeds curSendIndex.
                sendCount++;
            }

            @Override
            public void onSendPacketBegin(SocketClient client, SocketPacket packet) {
                super.onSendPacketBegin(client, packet);
            }
        });

        // Offline files left from earlier sessions are uploaded at start when the network is
        // already up.
        if (CommonUtil.isNetworkConnected(context)) {
            checkOfflineFileNameThenUpload();
        }
    }

    private void authFcc() {
        if (txgCloudManager != null) {
            CloudFccInfo fccInfo = txgCloudManager.getFccInfo();
            // The request is the raw id bytes followed by the flight id as four big-endian bytes,
            // with a trailing byte of 1 added for server version 1; the 16 and 17 byte sizes leave
            // exactly 12 bytes for the id, and a longer id overflows the buffer.
            if (fccInfo != null && fccInfo.fccId != null && fccInfo.fccId.length != 0) {
                ByteBuffer buffer = null;
                if (serverVersionCode == 1) {
                    buffer = ByteBuffer.allocate(17);
                } else {
                    buffer = ByteBuffer.allocate(16);
                }
                buffer.put(fccInfo.fccId);
                // Milliseconds become whole seconds cast to int; for example 1,000,000 ms gives
                // 1000, written as bytes 00 00 03 E8.
                int filghtId = (int) (firstReceiveDataTime / 1000);
                buffer.put((byte) (filghtId >> 24));
                buffer.put((byte) (filghtId >> 16));
                buffer.put((byte) (filghtId >> 8));
                buffer.put((byte) (filghtId >> 0));

                if (serverVersionCode == 1) {
                    buffer.put((byte) (1));
                }

                byte[] data = buffer.array();

                dataCenterSockClient.sendData(data);
                android.util.Log.d(Tag, "The terminal socket client send fcc id auth request to server.");
            }
        }
    }

    private void checkOfflineFileNameThenUpload() {
        File cacheDir = new File(getCacheDir());

        if (!cacheDir.exists())
            cacheDir.mkdirs();

        File[] subFiles = cacheDir.listFiles();
        boolean hasFackFcc = false;

        // A name of exactly ten characters is how a file saved without a controller id looks,
        // since createNewOfflineFile then names it by seconds alone.
        for (File subFile : subFiles) {
            hasFackFcc = subFile.getName().length() == 10;
            if (hasFackFcc)
                break;
        }

        if (hasFackFcc) {
            // The id is requested once per process and cached; rename and upload happen only after
            // a successful response with code 0, and on failure nothing is uploaded.
            if (fackFccID == null || fackFccID.isEmpty()) {
                Call<FackIdResult> call = CloudApiClient.getCloudApi().fakeId();
                call.enqueue(new Callback<FackIdResult>() {
                    @Override
                    public void onResponse(Call<FackIdResult> call, Response<FackIdResult> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().code == 0) {
                                fackFccID = response.body().data.id;
                                renameOfflineFileName(fackFccID);
                                uploadOfflineData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FackIdResult> call, Throwable t) {

                    }
                });
            } else {
                renameOfflineFileName(fackFccID);
                uploadOfflineData();
            }
        } else {
            uploadOfflineData();
        }
    }

    private void renameOfflineFileName(String newFccID) {
        if (newFccID == null || newFccID.isEmpty())
            return;

        File cacheDir = new File(getCacheDir());

        if (!cacheDir.exists())
            cacheDir.mkdirs();

        File[] subFiles = cacheDir.listFiles();


        for (File subFile : subFiles) {
            boolean hasFackFcc = subFile.getName().length() == 10;
            if (hasFackFcc) {
                // The id is prefixed to the existing seconds name, so the result matches the
                // id-plus-seconds names of files saved with a real controller id.
                String newName = newFccID + subFile.getName();
                subFile.renameTo(new File(getCacheDir() + "/" + newName));
            }
        }
    }

    private void uploadOfflineData() {
        File cacheDir = new File(getCacheDir());
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        File[] subFiles = cacheDir.listFiles();

        List<File> files = new ArrayList<File>();

        for (File file : subFiles) {
            long divTime = System.currentTimeMillis() - file.lastModified();

            // Empty files and files modified within the last 30 seconds are skipped, which keeps a
            // file still being appended to out of the upload.
            if (file.length() > 0 && divTime > 30 * 1000) {
                files.add(file);
            }
        }

        if (files.size() > 0)
            uploadFile(files);
    }

    private void uploadFile(final List<File> files) {
        // The upload is started from the main thread, whichever thread called this.
        handler.post(new Runnable() {

            @Override
            public void run() {
                ArrayList<FileBody> fileBodys = new ArrayList<FileBody>();
                for (File file : files) {
                    FileBody fileBody = new FileBody(file.getPath());
                    fileBody.setFileSize(file.length());
                    fileBodys.add(fileBody);
                }
                UplaodUtil.upload(context, txgCloudManager, fileBodys, "https://upload.cloud.example/", new RequestCallBack() {
                    @Override
                    public void onSuccess(SuccessInfo info, boolean isCompleted) {
                        // Each uploaded file is copied into the dated archive before it is removed
                        // from the pending folder, so a successful upload is never sent again.
                        File file = new File(info.getLocalPath());
                        copyFileToCache(file);
                        file.delete();
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long totalSize, long currentSize, boolean isUpdate) {
                    }

                    @Override
                    public void onFailure(FailInfo info, boolean isCompleted) {

                    }
                });

            }
        });


    }

    /**
     * Each fcc info event starts the sending thread, unless it is already running, when a flight controller is connected. A
     * fresh socket connect is attempted only when none is open or in progress.
     */
    public void onEventMainThread(CloudFccInfo fcuInfo) {
        // Sending needs a connected flight controller; a repeated start does nothing while the
        // thread runs.
        if (hasConnectFCU())
            startSendTelemetryDataTask();

        if (CommonUtil.isNetworkConnected(context) && fcuInfo.fccId != null && !dataCenterSockClient.isConnected() && !dataCenterSockClient.isConnecting()) {
            // The retry budget is reset here so a connect triggered by new controller info gets
            // the full five retries after a disconnect.
            socketRetryCount = 0;
            dataCenterSockClient.connect();
        }
    }

    public void onEventBackgroundThread(TelemetryEvent record) {
        // The time is taken only when the queue is empty, so it marks the first record of each run
        // of unsent data.
        if (curData.size() == 0)
            firstReceiveDataTime = Calendar.getInstance().getTimeInMillis();

        try {
            curData.put(new TXGFlightRecord(Calendar.getInstance().getTimeInMillis(), record.getData()));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    public void onEventBackgroundThread(ClientConnectionFail conectionFail) {

        // The thread is stopped and joined first, so it cannot write to the offline file or read
        // the queue after they are closed and cleared below.
        stopSendTelemetryDataTask();
        isOnlineAuthorized = false;

        dataCenterSockClient.disconnect();

        closeOfflineFileOutStream();

        curData.clear();
    }

    public void onEventMainThread(NetStatusChangeEvent netStatusChangeEvent) {
        if (netStatusChangeEvent.hasNetWork) {
            // Regaining the network retries the offline upload, including fetching an id when
            // needed.
            checkOfflineFileNameThenUpload();
        }
    }


    /**
     * Add a log header data
     */
    public void addData(TXGTelemetryBase data) {
        // Unlike telemetry events, this does not update firstReceiveDataTime, even into an empty
        // queue.
        TXGFlightRecord flightRecord = new TXGFlightRecord(System.currentTimeMillis(), data);
        try {

            if (curData != null) {
                curData.put(flightRecord);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    /**
     * Loop flag for the sending thread; it is written by start and stop and read in the thread's
     * loop.
     */
    private boolean processTelemetryData = false;
    private TelemetryDataProcessThread dataSendingThread = null;

    private void startSendTelemetryDataTask() {
        // A second start while running is ignored, so at most one thread is started through here.
        if (processTelemetryData)
            return;
        processTelemetryData = true;
        dataSendingThread = new TelemetryDataProcessThread();
        dataSendingThread.start();
    }

    private void stopSendTelemetryDataTask() {
        if (processTelemetryData) {
            processTelemetryData = false;

            try {
                // interrupt wakes the thread from sleep or take with InterruptedException, and
                // join waits for it to exit before the reference is dropped.
                dataSendingThread.interrupt();
                dataSendingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            dataSendingThread = null;
        }
    }

    private class TelemetryDataProcessThread extends Thread {

        @Override
        public void run() {
            super.run();

            try {
                while (processTelemetryData) {

                    // A batch goes online only when the socket is connected, the server has
                    // authorized, the network is up and the previous packet has finished sending.
                    if (dataCenterSockClient.isConnected() && isOnlineAuthorized && CommonUtil.isNetworkConnected(context) && sendCount > curSendIndex) {
                        ArrayList<TXGFlightRecord> listUpData = new ArrayList<TXGFlightRecord>();
                        // drainTo takes everything queued now in arrival order, so one packet
                        // carries every record received since the last batch.
                        curData.drainTo(listUpData);

                        if (listUpData.size() > 0) {
                            int count = 0;

                            for (TXGFlightRecord sendData : listUpData) {
                                // Each record costs its payload plus two control bytes; records of
                                // 10 and 20 bytes need 12 + 22 = 34 bytes.
                                count += 2 + sendData.telemetryData.getSourceData().length;
                            }

                            ByteBuffer buffer = ByteBuffer.allocate(count);

                            for (TXGFlightRecord sendData : listUpData) {

                                // The mapped control value is written both before and after each
                                // payload, so frames can be found and checked in the byte stream.
                                int control = TXGTelemetryType.mapping(sendData.telemetryData.getControl());

                                buffer.put((byte) control);
                                buffer.put(sendData.telemetryData.getSourceData());
                                buffer.put((byte) control);

                            }

                            // Recording the counter before sending makes the next batch wait for
                            // this packet's end callback.
                            curSendIndex = sendCount;
                            uploadOnlineData(buffer.array());
                        }
                        // The one second pause groups roughly a second of records into each
                        // packet.
                        sleep(1000);
                    } else {
                        // Records are written to disk only when the network is down and at least
                        // 10 seconds have passed since the socket disconnected. take() blocks
                        // until a record arrives or the stop interrupts the thread.
                        if (!CommonUtil.isNetworkConnected(context) && (System.currentTimeMillis() - socketDisconectTime) > 10 * 1000) {
                            TXGFlightRecord sendData = curData.take();
                            if (sendData != null)
                                saveOfflineData(sendData);
                        }

                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    private String getCacheDir() {
        String cachePath = "";
        // External cache is used when mounted or built in; otherwise the internal cache holds the
        // "cmddata" folder of files waiting for upload.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath() + "/cmddata";
        } else {
            cachePath = context.getCacheDir().getPath() + "/cmddata";
        }
        return cachePath;
    }

    private String getAllCacheDir() {
        String cachePath = "";
        // Same storage choice as getCacheDir, but for the "uploaddata" archive of files already
        // uploaded.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath() + "/uploaddata";
        } else {
            cachePath = context.getCacheDir().getPath() + "/uploaddata";
        }
        return cachePath;
    }

    private void copyFileToCache(File oldFile) {
        File cacheDir = new File(getAllCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File[] old = cacheDir.listFiles();
        // More than 30 entries means the oldest is removed once before the new copy is added.
        if (old.length > 30) {
            List<File> allCacheFiles = Arrays.asList(old);
            // Entries are sorted newest date first by the yyyy-MM-dd part of each name, so the
            // last element is the oldest day and is deleted with its contents.
            Collections.sort(allCacheFiles, new Comparator<File>() {

                @Override
                public int compare(File f1, File f2) {
                    int rs = 0;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date1 = format.parse(f1.getName().split("\\.")[0]);
                        Date date2 = format.parse(f2.getName().split("\\.")[0]);
                        if (date1.getTime() > date2.getTime()) {
                            rs = -1;
                        } else if (date1.getTime() == date2.getTime()) {
                            rs = 0;
                        } else {
                            rs = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Names that do not parse as dates fall back to plain ascending name
                        // order.
                        rs = f1.getName().compareTo(f2.getName());
                    }

                    return rs;
                }
            });
            deleteDir(allCacheFiles.get(allCacheFiles.size() - 1));
        }
        String fileName = oldFile.getName();
        // Characters after the first 24 are read as seconds since the epoch; 24 hex characters are
        // a 12-byte controller id, so this expects id-plus-seconds names.
        long timeLong = Long.parseLong(fileName.substring(24, fileName.length()));
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Seconds are turned back into milliseconds to choose the yyyy-MM-dd folder the copy goes
        // into.
        String dateStr = df.format(new Date(timeLong * 1000));
        File dateFile = new File(getAllCacheDir() + "/" + dateStr);
        if (!dateFile.exists()) {
            dateFile.mkdirs();
        }
        try {
            FileInputStream fis = new FileInputStream(oldFile);
            FileOutputStream fos = new FileOutputStream(dateFile.getPath() + "/" + oldFile.getName());

            BufferedInputStream bis = new BufferedInputStream(fis);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            byte[] buf = new byte[1024];
            int by = 0;
            // Copies in 1024 byte chunks; any exception is only logged and the caller still
            // deletes the source file.
            while ((by = bis.read(buf)) != -1) {
                bos.write(buf, 0, by);
            }
            bis.close();
            bos.close();
            fis.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean deleteDir(File dir) {
        // Recursive delete that stops and returns false at the first child that cannot be removed,
        // leaving the directory in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private FileOutputStream createNewOfflineFile() {
        try {
            if (offlineFileOutputStream != null)
                offlineFileOutputStream.close();

            long time = 0;
            // When records are waiting, the head record is removed from the queue and its
            // timestamp names the file.
            if (curData.size() > 0) {
                TXGFlightRecord record = curData.take();
                time = record.time;
            } else
                time = Calendar.getInstance().getTimeInMillis();

            File cacheDir = new File(getCacheDir());
            if (!cacheDir.exists())
                cacheDir.mkdirs();

            CloudFccInfo cloudFccInfo = txgCloudManager.getFccInfo();
            byte[] fcuId = cloudFccInfo != null ? cloudFccInfo.fccId : null;

            String saveName;
            if (fcuId != null)
                saveName = CommonUtil.bytesToHexString(fcuId) + (time / 1000);
            else
                saveName = "" + (time / 1000);

            FileOutputStream os = new FileOutputStream(getCacheDir() + "/" + saveName);

            // Each offline file begins with the client info JSON line, mirroring what the socket
            // sends after authorization.
            os.write(packClientUploadInfo().getBytes());
            os.write("\n".getBytes());

            offlineFileOutputStream = os;
            return offlineFileOutputStream;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void closeOfflineFileOutStream() {

        if (offlineFileOutputStream != null) {
            try {
                offlineFileOutputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Nulling the stream makes the next saved record open a new file.
            offlineFileOutputStream = null;
        }
    }

    private void saveOfflineData(TXGFlightRecord record) {
        if (offlineFileOutputStream == null) {
            // A failed create leaves the stream null, and the write below then throws a
            // NullPointerException, which is not caught.
            createNewOfflineFile();
        }

        byte[] sourceData = null;

        // Same framing as the online batch: control byte, payload, control byte.
        ByteBuffer byteBuffer = ByteBuffer.allocate(record.telemetryData.getSourceData().length + 2);
        int control = TXGTelemetryType.mapping(record.telemetryData.getControl());

        byteBuffer.put((byte) control);
        byteBuffer.put(record.telemetryData.getSourceData());
        byteBuffer.put((byte) control);

        sourceData = byteBuffer.array();

        try {
            // Stored as hex text, two characters per byte, with nothing between records; a 3-byte
            // payload becomes 5 framed bytes and 10 characters.
            sourceData = CommonUtil.bytesToHexString(sourceData).getBytes();
            offlineFileOutputStream.write(sourceData);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void uploadOnlineData(byte[] sourceData) {
        // Without a connected, authorized socket the data is dropped, since the caller has already
        // drained it from the queue.
        if (dataCenterSockClient.isConnected() && isOnlineAuthorized) {
            // Compression follows the version reported by the cloud manager, which is separate
            // from the serverVersionCode that sizes the auth request.
            if (txgCloudManager.getDataCenterVersionCode() == 1) {
                byte[] data = ZipUtils.gZip(sourceData);
                Log.d("Zip", "data length=" + sourceData.length + " gzipLength=" + data.length);
                dataCenterSockClient.sendData(data);
            } else {
                dataCenterSockClient.sendData(sourceData);
            }

        }
    }

    private String packClientUploadInfo() {
        ClientUploadInfo clientUploadInfo = new ClientUploadInfo();

        clientUploadInfo.client_hard_type = 2;
        clientUploadInfo.client_hard_ver = Build.VERSION.RELEASE;
        clientUploadInfo.client_soft_type = txgCloudManager.getAppType();
        clientUploadInfo.client_soft_ver = CommonUtil.getPackageVerson(context);

        CloudFccInfo fccInfo = txgCloudManager.getFccInfo();
        // Controller fields stay at their defaults when no fcc info is known yet.
        if (fccInfo != null) {
            clientUploadInfo.fcu_type = fccInfo.fccType;
            clientUploadInfo.modules = fccInfo.modules;
            clientUploadInfo.span = fccInfo.span;
            clientUploadInfo.speed = fccInfo.speed;
            clientUploadInfo.wheelbase = fccInfo.wheelbase;
            clientUploadInfo.sensitivity = fccInfo.sensitivity;
        }

        clientUploadInfo.freq = txgCloudManager.getTelemetryDataRate();
        clientUploadInfo.userid = txgCloudManager.getUserId();

        Gson gson = new Gson();
        // Serialized as one JSON object; callers add the trailing newline.
        String s = gson.toJson(clientUploadInfo);
        return s;
    }
}
