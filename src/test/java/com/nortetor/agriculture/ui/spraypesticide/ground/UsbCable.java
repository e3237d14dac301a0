/*
 * Lets a test run the app's USB serial code against a FlightControllerStandIn by replacing the
 * bulk transfers of UsbDeviceConnection, through two in-memory pipes held in static fields.
 * drone() must run before any transfer, because it creates the pipes that bulkTransfer writes to
 * and reads from. plugIn() then registers a device with a communication interface and a data
 * interface with the UsbManager shadow, so the app's polling can find and open it. OUT transfers
 * go straight into the drone's input pipe, and IN transfers wait, up to their timeout, for bytes
 * the drone has written.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import standin.FlightControllerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The USB cable between the app and the drone stand-in (UsbConnectTest, the start command's step
 * usb): Robolectric's connection sends every bulk transfer out, also the reads of an IN endpoint;
 * here an IN transfer reads what the drone wrote, waiting up to its timeout.
 */
@Implements(UsbDeviceConnection.class)
public class UsbCable extends ShadowUsbDeviceConnection {
    /**
     * Read end of the pipe the drone writes into; null until drone() sets it.
     */
    static InputStream toApp;
    /**
     * Write end of the pipe feeding the drone's input; being static, it is shared by every
     * connection in the test, so there is one cable at a time.
     */
    static OutputStream fromApp;

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        try {
            // Data going out reaches the drone at once and is reported as fully sent; the timeout
            // plays no part in writes.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                fromApp.write(buffer, offset, length);
                return length;
            }
            // Polls every 5 ms until the drone has written something or uptimeMillis reaches the
            // end time; with a timeout of 0 the loop body never runs, and the read below is a
            // plain check.
            for (long end = SystemClock.uptimeMillis() + timeout; toApp.available() == 0 && SystemClock.uptimeMillis() < end; ) {
                Thread.sleep(5);
            }
            // Reads no more than is already buffered, so read() does not block: with 10 bytes
            // waiting and a length of 64 it returns 10, and with nothing waiting after the timeout
            // it returns 0 rather than an error.
            return toApp.available() == 0 ? 0 : toApp.read(buffer, offset, Math.min(length, toApp.available()));
        } catch (IOException | InterruptedException e) {
            // A closed or broken pipe, or an interrupt, is reported as -1, the negative result the
            // platform uses for a failed transfer.
            return -1;
        }
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // Starts at offset 0, so this overload follows the same direction and timeout rules as the
        // one above.
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    /** A drone stand-in (not started) on the far end of the cable. */
    public static FlightControllerStandIn drone() throws IOException {
        // Each direction gets a 65536-byte buffer; a PipedOutputStream write blocks once its
        // reader has left that much unread.
        PipedInputStream droneIn = new PipedInputStream(65536);
        PipedInputStream appIn = new PipedInputStream(65536);
        fromApp = new PipedOutputStream(droneIn);
        toApp = appIn;
        // The drone reads what the app writes and writes what the app reads; it is returned
        // without being started, so the caller chooses when it starts.
        return new FlightControllerStandIn(droneIn, new PipedOutputStream(appIn));
    }

    /** The cable plugged into the phone, permission given: the drone's port, a CDC-ACM serial device. */
    public static void plugIn() {
        // a communication and a data interface
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 50);
        // The addresses follow the USB rule that bit 7 marks an IN endpoint, so 0x83 and 0x81
        // carry data to the phone and 0x02 carries data from it. bulkTransfer's direction check
        // therefore sends writes on 0x02 to the drone and answers reads on 0x81 from the drone's
        // output.
        configuration.setInterfaces(new Parcelable[]{
                usbInterface(0, UsbConstants.USB_CLASS_COMM, endpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT)),
                usbInterface(1, UsbConstants.USB_CLASS_CDC_DATA, endpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK),
                        endpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK))});
        // Called by reflection; the argument types and order must match the UsbDevice constructor
        // of the SDK level the tests run on, or callConstructor fails at run time.
        UsbDevice device = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 0x0483),
                ClassParameter.from(int.class, 0x5740), ClassParameter.from(int.class, UsbConstants.USB_CLASS_COMM),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "NORTETOR"), ClassParameter.from(String.class, "FCU"),
                ClassParameter.from(String.class, "1.0"), ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{configuration}),
                ClassParameter.from(android.hardware.usb.IUsbSerialReader.class, new android.hardware.usb.IUsbSerialReader.Default()),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Passing true grants permission, so the app can open the device without asking.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
    }

    private static UsbEndpoint endpoint(int address, int type) {
        // Every endpoint gets a maximum packet size of 64 and an interval of 0.
        return new UsbEndpoint(address, type, 64, 0);
    }

    private static UsbInterface usbInterface(int id, int usbClass, UsbEndpoint... endpoints) {
        // Alternate setting 0, no name, and subclass and protocol 0.
        UsbInterface result = new UsbInterface(id, 0, null, usbClass, 0, 0);
        result.setEndpoints(endpoints);
        return result;
    }
}
