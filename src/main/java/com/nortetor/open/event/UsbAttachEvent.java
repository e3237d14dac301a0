/*
 * Carries whether the attached USB device is an accessory, set at construction.
 */
package com.nortetor.open.event;

/**
 * 接入USB设备
 */
public class UsbAttachEvent {
    public boolean isUsbAccessory;
    public UsbAttachEvent(boolean isUsbAccessory){
        this.isUsbAccessory=isUsbAccessory;
    }
}
