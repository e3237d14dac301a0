package com.nortetor.open.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortetor.open.event.BTCloseEvent;

import de.greenrobot.event.EventBus;

/**
 * Posts a BTCloseEvent when Bluetooth is switched off, so the link to the flight controller is
 * closed and its reconnection started.
 */
public class BluetoothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Only the final off state posts; turning off and turning on are ignored, and a
            // missing extra reads as ERROR, which never matches.
            if (state == BluetoothAdapter.STATE_OFF) {
                EventBus.getDefault().post(new BTCloseEvent());
            }
        }
    }
}
