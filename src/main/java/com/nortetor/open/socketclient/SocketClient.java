/*
 * Runs one TCP connection at a time through the states DISCONNECTED, CONNECTING and CONNECTED.
 * connect() starts a thread that opens the socket and then blocks in readLoop on it, while writes
 * run one at a time on a single-thread executor made for that connection. Every end of a
 * connection (a failed connect, end of stream, a read or write error, or disconnect() closing the
 * socket) leads into onClosed, which resets the state, shuts down the executor and notifies the
 * delegates; after that, connect() may be called again. Callbacks are posted to the main looper,
 * so they arrive in the order they were posted.
 */
package com.nortetor.open.socketclient;

import android.os.Handler;
import android.os.Looper;

import com.nortetor.open.socketclient.helper.SocketClientAddress;
import com.nortetor.open.socketclient.helper.SocketClientDelegate;
import com.nortetor.open.socketclient.helper.SocketClientSendingDelegate;
import com.nortetor.open.socketclient.helper.SocketConfigure;
import com.nortetor.open.socketclient.helper.SocketPacket;
import com.nortetor.open.socketclient.helper.SocketResponsePacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TCP client: connect() opens the socket on a background thread; each block of bytes read is
 * handed to the delegates as a SocketResponsePacket (its message is the bytes as text in the
 * configured charset); sendData/sendString queue bytes for a writer thread. Delegates are called on
 * the main thread.
 */
public class SocketClient {

    private enum State {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    private final SocketClientAddress address;
    private final SocketConfigure socketConfigure = new SocketConfigure();
    /**
     * Copy-on-write lists let the main thread iterate while another thread registers a delegate; a
     * delegate that is already registered is not added twice.
     */
    private final List<SocketClientDelegate> delegates = new CopyOnWriteArrayList<>();
    private final List<SocketClientSendingDelegate> sendingDelegates = new CopyOnWriteArrayList<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because the connection thread writes state and socket, while any thread reads them
     * through isConnected, sendData and disconnect.
     */
    private volatile State state = State.DISCONNECTED;
    private volatile Socket socket;
    /**
     * A new executor is made for each connection, because onClosed shuts down the previous one.
     */
    private ExecutorService sender;

    public SocketClient(SocketClientAddress address) {
        this.address = address;
    }

    public void registerSocketClientDelegate(SocketClientDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void registerSocketClientSendingDelegate(SocketClientSendingDelegate delegate) {
        if (!sendingDelegates.contains(delegate)) {
            sendingDelegates.add(delegate);
        }
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    public boolean isConnecting() {
        return state == State.CONNECTING;
    }

    public synchronized void connect() {
        // synchronized together with onClosed, so a new connection cannot start while the old one
        // is being reset; a call made while connecting or connected does nothing.
        if (state != State.DISCONNECTED) {
            return;
        }
        state = State.CONNECTING;
        sender = Executors.newSingleThreadExecutor();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    // Blocks for up to the address's timeout; a failure goes through
                    // onClosed(null), which always resets, since no socket was stored yet.
                    s.connect(new InetSocketAddress(address.getRemoteAddress(), address.getRemotePort()),
                            address.getConnectionTimeout());
                } catch (IOException e) {
                    closeSocket(s);
                    onClosed(null);
                    return;
                }
                // socket is written before state, so a thread that reads CONNECTED in sendData
                // also sees this socket.
                socket = s;
                state = State.CONNECTED;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketClientDelegate delegate : delegates) {
                            delegate.onConnected(SocketClient.this);
                        }
                    }
                });
                // The connection thread stays in readLoop until the socket ends.
                readLoop(s);
            }
        }, "SocketClient-" + address.getRemotePort()).start();
    }

    public void disconnect() {
        // Closing the socket makes the blocked read throw, and readLoop then resets the state and
        // posts onDisconnected.
        Socket s = socket;
        if (s != null) {
            closeSocket(s);
        }
    }

    public void sendString(String message) {
        try {
            // Encoded with the configured charset; if the charset name is unknown, the error is
            // printed and nothing is sent.
            sendData(message.getBytes(socketConfigure.getCharsetName()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues data for sending; ignored while not connected.
     */
    public void sendData(byte[] data) {
        if (!isConnected()) {
            return;
        }
        // The socket is captured now, so the task writes to the connection that was open when the
        // data was queued.
        final SocketPacket packet = new SocketPacket(data);
        final Socket s = socket;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // Begin is posted before the write, and end only after a successful write; a
                // failed write closes the socket, which ends readLoop and the connection, and no
                // end event is posted.
                notifySending(packet, true);
                try {
                    s.getOutputStream().write(packet.getData());
                    s.getOutputStream().flush();
                } catch (IOException e) {
                    closeSocket(s);
                    return;
                }
                notifySending(packet, false);
            }
        });
    }

    private void readLoop(Socket s) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The bytes are copied because the next read reuses buffer before the posted task
                // runs; n is never 0 here, since read blocks until at least one byte arrives or
                // the stream ends.
                final byte[] data = Arrays.copyOf(buffer, n);
                final SocketResponsePacket packet = new SocketResponsePacket(data,
                        new String(data, socketConfigure.getCharsetName()));
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketClientDelegate delegate : delegates) {
                            delegate.onResponse(SocketClient.this, packet);
                        }
                    }
                });
            }
        } catch (IOException e) {
            // the socket was closed or broke: ends the connection below
        }
        // End of stream and read errors both reach this point.
        closeSocket(s);
        onClosed(s);
    }

    private void onClosed(Socket s) {
        synchronized (this) {
            // A close for a socket that is no longer current is ignored, so it cannot reset a
            // newer connection; null, which comes from a failed connect, always resets.
            if (s != null && s != socket) {
                return;
            }
            socket = null;
            state = State.DISCONNECTED;
            if (sender != null) {
                // shutdown refuses new tasks but lets queued writes run; those writes then fail on
                // the closed socket.
                sender.shutdown();
            }
        }
        // Posted outside the lock, after any responses already posted, so onDisconnected arrives
        // last.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate delegate : delegates) {
                    delegate.onDisconnected(SocketClient.this);
                }
            }
        });
    }

    private void notifySending(final SocketPacket packet, final boolean begin) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientSendingDelegate delegate : sendingDelegates) {
                    if (begin) {
                        delegate.onSendPacketBegin(SocketClient.this, packet);
                    } else {
                        delegate.onSendPacketEnd(SocketClient.this, packet);
                    }
                }
            }
        });
    }

    private static void closeSocket(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
