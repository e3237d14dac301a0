/*
 * Runs an update check on a worker thread, which fetches the server's latest release as JSON and
 * maps it to an Update. It then posts the result to the main thread, where onResult compares its
 * version code with the installed one, applies the rule for a turned-down release and shows an
 * AlertDialog on the activity last seen by the lifecycle tracker. The optional callback hears each
 * outcome. The static fields hold the shared main handler, the HTTP client, the tracked activity
 * and the flag that registers the tracker once per process.
 */
package com.nortetor.tupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.nortetor.agriculture.AppConstant;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.tupdate.callback.UpdateCheckCB;
import com.nortetor.tupdate.model.Update;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the update server (AppConstant.getUpdateHost()) for the latest release of the app and, when
 * it is newer than the installed one, offers it to the user in a dialog on the current screen. A
 * release the user turned down is not offered again by the automatic check.
 */
public class TUpdate {
    /**
     * Private preferences file and key for the version code the user cancelled. When the key is
     * absent, onResult reads -1, so no real release matches it.
     */
    private static final String PREFS = "tupdate";
    private static final String KEY_IGNORED = "ignored_version_code";

    /**
     * The worker thread posts through this handler, so results, callbacks and the dialog all run
     * on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final OkHttpClient sClient = new OkHttpClient();
    /**
     * The activity most recently created or resumed, or null after it is destroyed. It is written
     * by the lifecycle callbacks and read in onResult, both on the main thread.
     */
    private static Activity sCurrentActivity;
    private static boolean sTracking;

    /**
     * The automatic check at start-up: quiet unless there is a new release to offer.
     */
    public static void checkAuto() {
        // With no callback, errors and "no update" pass silently, and only a newer release shows
        // anything.
        check(null, true);
    }

    /**
     * The check the user asked for.
     */
    public static void check(UpdateCheckCB callback) {
        check(callback, false);
    }

    private static void check(final UpdateCheckCB callback, final boolean auto) {
        final Application app = AppContext.getInstance();
        // The tracker is registered before the fetch starts, so an activity resumed while the
        // request runs is known by the time the result arrives. onCheckStart runs synchronously on
        // the caller's thread.
        trackActivities(app);
        if (callback != null) {
            callback.onCheckStart();
        }
        // Each call starts its own thread, and nothing stops two checks from running at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Update update = fetchLatest(app);
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResult(app, update, callback, auto);
                        }
                    });
                } catch (final Exception e) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCheckError(e);
                            }
                        }
                    });
                }
            }
        }, "TUpdate").start();
    }

    private static Update fetchLatest(Context context) throws IOException {
        HttpUrl url = HttpUrl.parse(AppConstant.getUpdateHost()).newBuilder()
                .addPathSegments("pp/api/v1/app/getlatest")
                .addQueryParameter("name", context.getString(R.string.app_name))
                .addQueryParameter("type", "2")
                .build();
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Update server answered HTTP " + response.code());
            }
            JsonObject result = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // A missing "code" counts as success, and any other non-zero code fails the check.
            if (result.has("code") && result.get("code").getAsInt() != 0) {
                throw new IOException("Update server answered code " + result.get("code").getAsInt());
            }
            // An absent or JSON-null "data" becomes null, which onResult reports as noUpdate.
            if (!result.has("data") || result.get("data").isJsonNull()) {
                return null;
            }
            return new Gson().fromJson(result.get("data"), Update.class);
        }
    }

    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With 0 as the fallback, any positive version code from the server counts as newer.
            return 0;
        }
    }

    private static void onResult(Context context, final Update update, final UpdateCheckCB callback, boolean auto) {
        // Installed code 12 with server code 12 gives noUpdate, while server code 13 goes on to
        // the dialog.
        if (update == null || update.versionCode <= installedVersionCode(context)) {
            if (callback != null) {
                callback.noUpdate();
            }
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A release is skipped only on an automatic check, only when it is not forced, and only
        // when it is exactly the stored code. A manual check offers it again, and a later code
        // such as 14 no longer matches.
        if (auto && update.force != 1 && prefs.getInt(KEY_IGNORED, -1) == update.versionCode) {
            if (callback != null) {
                callback.onCheckIgnore(update);
            }
            return;
        }
        // hasUpdate fires even when no activity is available to show the dialog.
        if (callback != null) {
            callback.hasUpdate(update);
        }
        final Activity activity = sCurrentActivity;
        // With no live activity, the release is not shown and no other callback follows.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A forced release (force 1) can't be dismissed with the back key or an outside touch.
        // Update opens update.url with ACTION_VIEW.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.has_new_version)
                .setMessage(update.description)
                .setCancelable(update.force != 1)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.url)));
                    }
                });
        // Only a non-forced dialog gets Cancel, which stores this version code as ignored.
        // Dismissing with the back key stores nothing, so the release is offered again.
        if (update.force != 1) {
            builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putInt(KEY_IGNORED, update.versionCode).apply();
                    if (callback != null) {
                        callback.onUserCancel();
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * Being synchronized and checking the flag, the method registers the callbacks once even when
     * checks start on several threads.
     */
    private static synchronized void trackActivities(Application app) {
        if (sTracking) {
            return;
        }
        sTracking = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The next activity is created and resumed before the old one's onDestroy, so the
                // field is cleared only when it still holds the destroyed activity.
                if (sCurrentActivity == activity) {
                    sCurrentActivity = null;
                }
            }
        });
    }
}
