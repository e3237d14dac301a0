package com.nortetor.agriculture;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.nortetor.agriculture.api.remote.AgriApi;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.UserManager;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.CloudRestServer;
import standin.FlightControllerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-ins as the tests set them up: the cloud service with the app pointed at it and a pilot
 * logged in there, the drone at the far end of the app's Bluetooth link.
 */
public final class StandIns {
    /** The lease services' host settings, for tests that point them at the cloud stand-in too. */
    public static final String[] LEASE_HOSTS = {"agri.lease.host", "agri.leasestorage.host"};

    private StandIns() {
    }

    /** Starts the cloud service stand-in and points the REST API's host (and these hosts) at it. */
    public static void startCloud(String... hosts) throws IOException {
        // start returns the base address, and every host property below is set to it.
        String base = CloudRestServer.start(0);
        System.setProperty("agri.api.host", base);
        for (String host : hosts) {
            System.setProperty(host, base);
        }
        // Reset after the properties change, as in stopCloud, so the API built next uses the new
        // host.
        ApiFactory.reset();
    }

    /** Logs out, stops and empties the cloud stand-in and forgets the hosts pointed at it. */
    public static void stopCloud(String... hosts) {
        // Logs out first, so no test after this one starts with a user still logged in.
        UserManager.getInstance().setLoginUser(null);
        CloudRestServer.stop();
        // Stop, then reset: the next startCloud begins with an empty store.
        CloudRestServer.reset();
        // Pass the same hosts given to startCloud. System properties outlive the test, and any
        // host left set keeps pointing at the stopped server.
        System.clearProperty("agri.api.host");
        for (String host : hosts) {
            System.clearProperty(host);
        }
        ApiFactory.reset();
    }

    /** Starts the cloud stand-in, signs a pilot up there and logs the pilot in, as the login page does. */
    public static AgriApi logInPilot(String mobile) throws IOException {
        startCloud();
        AgriApi api = ApiFactory.getAgriApi();
        // Each call blocks on single(), so the SMS code exists before signup reads it.
        api.getSms(mobile).toBlocking().single();
        // The password is given twice here, and signin must use the same one.
        api.signup("pilot", mobile, CloudRestServer.smsCode(mobile), "secret1", "secret1", 3, 1, "pilot").toBlocking().single();
        // The data of the signin answer is the UserInfo that becomes the login user.
        UserManager.getInstance().setLoginUser(api.signin(mobile, "secret1", 3).toBlocking().single().data);
        return api;
    }

    /** Starts the cloud stand-in holding user u1 of team u1 with the session token-1, logged in as the given UserInfo JSON. */
    public static void startCloudAs(String login) throws IOException {
        startCloud();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("_id", "u1");
        user.put("team", "u1");
        CloudRestServer.store().users.put("u1", user);
        CloudRestServer.store().sessions.put("token-1", "u1");
        // login must be UserInfo JSON. Fields absent from it keep Gson's defaults.
        UserManager.getInstance().setLoginUser(new Gson().fromJson(login, UserInfo.class));
    }

    /**
     * Starts the drone stand-in on the Bluetooth socket the app opens to that address (Robolectric
     * hands every RFCOMM request the same socket: its far end is the drone's link), with the
     * MqttService that the connected drone's cloud binds.
     */
    public static FlightControllerStandIn drone(String address) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Permissions are granted before any Bluetooth call here. The UUID is the same serial port
        // one as Start.SPP.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket link = shadowOf(socket);
        // The drone reads what the app writes (the output sink) and writes what the app reads (the
        // input feeder).
        FlightControllerStandIn drone = new FlightControllerStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder());
        drone.start();
        // Bound here so the MqttService is already there when the connected drone's cloud binds
        // it.
        bindMqttService();
        return drone;
    }

    /** Drops the app's link to the drone and stops the drone stand-in. */
    public static void disconnect(FlightControllerStandIn drone) {
        // Null when the app never connected; then only the drone stops.
        if (TXGSdkManager.getInstance().getConnection() != null) {
            TXGSdkManager.getInstance().getConnection().disconnect();
        }
        drone.stop();
    }

    /** The app's own MqttService, bound as Android binds it once the connected drone's cloud starts. */
    public static void bindMqttService() {
        // Registers the service's binder, so a bindService for that component receives it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
    }

    /**
     * Waits up to 30 s for work on other threads; the main looper's clock runs along (the app's own
     * delays, such as the cloud's 500 ms before it fetches the drone's id, run on it).
     */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // A deadline 30000 ms ahead on the wall clock, not the looper's clock.
        long end = System.currentTimeMillis() + 30000;
        // done is called at least once, and an exception from it ends the wait.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the main looper 20 ms and sleeps 20 ms, so looper delays and other
            // threads both advance. The 500 ms delay takes about 25 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
