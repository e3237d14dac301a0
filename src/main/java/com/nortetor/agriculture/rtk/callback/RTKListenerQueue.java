/*
 * Matches outgoing RTK commands to the replies that answer them, and resends or times out those
 * still waiting. A command's listener is stored under a text key built from its message type, and
 * an incoming reply maps to the same key, so onCommandAck can remove the listener and call
 * onSuccess. A timer loop started by onStart scans the pending map every 300 ms and resends
 * through RTKManager as each timeout step passes. After the last resend it removes the listener
 * and reports ERROR_TIMEOUT. Every listener callback is posted to the main thread.
 */
package com.nortetor.agriculture.rtk.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortetor.agriculture.rtk.RTKManager;
import com.nortetor.agriculture.rtk.message.RTKMessage;
import com.nortetor.agriculture.rtk.message.RTKMessageLogRequest;
import com.nortetor.agriculture.rtk.message.RTKMessageLogResponse;
import com.nortetor.appbase.util.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RTKListenerQueue {
    private static final int MAX_RESEND_TIMES = 3;
    private static RTKListenerQueue listenerQueue;

    private volatile boolean stopFlag = false;
    private volatile boolean hasTask = false;
    /**
     * Pending listeners keyed by reply key; only one listener can wait per key, so a second
     * command with the same key replaces the first one's listener.
     */
    private Map<String, RTKPacketlistener> callBackQueue;
    private Handler timerHandler;
    private Handler uiHandler;

    public static RTKListenerQueue getInstance() {
        if (listenerQueue == null) {
            listenerQueue = new RTKListenerQueue();
        }
        return listenerQueue;
    }

    public RTKListenerQueue() {
        callBackQueue = new ConcurrentHashMap<>();
        // A no-argument Handler binds to the looper of the constructing thread, so timer ticks run
        // there and the constructor needs a thread with a Looper.
        timerHandler = new Handler();
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public void onStart() {
        stopFlag = false;
        startTimer();
    }

    /**
     * Drops all pending listeners without calling them and stops the timer loop after the tick
     * already posted.
     */
    public void onDestory() {
        callBackQueue.clear();
        stopTimer();
    }

    private void startTimer() {
        // hasTask keeps a second chain of ticks from being posted when onStart is called again
        // while one is pending; stopFlag ends the chain at the next reschedule.
        if (stopFlag || hasTask) {
            return;
        }
        hasTask = true;
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerImpl();
                // hasTask is cleared before rescheduling so the recursive startTimer call is not
                // rejected by its own guard.
                hasTask = false;
                startTimer();
            }
        }, 300);
    }

    public void stopTimer() {
        stopFlag = true;
    }

    private void timerImpl() {
        long currentRealtime = System.currentTimeMillis();

        for (Map.Entry<String, RTKPacketlistener> entry : callBackQueue.entrySet()) {
            RTKPacketlistener packetlistener = entry.getValue();
            String seqNo = entry.getKey();
            long timeRange = currentRealtime - packetlistener.getCreateTime();
            try {
                // reSendCount starts at 1 and grows after each send, so the deadline moves one
                // timeout further each time. With timeOut 400 and maxSendCount 3, sends happen
                // once 400, 800 and 1200 ms have passed, and the failure comes at 1600 ms. Each of
                // these is rounded up to the next 300 ms tick.
                if (timeRange >= packetlistener.getTimeOut() * packetlistener.getReSendCount()) {
                    if (packetlistener.getReSendCount() <= packetlistener.getMaxSendCount()) {
                        RTKManager.getInstance().sendMessage(packetlistener.getMessage(), packetlistener);
                        packetlistener.setReSendCount(packetlistener.getReSendCount() + 1);
                    } else {
                        final RTKPacketlistener listener = pop(seqNo);
                        if (listener != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the main thread; the listener was already removed,
                                    // so a late reply for this key finds nothing.
                                    listener.onFaild(RTKPacketlistener.ERROR_TIMEOUT, "请求超时");
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Caught per entry so one failing resend does not stop the scan of the others.
                e.printStackTrace();
            }
        }
    }

    public void push(String seqNo, RTKPacketlistener packetlistener) {
        // Empty keys are rejected here, which also keeps out the "" key getListenerKey returns for
        // unmapped types.
        if (TextUtils.isEmpty(seqNo) || packetlistener == null) {
            LogUtils.d("ListenerQueue#push error, cause by Illegal params");
            return;
        }
        callBackQueue.put(seqNo, packetlistener);
    }

    public void onCommandSubmitted(RTKMessage command, RTKPacketlistener listener) {
        if (command == null || listener == null) {
            return;
        }
        String key = getListenerKey(command);
        push(key, listener);
    }

    /**
     * Each request type and its reply type map to the same key, which lets the reply find the
     * request's listener. Config and ack share "<OK", log request and response both use "<" plus
     * logType, and UART config uses the message text itself. Types not listed give "", which push
     * ignores.
     */
    public String getListenerKey(RTKMessage command) {
        String key = "";
        if (command.msgType == RTKMessage.MSG_TYPE_CONFIG) {
            key = "<OK";
        } else if (command.msgType == RTKMessage.MSG_TYPE_ACK) {
            key = "<OK";
        } else if (command.msgType == RTKMessage.MSG_TYPE_LOG_REQ) {
            RTKMessageLogRequest messageLogRequest = (RTKMessageLogRequest) command;
            key = "<" + messageLogRequest.logType;
        } else if (command.msgType == RTKMessage.MSG_TYPE_LOG_RES) {
            RTKMessageLogResponse messageLogResponse = (RTKMessageLogResponse) command;
            key = "<" + messageLogResponse.logType;
        } else if (command.msgType == RTKMessage.MSG_TYPE_START_UART_CONFIG) {
            key = "CONFIG START";
        } else if (command.msgType == RTKMessage.MSG_TYPE_START_UART_CONFIG_ACK) {
            key = "CONFIG START";
        } else if (command.msgType == RTKMessage.MSG_TYPE_UART_CONFIG) {
            key = command.msg;
        } else if (command.msgType == RTKMessage.MSG_TYPE_UART_CONFIG_ACK) {
            key = command.msg;
        } else if (command.msgType == RTKMessage.MSG_TYPE_UART_CONFIG_SAVE) {
            key = "SAVE LIST";
        } else if (command.msgType == RTKMessage.MSG_TYPE_UART_CONFIG_SAVE_ACK) {
            key = "SAVE LIST";
        } else if (command.msgType == RTKMessage.MSG_TYPE_MIRCO_CONFIG_START) {
            key = "OK";
        } else if (command.msgType == RTKMessage.MSG_TYPE_MIRCO_CONFIG) {
            key = "OK";
        } else if (command.msgType == RTKMessage.MSG_TYPE_MIRCO_CONFIG_ACK) {
            key = "OK";
        }
        return key;
    }

    /**
     * Returns true only when a listener was waiting under the reply's key; the listener is removed
     * at once and onSuccess runs later on the main thread.
     */
    public boolean onCommandAck(RTKMessage command) {
        if (command != null) {
            String key = getListenerKey(command);
            final RTKPacketlistener packetlistener = pop(key);
            if (packetlistener != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        packetlistener.onSuccess(command);
                    }
                });
                return true;
            }
        }
        return false;
    }


    public RTKPacketlistener pop(String seqNo) {
        // ConcurrentHashMap rejects a null key, so a null seqNo throws here rather than returning
        // null.
        return callBackQueue.containsKey(seqNo) ? callBackQueue.remove(seqNo) : null;
    }

}
