/*
 * Keeps a socket connection to the data-center server and pairs outgoing messages with their
 * replies. sendMessage encodes a message, registers a timeout task keyed by the packet's control
 * value on the Handler, and sends the bytes. When the response delegate parses an incoming packet
 * with the same control, the pending timeout is cancelled and the task is reposted to report
 * success instead. A task reports either a response or, after ten seconds without one, a timeout.
 * Connection state changes and send completion are forwarded to an optional OnConnectListener.
 */
package com.nortetor.cloud.cloud.datacenter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nortetor.cloud.BuildConfig;
import com.nortetor.cloud.cloud.datacenter.message.ConnectMessage;
import com.nortetor.cloud.cloud.datacenter.message.ConnectResponse;
import com.nortetor.open.socketclient.SocketClient;
import com.nortetor.open.socketclient.helper.SocketClientAddress;
import com.nortetor.open.socketclient.helper.SocketClientDelegate;
import com.nortetor.open.socketclient.helper.SocketClientSendingDelegate;
import com.nortetor.open.socketclient.helper.SocketPacket;
import com.nortetor.open.socketclient.helper.SocketResponsePacket;
import com.nortetor.open.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCenterOnlineConnection {
    /**
     * 线上环境的端口
     */
    private static final int DATA_CENTER_ONLINE_PORT = Integer.getInteger("cloud.socket.port", 42245);

    /**
     * 数据中心通信的超时时长
     */
    private static final int DATA_CENTER_SOCKET_TIMEOUT = 15000;

    /**
     * 发送命令的超时时时长
     */
    private static final long COMMAND_TIMEOUT_PERIOD = 10000;

    public static final String Tag = DataCenterOnlineConnection.class.getName();

    private SocketClient dataCenterSockClient = null;

    private OnConnectListener onConnectListener;

    /**
     * Pending tasks by control value, at most one per control: a second send with the same control
     * replaces the entry while the first task's timeout stays posted.
     */
    private Map<Integer, MessageAckTask> ackTaskMap = new ConcurrentHashMap<>();

    /**
     * Created on the constructing thread's Looper, so this object must be built on a thread with a
     * Looper, and every listener callback from MessageAckTask runs on that thread.
     */
    private Handler handler = new Handler();

    private DataCenterMsgParser msgParser = new DataCenterMsgParser();

    /**
     * Notified from the socket client's delegates; onSendPacktEnd fires after each packet is sent.
     */
    public interface OnConnectListener{
        void onConnected();
        void onDisconnect();
        void onSendPacktEnd();
    }
    public DataCenterOnlineConnection() {
        this.dataCenterSockClient = new SocketClient(new SocketClientAddress(BuildConfig.DATA_CENTER_ONTIME_SERVER_V2, SocketClientAddress.ADDRESS_TYPE_DOMAIN_NAME, DATA_CENTER_ONLINE_PORT, DATA_CENTER_SOCKET_TIMEOUT));
        dataCenterSockClient.registerSocketClientDelegate(new SocketClientDelegate.SimpleSocketClientDelegate(){
            @Override
            public void onConnected(SocketClient client) {
                super.onConnected(client);
                if(onConnectListener != null)
                    onConnectListener.onConnected();
            }

            @Override
            public void onDisconnected(SocketClient client) {
                super.onDisconnected(client);
                if(onConnectListener != null)
                    onConnectListener.onDisconnect();
            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                super.onResponse(client, responsePacket);
                byte[] rdata = responsePacket.getData();
                if((null != rdata) && (rdata.length>0)){
                    Log.d("datacenter", "receiver byte:"+ CommonUtil.bytesToHexString(rdata));
                    // Every byte index of the received chunk goes to the parser together with the
                    // whole array, and each non-null packet it returns is dispatched, so several
                    // packets in one chunk are all handled.
                    for(int i=0;i<rdata.length;i++) {
                        DataCenterPacket packet = msgParser.dcParse(i,rdata);
                        if(packet != null){
                            onReceivePacket(packet);
                        }
                    }
                }
            }
        });
        dataCenterSockClient.registerSocketClientSendingDelegate(new SocketClientSendingDelegate.SimpleSocketClientSendingDelegate(){
            @Override
            public void onSendPacketBegin(SocketClient client, SocketPacket packet) {
                super.onSendPacketBegin(client, packet);
            }

            @Override
            public void onSendPacketEnd(SocketClient client, SocketPacket packet) {
                super.onSendPacketEnd(client, packet);
                if(onConnectListener != null)
                    onConnectListener.onSendPacktEnd();
                Log.d("datacenter", "send byte:"+ CommonUtil.bytesToHexString(packet.getData()));
            }
        });
    }

    /**
     * Replies with no registered task are dropped. Only control 1 is decoded, into a
     * ConnectResponse; other controls report success with a null response.
     */
    private void onReceivePacket(DataCenterPacket packet) {
        MessageAckTask ackTask = ackTaskMap.get(packet.control);
        if (ackTask != null) {
            DataCenterResponse response = null;
            switch (packet.control) {
                case 1:
                    response = new ConnectResponse(packet);
                    break;
                default:
                    break;
            }
            // Cancelling the posted timeout before reposting means the listener gets onResponse,
            // not onTimeout; the task is posted for immediate run on the Handler thread rather
            // than called here.
            handler.removeCallbacks(ackTask);
            ackTask.setAckResult(MessageAckTask.COMMAND_SUCCEED, response);
            handler.post(ackTask);
        }
    }

    public void setConnectListener(OnConnectListener listener){
        this.onConnectListener = listener;
    }

    public void connect() {
        if (dataCenterSockClient != null) {
            dataCenterSockClient.connect();
        }
    }

    public void disconnect() {
        if (dataCenterSockClient != null) {
            dataCenterSockClient.disconnect();
        }
    }
    public boolean isConnected() {
        return (dataCenterSockClient != null) ? dataCenterSockClient.isConnected() : false;
    }
    public boolean isConnecting() {
        return (dataCenterSockClient != null) ? dataCenterSockClient.isConnecting() : false;
    }

    /**
     * Without a listener the message is just sent, with no tracking. The task is registered before
     * sending so a fast reply still finds it.
     */
    public void sendMessage(DataCenterMessage message, MessageListener listener) {
        DataCenterPacket pack = message.pack();
        if (listener != null) {
            MessageAckTask ackTask = new MessageAckTask(listener, pack.control);
            ackTaskMap.put(pack.control, ackTask);
            handler.postDelayed(ackTask, COMMAND_TIMEOUT_PERIOD);
        }
        dataCenterSockClient.sendData(pack.encodePacket());
    }

    /**
     * The reply is decoded as a ConnectResponse only if its control value is 1.
     */
    public void sendConnectMessage(String clientInfo, final MessageListener listener){
        ConnectMessage connectMessage = new ConnectMessage(clientInfo);
        sendMessage(connectMessage, listener);
    }

    private class MessageAckTask implements Runnable {
        private static final int COMMAND_SUCCEED = 0;
        private static final int COMMAND_TIMED_OUT = -1;
        /**
         * Stays at timed-out unless a matching reply arrives, so a task run by the delayed post
         * reports onTimeout.
         */
        private int ackResult = COMMAND_TIMED_OUT;
        private MessageListener listener;
        private DataCenterResponse response;
        private int cmd;

        MessageAckTask(MessageListener listener, int cmd) {
            this.listener = listener;
            this.cmd = cmd;
        }

        void setAckResult(int ackResult, DataCenterResponse response) {
            this.ackResult = ackResult;
            this.response = response;
        }

        @Override
        public void run() {
            // Removing this task's own entry first means a late reply for this control no longer
            // matches this task, while a newer task for the same control stays registered.
            ((ConcurrentHashMap<Integer, MessageAckTask>) ackTaskMap).remove(cmd, this);
            switch (ackResult) {
                case COMMAND_SUCCEED:
                    listener.onResponse(response);
                    break;
                case COMMAND_TIMED_OUT:
                    listener.onTimeout();
                    break;
                default:
                    break;
            }
        }
    }
}
