package com.nortetor.agriculture;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.ui.spraypesticide.ground.UsbCable;
import com.nortetor.agriculture.weex.extend.modules.Message;
import com.nortetor.agriculture.weex.proxy.WeexMessageProxy;
import com.nortetor.algorithm.JavaFxSafeTestRunner;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;
import com.taobao.weex.bridge.JSCallback;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.CloudRestServer;
import standin.DataCenterServer;
import standin.FlightControllerStandIn;
import standin.NtripCaster;
import standin.PopAccountServer;
import standin.RtkReceiver;

/**
 * The program's start under Robolectric (the README's start command, not part of `mvn -B test`):
 * starts the stand-ins of stubs/standin on this machine, then the activity that the manifest marks
 * as launcher, follows the activities it starts, and shows what the screen shows: a picture of the
 * window on top (target/screen-N.png: a dialog when one shows) and the texts on the screen.
 * Steps a person would take are given with -Dsteps="click:Text;tap:view_id;type:view_id=text;swipe;back;wait:2"
 * (type:view_id=sms:phone types the code that the cloud stand-in sent to that phone; enter:view_id presses the keyboard's action key there;
 * account:phone=password gives the cloud an account made on another phone; drone:off switches the drone off;
 * usb plugs the drone in with its USB cable instead of Bluetooth; open:csv_file has another app open the file with this app;
 * weex:<message id> sends what a button of the blank Weex page would; am:<activity class> starts a screen
 * that no menu opens; walk:lat,lon moves the pilot with phone, drone and pole, or rover; press:view_id holds a finger on it; ab:latA,lonA,latB,lonB
 * is the remote controller's A-B work; photo answers the album, camera or crop app the screen asked with a picture),
 * -Dqualifiers=zh sets the phone's language, -Drtk pairs an RTK receiver stand-in instead of the drone,
 * each followed by a new picture and the texts.
 */
@RunWith(JavaFxSafeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = UsbCable.class)
public class Start {

    /**
     * The drone and the RTK receiver have different addresses, so the discovery after each step
     * reports the one in use.
     */
    static final String DRONE_ADDRESS = "00:11:22:33:44:55";
    static final String RTK_ADDRESS = "00:11:22:33:AA:BB";
    /**
     * Serial port UUID that the drone's socket is requested with.
     */
    static final String SPP = "00001101-0000-1000-8000-00805F9B34FB";

    /**
     * callers holds the covered screens, newest first. Each entry is {screen, intent of the screen
     * above it, its requestCode}.
     */
    private Activity top;
    private final Deque<Object[]> callers = new ArrayDeque<>();
    /**
     * Every screen still alive has its controller here to drive its lifecycle; a screen's entry is
     * removed when it is destroyed.
     */
    private final Map<Activity, ActivityController<Activity>> controllers = new HashMap<>();
    /**
     * Pictures are numbered from 0, so screen-0.png is the start.
     */
    private int shot;
    /**
     * The last toast printed, so each toast is printed once.
     */
    private android.widget.Toast lastToast;
    private FlightControllerStandIn drone;
    /**
     * {screen, request} of the last start aimed at another app (no component). The photo step
     * answers it.
     */
    private Object[] outside;
    /**
     * rtk is null unless -Drtk is given. drone is null with -Drtk until a usb step.
     */
    private RtkReceiver rtk;

    @Test
    public void start() throws Exception {
        // Port from -Dstandin.cloud.port, 18080 when unset.
        CloudRestServer.start(Integer.getInteger("standin.cloud.port", 18080));
        DataCenterServer.start();
        NtripCaster caster = NtripCaster.fromSettings();
        caster.start();
        // The POP account server is built from the caster, so the caster is created first.
        PopAccountServer pop = PopAccountServer.fromSettings(caster);
        pop.start();
        pop.registerApp("standin-key", "standin-secret", 10);
        // The cloud account gets the same key and secret that were registered with the POP server.
        CloudRestServer.addQxAccount("standin-sn", "standin-key", "standin-secret", "1");
        // the cloud stand-in answers Mapbox's geocoding too, with a token of its own
        System.setProperty("mapbox.access.token", System.getProperty("mapbox.access.token", "pk.standin"));
        // The drone is paired before the launcher opens, so the app's first look at paired devices
        // finds it.
        if (System.getProperty("rtk") == null) {
            connectDrone();
        } else {
            // -Drtk: an RTK receiver stand-in in the drone's place (Robolectric has one Bluetooth socket)
            rtk = new RtkReceiver(RTK_ADDRESS, 31.5, 121.5, 12.5);
            rtk.start();
        }

        // Set before the launcher opens, so the first screen already uses the language.
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers")); // the phone's language, e.g. zh
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher activity. A manifest without one throws
        // IndexOutOfBoundsException here.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        open(main);
        show("start");

        // Steps are separated by ';', and empty ones are skipped, so a trailing ';' is harmless. A
        // step's own text cannot contain ';'.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            step(step.trim());
            show(step.trim());
        }
    }

    /** The drone stand-in answers on the Bluetooth link, as a paired device named as the app looks for. */
    private void connectDrone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(DRONE_ADDRESS);
        // The name must be one the app looks for among paired devices.
        shadowOf(device).setName("NORTETOR-STANDIN");
        // The drone is the only bonded device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Robolectric hands every RFCOMM request the same socket, so the socket the app requests
        // later is this link.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP));
        ShadowBluetoothSocket link = shadowOf(socket);
        drone = new FlightControllerStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder());
        drone.start();
        // the app's own MqttService, as Android binds it for the cloud's MQTT client once connected
        Application app = RuntimeEnvironment.getApplication();
        // Bound before the app starts, as StandIns.bindMqttService does.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
    }

    /**
     * Brings up the screen the intent names, as Android would. requestCode -1 means no result is
     * wanted.
     */
    private void open(Intent intent, int requestCode) throws Exception {
        // The intent must name a component whose class loads.
        Class<?> clazz = Class.forName(intent.getComponent().getClassName());
        // True when the class is on top or anywhere below it.
        boolean opened = top != null && top.getClass() == clazz;
        for (Object[] caller : callers) {
            opened |= caller[0].getClass() == clazz;
        }
        // a singleTask screen already open comes back on top with the intent; the screens above it are
        // destroyed without coming back, and only it restarts
        if (opened && RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // top is never null here, because opened needs top or a caller, and a caller exists
            // only under a top.
            if (top.getClass() != clazz) {
                controllers.get(top).pause().stop();
                // The class is known to be below, so the loop ends there. Screens popped on the
                // way are neither restarted nor resumed.
                while (top.getClass() != clazz) {
                    top.finish();
                    controllers.remove(top).destroy();
                    top = (Activity) callers.pop()[0];
                }
                controllers.get(top).restart().resume();
            }
            // An existing screen gets only the intent: no new instance and no result.
            controllers.get(top).newIntent(intent);
            follow();
            return;
        }
        // the screen below pauses while the new one comes up, and stops once it covers it
        boolean covers = top != null && !top.isFinishing();
        // A finishing top is not covered. It is not pushed, so it never comes back.
        if (covers) {
            controllers.get(top).pause();
        }
        // setup runs create, start and resume of the new screen between the pause above and the
        // stop below.
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) clazz, intent).setup();
        if (covers) {
            controllers.get(top).stop();
            // The intent and requestCode are kept with the covered screen, so a result can be
            // handed back later.
            callers.push(new Object[] {top, intent, requestCode});
        }
        top = controller.get();
        controllers.put(top, controller);
        follow();
    }

    private void open(Intent intent) throws Exception {
        open(intent, -1);
    }

    /**
     * Opens what the screen on top started, until a screen stays; a screen that finished hands its
     * result back to the screen that started it, which is on top again.
     */
    private void follow() throws Exception {
        // a service the program started runs, as Android would run it
        Intent service;
        // Each started service is created and started once, with flags 0 and start id 1.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<Service> clazz = (Class<Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(clazz, service).create().startCommand(0, 1);
        }
        // Runs what the services and the screen posted, so anything they start is read below.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands back the screens started last first; Android puts the last one on top
        Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
        // Pushing reverses Robolectric's order, so the first screen started opens first and the
        // last one ends on top.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null) {
                started.push(next);
            } else {
                // Only the last outside request is kept for the photo step.
                outside = new Object[] {top, next};
            }
        }
        if (!started.isEmpty()) {
            for (ShadowActivity.IntentForResult next : started) {
                // Each open follows again, so screens started by these screens open as well.
                open(next.intent, next.requestCode);
            }
        } else if (top.isFinishing() && !callers.isEmpty()) {
            // Reached only when the top started nothing. A finished screen returns to the screen
            // that started it.
            Object[] caller = callers.pop();
            Activity finished = top;
            // The finished screen is paused, stopped and destroyed before its caller restarts.
            controllers.remove(finished).pause().stop().destroy();
            top = (Activity) caller[0];
            // a screen below that finished while covered is destroyed unseen, as Android does; its caller comes back
            while (top.isFinishing() && !callers.isEmpty()) {
                controllers.remove(top).destroy();
                finished = top;
                caller = callers.pop();
                top = (Activity) caller[0];
            }
            // Restart, then result, then resume: onActivityResult comes before onResume, as on
            // Android.
            controllers.get(top).restart();
            // Only a screen started for a result (requestCode >= 0) receives one.
            if ((Integer) caller[2] >= 0) {
                shadowOf(top).receiveResult((Intent) caller[1], shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            controllers.get(top).resume();
            // The caller may have started or finished something on the result.
            follow();
        }
    }

    private void step(String step) throws Exception {
        // Splits at the first ':' only, so the argument may contain ':' (type:id=sms:phone).
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        switch (kv[0]) {
            case "click":
                View view = null;
                // windows() lists the top window first and the first match is kept, so the topmost
                // window wins.
                for (View window : windows()) {
                    view = view == null ? find(window, arg) : view;
                }
                if (view == null) {
                    throw new IllegalStateException("nothing on the screen reads " + arg);
                }
                // a text inside a list row picks the row
                View row = view;
                // Climbs to the first clickable ancestor, stopping below an AdapterView.
                while (!row.isClickable() && row.getParent() instanceof View
                        && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                // A view inside a list row stands for the row; otherwise the view found is
                // clicked.
                view = row.getParent() instanceof AdapterView ? row : view;
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    // performItemClick reaches the list's item listener, which a plain click on
                    // the row would not.
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                break;
            case "tap":
                byId(arg).performClick();
                break;
            case "type":
                // Splits at the first '=' only, so the typed text may contain '='.
                String[] idText = arg.split("=", 2);
                // "sms:<phone>" types the code that the cloud stand-in sent to that phone
                ((EditText) byId(idText[0])).setText(idText[1].startsWith("sms:")
                        ? CloudRestServer.smsCode(idText[1].substring(4)) : idText[1]);
                break;
            case "enter":
                // enter:<view id>: the keyboard's action key in that field (search, done ...), as the field names it
                TextView field = (TextView) byId(arg);
                // The mask keeps only the action bits of imeOptions, e.g. actionSearch out of
                // actionSearch|flagNoExtractUi.
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            case "account":
                // an account the cloud already holds (made on another phone): account:<phone>=<password>
                String[] account = arg.split("=", 2);
                // first() blocks until the SMS call answers, so the code exists for signup.
                ApiFactory.getAgriApi().getSms(account[0]).toBlocking().first();
                ApiFactory.getAgriApi().signup("pilot", account[0], CloudRestServer.smsCode(account[0]),
                        account[1], account[1], 3, 1, "pilot").toBlocking().first();
                break;
            case "swipe":
                // Uses the first ViewPager in the top activity and moves it one page forward. The
                // activity must contain one, and dialogs are not searched.
                ViewPager pager = pager(top.getWindow().getDecorView());
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "drag":
                // drag:<view id>=<dx>,<dy>: a finger drawn across the view from its middle (the map pans),
                // or from its edge where the stroke is longer than half the view (a slider)
                String[] idMove = arg.split("=", 2);
                View surface = byId(idMove[0]);
                String[] d = idMove[1].split(",");
                // Starts at the middle. A stroke wider than half the view starts at the edge it
                // moves away from, e.g. dx 800 on a 1000 px view starts at x = 1.
                float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f;
                if (Math.abs(Float.parseFloat(d[0])) > x) {
                    x = Float.parseFloat(d[0]) > 0 ? 1 : surface.getWidth() - 1;
                }
                long t = android.os.SystemClock.uptimeMillis();
                surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // Ten moves 20 ms apart and an up at 220 ms, so the finger ends exactly dx, dy
                // from its start.
                for (int i = 1; i <= 10; i++) {
                    surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                            x + Float.parseFloat(d[0]) * i / 10, y + Float.parseFloat(d[1]) * i / 10, 0));
                }
                surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP,
                        x + Float.parseFloat(d[0]), y + Float.parseFloat(d[1]), 0));
                break;
            // Needs the drone, so with -Drtk it works only after a usb step.
            case "drone":
                // drone:off: the drone is switched off, its end of the link goes
                drone.stop();
                break;
            case "usb":
                // usb: the pilot plugs the drone's USB cable into the phone; the drone answers there, not on Bluetooth
                if (drone != null) {
                    // The Bluetooth drone stops first, so only the USB one answers.
                    drone.stop();
                }
                // Later drone, walk and ab steps go to this USB drone.
                drone = UsbCable.drone();
                drone.start();
                // The drone starts before the cable is plugged in, so it answers as soon as the
                // app sees the cable.
                UsbCable.plugIn();
                break;
            // Integer.decode reads the 0x prefix, e.g. 0xFE01 is 65025.
            case "weex":
                // weex:<message id>: what a button of the Weex page on top sends the app (the Weex stand-in
                // draws no page), e.g. 0xFE01 log out, 0xFE03 change password; as NProxyModule hands it on
                Message message = GsonUtil.gson.fromJson("{\"id\": " + Integer.decode(arg) + ", \"contentMap\": {}}",
                        Message.class);
                JSCallback page = new JSCallback() {
                    public void invoke(Object data) {
                        System.out.println("  (to the Weex page) " + data);
                    }
                };
                // Posted both ways and in this order, as NProxyModule hands the message on.
                WeexMessageProxy.postMessageMainThread(top, message, page);
                WeexMessageProxy.postMessage(top, message, page);
                break;
            case "am":
                // am:<activity class>: a screen no menu opens, started as a developer would (adb shell am start)
                open(new Intent().setClassName(RuntimeEnvironment.getApplication(), arg));
                break;
            case "open":
                // open:<csv file>: another app opens the file with this app, at the activity the manifest names for CSV
                Intent csv = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(arg)), "text/csv")
                        .setPackage(top.getPackageName());
                // The first activity that takes text/csv. With none, this throws
                // IndexOutOfBoundsException.
                ActivityInfo viewer = top.getPackageManager().queryIntentActivities(csv, 0).get(0).activityInfo;
                open(csv.setClassName(viewer.packageName, viewer.name));
                break;
            // 500 ms on the looper lets a delayed start of the outside app run, and follow then
            // records it in outside.
            case "photo":
                // photo: the outside app the screen asked (album, camera, crop) hands back a picture
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                follow();
                // Needs an outside request from an earlier step; otherwise outside is null.
                ShadowActivity.IntentForResult asked = (ShadowActivity.IntentForResult) outside[1];
                Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Uri album = Uri.parse("content://media/external/images/media/1");
                Bitmap picture = Bitmap.createBitmap(528, 342, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.GRAY);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
                // With EXTRA_OUTPUT the PNG is written to that path and the result carries no
                // data. Otherwise the album row's URI is returned and its picture served from
                // memory.
                if (out != null) {
                    try (FileOutputStream file = new FileOutputStream(out.getPath())) {
                        png.writeTo(file);
                    }
                } else { // the album's row, whose picture the screen may read
                    shadowOf(top.getContentResolver()).registerInputStreamSupplier(album, () -> new ByteArrayInputStream(png.toByteArray()));
                }
                // The result goes to the screen that asked, which need not be the one on top.
                shadowOf((Activity) outside[0]).receiveResult(asked.intent, Activity.RESULT_OK,
                        out != null ? null : new Intent().setData(album));
                break;
            case "walk":
                // walk:<lat>,<lon>: the pilot walks there with the phone, and the drone and the GNSS pole on
                // its link, or the RTK rover (-Drtk)
                double lat = Double.parseDouble(arg.split(",")[0]), lon = Double.parseDouble(arg.split(",")[1]);
                // The argument is lat,lon in degrees.
                Location fix = new Location(LocationManager.GPS_PROVIDER); // the phone in the pilot's hand
                fix.setLatitude(lat);
                fix.setLongitude(lon);
                // Accuracy in metres, with time stamps from now so the fix is current.
                fix.setAccuracy(4f);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) top.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                if (drone != null) {
                    drone.moveTo(lat, lon);
                    drone.setPole(new double[] {lat, lon, 1200});
                } else {
                    // With -Drtk only the rover moves, because there is no drone.
                    rtk.moveTo(lat, lon);
                }
                break;
            case "ab":
                // ab:<latA>,<lonA>,<latB>,<lonB>: on the remote controller the pilot records A and B and
                // switches to A-B work
                String[] ab = arg.split(",");
                // Needs the drone. The order is latA, lonA, latB, lonB.
                drone.abWork(Double.parseDouble(ab[0]), Double.parseDouble(ab[1]), Double.parseDouble(ab[2]),
                        Double.parseDouble(ab[3]));
                break;
            case "press":
                // press:<view id>: a finger held on the view's middle for a second (a long press)
                View pressed = byId(arg);
                long down = android.os.SystemClock.uptimeMillis();
                pressed.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                        pressed.getWidth() / 2f, pressed.getHeight() / 2f, 0));
                // A full second passes between down and up, longer than the long-press timeout.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                pressed.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP,
                        pressed.getWidth() / 2f, pressed.getHeight() / 2f, 0));
                break;
            case "back":
                top.onBackPressed();
                break;
            case "wait":
                // wait:N takes N seconds of wall clock at 50 ms per round, so wait:2 is about 40
                // rounds. N must be a number.
                long until = System.currentTimeMillis() + 1000L * Integer.parseInt(arg);
                while (System.currentTimeMillis() < until) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(50);
                }
                break;
            default:
                // An unknown step stops the whole run.
                throw new IllegalArgumentException("unknown step " + step);
        }
        // the radio: a discovery the app started finds the drone, or the RTK receiver (-Drtk)
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Runs after every step: a discovery the app started ends at once with one device found.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
            top.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                    adapter.getRemoteDevice(rtk != null ? RTK_ADDRESS : DRONE_ADDRESS)));
        }
        // Screens the step started open before the picture is taken.
        follow();
    }

    /**
     * Depth first, returning the first ViewPager found, or null when there is none.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with that id on the window on top, the one drawn last where several have it. */
    private View byId(String name) {
        // <parent id>/<view id>: the view inside that parent, where several views have the id
        String[] path = name.split("/", 2);
        // The id is looked up by name in the app's package.
        int id = top.getResources().getIdentifier(path[path.length - 1], "id", top.getPackageName());
        // Only one level of nesting: "a/b/c" looks up the parent "a" and the id "b/c".
        for (View window : path.length > 1 ? Collections.singletonList(byId(path[0])) : windows()) {
            // Windows are top first, so the first window with a match wins.
            View found = last(window, id);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalStateException("no view " + name + " on the screen");
    }

    /**
     * Invisible or gone subtrees are skipped.
     */
    private static View last(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = view.getId() == id ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inChild = last(((ViewGroup) view).getChildAt(i), id);
                // A later child replaces an earlier match, so the view drawn last is returned.
                found = inChild != null ? inChild : found;
            }
        }
        return found;
    }

    /** The view that reads the text, the one drawn last (on top) where several do. */
    private static View find(View view, String text) {
        // Invisible or gone subtrees are skipped. The text must match exactly.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View inChild = find(group.getChildAt(i), text);
                found = inChild != null ? inChild : found;
            }
        }
        // A match in a child wins over this view's own text.
        if (found == null && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found = view;
        }
        // A non-clickable match is handed up to its nearest clickable ancestor, never to an
        // AdapterView, so list rows stay items.
        if (found != null && !found.isClickable() && view.isClickable() && !(view instanceof AdapterView)) {
            return view;
        }
        return found;
    }

    /** The windows on the screen, top first: the dialogs still showing, then the activity. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest dialog first.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // a dialog left open on a screen below the top one is hidden with its screen
            Context owner = dialogs.get(i).getContext();
            // Unwraps ContextWrappers down to the owning activity.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Dialogs of other screens are left out. A dialog with no activity owner shows on any
            // screen.
            if (dialogs.get(i).isShowing() && (owner == top || !(owner instanceof Activity))) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            // Only the latest popup is checked, and it goes before everything, dialogs included.
            windows.add(0, popup.getContentView().getRootView());
        }
        // The activity's window is always last.
        windows.add(top.getWindow().getDecorView());
        return windows;
    }

    private void show(String title) throws Exception {
        List<View> windows = windows();
        // The picture is of the top window only, while the texts come from every window.
        View root = windows.get(0);
        // a window laid out taller than any screen (a popup given a negative height) is cut to one screen
        int height = Math.min(root.getHeight(), top.getWindow().getDecorView().getHeight());
        // The height is capped at the activity window's, e.g. a popup laid out 5000 px on a 1920
        // px screen is drawn 1920 px high. Both sizes are at least 1, since createBitmap rejects
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(height, 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist under the working directory.
        File png = new File("target", "screen-" + (shot++) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        for (View window : windows) {
            collect(window, texts);
        }
        System.out.println("== " + title + ": " + top.getClass().getName() + " (" + png + ")");
        System.out.print(texts);
        // Compared by reference, so a new toast prints even when its text repeats.
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "";
            try {
                // A view without an id from the app's resources throws here, and its name stays
                // empty, printed as [].
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException noName) {
                // a view without an id of the app's resources
            }
            texts.append("  [").append(name).append("] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
