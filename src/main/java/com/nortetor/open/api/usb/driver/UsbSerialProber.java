package com.nortetor.open.api.usb.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the attached USB devices that are CDC ACM serial devices (a communication interface with a
 * data interface, as the flight controller's USB port is).
 */
public class UsbSerialProber {

    /**
     * The prober keeps no state, so one shared instance serves all callers.
     */
    private static final UsbSerialProber DEFAULT_PROBER = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT_PROBER;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> result = new ArrayList<>();
        // Devices without a match are skipped; an empty list means none matched, not an error.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = probeDevice(device);
            if (driver != null) {
                result.add(driver);
            }
        }
        return result;
    }

    /**
     * A driver for the device, or null when it has no CDC data interface.
     */
    public UsbSerialDriver probeDevice(UsbDevice usbDevice) {
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            // Matched on the data interface alone, since open() works without a communication
            // interface.
            if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return new CdcAcmSerialDriver(usbDevice);
            }
        }
        return null;
    }
}
