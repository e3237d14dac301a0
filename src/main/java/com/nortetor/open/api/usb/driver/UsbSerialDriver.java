package com.nortetor.open.api.usb.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * Interface for a single USB device (which might have multiple {@link UsbSerialPort}s.
 *
 */
public interface UsbSerialDriver {

    /**
     * Returns the raw {@link UsbDevice} backing this port.
     *
     * @return the device
     */
     UsbDevice getDevice();

    /**
     * Returns all available ports for this device.
     *
     * @return the ports
     */
     List<UsbSerialPort> getPorts();
}
