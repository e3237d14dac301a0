package com.nortetor.open.api.usb.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * One serial port of a USB device.
 */
public interface UsbSerialPort {

    /**
     * Claims the port's interfaces on an opened device connection.
     */
    void open(UsbDeviceConnection connection) throws IOException;

    /**
     * Expected to release what open claimed; the port then takes no reads or writes until opened
     * again.
     */
    void close() throws IOException;

    /**
     * Reads what has arrived into dest, waiting at most timeoutMillis; returns the byte count.
     */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    /**
     * Expected to send all of src and return its byte count, or throw.
     */
    int write(byte[] src, int timeoutMillis) throws IOException;

    /**
     * @param stopBits 1 or 2
     * @param parity   0 none, 1 odd, 2 even
     */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;
}
