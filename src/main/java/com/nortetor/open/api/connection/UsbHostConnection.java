/*
 * Opens a USB serial link from an Android host to the first serial device the default prober
 * finds, asking the user for permission when it is not yet held. openUsbConnection registers a
 * permission receiver, then either opens the device straight away or sends a permission request;
 * the user's answer, caught by the receiver, or a 15-second watchdog then leads to openUsbDevice
 * or to a failure report to the parent. The opened port lives in an atomic reference that
 * readDataBlock and sendBuffer read on each call and closeUsbConnection clears. The scheduler and
 * the isWatch flag are shared by the open path, the receiver and the watchdog.
 */
package com.nortetor.open.api.connection;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.nortetor.open.api.usb.driver.UsbSerialDriver;
import com.nortetor.open.api.usb.driver.UsbSerialPort;
import com.nortetor.open.api.usb.driver.UsbSerialProber;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * USB host serial connection
 *
 */
class UsbHostConnection extends UsbConnection.UsbConnectionImpl {
    /**
     * Also returned by toString; it is the same string as TXGTag.SDK.
     */
    private static final String TAG = "TXG_SDK";

    /**
     * Null until openUsbDevice fully sets up a port, and null again after closeUsbConnection takes
     * it, so I/O in between sees the live port and I/O outside that window finds none.
     */
    private final AtomicReference<UsbSerialPort> serialPortRef = new AtomicReference<>();

    /**
     * The system fires this broadcast, carrying ACTION_USB_PERMISSION, once the user answers the
     * dialog; intentFilter matches the same action so the receiver below gets the answer.
     */
    private final PendingIntent  usbPermissionIntent;
    private IntentFilter intentFilter;

    protected UsbHostConnection(Context context, UsbConnection parentConn, int baudRate) {
        super(context, parentConn, baudRate);

        usbPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
    }


    /**
     * Stops the watchdog before anything else so a late timeout cannot report a failure after a
     * real answer; a granted device is probed and opened, while a probe returning null leaves
     * nothing opened and nothing reported.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                removeWatchdog();
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    //user choose YES for your previously popup window asking for grant permission for this usb device
                    if (usbDevice != null) {
                        try {
                            UsbSerialDriver driver = UsbSerialProber.getDefaultProber().probeDevice(usbDevice);
                            if (driver != null) {
                                openUsbDevice(driver);
                            }
                        } catch (IOException e) {
                            // An IOException from openUsbDevice, such as its "No Devices found"
                            // check, is only logged here and not reported to the parent.
                            Log.e(TAG, e.getMessage(), e);
                        }
                    } else {
                        onUsbConnectionFailed("Unable to access usb device.");
                    }
                } else {
                    //user choose NO for your previously popup window asking for grant permission for this usb device
                    Log.d(TAG, "permission denied for device " + usbDevice);
                    onUsbConnectionFailed("USB Permission denied.");
                }
            }
        }
    };

    private void registerUsbPermissionBroadcastReceiver(){
        mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered, so catching
     * it lets close run twice or run without a prior open.
     */
    private void unregisterUsbPermissionBroadcastReceiver(){
        try{
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    private ScheduledExecutorService scheduler;

    /**
     * ScheduledThreadPoolExecutor by default still runs delayed tasks after shutdown, so clearing
     * isWatch is what keeps an already scheduled watchdog from reporting.
     */
    private void removeWatchdog() {
        isWatch = false;
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Runs on the scheduler thread 15 seconds after the request and reports a failure only if no
     * answer has cleared isWatch in the meantime.
     */
    private final Runnable permissionWatchdog = new Runnable() {
        public void run() {
            if (isWatch) {
                Log.d(TAG, "Permission request timeout.");
                onUsbConnectionFailed("Unable to get usb access.");
            }
            removeWatchdog();
        }
    };
    boolean isWatch = true;

    @Override
    protected void openUsbConnection() throws IOException {
        // Registered before any request is sent, so the answer to the permission dialog cannot
        // arrive unheard.
        registerUsbPermissionBroadcastReceiver();
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        // With nothing attached the caller gets an IOException and no dialog is shown.
        if (availableDrivers.isEmpty()) {
            Log.d(TAG, "No Devices found");
            throw new IOException("No Devices found");
        }

        // Open a connection to the first available driver.
        UsbSerialDriver driver = availableDrivers.get(0);
        final UsbDevice usbDevice = driver.getDevice();

        // Permission already held means the device opens synchronously on the calling thread, with
        // no receiver or watchdog involved.
        if (manager.hasPermission(driver.getDevice())) {
            openUsbDevice(driver);

        } else {
            // Request permission; the broadcast receiver opens the device once it is granted.
            // The watchdog reports a failure if no answer arrives within 15 seconds.

            removeWatchdog();
            // Each request gets a fresh scheduler, and the removeWatchdog call just before drops
            // any earlier one so only one timeout is pending.
            scheduler = Executors.newSingleThreadScheduledExecutor();
            isWatch = true;
            scheduler.schedule(permissionWatchdog, 15, TimeUnit.SECONDS);

            Log.d(TAG, "Requesting permission to access usb device " + usbDevice.getDeviceName());
            // Returns at once; the outcome comes later through the broadcast receiver or the
            // watchdog.
            manager.requestPermission(usbDevice, usbPermissionIntent);
        }
    }

    private void openUsbDevice(UsbSerialDriver driver) throws IOException {
        UsbDevice usbDevice = driver.getDevice();
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        UsbDeviceConnection connection = manager.openDevice(usbDevice);
        if (driver.getPorts().isEmpty() || connection == null) {
            Log.d(TAG, "No Devices found");
            throw new IOException("No Devices found");
        }
        // Only port 0 is used, even if the driver lists more.
        UsbSerialPort port = driver.getPorts().get(0); // Most devices have just one port (port 0)

        Log.d(TAG, "Opening using Baud rate " + mBaudRate);

        // A setup failure is reported to the parent and the port closed, with close errors
        // ignored; it is not rethrown, serialPortRef stays null and later reads throw "Device is
        // unavailable."
        try {
            port.open(connection);
            // 8 data bits, 1 stop bit, no parity
            port.setParameters(mBaudRate, 8, 1, 0);
            // Stored only after open and setParameters succeed, so readers never see a
            // half-configured port.
            serialPortRef.set(port);

            // Notify the parent class
            onUsbConnectionOpened();
        } catch (IOException e) {
            // Notify the parent class
            onUsbConnectionFailed("Unable to access usb device.");

            Log.e(TAG, "Error setting up device: " + e.getMessage(), e);
            try {
                port.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected int readDataBlock(byte[] readData) throws IOException {
        int numBytesRead = -1;
        UsbSerialPort serialPort = serialPortRef.get();
        if (serialPort == null) {
            throw new IOException("Device is unavailable.");
        }
        try {
            // Waits up to 200 ms for data.
            numBytesRead = serialPort.read(readData, 200);
        } catch (NullPointerException e) {
            final String errorMsg = "Error Reading: " + e.getMessage() + "\nAssuming inaccessible USB device.  Closing connection.";
            Log.e(TAG, errorMsg, e);
            throw new IOException(errorMsg, e);
        }
        // A timeout that returns 0 bytes becomes -1, so callers see one "nothing read" value: 0
        // read gives -1, 12 read gives 12.
        if (numBytesRead == 0) {
            numBytesRead = -1;
        }

        return numBytesRead;
    }

    @Override
    protected void sendBuffer(byte[] msgBuffer) throws IOException {
        UsbSerialPort serialPort = serialPortRef.get();
        // Without an open port the buffer is dropped silently; otherwise the write may wait up to
        // 500 ms.
        if (serialPort != null) {
            serialPort.write(msgBuffer, 500);
        }
    }

    @Override
    protected void closeUsbConnection() throws IOException {
        // Unregistering first stops a late permission answer from reopening the device during or
        // after close.
        unregisterUsbPermissionBroadcastReceiver();
        // getAndSet(null) hands the port to exactly one closer, so two concurrent closes cannot
        // both close it.
        UsbSerialPort serialPort = serialPortRef.getAndSet(null);
        if (serialPort != null) {
            try {
                serialPort.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
