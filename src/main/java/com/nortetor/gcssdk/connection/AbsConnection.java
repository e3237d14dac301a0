/*
 * Runs a byte-stream link through disconnected, connecting and connected states kept in one atomic
 * status. connect() opens the link, on a background thread when isListenInputData is set. The
 * subclass then calls onConnectionOpened(), which starts a manager thread: it reports the
 * connection, starts a sending thread that drains the outgoing queue, and, when listening, reads
 * blocks and feeds them to a TXGLinkParser. The worker threads loop only while the status is
 * connected, so disconnect() stops them by resetting the status before interrupting them and
 * closing the link. Listener callbacks run on whichever thread raises the event.
 */
package com.nortetor.gcssdk.connection;

import android.util.Log;

import com.nortetor.gcssdk.message.TXGLinkPacket;
import com.nortetor.gcssdk.message.TXGLinkParser;
import com.nortetor.gcssdk.utils.CommonUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * abstract connection class that queues outgoing packets and parses incoming data
 */
public abstract class AbsConnection {

    /**
     * Status goes from 0 to 1 in connect(), from 1 to 2 in onConnectionOpened(), and back to 0 in
     * disconnect(); the compareAndSet steps turn repeated connect or open calls into no-ops.
     */
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;

    /**
     * When false, connect() opens the link on the caller's thread and the manager thread skips its
     * read loop, so incoming data is not parsed here.
     */
    public boolean isListenInputData = true;

    private final static String TAG = AbsConnection.class.getSimpleName();

    private Thread mConnectThread;
    private Thread mTaskThread;

    private final ConcurrentHashMap<String, ConnectionListener> mListeners = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<byte[]> mPacketsToSend = new LinkedBlockingQueue<>();

    private final AtomicInteger mConnectionStatus = new AtomicInteger(AbsConnection.STATUS_DISCONNECTED);
    /**
     * Milliseconds recorded when the manager thread starts; -1 while disconnected.
     */
    private final AtomicLong mConnectionTime = new AtomicLong(-1);

    protected void handleData(TXGLinkParser parser, int dataLength, byte[] data) {

        // A read that returns zero or a negative count is ignored.
        if (dataLength < 1)
            return;

        // The copy is used only for the log line; parsing works on the original buffer.
        byte[] packetBytes = Arrays.copyOfRange(data, 0, dataLength);
        Log.w("TXGLINK", "datalength=" + dataLength + "--data receive: " + CommonUtil.bytesToHexString(packetBytes));

        // parse data to packet
        for (int i = 0; i < dataLength; ++i) {
            // The parser is called once per received byte position, with the whole buffer; any
            // packet it returns goes to every listener on the reading thread.
            TXGLinkPacket packet = parser.txglinkParse(i, data);
            if (packet != null) {
                reportReceivedPacket(packet);
            }
        }
    }

    public void connect() {
        // Only a call that finds the link disconnected goes on; a call while connecting or
        // connected does nothing.
        if (mConnectionStatus.compareAndSet(STATUS_DISCONNECTED, STATUS_CONNECTING)) {
            if (isListenInputData) {
                mConnectThread = new Thread(mConnectingTask, "TXGLinkConnection-Connecting Thread");
                mConnectThread.start();
            } else {
                try {
                    // Runs on the caller's thread; an IOException is printed, reported to
                    // listeners and the connection is torn down.
                    openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                    onConnectionFailed(e.getMessage());
                }
            }
            // Listeners hear the connecting event after openConnection has been started or, on the
            // synchronous path, has already returned.
            reportConnecting();
        }
    }

    protected void onConnectionOpened() {
        // Called by a subclass once its link is open; the state check stops a repeated call, or
        // one after disconnect, from starting a second manager thread.
        if (mConnectionStatus.compareAndSet(STATUS_CONNECTING, STATUS_CONNECTED)) {
            mTaskThread = new Thread(mManagerTask, "TXGLinkConnection-Manager Thread");
            mTaskThread.start();
        }
    }

    protected void onConnectionFailed(final String errMsg) {
        reportComError(errMsg);
        // Listeners get onComError first, then onDisconnect if the link was still up.
        disconnect();
    }

    public void disconnect() {
        // Returning early makes repeated calls do nothing, such as the sending thread's finally
        // block after an explicit disconnect.
        if (mConnectionStatus.get() == STATUS_DISCONNECTED)
            return;

        try {
            long disconnectTime = System.currentTimeMillis();
            // The status is cleared before the threads are interrupted and the link is closed, so
            // the read and send loops exit, and IOExceptions caused by the close are not reported
            // as failures by the worker threads.
            mConnectionStatus.set(STATUS_DISCONNECTED);
            mConnectionTime.set(-1);

            if(mConnectThread != null && mConnectThread.isAlive() && !mConnectThread.isInterrupted()){
                mConnectThread.interrupt();
            }

            if(mTaskThread != null && mTaskThread.isAlive() && !mTaskThread.isInterrupted()){
                mTaskThread.interrupt();
            }

            closeConnection();

            reportDisconnect(disconnectTime);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            // When the close fails, the error is reported and onDisconnect is not sent, though the
            // status is already disconnected.
            reportComError(e.getMessage());
        }
    }

    protected abstract void openConnection() throws IOException;

    protected abstract void sendBuffer(byte[] buffer) throws IOException;

    protected abstract int readDataBlock(byte[] buffer) throws IOException;

    protected abstract void closeConnection() throws IOException;

    public abstract int getConnectionType();

    public int getConnectionStatus() {
        return mConnectionStatus.get();
    }

    public void readRssi() {
    }

    public void sendTXGLinkPacket(TXGLinkPacket packet) {
        byte[] buffer = packet.encodePacket();
        // The queue has no capacity given, so its bound is Integer.MAX_VALUE; packets queued while
        // disconnected stay queued for the next connection's sending thread.
        if (!mPacketsToSend.offer(buffer)) {
            Log.e(TAG, "Unable to send mavlink packet. Packet queue is full!");
        }
    }

    public void sendBytes(byte[] buffer) {
        if (!mPacketsToSend.offer(buffer)) {
            Log.e(TAG, "Unable to send mavlink packet. Packet queue is full!");
        }
    }

    public void addConnectionListener(String tag, ConnectionListener listener) {
        // A listener with the same tag replaces the earlier one.
        mListeners.put(tag, listener);
        // A listener added while connected gets onConnect at once, with the stored connection
        // time, so it does not miss the event.
        if (getConnectionStatus() == AbsConnection.STATUS_CONNECTED) {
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

    protected void reportComError(String errMsg) {
        if (!mListeners.isEmpty()) {
            for (ConnectionListener listener : mListeners.values()) {
                listener.onComError(errMsg);
            }
        }
    }

    protected void reportReadRssi(final int rssi) {
        if (!mListeners.isEmpty()) {
            for (ConnectionListener listener : mListeners.values()) {
                listener.onReadRssi(rssi);
            }
        }
    }

    protected void reportConnecting() {
        for (ConnectionListener listener : mListeners.values()) {
            listener.onStartingConnection();
        }
    }

    protected void reportConnect(long connectionTime) {
        for (ConnectionListener listener : mListeners.values()) {
            listener.onConnect(connectionTime);
        }
    }

    protected void reportDisconnect(long disconnectTime) {
        if (!mListeners.isEmpty()) {
            for (ConnectionListener listener : mListeners.values()) {
                listener.onDisconnect(disconnectTime);
            }
        }
    }

    private void reportReceivedPacket(TXGLinkPacket packet) {
        if (!mListeners.isEmpty()) {
            for (ConnectionListener listener : mListeners.values()) {
                listener.onReceivePacket(packet);
            }
        }
    }

    private static final int READ_BUFFER_SIZE = 4096;

    /**
     * Class used to manage the possible incoming data
     */
    private final Runnable mManagerTask = new Runnable() {
        @Override
        public void run() {

            Thread sendingThread = null;

            try {
                final long connectionTime = System.currentTimeMillis();
                // The time is stored before reportConnect, so listeners added afterwards receive
                // the same value.
                mConnectionTime.set(connectionTime);

                reportConnect(connectionTime);

                // The sending thread starts only after listeners have been told of the connection.
                sendingThread = new Thread(mSendingTask, "TXGLinkConnection-Sending Thread");
                sendingThread.start();

                if (isListenInputData) {
                    // Each connection gets a fresh parser with reset stats and a 1024-byte read
                    // buffer.
                    TXGLinkParser parser = new TXGLinkParser();
                    parser.stats.txglinkResetStats();
                    byte[] dataBuffer = new byte[1024];
                    while (mConnectionStatus.get() == STATUS_CONNECTED) {
                        final int dataLength = readDataBlock(dataBuffer);
                        handleData(parser, dataLength, dataBuffer);
                    }
                }
            } catch (IOException e) {
                // An IOException that comes after disconnect() has set the status, such as a read
                // failing because the link was closed, is ignored; otherwise the sending thread is
                // interrupted and the failure is reported and torn down.
                if (mConnectionStatus.get() != STATUS_DISCONNECTED) {
                    if(sendingThread != null && sendingThread.isAlive()){
                        sendingThread.interrupt();
                    }

                    onConnectionFailed(e.getMessage());
                    Log.i(TAG, e.getMessage());
                }
            }
        }
    };

    private final Runnable mConnectingTask = new Runnable() {
        @Override
        public void run() {
            try {
                openConnection();
            } catch (IOException e) {

                // Errors are reported only if the link was not already disconnected, but
                // disconnect() runs in both cases.
                if (mConnectionStatus.get() != STATUS_DISCONNECTED) {
                    reportComError(e.getMessage());
                    Log.e(TAG, e.getMessage());
                }
                disconnect();
            }
        }
    };

    /**
     * Sends the queued packets while the connection is open.
     */
    private final Runnable mSendingTask = new Runnable() {
        @Override
        public void run() {
            try {
                // While the queue is empty the loop polls without blocking; take() is called only
                // when something is queued, and an interrupt landing in take() ends the loop
                // through InterruptedException.
                while (mConnectionStatus.get() == STATUS_CONNECTED) {
                    if (!mPacketsToSend.isEmpty()) {
                        final byte[] buffer = mPacketsToSend.take();
                        try {
                            sendBuffer(buffer);
                            Log.w("TXGLINK", "data send: " + CommonUtil.bytesToHexString(buffer));
                        } catch (IOException e) {
                            // A failed send is reported, but the loop keeps sending later packets.
                            reportComError(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // However the loop ends, the connection is torn down; if disconnect() already ran,
                // this returns at once.
                disconnect();
            }
        }
    };


}
