/*
 * Carries flight controller telemetry over USB for TXGConnectionDelegate. establishConnection
 * first tries to reopen the stored UsbConnectionImpl. If that throws, or no instance exists yet,
 * it creates an accessory or host implementation, chosen by mIsUsbAccessory, and opens it. Send,
 * read and close then delegate to that instance and print any IOException instead of rethrowing
 * it. The onReceive methods cast a decoded packet to its concrete type and post it on the default
 * EventBus, which is how MPChartActivity gets its state detection and remote input data; a
 * telemetry timeout is posted as a ClientDisconnect event.
 */
package com.nortetor.open.api.connection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nortetor.open.api.TXGConnectionDelegate;
import com.nortetor.open.api.model.TXGConnectType;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGAddOn3Data;
import com.nortetor.open.api.telemetry.TXGAddOn4Data;
import com.nortetor.open.api.telemetry.TXGAddOn5Data;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGIMUData;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;
import com.nortetor.open.api.telemetry.TXGOtherData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGRouteMissionData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGSprayPointData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.connection.ConnectionDelegateListener;
import com.nortetor.open.event.ClientDisconnect;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * USB连接类
 *
 */
public class UsbConnection extends TXGConnectionDelegate {

    /**
     * Log tag. toString also returns it while no connection instance exists.
     */
    private static final String Tag = "TXG_SDK";

    public static final int DEFAULT_USB_BAUD_RATE = 115200;

    /**
     * Base for the concrete USB transports. Subclasses supply open, close, send and read, and
     * report outcomes through the two callbacks below, which forward to the listener.
     */
    abstract static class UsbConnectionImpl {

        protected String ACTION_USB_PERMISSION = "com.nortetor.connection.USB_PERMISSION";
        protected final Context mContext;
        /**
         * The baud rate handed down unchanged from the outer connection.
         */
        protected final int mBaudRate;
        private final UsbConnection parentConnection;

        protected UsbConnectionImpl(Context context, UsbConnection parentConn, int baudRate) {
            this.mContext = context;
            this.parentConnection = parentConn;
            this.mBaudRate = baudRate;

            // Replaces the default action with one prefixed by the app's package name.
            ACTION_USB_PERMISSION = mContext.getPackageName() + ".USB_PERMISSION";
        }

        protected abstract void sendBuffer(byte[] buffer) throws IOException;

        protected abstract int readDataBlock(byte[] readBuffer) throws IOException;

        protected abstract void openUsbConnection() throws IOException;

        protected abstract void closeUsbConnection() throws IOException;

        /**
         * Held per implementation instance and null until setConnectionListener is called.
         */
        private ConnectionDelegateListener connectionListener = null;

        public void setConnectionListener(ConnectionDelegateListener listener) {
            this.connectionListener = listener;
        }

        /**
         * Requires setConnectionListener to have been called first. establishConnection does that
         * before opening.
         */
        protected void onUsbConnectionOpened() {
            Log.e(Tag, "onUsbConnectionOpened.");
            connectionListener.notifyConnectSuccess();
        }

        protected void onUsbConnectionFailed(String errMsg) {
            Log.e(Tag, "onUsbConnectionFailed.");
            connectionListener.notifyConnectFailed();
        }
    }

    private UsbConnectionImpl mUsbConnection = null;
    protected Context mContext = null;
    protected int mBaudRate = 0;
    /**
     * When true, establishConnection creates a UsbAccessoryConnection; when false, a
     * UsbHostConnection.
     */
    protected boolean mIsUsbAccessory = false;

    /**
     * 构造函数
     *
     * @param context       上下文对象
     * @param baudRate      波特率
     * @param listener 连接监听器
     */
    public UsbConnection(Context context, int baudRate, @NonNull ConnectionDelegateListener listener) {
        // Leaves mIsUsbAccessory false, so connections made through this constructor use the host
        // implementation.
        super(listener);
        this.mContext = context;
        this.mBaudRate = baudRate;
    }

    /**
     * @param isUsbAccessory true when the flight controller's side is the USB host and this device
     *                       is its accessory; false for a USB serial device attached to this host
     */
    public UsbConnection(Context context, boolean isUsbAccessory, int baudRate) {
        // Runs the superclass's no-argument constructor, so no listener is handed over here.
        this.mContext = context;
        this.mBaudRate = baudRate;
        this.mIsUsbAccessory = isUsbAccessory;
    }

    @Override
    protected TXGConnectType getConnectType() {
        return TXGConnectType.TYPE_USB;
    }

    @Override
    protected boolean establishConnection() {
        // Only a failure to open a new instance returns false; every other path reports true.
        boolean isConnected = true;

        if (mUsbConnection != null) {
            // Breaking out of this labeled block on a failed reopen skips the reuse message.
            // Because mUsbConnection is then null, control falls through to create a fresh
            // instance.
            either_usb_connection:
            {
                // Try to use old usb connection.
                try {
                    mUsbConnection.openUsbConnection();
                } catch (IOException e) {
                    Log.e(Tag, "Previous usb connection is not usable.", e);

                    mUsbConnection = null;
                    break either_usb_connection;
                }

                Log.d(Tag, "Reusing previous usb connection.");
            }
        }

        if (mUsbConnection == null) {
            // Create a cdc usb connection instance.
            UsbConnectionImpl tmp = mIsUsbAccessory ? new UsbAccessoryConnection(mContext, this, mBaudRate)
                    : new UsbHostConnection(mContext, this, mBaudRate);
            // Set before opening, since onUsbConnectionOpened and onUsbConnectionFailed
            // dereference the listener.
            tmp.setConnectionListener(connectionListener);
            try {
                tmp.openUsbConnection();
                // Stored only after a successful open. A failed attempt leaves the field null, so
                // the next call starts over with a new instance.
                mUsbConnection = tmp;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            Log.d(Tag, "Using open-source usb connection.");
        }

        return isConnected;
    }

    @Override
    protected void readRssi() {
    }

    @Override
    protected void sendDataBlock(byte[] buffer) {
        // Null or empty buffers, and sends made before a connection exists, are silently dropped.
        // Write errors are printed, not rethrown.
        if (mUsbConnection != null && buffer != null && buffer.length != 0) {

            try {
                mUsbConnection.sendBuffer(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int readDataBlock(byte[] readBuffer) {
        // Returns 0 both when there is no connection and when the read fails, so callers cannot
        // tell either case from an empty read.
        if (mUsbConnection == null) {
            return 0;
        }

        try {
            return mUsbConnection.readDataBlock(readBuffer);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Throws ClassCastException if the packet is not a TXGSensorData. The onReceive methods below
     * follow the same cast-then-post steps, and most of them also log.
     */
    public void onReceiveSensorData(TXGTelemetryBase txgTelemetryBase) {
        TXGSensorData sensorData = (TXGSensorData) txgTelemetryBase;
        EventBus.getDefault().post(sensorData);
        // Each packet is also logged at warn level, so the log receives one line per packet at the
        // telemetry rate.
        Log.w(Tag, sensorData.toString());
    }

    public void onReceivePostureData(TXGTelemetryBase txgTelemetryBase) {
        TXGPostureData postureData = (TXGPostureData) txgTelemetryBase;
        EventBus.getDefault().post(postureData);
        Log.w(Tag, postureData.toString());
    }

    /**
     * MPChartActivity plots these events on its line chart.
     */
    public void onReceiveStateDetectionData(TXGTelemetryBase txgTelemetryBase) {
        TXGStateDetectionData stateDetectionData = (TXGStateDetectionData) txgTelemetryBase;
        EventBus.getDefault().post(stateDetectionData);
        Log.w(Tag, stateDetectionData.toString());
    }

    public void onReceiveGPSData(TXGTelemetryBase txgTelemetryBase) {
        TXGGPSData gpsData = (TXGGPSData) txgTelemetryBase;
        EventBus.getDefault().post(gpsData);
        Log.w(Tag, gpsData.toString());
    }

    public void onReceiveIMUData(TXGTelemetryBase txgTelemetryBase) {
        TXGIMUData imuData = (TXGIMUData) txgTelemetryBase;
        EventBus.getDefault().post(imuData);
        Log.w(Tag, imuData.toString());
    }

    /**
     * MPChartActivity plots these eight channels on its bar chart.
     */
    public void onReceiveRemoteInputData(TXGTelemetryBase txgTelemetryBase) {
        TXGRemoteInputData remoteInputData = (TXGRemoteInputData) txgTelemetryBase;
        EventBus.getDefault().post(remoteInputData);
        Log.w(Tag, remoteInputData.toString());
    }

    public void onReceiveMotorOutputData(TXGTelemetryBase txgTelemetryBase) {
        TXGMotorOutputData motorOutputData = (TXGMotorOutputData) txgTelemetryBase;
        EventBus.getDefault().post(motorOutputData);
        Log.w(Tag, motorOutputData.toString());
    }

    public void onReceiveOtherData(TXGTelemetryBase txgTelemetryBase) {
        TXGOtherData otherData = (TXGOtherData) txgTelemetryBase;
        EventBus.getDefault().post(otherData);
        Log.w(Tag, otherData.toString());
    }

    public void onReceiveRouteMissionData(TXGTelemetryBase txgTelemetryBase) {
        TXGRouteMissionData routeMissionData = (TXGRouteMissionData) txgTelemetryBase;
        EventBus.getDefault().post(routeMissionData);
        Log.w(Tag, routeMissionData.toString());
    }

    public void onReceiveSprayPointData(TXGTelemetryBase txgTelemetryBase) {
        TXGSprayPointData sprayPointData = (TXGSprayPointData) txgTelemetryBase;
        EventBus.getDefault().post(sprayPointData);
        Log.w(Tag, sprayPointData.toString());
    }

    public void onReceiveAddOn1Data(TXGTelemetryBase txgTelemetryBase) {
        TXGAddOn1Data addOn1Data = (TXGAddOn1Data) txgTelemetryBase;
        EventBus.getDefault().post(addOn1Data);
        Log.w(Tag, addOn1Data.toString());
    }

    public void onReceiveAddOn2Data(TXGTelemetryBase txgTelemetryBase) {
        TXGAddOn2Data addOn2Data = (TXGAddOn2Data) txgTelemetryBase;
        EventBus.getDefault().post(addOn2Data);
        Log.w(Tag, addOn2Data.toString());
    }

    public void onReceiveAddOn3Data(TXGTelemetryBase txgTelemetryBase) {
        TXGAddOn3Data addOn3Data = (TXGAddOn3Data) txgTelemetryBase;
        EventBus.getDefault().post(addOn3Data);
        Log.w(Tag, addOn3Data.toString());
    }

    /**
     * Unlike the handlers above, this one and the next post without logging.
     */
    public void onReceiveAddOn4Data(TXGTelemetryBase txgTelemetryBase) {
        TXGAddOn4Data addOn4Data = (TXGAddOn4Data) txgTelemetryBase;
        EventBus.getDefault().post(addOn4Data);
    }

    public void onReceiveAddOn5Data(TXGTelemetryBase txgTelemetryBase) {
        TXGAddOn5Data addOn5Data = (TXGAddOn5Data) txgTelemetryBase;
        EventBus.getDefault().post(addOn5Data);
    }

    /**
     * Posts ClientDisconnect carrying the ordinal of TYPE_USB, identifying the USB transport as
     * the one that dropped.
     */
    public void onReceiveTelemetryDataTimeout() {
        Log.e(Tag, "Usb receive telemetry data timeout.");
        // 遥测数据超时，表示连接断开
        EventBus.getDefault().post(new ClientDisconnect(TXGConnectType.TYPE_USB.ordinal()));
    }

    @Override
    protected void closeConnection() {

        // The instance is closed but kept, so a later establishConnection first tries to reopen
        // it.
        if (mUsbConnection != null) {
            try {
                mUsbConnection.closeUsbConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Once an implementation exists, its own description is shown instead of the tag.
        return mUsbConnection == null ? Tag : mUsbConnection.toString();
    }
}
