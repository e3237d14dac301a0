/*
 * Base class for a byte-stream link to an RTK receiver; subclasses supply the open, close, write
 * and read steps. connect moves the status from DISCONNECTED to CONNECTING and opens the link on
 * its own thread, or on the caller's thread when input is not listened to. Once a subclass calls
 * onConnectionOpened, the status becomes CONNECTED and a manager thread starts a sending thread
 * that drains the packet queue, then reads blocks and parses them into messages for the listeners.
 * disconnect resets the status, which ends every loop, and closes the link. Listeners are keyed by
 * tag and are called on whichever thread raises the event.
 */
package com.nortetor.agriculture.rtk.connection;

import android.util.Log;

import com.nortetor.agriculture.rtk.message.RTKMessage;
import com.nortetor.agriculture.rtk.message.RTKMsgParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbsRTKConnection {

    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_CONNECT_FAIL = 3;
    public static final int MAX_RETRY_COUNT = 2;
    public int retryCount;
    /**
     * True opens the link on a background thread and reads input after connecting; false opens
     * synchronously in connect and reads nothing. It must be set before connect.
     */
    public boolean isListenInputData = true;
    private static final int READ_BUFFER_SIZE = 4096;
    private static final String TAG = AbsRTKConnection.class.getSimpleName();
    private final ConcurrentHashMap<String, RTKConnectionListener> mListeners = new ConcurrentHashMap<>();
    /**
     * Created without a capacity, so offer is limited only by Integer.MAX_VALUE. The queue is
     * never cleared, so packets queued while disconnected are sent after the next connection.
     */
    private final LinkedBlockingQueue<byte[]> mPacketsToSend = new LinkedBlockingQueue<byte[]>();
    private final AtomicInteger mConnectionStatus = new AtomicInteger(STATUS_DISCONNECTED);
    /**
     * Holds -1 whenever not connected, so late listeners are only told of a real connection time.
     */
    private final AtomicLong mConnectionTime = new AtomicLong(-1);
    private Thread mConnectThread;
    private Thread mTaskThread;
    /**********************Thread**********************************/
    private final Runnable mConnectingTask = new Runnable() {
        @Override
        public void run() {
            try {
                openConnection();
            } catch (Exception e) {
                // When disconnect() caused the failure, the status is already DISCONNECTED and the
                // error report is skipped; connect-fail is still reported.
                if (mConnectionStatus.get() != STATUS_DISCONNECTED) {
                    reportComError(e.getMessage());
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
                reportConnectFail(System.currentTimeMillis());
                // false resets the status without an onDisconnect event, as no connection was ever
                // reported.
                disconnect(false);
            }
        }
    };

    /**
     * Thread which monitors and processes incoming and outgoing packets.
     */
    private final Runnable mManagerTask = new Runnable() {
        @Override
        public void run() {
            Thread sendingThread = null;
            try {
                final long connectionTime = System.currentTimeMillis();
                // Stored before reporting so a listener added later through addConnectionListener
                // receives the same time.
                mConnectionTime.set(connectionTime);
                reportConnect(connectionTime);
                sendingThread = new Thread(mSendingTask, "RTKConnection-Sending Thread");
                sendingThread.start();

                if (isListenInputData) {
                    RTKMsgParser parser = new RTKMsgParser();
                    final byte[] buffer = new byte[1024];
                    // The status is checked only between reads, so the loop ends once a pending
                    // readDataBlock returns or throws after disconnect.
                    for (; mConnectionStatus.get() == STATUS_CONNECTED; ) {
                        int bufferSize = readDataBlock(buffer);
                        handleData(parser, bufferSize, buffer);
                    }

                }
            } catch (IOException e) {
                // An IOException after a deliberate disconnect is ignored; otherwise the sender is
                // stopped and the failure is reported, then the link is disconnected.
                if (mConnectionStatus.get() != STATUS_DISCONNECTED) {
                    if (sendingThread != null && sendingThread.isAlive()) {
                        sendingThread.interrupt();
                    }
                    onConnectionFailed(e.getMessage());
                    Log.i(TAG, String.valueOf(e.getMessage()));
                }
            }
        }
    };
    /********************Thread - End*****************************************/

    protected void handleData(RTKMsgParser parser, int bufferSize, byte[] buffer) {
        // A read of zero or a negative count yields no bytes and the loop simply reads again.
        if (bufferSize < 1)
            return;

        final byte[] bytesReceived = Arrays.copyOfRange(buffer, 0, bufferSize);
        // The parser is fed one index at a time and returns a message only when one completes. One
        // parser lives for the whole manager thread, so a message split across two reads is still
        // assembled. For a 5-byte read, parse sees indexes 0 to 4 only.
        for (int i = 0; i < bufferSize; i++) {
            RTKMessage rtkMessage = parser.parse(i, buffer);
            if (rtkMessage != null) {
                reportReceivedMessage(rtkMessage);
            }
        }
    }


    /**
     * Thread which manage packets to send.
     */
    private final Runnable mSendingTask = new Runnable() {

        @Override
        public void run() {
            try {
                for (; mConnectionStatus.get() == STATUS_CONNECTED; ) {
                    // This thread is the only consumer and checks isEmpty first, so take does not
                    // wait; the loop polls without sleeping while the queue is empty.
                    if (!mPacketsToSend.isEmpty()) {
                        final byte[] buffer = mPacketsToSend.take();

                        try {
                            sendBuffer(buffer);
                            Log.d("RTK SEND", new String(buffer));
                        } catch (IOException e) {
                            reportComError(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Runs when the status leaves CONNECTED or the thread is interrupted; if
                // disconnect already ran, this returns at once.
                disconnect();
            }
        }
    };

    public AbsRTKConnection() {
    }

    public abstract int getConnectionType();

    /**
     * The throws clause lets a Bluetooth subclass fail with FallbackException; both connect paths
     * catch it as a general Exception.
     */
    protected abstract void openConnection() throws IOException, BluetoothRTKConnection.FallbackException;

    protected abstract void closeConnection() throws IOException;

    protected abstract void sendBuffer(byte[] buffer) throws IOException;

    protected abstract int readDataBlock(byte[] buffer) throws IOException;

    public void connect() {
        // The compare-and-set makes calls made while connecting or connected do nothing, so only
        // one attempt runs at a time.
        if (mConnectionStatus.compareAndSet(STATUS_DISCONNECTED, STATUS_CONNECTING)) {
            //参数为false时，不监听数据
            if (isListenInputData) {
                mConnectThread = new Thread(mConnectingTask, "RTKConnection-Connecting Thread");
                mConnectThread.start();
            } else {
                try {
                    // Runs synchronously on the caller. Exceptions are printed, connect-fail is
                    // reported and the status returns to DISCONNECTED.
                    openConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                    reportConnectFail(System.currentTimeMillis());
                    disconnect(false);
                }
            }
            // In the synchronous path this runs after the open attempt, so onStartingConnection
            // comes after any connect-fail report.
            reportConnecting();
        }
    }

    protected void onConnectionOpened() {
        // Only a CONNECTING link moves on; if disconnect ran during the open, no manager thread is
        // started.
        if (mConnectionStatus.compareAndSet(STATUS_CONNECTING, STATUS_CONNECTED)) {
            mTaskThread = new Thread(mManagerTask, "RTKConnection-Manager Thread");
            mTaskThread.start();
        }
    }

    protected void onConnectionFailed(String errMsg) {
        reportComError(errMsg);
        disconnect();
    }

    public void disconnect() {
        disconnect(true);
    }

    public void disconnect(boolean isReport) {
        // Repeated calls return here, and the status is set first so the worker loops stop and
        // their error handlers skip reporting.
        if (mConnectionStatus.get() == STATUS_DISCONNECTED)
            return;

        try {
            final long disconnectTime = System.currentTimeMillis();

            mConnectionStatus.set(STATUS_DISCONNECTED);
            mConnectionTime.set(-1);
            // The sending thread has no field; it stops on the status check instead of an
            // interrupt.
            if (mConnectThread != null && mConnectThread.isAlive() && !mConnectThread.isInterrupted())
                mConnectThread.interrupt();

            if (mTaskThread != null && mTaskThread.isAlive() && !mTaskThread.isInterrupted())
                mTaskThread.interrupt();

            // If closing throws, a communication error is reported instead and onDisconnect is not
            // sent.
            closeConnection();

            if (isReport)
                reportDisconnect(disconnectTime);
        } catch (IOException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            reportComError(e.getMessage());
        }
    }

    public int getConnectionStatus() {
        return mConnectionStatus.get();
    }

    public void sendRTKMessage(RTKMessage message) {
        // The text is encoded with the platform default charset; a null message or msg throws
        // here.
        final byte[] packetData = message.msg.getBytes();
        if (!mPacketsToSend.offer(packetData)) {
            Log.e(TAG, "Unable to send packet. Packet queue is full!");
        }
    }


    public void sendByteData(byte[] data) {
        // The array is queued as given, so changing it before it is sent changes what goes out.
        if (!mPacketsToSend.offer(data)) {
            Log.e(TAG, "Unable to send packet. Packet queue is full!");
        }
    }


    /**
     * A listener with an existing tag replaces the old one.
     */
    public void addConnectionListener(String tag, RTKConnectionListener listener) {
        mListeners.put(tag, listener);

        if (getConnectionStatus() == AbsRTKConnection.STATUS_CONNECTED) {
            //Report onConnect event right away, we are already connected.
            listener.onConnect(mConnectionTime.get());
        }
    }

    public int getConnectionListenersCount() {
        return mListeners.size();
    }

    public boolean hasConnectionListener(String tag) {
        return mListeners.containsKey(tag);
    }

    public void removeConnectionListener(String tag) {
        mListeners.remove(tag);
    }

    public void removeAllConnectionListeners() {
        mListeners.clear();
    }

    protected void reportComError(final String errMsg) {
        if (mListeners.isEmpty())
            return;

        for (RTKConnectionListener listener : mListeners.values()) {
            listener.onComError(errMsg);
        }
    }


    protected void reportConnecting() {
        for (RTKConnectionListener listener : mListeners.values()) {
            listener.onStartingConnection();
        }
    }

    protected void reportConnect(final long connectionTime) {
        for (RTKConnectionListener listener : mListeners.values()) {
            listener.onConnect(connectionTime);
        }
    }

    protected void reportDisconnect(final long disconnectTime) {
        if (mListeners.isEmpty())
            return;

        for (RTKConnectionListener listener : mListeners.values()) {
            listener.onDisconnect(disconnectTime);
        }
    }

    protected void reportConnectFail(final long failTime) {
        if (mListeners.isEmpty())
            return;

        for (RTKConnectionListener listener : mListeners.values()) {
            listener.onConnectFail(failTime);
        }
    }

    /**
     * 数据接收回调函数
     */
    private void reportReceivedMessage(RTKMessage message) {
        if (mListeners.isEmpty())
            return;

        for (RTKConnectionListener listener : mListeners.values()) {
            listener.onReceiveMessage(message);
        }
    }

}
