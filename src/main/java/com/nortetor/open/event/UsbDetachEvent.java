/*
 * Detach counterpart whose flag is package-private, so only same-package code can read it.
 */
package com.nortetor.open.event;

public class UsbDetachEvent {

    boolean isUsbAccessory;

    public UsbDetachEvent(boolean isUsbAccessory){
        this.isUsbAccessory=isUsbAccessory;
    }
}
