package com.nortetor.open.api;
import android.support.annotation.NonNull;
import com.nortetor.open.api.response.TXGFailureResponse;
import com.nortetor.open.api.response.TXGGPSOffsetDataResponse;
import com.nortetor.open.api.response.TXGGetCopterTypeResponse;
import com.nortetor.open.api.response.TXGIMUDataResponse;
import com.nortetor.open.api.response.TXGParameterResponse;
import com.nortetor.open.api.response.TXGReceiverTypeDataResponse;
import com.nortetor.open.api.response.TXGReciverChannelReverseDataResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSuccessResponse;
import com.nortetor.open.api.response.TXGTimeoutResponse;
import com.nortetor.open.api.type.CopterType;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.api.type.ReceiverType;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgControllerAdjust;
import com.nortetor.open.protocol.fileparameter.MsgControllerRev;
import com.nortetor.open.protocol.fileparameter.MsgCopterType;
import com.nortetor.open.protocol.fileparameter.MsgGPSOffset;
import com.nortetor.open.protocol.fileparameter.MsgIMUSetup;
import com.nortetor.open.protocol.fileparameter.MsgReciverType;
import com.nortetor.open.protocol.operationalorder.MsgParameter;
import com.nortetor.open.utils.CommonUtil;
import java.util.Arrays;

/**
 * Sends configuration commands to the flight controller and turns each reply into a TXGResponse
 * for the caller. Every send method returns at once with a status code, and the result arrives
 * later through the callback.
 */
public class TXGConnection {

    /**
     * Receiver address copied into every outgoing message. Each send copies this array into RX_ID,
     * so later changes to this field do not alter messages already built.
     */
    private int[] fccId = {255, 255, 255, 255};
    private long timeout = DEFAULT_TIMEOUT;
    private int resendCount = DEFAULT_RESEND_TIME;
    private TXGConnectionDelegate delegate = null;

    /**
     * Receives exactly one response per request: a data or success response, a TXGFailureResponse,
     * or a TXGTimeoutResponse. The number passed to the failure and timeout responses tells which
     * command family the response belongs to.
     */
    public interface ConnectionCallback {
        void receiveData(TXGResponse response1);
    }

    /**
     * 向 FCU 发送获取参数命令
     **/
    public int sendGetParameterCommandToFCU(@NonNull final ConnectionCallback callback) {
        // The return value only reports whether the request was queued. It is -1 when there is no
        // delegate, -4 when the flight controller is not connected, -3 for out-of-range arguments
        // in the setters, and 0 when the message was sent.
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                // Taken before sending, so the reported interval covers the whole round trip,
                // including any resends done by the listener.
                final long startTimestamp = getCurrentTimestamp();
                MsgParameter msg = new MsgParameter();
                // Each message gets its own copy of the address array, so one message cannot
                // change the address held by another.
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                // A result of 0 means the message was handed to sendMessage, not that the flight
                // controller accepted it. Acceptance is reported only through the callback.
                result = 0;


                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        long endTimestamp = TXGConnection.this.getCurrentTimestamp();

                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        // The reply buffer keeps a read position. Resetting it makes the reads
                        // below start at the first payload byte.
                        packet.data.resetIndex();

                        // The reply must be exactly 8 bytes: six single-byte fields plus one
                        // two-byte field (6 + 2 = 8). A reply of any other length is reported as a
                        // failure and is not parsed.
                        if (8 != packet.data.payloadLength) {
                            callback.receiveData(new TXGFailureResponse(100));
                        } else {
                            int uavTyep = packet.data.getByte();
                            int maxRP = packet.data.getByte();
                            int maxPQ = packet.data.getByte();
                            int maxR = packet.data.getByte();
                            // This is the only two-byte field, so the fields after it start at
                            // offset 6.
                            int maxH = packet.data.getShort();
                            int maxVV = packet.data.getByte();
                            int maxVH = packet.data.getByte();

                            TXGParameterResponse resp = new TXGParameterResponse(uavTyep, maxRP, maxPQ, maxR, maxH, maxVV, maxVH, endTimestamp - startTimestamp);
                            callback.receiveData(resp);
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(100));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(100));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送获取机型命令
     */
    public int sendGetCopterTypeCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgCopterType msg = new MsgCopterType(true); // 获取机型

                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        // The interval is measured when the reply arrives, before the payload is
                        // checked, so a malformed reply still costs the full round trip.
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();
                        // The payload length is not checked here, so the reads assume the reply
                        // carries at least two bytes.
                        int copterType = packet.data.getByte();
                        int acceptResult = packet.data.getByte();

                        // Acceptance is compared against the enum's ordinal, so reordering the
                        // MAV_RESULT constants would change how replies are understood.
                        if (acceptResult == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                            TXGGetCopterTypeResponse resp = new TXGGetCopterTypeResponse(copterType, timeInterval);
                            callback.receiveData(resp);
                        } else if (acceptResult == MAV_RESULT.MAV_RESULT_DENIED.ordinal()) {
                            callback.receiveData(new TXGFailureResponse(101));
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(101));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(101));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送设置机型命令
     * @param copterType 要设置的机型，见 {@link CopterType}
     */
    public int sendSetCopterTypeCommandToFCU(CopterType copterType, @NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgCopterType msg = new MsgCopterType(false); // 设置机型
                // The ordinal is written as the wire value, so the declaration order of CopterType
                // must match the flight controller's numbering. The same applies to ReceiverType
                // further down.
                msg.copterType = copterType.ordinal();
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();
                        // The payload length is not checked, and only the first byte is read as
                        // the result code.
                        int acceptCode = packet.data.getByte();

                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                            callback.receiveData(new TXGSuccessResponse(101, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(101));
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(101));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(101));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }


    /**
     * 向 FCU 发送获取 GPS 偏移命令
     */
    public int sendGetGPSOffsetCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;
        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgGPSOffset msg = new MsgGPSOffset(true);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        // The offset reply has no result byte: it carries exactly three one-byte
                        // offsets, in X, Y, Z order.
                        if (3 == packet.data.payloadLength) {
                            int gpsXOffset = packet.data.getByte();
                            int gpsYOffset = packet.data.getByte();
                            int gpsZOffset = packet.data.getByte();

                            callback.receiveData(new TXGGPSOffsetDataResponse(gpsXOffset, gpsYOffset, gpsZOffset, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(102));
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(102));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(102));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送设置 GPS 偏移命令，各偏移取值范围为 -50 到 50
     */
    public int sendSetGPSOffsetCommandToFCU(int xOffset, int yOffset, int zOffset, @NonNull final ConnectionCallback callback) {
        int result = -1;

        // The range is checked before the delegate and connection checks, so invalid offsets
        // return -3 even when nothing is connected. Both ends are inclusive, so -50 and 50 are
        // accepted.
        if (xOffset < -50 || xOffset > 50 || yOffset < -50 || yOffset > 50 || zOffset < -50 || zOffset > 50) {
            result = -3;
        } else {
            if (delegate == null) {
                result = -1;
            } else {
                if (hasConnectFCU()) {
                    final long startTimestamp = getCurrentTimestamp();

                    MsgGPSOffset msg = new MsgGPSOffset(false);
                    msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                    msg.GPS_X = xOffset;
                    msg.GPS_Y = yOffset;
                    msg.GPS_Z = zOffset;

                    result = 0;

                    sendMessage(msg, new Packetlistener(timeout, resendCount) {
                        @Override
                        public void onSuccess(Object object) {
                            long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                            TXGLinkPacket packet = (TXGLinkPacket) object;
                            packet.data.resetIndex();
                            int acceptCode = packet.data.getByte();
                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGSuccessResponse(102, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(102));
                            }
                        }

                        @Override
                        public void onFaild() {
                            callback.receiveData(new TXGFailureResponse(102));
                        }

                        @Override
                        public void onTimeout() {
                            callback.receiveData(new TXGTimeoutResponse(102));
                        }
                    });
                } else {
                    result = -4;
                }
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送获取接收机类型命令
     */
    public int sendGetReceiverTypeCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgReciverType msg = new MsgReciverType(true);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        // The reply is two bytes: the receiver type first, then the result code.
                        if (packet.data.payloadLength != 2){
                            callback.receiveData(new TXGFailureResponse(103));
                        } else {
                            int receiverType = packet.data.getByte();
                            int acceptCode = packet.data.getByte();

                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGReceiverTypeDataResponse(receiverType, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(103));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(103));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(103));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }


    /**
     * 向 FCU 发送设置接收机类型命令
     *
     * @param receiverType   接收机类型参见 {@link ReceiverType}
     */
    public int sendSetReceiverTypeCommandToFCU(ReceiverType receiverType, @NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgReciverType msg = new MsgReciverType(false);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                msg.reciverType = receiverType.ordinal();

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        // A set reply carries only the one-byte result code.
                        if (packet.data.payloadLength != 1){
                            callback.receiveData(new TXGFailureResponse(103));
                        } else {
                            int acceptCode = packet.data.getByte();
                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGSuccessResponse(103, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(103));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(103));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(103));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送开启遥控器校准命令
     */
    public int sendStartRemoteControlCalibrationCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgControllerAdjust msg = new MsgControllerAdjust();
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                msg.isStart = true;

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        if (packet.data.payloadLength != 2){
                            callback.receiveData(new TXGFailureResponse(104));
                        } else {
                            // The first byte is read and discarded only to advance to the result
                            // code in the second byte.
                            packet.data.getByte();

                            int acceptCode = packet.data.getByte();

                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGSuccessResponse(104, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(104));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(104));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(104));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送停止遥控器校准命令
     */
    public int sendStopRemoteControlCalibrationCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgControllerAdjust msg = new MsgControllerAdjust();
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                msg.isStart = false;

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        if (packet.data.payloadLength != 2){
                            callback.receiveData(new TXGFailureResponse(104));
                        } else {
                            // The first byte is skipped the same way as in the start-calibration
                            // reply.
                            packet.data.getByte();

                            int acceptCode = packet.data.getByte();
                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                callback.receiveData(new TXGSuccessResponse(104, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(104));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(104));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(104));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送获取遥控器通道反向设置命令
     */
    public int sendGetRemotorChannelReservationCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;

        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgControllerRev msg = new MsgControllerRev(true);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {

                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        if (2 != packet.data.payloadLength) {
                            callback.receiveData(new TXGFailureResponse(105));
                        } else {
                            // This byte packs one reverse flag per channel, so it holds eight
                            // channels.
                            byte revData = packet.data.getByte();
                            int acceptCode = packet.data.getByte();

                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                // 每个通道的反向标志占一位
                                byte[] bitArr = CommonUtil.getBitArray(revData);
                                // After reversal, index 0 holds the roll flag and index 7 holds
                                // channel 8. For example, if only the roll channel is reversed,
                                // the first element becomes 1 and the rest stay 0. The order of
                                // the assignments below must follow this bit layout.
                                CommonUtil.reverseByteArray(bitArr);

                                int rolling = bitArr[0];
                                int pitch = bitArr[1];
                                int throttle = bitArr[2];
                                int yaw = bitArr[3];
                                int mode = bitArr[4];
                                int return_flight = bitArr[5];
                                int ch7 = bitArr[6];
                                int ch8 = bitArr[7];

                                callback.receiveData(new TXGReciverChannelReverseDataResponse(rolling, pitch, throttle, yaw, mode, return_flight, ch7, ch8, timeInterval));
                            } else {
                                callback.receiveData(new TXGFailureResponse(105));
                            }
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(105));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(105));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }


    /**
     * 向 FCU 发送设置遥控器通道反向命令，各通道取值为 0 或 1
     */
    public int sendSetRemotorChannelReservationCommandToFCU(int rolling, int pitch, int throttle, int yaw, int mode, int return_flight, int ch7, int ch8, @NonNull final ConnectionCallback callback) {
        int result = -1;

        // Each flag must be exactly 0 or 1, because each one fills a single bit on the wire. Any
        // other value returns -3 before the connection state is checked.
        if ((rolling != 0 && rolling != 1)
                || (pitch != 0 && pitch != 1)
                || (throttle != 0 && throttle != 1)
                || (yaw != 0 && yaw != 1)
                || (mode != 0 && mode != 1)
                || (return_flight != 0 && return_flight != 1)
                || (ch7 != 0 && ch7 != 1)
                || (ch8 != 0 && ch8 != 1)) {

            result = -3;
        } else {
            if (delegate == null) {
                result = -1;
            } else {
                if (hasConnectFCU()) {
                    final long startTimestamp = getCurrentTimestamp();

                    MsgControllerRev msg = new MsgControllerRev(false);
                    msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                    msg.rolling = rolling;
                    msg.pitch = pitch;
                    msg.throttle = throttle;
                    msg.yaw = yaw;
                    msg.mode = mode;
                    msg.return_flight = return_flight;
                    msg.ch7 = ch7;
                    msg.ch8 = ch8;

                    result = 0;

                    sendMessage(msg, new Packetlistener(timeout, resendCount) {

                        @Override
                        public void onSuccess(Object object) {
                            long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                            TXGLinkPacket packet = (TXGLinkPacket) object;
                            packet.data.resetIndex();

                            // A set reply must be exactly one result byte long.
                            if (1 != packet.data.payloadLength) {
                                callback.receiveData(new TXGFailureResponse(105));
                            } else {
                                int acceptCode = packet.data.getByte();
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                                    callback.receiveData(new TXGSuccessResponse(105, timeInterval));
                                } else {
                                    callback.receiveData(new TXGFailureResponse(105));
                                }
                            }
                        }

                        @Override
                        public void onFaild() {
                            callback.receiveData(new TXGFailureResponse(105));
                        }

                        @Override
                        public void onTimeout() {
                            callback.receiveData(new TXGTimeoutResponse(105));
                        }
                    });
                } else {
                    result = -4;
                }
            }
        }

        return result;
    }

    /**
     * 向 FCU 发送获取 IMU 设置数据命令
     */
    public int sendGetIMUSetupCommandToFCU(@NonNull final ConnectionCallback callback) {
        int result = -1;
        if (delegate == null) {
            result = -1;
        } else {
            if (hasConnectFCU()) {
                final long startTimestamp = getCurrentTimestamp();

                MsgIMUSetup msg = new MsgIMUSetup(true);
                msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
                result = 0;

                sendMessage(msg, new Packetlistener(timeout, resendCount) {
                    @Override
                    public void onSuccess(Object object) {
                        long timeInterval = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        packet.data.resetIndex();

                        // The reply is three one-byte offsets with no result code. Failure and
                        // timeout are tagged 143 for this command, not the next number in the
                        // sequence.
                        if (packet.data.payloadLength != 3) {
                            callback.receiveData(new TXGFailureResponse(143));
                        } else {
                            int xOffset = packet.data.getByte();
                            int yOffset = packet.data.getByte();
                            int zOffset = packet.data.getByte();

                            callback.receiveData(new TXGIMUDataResponse(xOffset, yOffset, zOffset, timeInterval));
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.receiveData(new TXGFailureResponse(143));
                    }

                    @Override
                    public void onTimeout() {
                        callback.receiveData(new TXGTimeoutResponse(143));
                    }
                });
            } else {
                result = -4;
            }
        }

        return result;
    }
}
