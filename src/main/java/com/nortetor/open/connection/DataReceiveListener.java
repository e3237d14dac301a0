/*
 * Receives incoming link packets and GPS UBX packets through separate callbacks.
 */
package com.nortetor.open.connection;

import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.gps.UbxPacket;

public interface DataReceiveListener {
    void onReceivePacket(TXGLinkPacket packet);
    void onReceiverGpsPacket(UbxPacket packet);
}
