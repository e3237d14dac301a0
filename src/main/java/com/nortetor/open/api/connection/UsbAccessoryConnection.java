/*
 * Opens the first USB accessory the system reports, asking the user for permission first when
 * needed, and exposes its file descriptor as an input stream and an output stream.
 * openUsbConnection either opens at once or registers a one-shot receiver that opens after the
 * permission broadcast arrives; both paths end in the inherited onUsbConnectionOpened or
 * onUsbConnectionFailed. readDataBlock and sendBuffer work on the streams until closeUsbConnection
 * clears them together with the descriptor.
 */
package com.nortetor.open.api.connection;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * USB accessory connection: the other side is the USB host and this device its accessory; the
 * accessory's file descriptor carries the link's bytes both ways.
 */
class UsbAccessoryConnection extends UsbConnection.UsbConnectionImpl {
    private static final String TAG = "TXG_SDK";

    private final PendingIntent usbPermissionIntent;
    private ParcelFileDescriptor fileDescriptor;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    protected UsbAccessoryConnection(Context context, UsbConnection parentConn, int baudRate) {
        super(context, parentConn, baudRate);
        // The intent is limited to this app's package so the permission result comes back to this
        // app; FLAG_MUTABLE lets the system add the accessory and grant extras to it.
        usbPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                // The receiver removes itself on the first matching broadcast, so each permission
                // request needs a fresh registration in openUsbConnection.
                mContext.unregisterReceiver(this);
                UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                // A missing accessory extra is treated the same as an explicit refusal.
                if (accessory != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    openAccessory(accessory);
                } else {
                    onUsbConnectionFailed("USB Permission denied.");
                }
            }
        }
    };

    @Override
    protected void openUsbConnection() throws IOException {
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        UsbAccessory[] accessories = manager.getAccessoryList();
        if (accessories == null || accessories.length == 0) {
            throw new IOException("No accessory found");
        }
        // Only the first accessory in the list is used; when several are attached, the rest are
        // ignored.
        UsbAccessory accessory = accessories[0];
        if (manager.hasPermission(accessory)) {
            openAccessory(accessory);
        } else {
            mContext.registerReceiver(broadcastReceiver, new IntentFilter(ACTION_USB_PERMISSION));
            manager.requestPermission(accessory, usbPermissionIntent);
        }
    }

    private void openAccessory(UsbAccessory accessory) {
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // openAccessory returns null when the accessory cannot be opened; that is reported through
        // onUsbConnectionFailed instead of being thrown.
        fileDescriptor = manager.openAccessory(accessory);
        if (fileDescriptor == null) {
            onUsbConnectionFailed("Unable to open usb accessory.");
            return;
        }
        // Both streams share the one descriptor, so closing the descriptor ends both.
        inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        outputStream = new FileOutputStream(fileDescriptor.getFileDescriptor());
        Log.d(TAG, "Usb accessory opened.");
        onUsbConnectionOpened();
    }

    @Override
    protected int readDataBlock(byte[] readBuffer) throws IOException {
        if (inputStream == null) {
            throw new IOException("Accessory is unavailable.");
        }
        // Blocks until data arrives and returns the byte count, or -1 at end of stream.
        return inputStream.read(readBuffer);
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        // Before opening or after closing, the buffer is dropped without an error.
        if (outputStream != null) {
            outputStream.write(buffer);
        }
    }

    @Override
    protected void closeUsbConnection() throws IOException {
        // Clearing the fields makes a later readDataBlock throw and a later sendBuffer drop its
        // data instead of touching the closed descriptor.
        if (fileDescriptor != null) {
            fileDescriptor.close();
            fileDescriptor = null;
            inputStream = null;
            outputStream = null;
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
