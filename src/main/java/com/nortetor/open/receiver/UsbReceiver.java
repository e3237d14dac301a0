/*
 * Turns Android USB broadcasts into events on the default EventBus, so subscribers learn of
 * plugging and unplugging without registering for broadcasts themselves. Device and accessory
 * actions post the same two event types, told apart by their boolean argument, and any other
 * action is ignored.
 */
package com.nortetor.open.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.nortetor.open.event.UsbAttachEvent;
import com.nortetor.open.event.UsbDetachEvent;

import de.greenrobot.event.EventBus;

public class UsbReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        //USB事件
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            // Posting on the default bus reaches whichever subscribers are registered on it at
            // that moment.
            EventBus.getDefault().post(new UsbAttachEvent(false));
            Log.d("usb", "usb device attach");
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            EventBus.getDefault().post(new UsbDetachEvent(false));
            Log.d("usb", "usb device detach");
        }
        //Android Accessory事件
        else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(intent.getAction())) {
            EventBus.getDefault().post(new UsbAttachEvent(true));
            Log.d("usb", "usb accessory attach");
        } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(intent.getAction())) {
            EventBus.getDefault().post(new UsbDetachEvent(true));
            Log.d("usb", "usb accessory detach");
        }
    }

}
