/*
 * Wraps a single RTKMessage reference, which stays null until assigned.
 */
package com.nortetor.agriculture.event;

import com.nortetor.agriculture.rtk.message.RTKMessage;

public class RTKMessageEvent {
    public RTKMessage message;
}
