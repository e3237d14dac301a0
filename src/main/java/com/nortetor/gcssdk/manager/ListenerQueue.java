/*
 * Keeps a listener for each sent command, keyed by the command's control value, resends unanswered
 * commands on a polling timer and reports each outcome on the main thread. onCommandSubmitted
 * registers a listener, and onCommandAck matches a reply by the same control value and removes its
 * listener. timerImpl resends or fails whatever is still waiting. The timer only runs after
 * onStart; onDestory drops all pending listeners and stops the timer after the tick already
 * scheduled. Because the key is only the control value, a second command with the same control
 * replaces the first one's listener.
 */
package com.nortetor.gcssdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortetor.gcssdk.connection.TXGClient;
import com.nortetor.gcssdk.connection.callback.Packetlistener;
import com.nortetor.gcssdk.message.TXGLinkPacket;
import com.nortetor.gcssdk.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命令等待监听队列，负责接收命令，并在回调之前为该命令提供命令重发机制。
 */
public class ListenerQueue {
    private static final int MAX_RESEND_TIMES    = 3; // 最大重发次数

    /**
     * Single shared instance; the client passed on the first getInstance call is kept, and clients
     * passed later are ignored.
     */
    private static ListenerQueue listenerQueue = null;

    private TXGClient mTXGClient;
    private Logger logger = Logger.getLogger(ListenerQueue.class);

    /**
     * 停止队列计时器标记
     */
    private volatile boolean stopFlag = false;
    /**
     * True while a tick is posted, so repeated startTimer calls never queue more than one tick.
     */
    private volatile boolean hasTask  = false;

    private Map<String, Packetlistener> callBackQueue = new ConcurrentHashMap<>();
    /**
     * Built with the no-argument constructor, so ticks run on the looper of the thread that
     * creates this object, while uiHandler always posts to the main thread.
     */
    private Handler timerHandler = new Handler();
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public ListenerQueue(TXGClient txgClient) {
        this.mTXGClient = txgClient;
    }

    public static ListenerQueue getInstance(TXGClient txgClient) {
        if (listenerQueue == null) {
            listenerQueue = new ListenerQueue(txgClient);
        }
        return listenerQueue;
    }

    public void onStart() {
        logger.d("ListenerQueue#onStart run");
        stopFlag = false;
        startTimer();
    }

    public void onDestory() {
        logger.d("LonDestoryistenerQueue#onDestory ");
        callBackQueue.clear();
        stopTimer();
    }

    /**
     * 开启计时器，轮询检查超时命令
     */
    private void startTimer() {
        if (stopFlag) {
            return;
        }

        if (!hasTask) {
            hasTask = true;
            // Each tick runs timerImpl, clears hasTask and schedules the next tick 300 ms later,
            // until stopFlag is set.
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timerImpl();
                    hasTask = false;
                    startTimer();
                }
            }, 300);
        }
    }

    public void stopTimer() {
        stopFlag = true;
    }

    /**
     * 超时处理，包括重发命令和回调超时
     */
    private void timerImpl() {
        Packetlistener packetlistener;
        long currentRealtime = System.currentTimeMillis();

        for (Map.Entry<String, Packetlistener> queue : callBackQueue.entrySet()) {
            packetlistener = queue.getValue();
            final String seqNo = queue.getKey();
            long timeRange = currentRealtime - packetlistener.getCreateTime();
            try {
                // The deadline grows with the attempt count and is measured from getCreateTime.
                // With a 1000 ms timeout and reSendCount 1, the first resend comes at 1000 ms, and
                // with reSendCount 2 the next comes at 2000 ms.
                if (timeRange >= packetlistener.getTimeOut() * packetlistener.getReSendCount()) {
                    logger.d("ListenerQueue#find timeout msg");
                    // Resends while the count is at most the listener's own maximum; once the
                    // count passes it, the listener is removed and failed with code 1.
                    if (packetlistener.getReSendCount() <= packetlistener.getMaxSendCount()) {
                        mTXGClient.sendMessage(packetlistener.getMessage(), packetlistener);
                        packetlistener.setReSendCount(packetlistener.getReSendCount() + 1);
                    } else {
                        final Packetlistener listener = pop(seqNo);
                        if (listener != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 超时回调
                                    listener.onFaild();
                                    listener.onFaild(1);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Catching inside the loop lets an error on one listener leave the others to be
                // checked in the same tick.
                logger.d("ListenerQueue#timerImpl onTimeout is Error,exception is %s", e.getCause());
            }
        }
    }

    /**
     * 添加等待回复的监听
     *
     * @param seqNo
     * @param packetlistener
     */
    public void push(String seqNo, Packetlistener packetlistener) {
        // Empty keys and null listeners are rejected, so the empty key that getListenerKey can
        // return never finds a listener.
        if (!TextUtils.isEmpty(seqNo) && packetlistener != null) {
            callBackQueue.put(seqNo, packetlistener);
        } else {
            logger.d("ListenerQueue#push error, cause by Illegal params");
        }
    }


    /**
     * 处理已提交的命令
     *
     * @param command
     * @param packetlistener
     */
    public void onCommandSubmitted(TXGLinkPacket command, Packetlistener packetlistener) {
        if (command != null && packetlistener != null) {
            push("" + command.control, packetlistener);
        }
    }

    /**
     * 处理收到的命令回复消息
     *
     * @param command
     * @return boolean
     */
    public boolean onCommandAck(TXGLinkPacket command) {
        boolean isConsumed = false;

        if (command != null) {
            Packetlistener packetlistener = pop(getListenerKey(command));

            if (packetlistener != null) {
                isConsumed = true;
                final Packetlistener listener = packetlistener;

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A one-byte reply is a status. A value of 3 fails the listener with code
                        // 2, and 4 resets the count to 1 and resends the stored message. Any other
                        // value rewinds the data so onSuccess reads from the first byte.
                        if (command.length == 1) {
                            int state = command.data.getByte();
                            if (state == 3) {
                                listener.onFaild();
                                listener.onFaild(2);
                                return;
                            } else if (state == 4) {
                                listener.setReSendCount(1);
                                mTXGClient.sendMessage(listener.getMessage(), listener);

                                return;
                            } else {
                                command.data.resetIndex();
                            }
                        }
                        listener.onSuccess(command);
                    }
                });

            }

        }
        return isConsumed;
    }

    /**
     * 根据消息的控制字生成监听的键
     *
     * @param packet
     * @return String
     */
    private String getListenerKey(TXGLinkPacket packet) {
        String key = "";
        if (packet != null && packet.data != null) {
            // Rewinds the payload read position before the reply is handed on; a packet without
            // data gets an empty key and so matches nothing.
            packet.data.resetIndex();
            key = packet.control + "";
        }
        return key;
    }

    /**
     * 取出并移除监听
     *
     * @param seqNo
     * @return Packetlistener
     */
    public Packetlistener pop(String seqNo) {
        Packetlistener packetlistener = null;
        // The lock makes the check and the removal one step against other pop calls, so a reply
        // and a timeout cannot both take the same listener.
        synchronized (this) {
            if (callBackQueue.containsKey(seqNo)) {
                packetlistener = callBackQueue.remove(seqNo);
            }
        }
        return packetlistener;
    }

}
