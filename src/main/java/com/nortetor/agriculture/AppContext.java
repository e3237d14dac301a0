/*
 * Holds the single application object in a static field, so static helpers can reach resources and
 * show toasts from anywhere. onCreate must have run before any of them is used, because instance
 * is null until then. onCreate wires the subsystems in a fixed order, and the database and
 * analytics objects it builds are then handed out by getters.
 */
package com.nortetor.agriculture;

import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nortetor.agriculture.db.AgDatabase;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.AgriService;
import com.nortetor.agriculture.service.IAnalyticsFeature;
import com.nortetor.agriculture.service.UmengAnalyticsFeature;
import com.nortetor.agriculture.weex.ImageAdapter;
import com.nortetor.agriculture.weex.extend.modules.NProxyModule;
import com.nortetor.agriculture.weex.extend.modules.NRouterModule;
import com.nortetor.appbase.base.BaseApplication;
import com.nortetor.cloud.api.TXGCloud;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * The application: sets up the flight-controller SDK, the cloud's offline-file upload, the local
 * database, analytics, the Weex modules and the background AgriService, and offers toasts and
 * resource lookups to the app.
 */
public class AppContext extends BaseApplication {
    /**
     * File name of the Room database opened in onCreate.
     */
    public static final String DATABASE_NAME = "agriculture.db";

    private static AppContext instance;

    private AgDatabase mDataBase;

    private IAnalyticsFeature mAnalyticsFeature;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, before any subsystem starts, so code called during initialisation can already
        // use getInstance and the static helpers.
        instance = this;
        TXGSdkManager.getInstance().init(this);
        // Flight-data files that could not be sent while flying are uploaded in the background.
        TXGCloud.StartOfflineDataFileUpdate(this);
        // The DAOs are called from the main thread in many places.
        mDataBase = Room.databaseBuilder(this, AgDatabase.class, DATABASE_NAME).allowMainThreadQueries().build();
        mAnalyticsFeature = new UmengAnalyticsFeature(this);
        // The Weex engine is initialised with the app's image adapter before its modules are
        // registered.
        WXSDKEngine.initialize(this, new InitConfig.Builder().setImgAdapter(new ImageAdapter()).build());
        // If registering nRouter throws WXException, nProxy is not registered either; the error is
        // only printed and startup continues.
        try {
            WXSDKEngine.registerModule("nRouter", NRouterModule.class);
            WXSDKEngine.registerModule("nProxy", NProxyModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // The background service is started last, once the database, analytics and Weex setup have
        // run.
        startService(new Intent(this, AgriService.class));
    }

    public static AppContext getInstance() {
        return instance;
    }

    public AgDatabase getDataBase() {
        return mDataBase;
    }

    public IAnalyticsFeature getAnalyticsFeature() {
        return mAnalyticsFeature;
    }

    public static String getResString(int id) {
        // Throws NullPointerException if called before onCreate, as does every static helper that
        // reads instance.
        return instance.getString(id);
    }

    public static boolean getResBoolean(int id) {
        return instance.getResources().getBoolean(id);
    }

    public static int getResInteger(int id) {
        return instance.getResources().getInteger(id);
    }

    public static void toast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * The string resource is formatted with args before it is shown; toast and toastShort behave
     * the same.
     */
    public static void toast(int message, Object... args) {
        show(instance.getString(message, args), Toast.LENGTH_SHORT);
    }

    public static void toastShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastShort(int message, Object... args) {
        show(instance.getString(message, args), Toast.LENGTH_SHORT);
    }

    public static void toastLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void toastLong(int message, Object... args) {
        show(instance.getString(message, args), Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        // Null or empty text shows nothing.
        if (message == null || message.isEmpty()) {
            return;
        }
        // Toasts are created on the main thread, so calls from other threads are posted to the
        // main looper and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(instance, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, message, duration).show();
                }
            });
        }
    }
}
