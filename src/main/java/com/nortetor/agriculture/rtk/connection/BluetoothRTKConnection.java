/*
 * Supplies the open, close, send and read steps declared by AbsRTKConnection for a Bluetooth link
 * to one RTK receiver. The socket and its two streams are the shared state: they are set together
 * once a connect succeeds and cleared together on close. Sends and reads fail with IOException
 * while the streams are null, and an end of stream on read is also turned into an IOException, so
 * a dropped link shows up as an error.
 */
package com.nortetor.agriculture.rtk.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * RTK link over a Bluetooth serial (SPP) socket to the receiver at the given address. The secure
 * RFCOMM socket is tried first, then the insecure one; when both fail the attempt ends with a
 * FallbackException.
 */
public class BluetoothRTKConnection extends AbsRTKConnection {

    public static final int CONNECTION_TYPE_BLUETOOTH = 1;

    private static final String TAG = BluetoothRTKConnection.class.getSimpleName();
    /**
     * The standard Serial Port Profile service UUID, which serial-over-Bluetooth devices
     * advertise.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context mContext;
    private final String mAddress;
    private BluetoothSocket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    public BluetoothRTKConnection(Context context, String btAddress) {
        // Keeps the application context, so the connection holds no reference to an activity.
        mContext = context.getApplicationContext();
        mAddress = btAddress;
    }

    @Override
    public int getConnectionType() {
        return CONNECTION_TYPE_BLUETOOTH;
    }

    @Override
    protected void openConnection() throws IOException, FallbackException {
        // getDefaultAdapter returns null on a device with no Bluetooth hardware.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IOException("Bluetooth is not available");
        }
        // Android rejects a malformed address here with IllegalArgumentException.
        BluetoothDevice device = adapter.getRemoteDevice(mAddress);
        // Discovery slows the connection down, so it is stopped first.
        adapter.cancelDiscovery();
        try {
            mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
        } catch (IOException e) {
            Log.w(TAG, "secure socket failed, trying insecure: " + e.getMessage());
            // The failed socket is closed before the insecure try, so it is not left open.
            closeSocketQuietly();
            try {
                mSocket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                mSocket.connect();
            } catch (IOException e2) {
                closeSocketQuietly();
                throw new FallbackException(e2);
            }
        }
        // The streams are reached only after one of the two connects succeeded; the
        // FallbackException path leaves them untouched.
        mInputStream = mSocket.getInputStream();
        mOutputStream = mSocket.getOutputStream();
        onConnectionOpened();
    }

    @Override
    protected void closeConnection() throws IOException {
        if (mSocket != null) {
            // The fields are cleared before close, so a send or read that starts afterwards throws
            // "not open", and they stay cleared even when close itself throws.
            BluetoothSocket socket = mSocket;
            mSocket = null;
            mInputStream = null;
            mOutputStream = null;
            socket.close();
        }
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        // Reading the field once into a local means a close between the null check and the write
        // cannot cause a NullPointerException.
        OutputStream out = mOutputStream;
        if (out == null) {
            throw new IOException("RTK link is not open");
        }
        out.write(buffer);
        out.flush();
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        InputStream in = mInputStream;
        if (in == null) {
            throw new IOException("RTK link is not open");
        }
        // read blocks until data arrives and returns the number of bytes stored, at least 1 for a
        // non-empty buffer, or -1 at end of stream.
        int count = in.read(buffer);
        if (count < 0) {
            throw new IOException("RTK link closed by the receiver");
        }
        return count;
    }

    private void closeSocketQuietly() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
            mSocket = null;
        }
    }

    /**
     * Neither the secure nor the insecure socket could be connected.
     */
    public static class FallbackException extends Exception {
        public FallbackException(Exception cause) {
            // Carries the inner message and keeps the inner exception as the cause.
            super(cause.getMessage(), cause);
        }
    }
}
