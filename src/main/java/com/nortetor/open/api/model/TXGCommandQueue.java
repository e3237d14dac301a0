/*
 * Matches outgoing commands with their acknowledgements and drives retries. Submitting a command
 * stores an AckTask under the packet's control value and posts it on timerHandler with the
 * listener's timeout. If no ack arrives first, the task runs as a timeout and either resends
 * through the delegate or reports onTimeout. An incoming ack pops the task by the same key,
 * cancels its timer, records the result and posts the task at once. Tasks run on the looper of the
 * thread that built the queue, and listener callbacks are delivered on the main looper.
 */
package com.nortetor.open.api.model;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nortetor.open.api.TXGConnectionDelegate;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks commands awaiting acknowledgement, keyed by the packet's control value. Only one command
 * per control value can be pending: a second push under the same key replaces the map entry
 * and cancels the earlier timer.
 */
public class TXGCommandQueue {

    private Logger logger = Logger.getLogger(TXGCommandQueue.class);

    private volatile boolean stopFlag = false;

    private TXGConnectionDelegate delegate = null;

    private Map<String, AckTask> ackTaskMap = new HashMap<String, AckTask>();

    /**
     * new Handler() with no looper argument binds to the constructing thread's looper, so the
     * queue must be built on a thread that has one; timers and AckTask.run execute there.
     */
    private Handler timerHandler = new Handler();

    /**
     * Main-thread handler, used only to deliver listener callbacks.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public TXGCommandQueue(TXGConnectionDelegate delegate) {
        this.delegate = delegate;
    }

    public void push(String key, Packetlistener listener){

        // Empty keys and null listeners are ignored, so no task is ever stored under the empty
        // key.
        if(TextUtils.isEmpty(key) || listener == null){

            return;
        }
        AckTask ackTask = new AckTask(listener, key);
        // The replaced task is taken off the timer and out of the map, so it never runs and its
        // listener receives no callback at all.
        AckTask oldTask = ackTaskMap.put(key, ackTask);
        if(oldTask != null){
            timerHandler.removeCallbacks(oldTask);
        }
        // Runs the task as a timeout after listener.getTimeOut() milliseconds unless onCommandAck
        // cancels it first.
        timerHandler.postDelayed(ackTask, listener.getTimeOut());
    }

    public void onCommandSubmitted(@NonNull TXGLinkPacket txgLinkPacket, @NonNull Packetlistener listener){
        //以command作为key
        push(txgLinkPacket.control + "", listener);

    }

    public void onCommandAck(TXGLinkPacket txgLinkPacket){
        if(txgLinkPacket == null){
            return;
        }
        // An ack whose key has no pending task, such as a second ack for the same command, gets
        // null here and is ignored.
        AckTask ackTask = (AckTask) pop(getListenerKey(txgLinkPacket));
        if(ackTask != null){
            timerHandler.removeCallbacks(ackTask);
            ackTask.setAckResult(txgLinkPacket);
            // The task runs right away instead of at its timeout, using the result setAckResult
            // recorded.
            timerHandler.post(ackTask);
        }
    }

    private String getListenerKey(TXGLinkPacket txgLinkPacket){
        String key = "";
        if(txgLinkPacket != null && txgLinkPacket.data != null){
            // Rewinds the packet's data cursor as a side effect. The key comes only from control,
            // matching the key onCommandSubmitted used. A packet with null data yields the empty
            // key, which push never stores, so it finds no task.
            txgLinkPacket.data.resetIndex();
            key = txgLinkPacket.control+"";

        }
        return key;
    }

    public AckTask pop(String key){

        AckTask ackTask = null;
        synchronized (this) {

            if (ackTaskMap.containsKey(key)) {
                ackTask = ackTaskMap.remove(key);
            }
        }
        return ackTask;
    }

    private class AckTask implements Runnable {

        private static final int COMMAND_TIMED_OUT = -1;

        private static final int COMMAND_SUCCEED = 0;

        private static final int COMMAND_FAILED = 1;

        private Packetlistener listener;

        private TXGLinkPacket packet;

        private int ackResult;

        private String cmd;

        private int errorCode;

        AckTask(Packetlistener listener, String cmd){

            // ackResult stays COMMAND_TIMED_OUT unless an ack changes it, which is how a
            // timer-fired run is told apart from an acknowledged one.
            ackResult =  COMMAND_TIMED_OUT;
            this.listener = listener;
            this.cmd = cmd;
        }

        void setAckResult(@NonNull TXGLinkPacket txgLinkPacket){

            this.packet = txgLinkPacket;
            //如果长度为1
            if(txgLinkPacket.length == 1){

                // A one-byte payload is read as a status: 3 marks failure with errorCode 2, 4
                // leaves the result as timed out, and any other value counts as success. Payloads
                // of any other length are treated as success without being read.
                int result = txgLinkPacket.data.getByte();
                //失败
                if(result == 3){
                    ackResult = COMMAND_FAILED;
                    errorCode = 2;
                }
                //执行中
                else if(result == 4){
                    // The count is reset to 1 and ackResult stays timed out, so the immediate run
                    // resends. If getMaxSendCount() is at least 1, the check 1 <= max passes, the
                    // count becomes 2 and the command is sent again.
                    listener.setReSendCount(1);
                }
                //成功
                else{
                    ackResult = COMMAND_SUCCEED;
                }

            }
            else{
                ackResult = COMMAND_SUCCEED;
            }
        }

        @Override
        public void run() {
            // Removes its own entry by cmd so a timed-out command no longer occupies its key; for
            // an acknowledged task, pop has already removed it.
            ackTaskMap.remove(cmd);
            switch (ackResult){
                case COMMAND_TIMED_OUT://指令超时
                    // Resends while the count does not exceed the maximum. The log prints the
                    // count as it was before the increment, so a count of 1 logs resend request:1.
                    if(listener.getReSendCount() <= listener.getMaxSendCount()){
                        listener.setReSendCount(listener.getReSendCount() + 1);
                        Log.w("TXG_SDK","Not receive response, resend request:" + (listener.getReSendCount()-1));
                        // The resend goes through the delegate with the same listener, whose count
                        // carries the retry progress into the next attempt.
                        delegate.sendCommand(listener.getMessage(), listener);
                    }
                    else{

                        /*notify timeout*/
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onTimeout();

                            }
                        });

                    }
                    break;
                case COMMAND_FAILED://请求指令执行失败
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            /*notify fail*/
                            listener.onFaild();
                            // Both failure callbacks fire. errorCode is always 2 here, since only
                            // setAckResult sets COMMAND_FAILED and it sets that code with it.
                            listener.onFaild(errorCode);
                        }
                    });
                    break;
                case COMMAND_SUCCEED:// 请求指令执行成功
                    // Rewinds the packet data so onSuccess reads the payload from the start, even
                    // after setAckResult has consumed its first byte.
                    packet.data.resetIndex();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            /*notify succeed*/
                            listener.onSuccess(packet);
                            // After the listener, the same packet is also handed to the delegate's
                            // cloud listener when one is set.
                            if(delegate != null && delegate.getCloudListener() != null) {
                                //用于将需要推送的回复透传给云端
                                delegate.getCloudListener().onAckMessage(packet);
                            }
                        }
                    });

                    break;
            }

        }

    }




}
