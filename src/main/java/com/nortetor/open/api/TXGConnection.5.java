package com.nortetor.open.api;
import android.support.annotation.NonNull;
import com.nortetor.open.api.response.TXGAccelerationAdjustResponse;
import com.nortetor.open.api.response.TXGCompassAdjustResponse;
import com.nortetor.open.api.response.TXGFailureResponse;
import com.nortetor.open.api.response.TXGFlightHeightLimitResponse;
import com.nortetor.open.api.response.TXGFlightLimitResponse;
import com.nortetor.open.api.response.TXGFlightModulesOnlineStatusResponse;
import com.nortetor.open.api.response.TXGFlightReturnHeightResponse;
import com.nortetor.open.api.response.TXGModuleVersionResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSuccessResponse;
import com.nortetor.open.api.response.TXGTimeoutResponse;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgAccelerationAdjust;
import com.nortetor.open.protocol.fileparameter.MsgCompassAdjust;
import com.nortetor.open.protocol.fileparameter.MsgFlightHeightLimit;
import com.nortetor.open.protocol.fileparameter.MsgFlightLimit;
import com.nortetor.open.protocol.fileparameter.MsgMoudleStatus;
import com.nortetor.open.protocol.fileparameter.MsgMoudleVersion;
import com.nortetor.open.protocol.fileparameter.MsgResetDefault;
import com.nortetor.open.protocol.fileparameter.MsgReturnHeight;
import java.util.Arrays;

public class TXGConnection {

    /**
     * Controller ID copied into RX_ID of every outgoing message. It starts as four 255 bytes until
     * something assigns a real ID.
     */
    private int[] fccId = { 255, 255, 255, 255 };

    private long timeout = DEFAULT_TIMEOUT;
    /**
     * The timeout and resend count are read when each listener is created. Changing them later
     * affects only requests sent after the change.
     */
    private int resendCount = DEFAULT_RESEND_TIME;

    private TXGConnectionDelegate delegate = null;

    public interface ConnectionCallback {
        void receiveData(TXGResponse response);
    }

    //恢复默认设置(出场设置)
    public int sendRestoreToDefaultCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            // The timestamp is taken before sending, so the interval reported on success includes
            // every resend made by the listener.
            final long startTimestamp = getCurrentTimestamp();
            MsgResetDefault msg = new MsgResetDefault();
            // Each message gets its own copy of the controller ID, so a later change to fccId
            // cannot alter a message that is already queued or being resent.
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    // Rewind the payload cursor before reading, so parsing always starts at the
                    // first byte.
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    // Only an ACCEPTED result counts as success. Any other result byte becomes a
                    // failure with the same 0x70 tag used for link failures.
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        callback.receiveData(new TXGSuccessResponse(0x70, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x70));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x70));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x70));
                }
            });
            return 0;
        }
        return -4;
    }

    //发送模块版本指令数据到飞控
    public int sendGetMoudleVersionCommandToFCU(final ModuleType moduleType, @NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgMoudleVersion msg = new MsgMoudleVersion();
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msg.moudleId = moduleType.ordinal();
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    int moudleVersion = 0;
                    int majorVision = 0;
                    int subVision = 0;
                    // status stays 0 for the 3-byte reply form.
                    int status = 0;
                    // The reply is either 3 bytes (module, major, sub) or 6 bytes. With 6 bytes,
                    // status is read from the fourth byte and the last two are ignored. Any other
                    // length is reported as a 0x71 failure, and no version response is sent.
                    if (3 == packet.data.size()) {
                        moudleVersion = packet.data.getUnsignedByte();
                        majorVision = packet.data.getUnsignedByte();
                        subVision = packet.data.getUnsignedByte();
                    } else if (6 == packet.data.size()) {
                        moudleVersion = packet.data.getUnsignedByte();
                        majorVision = packet.data.getUnsignedByte();
                        subVision = packet.data.getUnsignedByte();
                        status = packet.data.getByte();
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x71));
                        return;
                    }
                    callback.receiveData(new TXGModuleVersionResponse(moudleVersion, majorVision, subVision, status, timeInterval));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x71));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x71));
                }
            });
            return 0;
        }
        return -4;
    }

    //查询最大限定高度指令到飞控
    public int sendGetFlightHeightLimitCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // true builds the query form of the message; the setter below passes false.
            MsgFlightHeightLimit msg = new MsgFlightHeightLimit(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    // The reply starts with a 16-bit height. No result code is checked, so any
                    // reply is reported as a height.
                    short heightLimit = packet.data.getShort();
                    callback.receiveData(new TXGFlightHeightLimitResponse(heightLimit, timeInterval));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x72));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x72));
                }
            });
            return 0;
        }
        return -4;
    }

    //发送限定高度指令到飞控
    public int sendSetFlightHeightLimitCommandToFCU(int limit, @NonNull final ConnectionCallback callback) {
        // The range check runs before the delegate check, so a limit outside 50..500 returns -3
        // even when no delegate is set. Nothing is sent in that case. For example, 49 and 501 are
        // rejected, while 50 and 500 are accepted.
        if (!(50 <= limit && limit <= 500)) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgFlightHeightLimit msg = new MsgFlightHeightLimit(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msg.heightLimit = limit;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        callback.receiveData(new TXGSuccessResponse(0x72, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x72));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x72));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x72));
                }
            });
            return 0;
        }
        return -4;
    }

    //查询返航高度指令到飞控
    public int sendGetFlightReturnHeightLimitCommandToFCC(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgReturnHeight msg = new MsgReturnHeight(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    // The first reply byte is taken as the return height directly. There is no
                    // result code in front of it.
                    int returnHeight = packet.data.getByte();
                    callback.receiveData(new TXGFlightReturnHeightResponse(returnHeight, timeInterval));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x73));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x73));
                }
            });
            return 0;
        }
        return -4;
    }

    //限定返航高度指令到飞控
    public int sendSetFlightReturnHeightLimitCommandToFCC(int limit, @NonNull final ConnectionCallback callback) {
        // Checked before anything else: a limit outside 10..100 returns -3 and nothing is sent.
        // For example, 10 and 100 pass, and 9 is rejected.
        if (!(10 <= limit && limit <= 100)) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgReturnHeight msg = new MsgReturnHeight(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msg.returnHeight = limit;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        callback.receiveData(new TXGSuccessResponse(0x73, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x73));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x73));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x73));
                }
            });
            return 0;
        }
        return -4;
    }

    //查询飞行限制命令到飞控
    public int sendGetFlightLimitCommandToFCU(int type, final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgFlightLimit msg = new MsgFlightLimit(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            // type selects which limit parameter is read. It is passed through without validation.
            msg.paramType = type;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object object) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        TXGFlightLimitResponse response = null;
                        // After an ACCEPTED result, a second byte of 0x01 means an unsigned 16-bit
                        // value follows. For any other flag byte, response stays null and the
                        // callback receives null, not a failure response. Receivers must handle
                        // that case.
                        if (packet.data.getByte() == 0x01) {
                            int paramContent = packet.data.getUnsignedShort();
                            response = new TXGFlightLimitResponse(paramContent, timeInterval);
                        }
                        callback.receiveData(response);
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x74));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x74));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x74));
                }
            });
            return 0;
        }
        return -4;
    }

    //限制飞行限制命令到飞控
    public int sendSetFlightLimitCommandToFCC(int type, int limit, @NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgFlightLimit msg = new MsgFlightLimit(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msg.paramType = type;
            msg.paramContent = limit;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    int code = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == code) {
                        callback.receiveData(new TXGSuccessResponse(0x74, timeInterval));
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x74));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x74));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x74));
                }
            });
            return 0;
        }
        return -4;
    }

    //查询所有模块在线状态
    public int sendGetModuleOnlineStatusCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgMoudleStatus msg = new MsgMoudleStatus();
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    MsgMoudleStatus.MoudleStatusResponse statusResponse = new MsgMoudleStatus.MoudleStatusResponse();
                    statusResponse.unpack(packet);
                    // This command succeeds on MAV_RESULT_GET, compared as an enum value rather
                    // than an ordinal like the other commands. Any other result is reported as a
                    // 0x75 failure.
                    if (MAV_RESULT.MAV_RESULT_GET == statusResponse.result) {
                        TXGFlightModulesOnlineStatusResponse data = new TXGFlightModulesOnlineStatusResponse(statusResponse.statusMap, timeInterval);
                        callback.receiveData(data);
                    } else {
                        callback.receiveData(new TXGFailureResponse(0x75));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x75));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x75));
                }
            });
            return 0;
        }
        return -4;
    }

    //指南针调教，开始调教
    public int sendStartCompassAdjustCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgCompassAdjust msg = new MsgCompassAdjust(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    // The reply must be exactly two bytes: command type, then status. Any other
                    // length is treated as a failure before either byte is read.
                    if (packet.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(0x76));
                    } else {
                        int commandType = packet.data.getByte();
                        int status = packet.data.getByte();
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == status) {
                            // On success, the command type echoed by the controller is reported
                            // back, not the flag that was sent.
                            callback.receiveData(new TXGCompassAdjustResponse(commandType, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(0x76));
                        }
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x76));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x76));
                }
            });
            return 0;
        }
        return -4;
    }

    //指南针调教，结束调教
    public int sendStopCompassAdjustCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgCompassAdjust msg = new MsgCompassAdjust(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    if (packet.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(0x76));
                    } else {
                        int commandType = packet.data.getByte();
                        int status = packet.data.getByte();
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == status) {
                            callback.receiveData(new TXGCompassAdjustResponse(commandType, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(0x76));
                        }
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x76));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x76));
                }
            });
            return 0;
        }
        return -4;
    }

    //加速度计调教，开始调教
    public int sendStartAccelerationAdjustCommandToFCU(int adjustType, @NonNull final ConnectionCallback callback) {
        // Accepted adjustType values are 1..6, 161..166 and 10. Anything else returns -3 before
        // the delegate or connection is checked. For example, 7, 160 and 167 are rejected.
        if (!((adjustType >= 1 && adjustType <= 6) || (adjustType >= 161 && adjustType <= 166) || 10 == adjustType)) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgAccelerationAdjust msg = new MsgAccelerationAdjust(true);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msg.adjustType = adjustType;
            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    if (packet.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(0x77));
                    } else {
                        int commandType = packet.data.getByte();
                        int status = packet.data.getByte();
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == status) {
                            callback.receiveData(new TXGAccelerationAdjustResponse(commandType, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(0x77));
                        }
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x77));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x77));
                }
            });
            return 0;
        }
        return -4;
    }

    //加速度计调教，结束调教
    public int sendStopAccelerationAdjustCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgAccelerationAdjust msg = new MsgAccelerationAdjust(false);
            msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            sendMessage(msg, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object response) {
                    long timeInterval = getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket packet = (TXGLinkPacket) response;
                    packet.data.resetIndex();
                    if (packet.data.payloadLength != 2) {
                        callback.receiveData(new TXGFailureResponse(0x77));
                    } else {
                        int commandType = packet.data.getByte();
                        int status = packet.data.getByte();
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == status) {
                            callback.receiveData(new TXGAccelerationAdjustResponse(commandType, timeInterval));
                        } else {
                            callback.receiveData(new TXGFailureResponse(0x77));
                        }
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(0x77));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(0x77));
                }
            });
            return 0;
        }
        return -4;
    }
}
