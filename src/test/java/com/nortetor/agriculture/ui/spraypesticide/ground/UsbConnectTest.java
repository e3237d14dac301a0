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
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.remote.AgriApi;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.FrameClockScroller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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

import standin.CloudRestServer;
import standin.FlightControllerStandIn;

import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.settle;
import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: a flight controller plugged in over USB (a CDC-ACM serial device) is found by the home
 * screen's polling and connected with no tap, and its telemetry shows in the flight status bar.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class, shadows = {FrameClockScroller.class, UsbConnectTest.UsbCable.class})
public class UsbConnectTest {
    private static final String MOBILE = "13800000003";

    /**
     * The USB cable: Robolectric's connection sends every bulk transfer out, also the reads of an
     * IN endpoint; here an IN transfer reads what the drone wrote, waiting up to its timeout.
     */
    @Implements(UsbDeviceConnection.class)
    public static class UsbCable extends ShadowUsbDeviceConnection {
        static InputStream toApp;
        static OutputStream fromApp;

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            try {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    fromApp.write(buffer, offset, length);
                    return length;
                }
                for (long end = SystemClock.uptimeMillis() + timeout; toApp.available() == 0 && SystemClock.uptimeMillis() < end; ) {
                    Thread.sleep(5);
                }
                return toApp.available() == 0 ? 0 : toApp.read(buffer, offset, Math.min(length, toApp.available()));
            } catch (IOException | InterruptedException e) {
                return -1;
            }
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setLoginUser(null);
        CloudRestServer.stop();
        CloudRestServer.reset();
        ApiFactory.reset();
    }

    private static UsbEndpoint endpoint(int address, int type) {
        return new UsbEndpoint(address, type, 64, 0);
    }

    private static UsbInterface usbInterface(int id, int usbClass, UsbEndpoint... endpoints) {
        UsbInterface result = new UsbInterface(id, 0, null, usbClass, 0, 0);
        result.setEndpoints(endpoints);
        return result;
    }

    @Test
    public void pluggingTheDroneInConnectsItAndItsTelemetryShows() throws Exception {
        System.setProperty("agri.api.host", CloudRestServer.start(0));
        ApiFactory.reset();
        AgriApi api = ApiFactory.getAgriApi();
        api.getSms(MOBILE).toBlocking().single();
        api.signup("pilot", MOBILE, CloudRestServer.smsCode(MOBILE), "secret1", "secret1", 3, 1, "pilot").toBlocking().single();
        UserManager.getInstance().setLoginUser(api.signin(MOBILE, "secret1", 3).toBlocking().single().data);

        // the drone's USB port: a CDC-ACM serial device (communication + data interface)
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 50);
        configuration.setInterfaces(new Parcelable[]{
                usbInterface(0, UsbConstants.USB_CLASS_COMM, endpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT)),
                usbInterface(1, UsbConstants.USB_CLASS_CDC_DATA, endpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK),
                        endpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK))});
        UsbDevice device = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 0x0483),
                ClassParameter.from(int.class, 0x5740), ClassParameter.from(int.class, UsbConstants.USB_CLASS_COMM),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "NORTETOR"), ClassParameter.from(String.class, "FCU"),
                ClassParameter.from(String.class, "1.0"), ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{configuration}),
                ClassParameter.from(android.hardware.usb.IUsbSerialReader.class, new android.hardware.usb.IUsbSerialReader.Default()),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));

        PipedInputStream droneIn = new PipedInputStream(65536);
        PipedInputStream appIn = new PipedInputStream(65536);
        UsbCable.fromApp = new PipedOutputStream(droneIn);
        UsbCable.toApp = appIn;
        FlightControllerStandIn drone = new FlightControllerStandIn(droneIn, new PipedOutputStream(appIn));
        drone.start();
        try {
            final ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
            settle();
            final TextView battery = (TextView) home.getViewStatus().findViewById(R.id.tv_battery);
            assertTrue(battery.getText().toString(), battery.getText().toString().contains("N/A"));

            // plugged in (permission given); the home screen's polling finds it
            UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
            shadowOf(usb).addOrUpdateUsbDevice(device, true);
            waitFor(() -> TXGSdkManager.getInstance().hasConnected());
            assertTrue(TXGSdkManager.getInstance().hasConnected());
            assertEquals(TXGSdkManager.CONNECTION_TYPE_USB, TXGSdkManager.getInstance().getConnectionType());

            waitFor(() -> battery.getText().toString().equals("25.2V"));
            assertEquals("25.2V", battery.getText().toString());
        } finally {
            if (TXGSdkManager.getInstance().getConnection() != null) {
                TXGSdkManager.getInstance().getConnection().disconnect();
            }
            TXGSdkManager.getInstance().setUsbDeviceRefreshActive(false);
            drone.stop();
        }
    }
}
