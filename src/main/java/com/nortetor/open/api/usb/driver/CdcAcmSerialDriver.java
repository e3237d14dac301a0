/*
 * Drives a USB CDC ACM serial device as a single port: the driver hands out the one
 * CdcAcmSerialPort it holds, and that port does all the USB work on the device the driver was
 * built for. open() must come first; it picks the communication and data interfaces, claims them,
 * finds the bulk IN and OUT endpoints and asserts DTR and RTS. read() and write() then move bytes
 * through those bulk endpoints, setParameters() sends the line coding as a class control request,
 * and close() releases the interfaces and the connection.
 */
package com.nortetor.open.api.usb.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * USB CDC ACM (virtual serial port) driver over Android's USB host API: line settings by class
 * requests on the communication interface, data by bulk transfers on the data interface.
 */
class CdcAcmSerialDriver implements UsbSerialDriver {

    /**
     * bmRequestType of the ACM requests: class type, interface recipient and host-to-device
     * direction, so 0x20 | 0x01 gives 0x21.
     */
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;
    /**
     * CDC ACM request codes: SET_LINE_CODING carries the 7-byte line coding, and
     * SET_CONTROL_LINE_STATE carries its bits in wValue with no data stage.
     */
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    /**
     * wValue bit 0 is DTR and bit 1 is RTS, so 0x03 asserts both.
     */
    private static final int DTR_AND_RTS = 0x03;

    private final UsbDevice device;
    /**
     * Created once with the driver, so getPorts() returns the same port object on every call.
     */
    private final UsbSerialPort port = new CdcAcmSerialPort();

    CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private class CdcAcmSerialPort implements UsbSerialPort {
        private UsbDeviceConnection connection;
        private UsbInterface controlInterface;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            // The first interface of each class is kept; a device with a data interface but no
            // communication interface is still accepted, and then no control requests are sent.
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && controlInterface == null) {
                    controlInterface = usbInterface;
                } else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA && dataInterface == null) {
                    dataInterface = usbInterface;
                }
            }
            if (dataInterface == null) {
                throw new IOException("No CDC data interface");
            }
            // The control interface is claimed only when one was found; passing true
            // force-detaches a kernel driver that holds the interface.
            if ((controlInterface != null && !connection.claimInterface(controlInterface, true))
                    || !connection.claimInterface(dataInterface, true)) {
                throw new IOException("Could not claim the serial interfaces");
            }
            // If several bulk endpoints share a direction, the last one found is used.
            for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = dataInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        readEndpoint = endpoint;
                    } else {
                        writeEndpoint = endpoint;
                    }
                }
            }
            if (readEndpoint == null || writeEndpoint == null) {
                throw new IOException("No bulk endpoints");
            }
            // The connection is stored only after every check passes, so after a failed open, read
            // and write still throw.
            this.connection = connection;
            // Asserts DTR and RTS; this is skipped when the device has no communication interface.
            sendAcmControl(SET_CONTROL_LINE_STATE, DTR_AND_RTS, null);
        }

        @Override
        public void close() throws IOException {
            if (connection == null) {
                throw new IOException("Already closed");
            }
            if (controlInterface != null) {
                connection.releaseInterface(controlInterface);
            }
            // Interfaces are released while the connection is still open, before it is closed.
            connection.releaseInterface(dataInterface);
            connection.close();
            // With connection null, read, write and a second close all throw.
            connection = null;
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            // One bulk transfer fills dest from index 0 with at most dest.length bytes; a timeout
            // or error (a negative result) comes back as 0 bytes.
            int n = connection.bulkTransfer(readEndpoint, dest, dest.length, timeoutMillis);
            return Math.max(n, 0);
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            int offset = 0;
            while (offset < src.length) {
                // Each transfer carries at most one max-size packet: 150 bytes with 64-byte
                // packets go out as 64, 64 and 22. A short transfer moves offset only by n, so the
                // next pass resends from there. An empty src sends nothing and returns 0.
                int length = Math.min(src.length - offset, writeEndpoint.getMaxPacketSize());
                byte[] chunk = new byte[length];
                System.arraycopy(src, offset, chunk, 0, length);
                int n = connection.bulkTransfer(writeEndpoint, chunk, length, timeoutMillis);
                if (n <= 0) {
                    throw new IOException("Error writing " + length + " bytes at offset " + offset);
                }
                offset += n;
            }
            return offset;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // CDC bCharFormat is 0 for one stop bit and 2 for two; any stopBits other than 2 is
            // sent as one.
            byte stopBitsByte = (byte) (stopBits == 2 ? 2 : 0);
            // Seven bytes of CDC line coding: the baud rate little-endian, then stop bits, parity
            // (0 none, 1 odd, 2 even, as in CDC) and data bits; for example 115200 (0x0001C200)
            // gives 00 C2 01 00.
            byte[] lineCoding = {
                    (byte) (baudRate & 0xff), (byte) ((baudRate >> 8) & 0xff),
                    (byte) ((baudRate >> 16) & 0xff), (byte) ((baudRate >> 24) & 0xff),
                    stopBitsByte, (byte) parity, (byte) dataBits};
            sendAcmControl(SET_LINE_CODING, 0, lineCoding);
        }

        private void sendAcmControl(int request, int value, byte[] buf) throws IOException {
            // Without a communication interface the request is dropped without an error.
            if (controlInterface == null) {
                return;
            }
            int length = buf == null ? 0 : buf.length;
            // wIndex is the control interface number, and the timeout is 5000 ms; a negative
            // result means the transfer failed.
            int result = connection.controlTransfer(USB_RT_ACM, request, value, controlInterface.getId(), buf, length, 5000);
            if (result < 0) {
                throw new IOException("Control transfer " + request + " failed");
            }
        }
    }
}
