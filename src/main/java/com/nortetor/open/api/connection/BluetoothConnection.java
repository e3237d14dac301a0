/*
 * Connects to the flight controller over a Bluetooth RFCOMM socket with the serial port profile
 * and moves raw bytes over it for the TXGConnectionDelegate base class. establishConnection opens
 * the socket and both streams and tells the connection listener it is starting, then whether it
 * succeeded or failed. After that, sendDataBlock and readDataBlock use the streams, and
 * closeConnection tears them down. The socket and stream fields are the shared state: a null
 * socket means no open link. Readers and writers copy a field into a local once, so a concurrent
 * close can't null it between the check and the call. Any write error, read error or end of stream
 * goes through onLinkLost, which closes the link and reports a disconnect only while a socket is
 * still set.
 */
package com.nortetor.open.api.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.nortetor.open.api.TXGConnectionDelegate;
import com.nortetor.open.api.model.TXGConnectType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙连接类: the flight controller's link over a Bluetooth serial port (SPP, RFCOMM).
 */
public class BluetoothConnection extends TXGConnectionDelegate {

    /**
     * Used as the log tag and also returned by toString.
     */
    private static final String Tag = "TXG_SDK";

    /**
     * The standard serial port profile UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Set by establishConnection and cleared by closeConnection; a null socket is what onLinkLost
     * reads as an already closed link.
     */
    protected Context mContext;
    private final String address;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    public BluetoothConnection(Context context, String address) {
        this.mContext = context;
        this.address = address;
    }

    @Override
    protected TXGConnectType getConnectType() {
        return TXGConnectType.TYPE_BT;
    }

    /**
     * Runs on the connect thread; the outcome goes to the connection listener.
     */
    @Override
    protected boolean establishConnection() {
        if (connectionListener != null) {
            connectionListener.notifyStartingConnection();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // A malformed address is turned into an IOException, so it takes the same
            // cleanup-and-notify path as a failed connect.
            if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
                throw new IOException("No bluetooth adapter or bad address: " + address);
            }
            // Discovery is cancelled first because Android advises that an ongoing discovery slows
            // down a connection attempt.
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // The socket is stored before the blocking connect(), so closeConnection, from the
            // catch below or from another thread, can close a half-open socket.
            socket = s;
            s.connect();
            inputStream = s.getInputStream();
            outputStream = s.getOutputStream();
        } catch (IOException | SecurityException e) {
            Log.e(Tag, "Bluetooth connection failed.", e);
            // Cleanup runs before the listener hears of the failure, so a retry started from
            // notifyConnectFailed finds the fields cleared.
            closeConnection();
            if (connectionListener != null) {
                connectionListener.notifyConnectFailed();
            }
            return false;
        }
        Log.d(Tag, "Bluetooth connected with " + address);
        if (connectionListener != null) {
            connectionListener.notifyConnectSuccess();
        }
        return true;
    }

    @Override
    protected void closeConnection() {
        // The fields are nulled before close(). A reader blocked in read() then throws, reaches
        // onLinkLost, finds socket null and returns, so a deliberate close never reports a
        // disconnect.
        BluetoothSocket s = socket;
        socket = null;
        inputStream = null;
        outputStream = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void readRssi() {
    }

    @Override
    protected void sendDataBlock(byte[] buffer) {
        // Null, empty or unconnected writes are dropped silently; a failed write counts as a lost
        // link.
        OutputStream out = outputStream;
        if (out != null && buffer != null && buffer.length != 0) {
            try {
                out.write(buffer);
                out.flush();
            } catch (IOException e) {
                onLinkLost(e);
            }
        }
    }

    /**
     * A read error or the end of the stream means the link is gone: the listener hears it once.
     */
    @Override
    protected int readDataBlock(byte[] receiveBuffer) {
        InputStream in = inputStream;
        if (in == null) {
            // With no open link this returns 0 bytes instead of blocking.
            return 0;
        }
        try {
            int n = in.read(receiveBuffer);
            if (n < 0) {
                onLinkLost(null);
                return 0;
            }
            return n;
        } catch (IOException e) {
            onLinkLost(e);
            return 0;
        }
    }

    /**
     * The socket check makes a second failure after the link has closed report nothing more; e is
     * null when the stream simply ended.
     */
    private void onLinkLost(IOException e) {
        if (socket == null) {
            return;
        }
        Log.e(Tag, "Bluetooth link lost.", e);
        closeConnection();
        if (connectionListener != null) {
            connectionListener.notifyDisconnected();
        }
    }

    @Override
    public String toString() {
        return Tag;
    }
}
