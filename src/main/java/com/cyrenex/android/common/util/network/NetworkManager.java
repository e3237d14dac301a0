/*
 * Tracks whether the device has a usable network and tells registered callbacks when connectivity
 * changes. init must store the application context before getIntance returns the shared instance.
 * Adding a callback registers a connectivity broadcast receiver and a background handler thread;
 * each broadcast caches the new status and posts it to that thread, which calls the callbacks in
 * list order. Removing the last callback closes both, and isNetworkAvailable trusts the cached
 * status only after a broadcast has arrived.
 */
package com.cyrenex.android.common.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkManager {
    private static NetworkManager sManager;
    /**
     * Holds the application context only, so this static field does not keep an Activity alive; it
     * is set by init.
     */
    private static Context mContext;
    volatile boolean mReceiverRegistered;
    final int INIT = 0;
    final int RECIEVERSYSTEMBC = 1;
    final int UNRECIEVERSYSTEMBC = 2;
    /**
     * INIT until a broadcast arrives, RECIEVERSYSTEMBC after one, UNRECIEVERSYSTEMBC after close;
     * only RECIEVERSYSTEMBC lets isNetworkAvailable use mNetworkStatus.
     */
    int mNetworkFlag = INIT;
    boolean mNetworkStatus;
    Handler mHandler;
    List<NetworkChangedCallback> mCallBacks;

    NetworkManager() {
        mNetworkFlag = INIT;
        // Synchronized because callbacks are added on the caller's thread and read on the handler
        // thread.
        mCallBacks = Collections.synchronizedList(new ArrayList<NetworkChangedCallback>());
    }

    public static void init(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    public static NetworkManager getIntance() {
        if (mContext == null) {
            throw new NullPointerException("please call init function");
        }
        if (sManager == null) {
            synchronized (NetworkManager.class) {
                if (sManager == null) {
                    sManager = new NetworkManager();
                }
            }
        }
        return sManager;
    }

    public void registerCallback(NetworkChangedCallback callback) {
        if (callback != null) {
            if (!mReceiverRegistered) {
                registerReceiver();
            }
            // Creates the handler thread only when none exists, so later callbacks share it.
            initHandler();
            mCallBacks.add(callback);
        }
    }

    public void unregisterCallback(NetworkChangedCallback callback) {
        if (callback != null) {
            // Only a removal that actually empties the list closes the receiver and thread;
            // removing an unknown callback does nothing.
            if (mCallBacks.remove(callback) && mCallBacks.size() == 0) {
                close();
            }
        }
    }

    private void initHandler() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("networkListener");
            thread.start();
            mHandler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Any exception, including one thrown by a callback, ends this round, so the
                    // callbacks after it miss that change.
                    try {
                        boolean status = (Boolean) msg.obj;
                        for (int i = 0; i < mCallBacks.size(); i++) {
                            mCallBacks.get(i).onNetworkChanged(status);
                        }
                    } catch (Exception ex) {
                    }
                }

            };
        }
    }

    private void closeHandler() {
        if (mHandler != null) {
            // Quitting the looper ends the HandlerThread; clearing the field lets initHandler
            // build a fresh one next time.
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }


    public void close() {
        // Resetting the flag makes isNetworkAvailable fall back to a direct query until a new
        // broadcast arrives.
        mNetworkFlag = UNRECIEVERSYSTEMBC;
        unregisterReceiver();
        closeHandler();
        mNetworkStatus = false;
    }

    private void registerReceiver() {
        mReceiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(myNetReceiver, filter);
    }

    private void unregisterReceiver() {
        mReceiverRegistered = false;
        mContext.unregisterReceiver(myNetReceiver);
    }

    BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (context != null && intent != null) {
                try {
                    // Set for every delivered broadcast, before its action is checked.
                    mNetworkFlag = RECIEVERSYSTEMBC;
                    if (intent.getAction().equals(
                            ConnectivityManager.CONNECTIVITY_ACTION)) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager
                                .getActiveNetworkInfo();
                        // No active network, or one that is not available, counts as offline.
                        boolean status = (activeNetInfo != null && activeNetInfo
                                .isAvailable());
                        mNetworkStatus = status;
                        // Callbacks are only scheduled while the list is non-empty and the handler
                        // thread exists; the status is cached either way.
                        if (mCallBacks.size() > 0 && mHandler != null) {
                            Message message = Message.obtain();
                            message.obj = status;
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
    };

    public boolean isNetworkAvailable() {
        if (mNetworkFlag != RECIEVERSYSTEMBC) {
            return isAllNetworkAvailable();
        }
        return  (mNetworkStatus);
    }

    private boolean isAllNetworkAvailable() {
        // This fallback needs both isConnected and state CONNECTED, a stricter test than the
        // receiver's isAvailable.
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
