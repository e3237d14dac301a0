package com.nortetor.agriculture;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetor.algorithm.JavaFxSafeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import standin.CloudRestServer;
import standin.DataCenterServer;
import standin.FlightControllerStandIn;
import standin.NtripCaster;
import standin.PopAccountServer;

/**
 * The program's start under Robolectric (the README's start command, not part of `mvn -B test`):
 * starts the stand-ins of stubs/standin on this machine, then the activity that the manifest marks
 * as launcher, follows the activities it starts, and shows what the screen shows: a picture of the
 * window on top (target/screen-N.png: a dialog when one shows) and the texts on the screen.
 * Steps a person would take are given with -Dsteps="click:Text;type:view_id=text;swipe;back;wait:2",
 * each followed by a new picture and the texts.
 */
@RunWith(JavaFxSafeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final String DRONE_ADDRESS = "00:11:22:33:44:55";
    static final String SPP = "00001101-0000-1000-8000-00805F9B34FB";

    private Activity top;
    private int shot;

    @Test
    public void start() throws Exception {
        CloudRestServer.start(Integer.getInteger("standin.cloud.port", 18080));
        DataCenterServer.start();
        NtripCaster caster = NtripCaster.fromSettings();
        caster.start();
        PopAccountServer pop = PopAccountServer.fromSettings(caster);
        pop.start();
        pop.registerApp("standin-key", "standin-secret", 10);
        CloudRestServer.addQxAccount("standin-sn", "standin-key", "standin-secret", "1");
        connectDrone();

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        open(main);
        show("start");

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
        shadowOf(device).setName("NORTETOR-STANDIN");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP));
        ShadowBluetoothSocket link = shadowOf(socket);
        new FlightControllerStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder()).start();
    }

    private void open(Intent intent) throws Exception {
        Class<?> clazz = Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) clazz, intent).setup().get();
        top = activity;
        follow();
    }

    /** Opens what the screen on top started, until a screen stays. */
    private void follow() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        }
    }

    private void step(String step) throws Exception {
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        switch (kv[0]) {
            case "click":
                View view = null;
                for (View window : windows()) {
                    view = view == null ? find(window, arg) : view;
                }
                if (view == null) {
                    throw new IllegalStateException("nothing on the screen reads " + arg);
                }
                view.performClick();
                break;
            case "type":
                String[] idText = arg.split("=", 2);
                int id = top.getResources().getIdentifier(idText[0], "id", top.getPackageName());
                ((EditText) top.findViewById(id)).setText(idText[1]);
                break;
            case "swipe":
                ViewPager pager = pager(top.getWindow().getDecorView());
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "back":
                top.onBackPressed();
                break;
            case "wait":
                long until = System.currentTimeMillis() + 1000L * Integer.parseInt(arg);
                while (System.currentTimeMillis() < until) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        follow();
    }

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

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() || !(found.getParent() instanceof View)
                            || !((View) found.getParent()).isClickable() ? found : (View) found.getParent();
                }
            }
        }
        return null;
    }

    /** The windows on the screen, top first: the dialogs still showing, then the activity. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        windows.add(top.getWindow().getDecorView());
        return windows;
    }

    private void show(String title) throws Exception {
        List<View> windows = windows();
        View root = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "";
            try {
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
