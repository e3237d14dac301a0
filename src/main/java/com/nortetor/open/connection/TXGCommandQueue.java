/*
 * Tracks commands that await an acknowledgement and settles each one as success, failure, resend
 * or timeout. onCommandSubmitted derives a key from the outgoing packet, and push stores an
 * AckTask under that key with a timer on the main looper. onCommandAck derives the same key from
 * the reply, removes the task, cancels its timer and runs it at once with the reply's result. If
 * the timer fires first, the task resends through the connection while the listener's count
 * allows, and otherwise reports a timeout. A reply only matches when getListenerKey yields the
 * same string for it as for its request, so both sides of that derivation must stay in step.
 */
package com.nortetor.open.connection;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class TXGCommandQueue {
    private Logger logger = Logger.getLogger(TXGCommandQueue.class);
    private volatile boolean stopFlag = false;
    private TXGConnection connection = null;
    /**
     * Holds one pending task per key, oldest first. A second command with the same key replaces the
     * first in the map, and the first task's timer is cancelled.
     */
    private Map<String, AckTask> ackTaskMap = new LinkedHashMap<>();
    /**
     * Timer expiries and posted acks both run AckTask on the main looper; listener callbacks are
     * posted again through uiHandler on that same looper, after run returns.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper());
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public TXGCommandQueue(TXGConnection connection) {
        this.connection = connection;
    }

    /**
     * Ignores an empty key or a null listener. Replacing an entry cancels the old timer, so only
     * the newest task for a key can time out; the delay is the listener's timeout in milliseconds.
     */
    public void push(String cmd, Packetlistener listener) {
        if (TextUtils.isEmpty(cmd) || listener == null) {
            return;
        }

        AckTask task = new AckTask(listener, cmd);
        AckTask oldTask = ackTaskMap.put(cmd, task);
        if (oldTask != null) {
            timerHandler.removeCallbacks(oldTask);
        }
        timerHandler.postDelayed(task, listener.getTimeOut());
    }

    public boolean hasListener(TXGLinkPacket packet) {
        // Deriving the key rewinds and reads the packet's data, so a caller that reads the payload
        // afterwards finds the read position moved.
        return ackTaskMap.get(getListenerKey(packet)) != null;
    }

    public void onCommandSubmitted(@NonNull TXGLinkPacket packet, @NonNull Packetlistener listener) {
        if (packet == null) {
            return;
        }
        // If packet.data is null the key is empty and push drops the command, so no timer or
        // callback is set up.
        String listenerKey = getListenerKey(packet);
        push(listenerKey, listener);
    }

    public void onCommandAck(TXGLinkPacket packet) {
        if (packet == null) {
            return;
        }
        // An ack whose key matches nothing pending, such as a reply arriving after a final
        // timeout, is dropped here.
        AckTask task = pop(getListenerKey(packet));
        if (task != null) {
            // Cancelling the timer before posting keeps the task from running twice, once as a
            // timeout and once as an ack.
            timerHandler.removeCallbacks(task);
            task.setAckResult(packet);
            timerHandler.post(task);
        }
    }

    // Builds the key that matches a request to its acknowledgement
    private String getListenerKey(TXGLinkPacket packet) {
        String cmd = "";
        if (packet != null && packet.data != null) {
            // Rewinding first makes the key come from the payload's leading bytes, however far
            // earlier readers went.
            packet.data.resetIndex();
            // Control 32 keys on two payload bytes, and a packet with fromFcc set carries one
            // extra leading byte that is skipped: request data [7, 9] and reply data [0, 7, 9]
            // both give "32-7-9".
            if (packet.control == 32 && packet.length > 1) {
                if (!packet.fromFcc) {
                    cmd = packet.control + "-" + (int) packet.data.getByte() + "-" + (int) packet.data.getByte();
                } else {
                    packet.data.getByte();
                    cmd = packet.control + "-" + (int) packet.data.getByte() + "-" + (int) packet.data.getByte();
                }
            } else if (packet.control == 30 && packet.length > 1) {
                if (!packet.fromFcc) {
                    int type = packet.data.getByte();
                    cmd = packet.control + "-" + type;
                }else {
                    int type = packet.data.getByte();
                    cmd = packet.control + "-" + type;
                }
            } else if (packet.control == 27 && packet.length > 1) {
                if (!packet.fromFcc) {
                    packet.data.getByte();
                    int type = packet.data.getByte();
                    cmd = packet.control + "-" + type;
                }else{
                    packet.data.getByte();
                    int type = packet.data.getByte();
                    cmd = packet.control + "-" + type;
                }
            } else {
                // Every other control, and these three when length is 1 or less, key on the
                // control number alone.
                cmd = "" + packet.control;
                // A one-byte error ack names no type: it answers the oldest pending command of its
                // control, whose key carries the type.
                if (packet.fromFcc && packet.length == 1 && !ackTaskMap.containsKey(cmd)) {
                    for (String key : ackTaskMap.keySet()) {
                        if (key.startsWith(cmd + "-")) {
                            cmd = key;
                            break;
                        }
                    }
                }
            }
        }
        return cmd;
    }

    /**
     * Returns and removes the task under a key, or returns null when none is pending; the check
     * and removal happen under the queue's lock.
     */
    public AckTask pop(String cmd) {
        synchronized (this) {
            if (ackTaskMap.containsKey(cmd)) {
                return ackTaskMap.remove(cmd);
            }
            return null;
        }
    }

    /**
     * One pending command, run both as the timer expiry and as the ack handler, with ackResult
     * choosing the path.
     */
    private class AckTask implements Runnable {
        private static final int COMMAND_SUCCEED = 0;
        private static final int COMMAND_FAILED = 1;
        private static final int COMMAND_TIMED_OUT = -1;

        private Packetlistener listener;
        private TXGLinkPacket packet;

        /**
         * Starts as timed out, so a run fired by the timer without setAckResult takes the timeout
         * path.
         */
        private int ackResult = COMMAND_TIMED_OUT;
        private int errorCode;
        private String cmd;

        AckTask(Packetlistener listener, String cmd) {
            this.listener = listener;
            this.cmd = cmd;
        }

        void setAckResult(TXGLinkPacket packet) {
            this.packet = packet;
            //处理回复为错误码的情况
            if (packet.length == 1) {
                // A one-byte reply reaches this point with its read index at the start, because
                // getListenerKey reads no bytes for it. Code 3 becomes errorCode 2, code 4 becomes
                // errorCode 3, and any other single byte counts as success.
                int code = packet.data.getByte();
                if (code == 3) {
                    ackResult = COMMAND_FAILED;
                    errorCode = 2;
                } else if (code == 4) {
                    ackResult = COMMAND_FAILED;
                    errorCode = 3;
                } else {
                    ackResult = COMMAND_SUCCEED;
                }
            } else {
                // Replies longer than one byte count as success regardless of content.
                ackResult = COMMAND_SUCCEED;
            }
        }

        @Override
        public void run() {

            // Removes the entry on the timeout path too. A task replaced under its key has had
            // its timer cancelled, so it does not run here.
            ackTaskMap.remove(cmd);
            switch (ackResult) {
                case COMMAND_SUCCEED:
                    // Rewinds so onSuccess and the cloud listener read the payload from its first
                    // byte, not from where getListenerKey stopped.
                    packet.data.resetIndex();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions from listener code are printed here and do not propagate
                            // out of the posted runnable.
                            try {
                                listener.onSuccess(packet);
                                if(connection != null
                                        && connection.getCloudListener() != null){
                                    connection.getCloudListener()
                                            .onAckMessage(packet);
                                }
                            } catch (Exception innerException) {
                                innerException.printStackTrace();
                            }
                        }
                    });
                    break;
                case COMMAND_TIMED_OUT:
                    // Resends while the count is at or below the maximum: with a maximum of 2,
                    // counts 0, 1 and 2 each resend and count 3 reports the timeout. The log shows
                    // the count as it was before this increment.
                    if (listener.getReSendCount() <= listener.getMaxSendCount()) {
                        listener.setReSendCount(listener.getReSendCount() + 1);
                        Log.w("TXG_SDK", "Not receive response, resend request:" + (listener.getReSendCount() - 1));
                        connection.sendMessage(listener.getMessage(), listener);
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onTimeout();
                                } catch (Exception innerException) {
                                    innerException.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                case COMMAND_FAILED:
                    // 消息被阻塞（错误码3）时重发，直到达到最大重发次数
                    if (errorCode == 3 && listener.getReSendCount() <= listener.getMaxSendCount()) {
                        // Only errorCode 3, which comes from reply code 4, is retried; errorCode 2
                        // goes straight to the failure callbacks.
                        listener.setReSendCount(listener.getReSendCount() + 1);
                        connection.sendMessage(listener.getMessage(), listener);
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Both failure callbacks fire, the one without arguments
                                    // first.
                                    listener.onFaild();
                                    listener.onFaild(errorCode);
                                } catch (Exception innerException) {
                                    innerException.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
