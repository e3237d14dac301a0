/*
 * Process-wide connectivity watcher. init stores the application context, getInstance lazily
 * creates the singleton, and the first addListener registers a connectivity broadcast receiver and
 * starts a background handler thread. Each broadcast updates the cached connected flag and, if
 * listeners exist, posts it to that thread, which calls every listener in order. isConnected
 * returns the cached flag once a broadcast has been handled and queries ConnectivityManager
 * directly before that. init must be called before getInstance.
 */
package com.qx.wz.util.internal.network;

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

/**
 * 网络监听
 */

public class NetworkMonitor {
  private static NetworkMonitor instance;
  private static Context appContext;
  /**
   * Stays 0 until the receiver handles its first broadcast and then stays 1. isConnected uses it
   * to choose the cached flag over a live query.
   */
  int state;
  boolean connected;
  /**
   * A synchronized list, because addListener and the handler thread both use it. A listener added
   * twice is notified twice.
   */
  List<NetworkListener> listeners;
  private volatile boolean registered;
  private BroadcastReceiver receiver =
      new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context,
                                    Intent intent) {
          if (context == null) {
            return;
          }
          if (intent == null) {
            return;
          }
          try {
            // state is set before the action check, so any delivered broadcast switches
            // isConnected to the cached flag, even one that later throws and leaves connected
            // unchanged.
            state = 1;
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
              ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
              NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
              connected = networkInfo != null && networkInfo.isAvailable();
              // With no listeners or no handler, the flag is still updated but nothing is posted.
              // The Boolean travels in message.obj to the handler thread.
              if (listeners.size() > 0 && handler != null) {
                Message message = Message.obtain();
                message.obj = Boolean.valueOf(connected);
                handler.sendMessage(message);
              }
            }
          } catch (Exception ex) {
          }
        }
      };
  Handler handler;
  NetworkMonitor() {
    this.state = 0;
    this.listeners = Collections.synchronizedList(new ArrayList());
  }

  public static void init(Context context) {
    // Keeps only the application context, so this static field does not hold on to an Activity. A
    // null context throws NullPointerException.
    appContext = context.getApplicationContext();
  }

  public static NetworkMonitor getInstance() {
    if (appContext == null) {
      // Calling before init fails here instead of creating a monitor that has no context for
      // registering its receiver.
      throw new NullPointerException("please call init function");
    }
    if (instance == null) {
      synchronized (NetworkMonitor.class) {
        if (instance == null) {
          instance = new NetworkMonitor();
        }
      }
    }
    return instance;
  }

  public final void addListener(NetworkListener listener) {
    if (listener != null) {
      // Receiver registration and thread creation happen once, for the first non-null listener;
      // later calls only append to the list. A null listener is ignored and starts nothing.
      if (!this.registered) {
        this.registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(this.receiver, filter);
      }
      if (this.handler == null) {
        HandlerThread thread = new HandlerThread("networkListener");
        thread.start();
        this.handler =
            new Handler(thread.getLooper()) {
              private final NetworkMonitor monitor = NetworkMonitor.this;

              public final void handleMessage(Message msg) {
                try {
                  // The try wraps the whole loop, so an exception from one listener skips the
                  // remaining listeners for that update.
                  boolean connect = ((Boolean) msg.obj).booleanValue();
                  for (int i = 0; i < this.monitor.listeners.size(); i++) {
                    this.monitor.listeners.get(i).onNetworkChanged(connect);
                  }
                } catch (Exception ex) {
                }
              }
            };
      }
      this.listeners.add(listener);
    }
  }

  public final boolean isConnected() {
    if (this.state == 1) {
      return this.connected;
    }
    // 尚未收到网络变化广播时，直接查询当前网络状态
    ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Before any broadcast, the active network must be both connected and in the CONNECTED state.
    // A missing service or no active network gives false.
    if (connectivityManager != null) {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null && networkInfo.isConnected()
          && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
        return true;
      }
    }
    return false;
  }
}
