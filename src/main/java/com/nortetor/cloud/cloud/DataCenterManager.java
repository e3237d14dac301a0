/*
 * Streams telemetry records from the connected flight controller to a data-center server over a
 * socket, and writes them to a local hex file while the network is down. Incoming records go into
 * the curData queue, and a single worker thread drains it. Online, it sends all queued records as
 * one batched packet per send; offline, it writes them to the file one record at a time. The
 * socket handshake runs in order: after connecting, the first server message triggers the fcc id
 * auth request, and a later "1" reply sends the client info JSON and unlocks uploading. onStart
 * must run before the other callbacks, since it creates the socket client they use.
 */
package com.nortetor.cloud.cloud;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.nortetor.cloud.BuildConfig;
import com.nortetor.cloud.api.TXGCloud;
import com.nortetor.cloud.cloud.bean.ClientUploadInfo;
import com.nortetor.cloud.cloud.bean.CloudFccInfo;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.index.TXGTelemetryType;
import com.nortetor.open.api.model.TXGFlightRecord;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.socketclient.SocketClient;
import com.nortetor.open.socketclient.helper.SocketClientAddress;
import com.nortetor.open.socketclient.helper.SocketClientDelegate;
import com.nortetor.open.socketclient.helper.SocketClientSendingDelegate;
import com.nortetor.open.socketclient.helper.SocketPacket;
import com.nortetor.open.socketclient.helper.SocketResponsePacket;
import com.nortetor.open.utils.CommonUtil;
import com.nortetor.open.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;

public class DataCenterManager implements IDataCenter {

    private final static String Tag = "TXG_SDK";
    private final static int DATA_CENTER_ONLINE_PORT = 41245; // 数据中心在线服务端口
    private final static int DATA_CENTER_SOCKET_TIMEOUT = 15 * 1000; // 数据中心在线服务socket连接超时时间(单位：ms)
    private final static int MAX_CONNECT_DATA_CENTER_TIME = 5; // 最大连数据中心socket次数

    private Context context = null; // 上下文
    private TXGCloud txgCloudManager = null;
    private TXGConnection connection = null;
    private SocketClient dataCenterSockClient = null;
    private int socketRetryCount = 0; // 数据中心socket connect重试次数
    private long socketDisconectTime = 0; // 记录数据中心socket断开的时间(用于监测是否需要进行本地数据保存)
    private boolean isOnlineAuthorized = false; // 数据中心服务端是否已发来同意上传DIL数据的socket的响应

    private LinkedBlockingQueue<TXGFlightRecord> curData = new LinkedBlockingQueue<>(); // 在线数据的FIFO
    private long firstReceiveDataTime = 0; // 第一条接收到的DIL数据的时间戳
    private int receiveCount = 0; // 接收数据中心服务端socket发来消息的次数
    private long sendCount = 0; // 发送数据包的次数，默认0，每发送完成一个包，计数值+1
    /**
     * Value of sendCount when the last batch was handed to the socket. Starting at -1 lets the
     * first batch go out while sendCount is still 0; later batches wait until onSendPacketEnd
     * pushes sendCount past it.
     */
    private long curSendIndex = -1;
    private int serverVersionCode = 0; // 当前终端连接的服务器版本
    /**
     * Running sum of bytes the socket reports as sent, used only for the log line.
     */
    private long totalOnlineByte;

    private FileOutputStream offlineFileOutputStream = null; // 离线文件流
    private boolean processTelemetryData = false; // 是否处理DIL数据
    private TelemetryDataProcessThread dataSendingThread = null; // 发送在线数据线程

    public DataCenterManager(@NonNull TXGCloud manager){
        txgCloudManager = manager;
    }

    @Override
    public synchronized void setConnection(@NonNull TXGConnection con) {
        connection = con;
    }

    public synchronized boolean hasConnectFCU(){
        return connection == null ? false : connection.hasConnectFCU();
    }

    @Override
    public void onStart(Context context, int serverVersionCode) {

        Log.d(Tag, "The data center manager will be startup.");
        this.context = context;
        this.serverVersionCode = serverVersionCode;
        // The server host comes from the build configuration and is resolved as a domain name;
        // each onStart builds a fresh client and registers its delegates on it.
        dataCenterSockClient = new SocketClient(new SocketClientAddress(BuildConfig.DATA_CENTER_ONTIME_SERVER, SocketClientAddress.ADDRESS_TYPE_DOMAIN_NAME, DATA_CENTER_ONLINE_PORT, DATA_CENTER_SOCKET_TIMEOUT));

        dataCenterSockClient.registerSocketClientDelegate(new SocketClientDelegate.SimpleSocketClientDelegate() {

            public void onConnected(SocketClient client){

                super.onConnected(client);
                Log.d(Tag, "Connect data manager cloud success.");
                socketRetryCount = 0; // 清零数据中心socket连接错误重试次数
                receiveCount = 0; // 清零接受数据中心服务端socket发来数据次数
                txgCloudManager.requestLocation();
                // Closing the offline file here means a later offline period opens a new file,
                // named after the first record then queued.
                closeOfflineFileOutStream();
            }

            public void onDisconnected(SocketClient client){

                super.onDisconnected(client);
                Log.d(Tag, "Disconnect with the data manager cloud.");
                isOnlineAuthorized = false;
                receiveCount = 0; // 清零接受数据中心服务端socket发来数据次数
                socketDisconectTime = System.currentTimeMillis();
                // 有网络时自动重连
                if (CommonUtil.isNetworkConnected(context)) {
                    // The post-increment compares the old count, so counts 0 through 4 pass and at
                    // most five reconnects follow one reset. The count rises even when the other
                    // checks fail, and it is reset on a successful connect and in
                    // onGetCloudFccInfo.
                    if (socketRetryCount++ < MAX_CONNECT_DATA_CENTER_TIME
                            && hasConnectFCU()
                            && !dataCenterSockClient.isConnected()
                            && !dataCenterSockClient.isConnecting()) {
                        dataCenterSockClient.connect();
                    }
                }
            }

            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket){

                super.onResponse(client, responsePacket);
                receiveCount++;
                // 第一次收到消息时发送飞控认证请求, 之后的消息表示服务端是否同意在线上传DIL原始数据
                if (receiveCount == 1) {
                    CloudFccInfo fccInfo = txgCloudManager.getFccInfo();
                    // 如果已获取到飞控ID, 那么发送飞控认证请求
                    if (fccInfo != null && fccInfo.fccId != null) {
                        // If the id is not known yet, no auth request is sent on this connection,
                        // since every later message takes the else branch.
                        authFcc();
                    }
                } else {
                    // 判断参数是否为'1'(1:可以上传; 其他则不能上传)
                    if (responsePacket.getMessage().equals("1")) {
                        // 在线授权成功，发送客户端信息
                        dataCenterSockClient.sendString(packClientUploadInfo() + "\n");
                        // 设置是否同意上传DIL原始数据
                        isOnlineAuthorized = true;
                    }
                }
            }
        });

        // 当发送数据成功时通知
        dataCenterSockClient.registerSocketClientSendingDelegate(new SocketClientSendingDelegate.SimpleSocketClientSendingDelegate() {
            @Override
            public void onSendPacketEnd(SocketClient client, SocketPacket sendPacket) {
                super.onSendPacketEnd(client, sendPacket);
                // Each finished packet bumps sendCount, which releases the worker's wait on
                // curSendIndex for the next batch.
                sendCount++;
                totalOnlineByte = totalOnlineByte + sendPacket.getData().length;
                Log.d("DataCenter", "send count=" + sendCount  + "--total online size=" + (float) totalOnlineByte/1024);
            }

            @Override
            public void onSendPacketBegin(SocketClient client, SocketPacket sendPacket) {
                super.onSendPacketBegin(client, sendPacket);
            }
        });
    }

    @Override
    public void addData(int telemetry_control, String telemetry_date_hex_str) {
    }

    private void authFcc(){

        if (txgCloudManager == null) return;

        CloudFccInfo fccInfo = txgCloudManager.getFccInfo();
        if (fccInfo == null) return;

        if (fccInfo.fccId == null || fccInfo.fccId.length == 0) return;
        ByteBuffer buffer = null;
        // The request is the fcc id bytes, then the first-record time in seconds as four
        // big-endian bytes, then, for server version 1, a single 1 byte. With a 12-byte id the 16
        // or 17 bytes are filled exactly; for example, seconds 0x01020304 give the bytes 01 02 03
        // 04.
        if (serverVersionCode == 1) {
            buffer = ByteBuffer.allocate(17);
        }
        else {
            buffer = ByteBuffer.allocate(16);
        }
        buffer.put(fccInfo.fccId);
        // firstReceiveDataTime is 0 until a record has arrived, so the time field is then all
        // zero; the int cast keeps only the low 32 bits of the second count.
        int seconds = (int) (firstReceiveDataTime / 1000);
        buffer.put((byte) (seconds >> 24));
        buffer.put((byte) (seconds >> 16));
        buffer.put((byte) (seconds >> 8));
        buffer.put((byte) (seconds >> 0));
        if (serverVersionCode == 1) {
            buffer.put((byte) 1);
        }
        byte[] bytes = buffer.array();
        dataCenterSockClient.sendData(bytes);
        Log.d(Tag, "The terminal socket client send fcc id auth request to server.");
    }

    @Override
    public void onGetCloudFccInfo(CloudFccInfo fccInfo) {
        // A sending thread is started while the FCU is connected, unless one is already running.
        if (hasConnectFCU()) {
            startSendTelemetryDataTask();
        }
        if (CommonUtil.isNetworkConnected(context) && fccInfo.fccId != null) { // 有网络且获取到飞控ID
            if (!dataCenterSockClient.isConnected() && !dataCenterSockClient.isConnecting()) {
                socketRetryCount = 0; // 清零数据中心socket连接重试次数
                dataCenterSockClient.connect();
            }
        }
    }

    @Override
    public void onConnectWithFccSuccess() {

    }

    @Override
    public void onGetFccId(String fccId) {

    }

    @Override
    public void onReceiveTelemetryData(TXGTelemetryBase data) {
        // The timestamp is taken only when the queue is empty, so it marks the start of the
        // current backlog and is the time later sent in the auth request.
        if (curData.size() == 0) {
            // 记录第一条DIL数据的时间戳
            firstReceiveDataTime = Calendar.getInstance().getTimeInMillis();
        }
        try {
            // The queue was created without a capacity, so put does not wait in practice.
            curData.put(new TXGFlightRecord(Calendar.getInstance().getTimeInMillis(), data));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The worker is stopped first, so it no longer sends or writes the offline file while the
     * socket and file are torn down. The queue is emptied last, so any records still in it are
     * dropped.
     */
    @Override
    public void onConnectWithFccFailure() {

        // 停止处理DIL原始数据
        stopSendTelemetryDataTask();
        // 重置是否已在线授权上传DIL原始数据
        isOnlineAuthorized = false;
        // 断开数据中心在线SOCKET
        dataCenterSockClient.disconnect();
        // 关闭离线数据文件流
        closeOfflineFileOutStream();
        // 清空缓存数据
        curData.clear();
    }

    @Override
    public void addData(TXGTelemetryBase data) {
        // Unlike onReceiveTelemetryData, this path does not update firstReceiveDataTime.
        TXGFlightRecord flightRecord = new TXGFlightRecord(System.currentTimeMillis(), data);
        if (curData != null) {
            try {
                curData.put(flightRecord);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startSendTelemetryDataTask(){
        // Only one worker runs at a time; a call while it is alive does nothing.
        if (dataSendingThread != null && dataSendingThread.isAlive()) {
            return;
        }
        processTelemetryData = true;
        dataSendingThread = new TelemetryDataProcessThread();
        dataSendingThread.start();
    }

    private void stopSendTelemetryDataTask(){
        // The flag also serves as the started marker, so a stop without a running worker does
        // nothing.
        if (processTelemetryData) {
            processTelemetryData = false;
            try {
                // join waits for the worker loop to see the flag. The worker is interrupted first
                // so that a sleep or a wait inside take() ends.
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
                while (processTelemetryData){
                    // 当sockect连接上服务端，允许上传数据，有网络且上一包已发送完成时，发送在线DIL数据
                    if (dataCenterSockClient.isConnected() && isOnlineAuthorized && CommonUtil.isNetworkConnected(context) && (sendCount > curSendIndex)) {
                        // Everything queued so far goes into one packet.
                        ArrayList<TXGFlightRecord> da = new ArrayList<>();
                        curData.drainTo(da);
                        if (da.size() > 0) {
                            // 字符加两个控制位的个数
                            int len = 0;

                            for (TXGFlightRecord data : da) {
                                // 包内容数据计数
                                len = len + 2 + data.telemetryData.getSourceData().length;
                            }
                            // Example: records of 5 and 3 source bytes give 7 + 5 = 12 bytes, laid
                            // out as control, data, control for each record in queue order.
                            ByteBuffer bbf = ByteBuffer.allocate(len);
                            for (TXGFlightRecord data : da) {
                                int control = TXGTelemetryType.mapping(data.telemetryData.getControl());
                                // 添加控制位
                                bbf.put((byte) control);
                                // 添加DIL源数据
                                bbf.put(data.telemetryData.getSourceData());
                                // 添加控制位
                                bbf.put((byte) control);
                            }
                            // Recording sendCount here holds back the next batch until the socket
                            // reports this packet as sent.
                            curSendIndex = sendCount;
                            uploadOnlineData(bbf.array());
                        }
                        // While online, the worker checks for new data about once a second.
                        Thread.sleep(1000);
                    } else if (!CommonUtil.isNetworkConnected(context) && (System.currentTimeMillis() - socketDisconectTime > 10000)) { // 无网络且socket断开超过十秒时保存离线数据
                        // take() blocks until a record arrives. stopSendTelemetryDataTask
                        // interrupts the thread so that this wait ends.
                        TXGFlightRecord data = curData.take(); // 阻塞
                        if(data != null) {
                            saveOfflineData(data);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt, such as the one sent by stopSendTelemetryDataTask, ends the loop
                // here and the thread exits.
                e.printStackTrace();
            }
        }
    }

    private FileOutputStream createNewOfflineFile(){

        FileOutputStream fileOutputStream = null;
        try {
            // Any previous stream is closed before the new one replaces it.
            if(offlineFileOutputStream!=null){
                offlineFileOutputStream.close();
            }
            long time;
            // The first queued record is only looked at for its time; it stays in the queue.
            TXGFlightRecord record = curData.peek();
            if (record != null) {
                time = record.time;
            } else {
                time = Calendar.getInstance().getTimeInMillis();
            }

            File file = new File(getCacheDir());
            if(!file.exists()){
                file.mkdirs();
            }
            CloudFccInfo fccInfo = txgCloudManager.getFccInfo();
            byte[] fccId = null;
            if (fccInfo!=null){
                fccId = fccInfo.fccId;
            }

            // The name is the hex fcc id followed directly by the time in seconds, or just the
            // seconds when no id is known; for example, time 1500000000123 ms gives the suffix
            // 1500000000.
            String saveName = (fccId !=null ? CommonUtil.bytesToHexString(fccId)+(time/1000) : ""+(time/1000));
            fileOutputStream = new FileOutputStream(getCacheDir()+"/"+saveName);

            // Each file opens with the client info JSON on its own line, the same text sent to the
            // server after authorization; the hex records follow it.
            String clientInfo = packClientUploadInfo();
            fileOutputStream.write(clientInfo.getBytes());
            fileOutputStream.write("\n".getBytes());

            offlineFileOutputStream = fileOutputStream;

            return fileOutputStream;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void closeOfflineFileOutStream(){

        if(offlineFileOutputStream!=null){
            try {
                offlineFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nulling the field makes the next saveOfflineData open a fresh file.
            offlineFileOutputStream = null;
        }
    }

    private void saveOfflineData(TXGFlightRecord data){

        // If the file cannot be created, offlineFileOutputStream stays null and the record is
        // not written.
        if (offlineFileOutputStream == null) {
            createNewOfflineFile();
            if (offlineFileOutputStream == null) {
                return;
            }
        }
        // 字符加两个控制位的个数
        int len = 2 + data.telemetryData.getSourceData().length;
        ByteBuffer bbf = ByteBuffer.allocate(len);
        int control = TXGTelemetryType.mapping(data.telemetryData.getControl());
        bbf.put((byte) control); // 添加控制位
        // 添加DIL源数据
        bbf.put(data.telemetryData.getSourceData());
        bbf.put((byte) control); // 添加控制位
        try {
            String str = CommonUtil.bytesToHexString(bbf.array());
            byte[] bytes = str.getBytes();
            offlineFileOutputStream.write(bytes);
        } catch ( IOException e) {
            e.printStackTrace();
        }
    }

    // 上传多条在线数据
    public void uploadOnlineData(byte[] msg){

        // If the socket is down or not authorized, nothing is sent and the bytes, already drained
        // from the queue by the worker, are not kept.
        if(dataCenterSockClient.isConnected()&&isOnlineAuthorized){
            // Compression depends on the version reported by txgCloudManager, not on the
            // serverVersionCode given to onStart; version 1 gets gzip bytes.
            if (txgCloudManager.getDataCenterVersionCode() == 1) { // 版本1需要进行压缩
                byte[] zipBytes = ZipUtils.gZip(msg);
                Log.d("Zip", "data length="+msg.length+" gzipLength="+zipBytes.length);
                dataCenterSockClient.sendData(zipBytes);
            }
            else { // 其他版本不进行压缩
                dataCenterSockClient.sendData(msg);
            }
        }
    }

    private String packClientUploadInfo(){

        ClientUploadInfo clientUploadInfo = new ClientUploadInfo();
        clientUploadInfo.client_hard_type = 2;
        clientUploadInfo.client_hard_ver = Build.VERSION.RELEASE;
        clientUploadInfo.client_soft_type = txgCloudManager.getAppType();
        clientUploadInfo.client_soft_ver = CommonUtil.getPackageVerson(context);

        CloudFccInfo fccInfo = txgCloudManager.getFccInfo();
        // The fcc fields are filled only when fcc info is known; otherwise they keep the bean's
        // defaults.
        if(fccInfo!=null) {
            clientUploadInfo.fcu_type = fccInfo.fccType;
            clientUploadInfo.modules = fccInfo.modules;
            clientUploadInfo.span = fccInfo.span;
            clientUploadInfo.speed = fccInfo.speed;
            clientUploadInfo.wheelbase = fccInfo.wheelbase;
            clientUploadInfo.sensitivity = fccInfo.sensitivity;
        }

        clientUploadInfo.freq = txgCloudManager.getTelemetryDataRate();
        clientUploadInfo.userid = txgCloudManager.getUserId();

        // Gson turns the bean into one JSON line, with no newline added here; callers append their
        // own.
        Gson gson = new Gson();
        String clientInfo = gson.toJson(clientUploadInfo);

        Log.d(Tag, "clientInfo:"+clientInfo);
        return clientInfo;
    }

    private String getCacheDir(){

        String dir;
        // The external cache is used when storage is mounted or not removable, otherwise the app's
        // internal cache; both paths end in cmddata.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            dir = context.getExternalCacheDir().getPath() + "/cmddata";
        } else {
            dir = context.getCacheDir().getPath() + "/cmddata";
        }

        return dir;
    }
}
