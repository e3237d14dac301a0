package com.nortetor.open.api;

import android.support.annotation.NonNull;
import com.nortetor.open.api.response.TXGFailureResponse;
import com.nortetor.open.api.response.TXGOtherParamSetResponse;
import com.nortetor.open.api.response.TXGPeripheralOptionResponse;
import com.nortetor.open.api.response.TXGPumpCalibrationResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSprayWidthResponse;
import com.nortetor.open.api.response.TXGSuccessResponse;
import com.nortetor.open.api.response.TXGTimeoutResponse;
import com.nortetor.open.api.response.TXGUniqueIDResponse;
import com.nortetor.open.api.response.TXGWorkingSpeedResponse;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgFccID;
import com.nortetor.open.protocol.fileparameter.MsgOthorParams;
import com.nortetor.open.protocol.fileparameter.MsgPeripheralSwitch;
import com.nortetor.open.protocol.fileparameter.MsgSprayPump;
import com.nortetor.open.protocol.fileparameter.MsgSprayWidth;
import com.nortetor.open.protocol.fileparameter.MsgWorkSpeed;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class TXGConnection {

    /**
     * Default wait per attempt, in milliseconds, used for new connections and always for the
     * unique-ID request.
     */
    private static long DEFAULT_TIMEOUT = 2000;
    /**
     * Default number of resends used for new connections and always for the unique-ID request.
     */
    private static int DEFAULT_RESEND_TIME = 3;

    /**
     * Target ID copied into every outgoing message's RX_ID; it has four entries and starts with
     * each set to 255.
     */
    private int[] fccId = {255, 255, 255, 255};
    private long timeout = TXGConnection.DEFAULT_TIMEOUT;
    private int resendCount = TXGConnection.DEFAULT_RESEND_TIME;
    private TXGConnectionDelegate delegate = null;

    /**
     * Receives exactly one response per request sent with a listener: a value response, a failure
     * or a timeout.
     */
    public interface ConnectionCallback {
        void receiveData(TXGResponse response);
    }

    /**
     * spray common interface
     */

    /**
     * Send Get spray width command  to FCU
     *
     * @param callback is spray Callback Listener management
     * @return protocol code
     */
    public int sendGetSprayWidthCommandToFCU(@NonNull final ConnectionCallback callback) {
        // Return codes used by every request: -3 bad argument, -1 no delegate, -4 FCU not
        // connected, 0 sent; a non-zero code means no callback will follow.
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgSprayWidth msg = new MsgSprayWidth(true);
        // A fresh copy of the target ID is given to each message, so a later change to fccId does
        // not alter a message that is already queued or being resent.
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                // Elapsed time runs from just before sending, so it includes any resends made by
                // the listener, up to resendCount retries of timeout milliseconds each.
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                // Rewinds the payload cursor so the reads below start at the first payload byte
                // whatever else has read this packet before.
                message.data.resetIndex();
                // A valid reply is one result byte plus a two-byte width, 3 bytes in all; any
                // other length is reported as a failure before anything is read.
                if (message.data.payloadLength != 3) {
                    // Every outcome of this method, success, failure or timeout, carries 120, so a
                    // caller sharing one callback can tell which request a reply belongs to.
                    callback.receiveData(new TXGFailureResponse(120));
                    return;
                }
                // The first byte is compared against the ordinal of MAV_RESULT_ACCEPTED, so the
                // order of that enum's constants must stay in step with the values the FCU sends.
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int sprayWidth = message.data.getShort();
                    TXGSprayWidthResponse response = new TXGSprayWidthResponse(sprayWidth, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(120));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(120));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(120));
            }
        });
        return 0;
    }

    /**
     * Send Set spray width command  to FCU
     *
     * @param width    100 <= width & width <= 1500
     * @param callback is spray Callback Listener management
     * @return protocol code
     */
    public int sendSetSprayWidthCommandToFCU(int width, @NonNull final ConnectionCallback callback) {
        // The range is checked before the connection, so an out-of-range width returns -3 even
        // when there is no delegate or no FCU link.
        if (100 > width || width > 1500) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgSprayWidth msg = new MsgSprayWidth(false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.sprayWidth = width;
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                // Same layout as the get reply: result byte then the two-byte width the FCU now
                // holds, which may be read back to confirm the new value.
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(120));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int sprayWidth = message.data.getShort();
                    TXGSprayWidthResponse response = new TXGSprayWidthResponse(sprayWidth, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(120));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(120));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(120));
            }
        });
        return 0;
    }

    /** working speed  interface*/


    /**
     * Send Get working speed command  to FCU
     *
     * @param callback is working speed Callback Listener management
     * @return protocol code
     */
    public int sendGetWorkingSpeedCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgWorkSpeed msg = new MsgWorkSpeed(true);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                if (message.data.payloadLength != 3) {
                    // Every outcome of the working-speed methods carries 121.
                    callback.receiveData(new TXGFailureResponse(121));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int speed = message.data.getShort();
                    TXGWorkingSpeedResponse response = new TXGWorkingSpeedResponse(speed, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(121));
                }

            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(121));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(121));
            }
        });
        return 0;
    }

    /**
     * Send Set working speed command  to FCU
     *
     * @param speed    100 <= speed & speed <= 1000
     * @param callback is working speed Callback Listener management
     * @return protocol code
     */
    public int sendSetWorkingSpeedCommandToFCU(int speed, @NonNull final ConnectionCallback callback) {
        // Bounds are inclusive: 100 and 1000 are accepted, 99 and 1001 return -3.
        if (100 > speed || speed > 1000) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgWorkSpeed msg = new MsgWorkSpeed(false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.workSpeed = speed;
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(121));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int speed = message.data.getShort();
                    TXGWorkingSpeedResponse response = new TXGWorkingSpeedResponse(speed, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(121));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(121));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(121));
            }
        });
        return 0;
    }

    /***water pump interface*/

    /**
     * Send Get water pump debugging command  to FCU
     *
     * @param type     pump request type
     * @param callback is water pump Callback Listener management
     * @return protocol code
     */
    public int sendGetWaterPumpDebuggingCommandToFCU(int type, @NonNull final ConnectionCallback callback) {

        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgSprayPump msg = new MsgSprayPump(true);
        msg.requestType = type;
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                // Reply is one result byte, then speed and percent as single bytes, 3 bytes in
                // all; all readings are single bytes here, unlike the two-byte width and speed.
                if (message.data.payloadLength != 3) {
                    // Every outcome of the water pump methods carries 122.
                    callback.receiveData(new TXGFailureResponse(122));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int speed = message.data.getByte();
                    int percent = message.data.getByte();
                    TXGPumpCalibrationResponse response = new TXGPumpCalibrationResponse(speed, percent, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(122));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(122));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(122));
            }
        });
        return 0;
    }

    /**
     * Send Set water pump debugging command  to FCU
     *
     * @param type             1、2、17、18
     * @param speedPrecent     (0 <= speedPrecent && speedPrecent <= 110)
     * @param callback         is water pump Callback Listener management
     * @return protocol code
     */
    public int sendSetWaterPumpDebuggingCommandToFCU(int type, int speedPrecent, @NonNull final ConnectionCallback callback) {

        // Only the four listed request types are sent; any other type returns -3 before the
        // connection is looked at.
        if (1 != type && 17 != type && 2 != type && 18 != type) {
            return -3;
        }
        // Bounds are inclusive, so 0 and 110 are both accepted.
        if (speedPrecent < 0 || 110 < speedPrecent) {
            return -3;
        }

        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgSprayPump msg = new MsgSprayPump(false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.requestType = type;
        msg.speedPrecent = speedPrecent;
        // With a null callback the message is still sent, but with no listener, so no reply,
        // failure or timeout is ever reported and 0 is still returned.
        if (callback != null) {
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object o) {
                    long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket message = (TXGLinkPacket) o;
                    message.data.resetIndex();
                    // This reply holds only the result byte plus one more byte, 2 bytes in all,
                    // and carries no value back, unlike the get reply.
                    if (message.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(122));
                        return;
                    }
                    int result = message.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(122, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(122));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(122));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(122));
                }
            });
        } else {
            sendMessage(msg, null);
        }
        return 0;
    }

    /**
     * peripheral interface
     */

    /**
     * Send Get peripheral option command to FCU
     *
     * @param peripheralType 1、2、3
     * @param callback       is peripheral Callback Listener management
     * @return protocol code
     */
    public int sendGetPeripheralOptionCommandToFCU(int peripheralType, @NonNull final ConnectionCallback callback) {
        // Only peripheral types 1 to 3 inclusive are accepted; anything else returns -3.
        if (1 > peripheralType || peripheralType > 3) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgPeripheralSwitch msg = new MsgPeripheralSwitch(true);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.peripheralType = peripheralType;
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                if (message.data.payloadLength != 3) {
                    // Every outcome of the peripheral methods carries 123.
                    callback.receiveData(new TXGFailureResponse(123));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    // The reply echoes the peripheral type, so the response reports the type the
                    // FCU answered for, which is read from the packet rather than taken from the
                    // argument.
                    int type = message.data.getByte();
                    int status = message.data.getByte();
                    TXGPeripheralOptionResponse response = new TXGPeripheralOptionResponse(type, status, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(123));
                }

            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(123));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(123));
            }
        });
        return 0;
    }


    /**
     * Send Set peripheral option command to FCU
     *
     * @param peripheralType 1、2、3
     * @param isON           (ture:on,false: off)
     * @param callback       is peripheral Callback Listener management
     * @return protocol code
     */
    public int sendSetPeripheralOptionCommandToFCU(int peripheralType, boolean isON, @NonNull final ConnectionCallback callback) {
        if (1 > peripheralType || peripheralType > 3) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgPeripheralSwitch msg = new MsgPeripheralSwitch(false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.peripheralType = peripheralType;
        msg.isOn = isON;
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                if (message.data.payloadLength != 3) {
                    callback.receiveData(new TXGFailureResponse(123));
                    return;
                }
                int result = message.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    int type = message.data.getByte();
                    int status = message.data.getByte();
                    TXGPeripheralOptionResponse response = new TXGPeripheralOptionResponse(type, status, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(123));
                }

            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(123));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(123));
            }
        });
        return 0;
    }

    /**
     * Other interface
     */

    /**
     * Send Get FCU ID command to FCU
     *
     * @param callback is Other interface Callback Listener management
     * @return protocol code
     */
    public int sendGetUniqueIDCommandToFCU(@NonNull final ConnectionCallback callback) {


        if (delegate == null) {
            return -1;
        } else if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgFccID msg = new MsgFccID();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        // Unlike the other requests this one always uses the class defaults of 2000 ms and 3
        // resends, ignoring the instance timeout and resendCount.
        sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_TIME) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                // Only a packet whose length is 16 is accepted; the first 12 payload bytes are
                // copied in order as the ID, and any other length is a failure with 124.
                if (message.length == 16) {
                    ByteBuffer byteBuffer = ByteBuffer.allocate(12);
                    for (int index = 0; index < 12; index++) {
                        byteBuffer.put(message.data.getByte());
                    }
                    // This local array holds the reply's ID bytes and hides the fccId field, which
                    // is left unchanged here.
                    byte[] fccId = byteBuffer.array();
                    TXGUniqueIDResponse response = new TXGUniqueIDResponse(fccId, timeInterval);
                    callback.receiveData(response);
                } else {
                    callback.receiveData(new TXGFailureResponse(124));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(124));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(124));
            }
        });
        return 0;
    }

    /**
     * Send Get other parameter command to FCU
     *
     * @param type     1、17、18
     * @param callback is Other interface Callback Listener management
     * @return protocol code
     */
    public int sendGetOtherParameterCommandToFCU(final int type, @NonNull final ConnectionCallback callback) {

        // Only types 1, 17 and 18 are accepted; any other value returns -3.
        if (1 != type && 17 != type && 18 != type) {
            return -3;
        }
        // This method checks only the FCU link before sending and does not return -1 as the other
        // requests do.
        if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgOthorParams msg = new MsgOthorParams(type, true);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                // The reply starts with the echoed type and then the result byte; this local type
                // hides the argument and decides how the value is read.
                int type = message.data.getByte();
                int result = message.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() != result) {
                    // Every outcome of the other-parameter methods carries 125.
                    callback.receiveData(new TXGFailureResponse(125));
                } else {
                    int param = 0;
                    // Types 1 and 18 carry a one-byte value and type 17 a two-byte value; a reply
                    // with any other echoed type is reported as a failure with 125.
                    switch (type) {
                        case 1:
                        case 18:
                            param = message.data.getByte();
                            break;
                        case 17:
                            param = message.data.getShort();
                            break;
                        default:
                            callback.receiveData(new TXGFailureResponse(125));
                            return;
                    }
                    TXGOtherParamSetResponse response = new TXGOtherParamSetResponse(type, param, timeInterval);
                    callback.receiveData(response);
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(125));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(125));
            }
        });
        return 0;
    }


    /**
     * Send Set other parameter command to FCU
     *
     * @param type     1、17、18
     * @param value    parameter value
     * @param callback is Other interface Callback Listener management
     * @return protocol code
     */
    public int sendSetOtherParameterCommandToFCU(final int type, int value, @NonNull final ConnectionCallback callback) {
        if (1 != type && 17 != type && 18 != type) {
            return -3;
        }

        if (hasConnectFCU() == false) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgOthorParams msg = new MsgOthorParams(type, false);
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // The value is passed as given; no range check is made here for any of the three types.
        msg.paramsContent = value;

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object o) {
                long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket message = (TXGLinkPacket) o;
                message.data.resetIndex();
                int type = message.data.getByte();
                int result = message.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() != result) {
                    callback.receiveData(new TXGFailureResponse(125));
                } else {

                    // A set reply carries no value, so the response always holds 0 as its
                    // parameter together with the echoed type.
                    TXGOtherParamSetResponse response = new TXGOtherParamSetResponse(type, 0, timeInterval);
                    callback.receiveData(response);
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(125));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(125));
            }
        });
        return 0;
    }
}
