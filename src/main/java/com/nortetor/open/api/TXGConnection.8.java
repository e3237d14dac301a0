package com.nortetor.open.api;
import android.support.annotation.NonNull;
import com.nortetor.open.api.response.TXGFailureResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSuccessResponse;
import com.nortetor.open.api.response.TXGTimeoutResponse;
import com.nortetor.open.api.response.TXGUpdateFirmwareResponse;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.event.ClientConnectionByTelemetrySuccess;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.event.ClientDisconnect;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.operationalorder.MsgPtzControl;
import com.nortetor.open.protocol.updatefirmware.MsgAppAttr;
import com.nortetor.open.protocol.updatefirmware.MsgRequestUpdate;
import com.nortetor.open.protocol.updatefirmware.MsgSendContent;
import com.nortetor.open.protocol.updatefirmware.MsgUpdateDone;
import com.nortetor.open.protocol.updatefirmware.MsgUpdateID;

import de.greenrobot.event.EventBus;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 飞控连接
 * 提供遥控器和飞控通信的方式
 */
public class TXGConnection {

    /**
     * Every outgoing message gets its own copy of this array as RX_ID, so a message never shares
     * or changes this field. Each entry starts at 0xFF.
     */
    private int[] fccId = {0xFF, 0xFF, 0xFF, 0xFF};

    /**
     * Only the event handlers below set this flag: ClientDisconnect clears it and
     * ClientConnectionByTelemetrySuccess sets it. Being atomic lets those background event threads
     * and the send methods read and write it without locking.
     */
    private AtomicBoolean connectStatus = new AtomicBoolean(false);

    /**
     * Every Packetlistener built here gets this timeout along with resendCount, so a change
     * affects all commands sent after it.
     */
    private long timeout = DEFAULT_TIMEOUT; // 超时时间
    private int resendCount = DEFAULT_RESEND_TIME; // 重发次数

    /**
     * Every send method follows one pattern. It returns -4 when not connected and -3 for bad
     * arguments. Otherwise it returns 0 after queuing the message, and the real outcome arrives
     * later through the callback.
     */
    public int sendRequestUpdateFirmwareCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }

        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgRequestUpdate msg = new MsgRequestUpdate();
        // The copy keeps later changes to fccId from reaching a message that has already been
        // queued. It also keeps the message's array from being written back into fccId.
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        // Exactly one of onSuccess, onFaild or onTimeout reports back, each with code 137. The
        // callback runs on whatever thread the listener fires on.
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                // The reply payload is read from its start. Its first byte is the result code,
                // which is compared against the ordinal of MAV_RESULT.
                TXGLinkPacket packet = (TXGLinkPacket) data;
                // Without the reset, the read would start wherever an earlier read of the same
                // buffer stopped.
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                // Any result other than the accepted ordinal counts as a failure, and its code is
                // not passed on.
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(137, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(137));
                }

            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(137));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(137));
            }
        });
        return 0;
    }

    /**
     * This tells the flight controller which module the update is for and its version. The module
     * is sent as its enum ordinal, so reordering ModuleType changes what goes on the wire.
     */
    public int sendSetModuleIDAndVersionCommandToFCU(ModuleType moduleID, int mainVersion, int subVersion, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgUpdateID msg = new MsgUpdateID();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // moduleID must not be null, because ordinal() is called on it before anything is sent.
        msg.updateId = moduleID.ordinal();
        msg.mainVersion = mainVersion;
        msg.subVersion = subVersion;

        // Responses for this command use code 138.
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(138, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(138));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(138));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(138));
            }
        });
        return 0;
    }

    /**
     * A length of zero or less is rejected with -3 before the connection check, so a bad length
     * returns -3 even while disconnected.
     */
    public int sendSetFirmwareLengthCommandToFCU(int length, @NonNull final ConnectionCallback callback) {
        if (length <= 0) {
            return -3;
        }
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgAppAttr msg = new MsgAppAttr();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.appLength = length;

        // Responses for this command use code 139.
        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(139, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(139));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(139));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(139));
            }
        });
        return 0;
    }

    /**
     * This sends one chunk of firmware. A chunk must be 1 to 242 bytes long, and a null or empty
     * chunk is rejected with -3. packageIdx is the chunk's index.
     */
    public int sendUpdateFirmwareCommandToFCU(final short packageIdx, byte[] data, @NonNull final ConnectionCallback callback) {
        if (data == null || data.length <= 0 || data.length > 242) {
            return -3;
        }
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgSendContent msg = new MsgSendContent();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.contentIndex = packageIdx;
        msg.contentLength = data.length;
        // The payload is copied, so the caller can reuse its buffer right after this call returns.
        msg.appContent = Arrays.copyOfRange(data, 0, data.length);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            // The parameter data here hides the byte[] argument of the same name. Inside the
            // listener it is the reply packet.
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    // On success the response carries packageIdx + 1, the index of the next chunk
                    // to send. For example, an accepted chunk 4 reports 5. Failures and timeouts
                    // use code 140 and carry no index.
                    callback.receiveData(new TXGUpdateFirmwareResponse(packageIdx + 1, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(140));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(140));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(140));
            }
        });
        return 0;
    }

    /**
     * This closes the update sequence. Responses use code 141.
     */
    public int sendFinishUpdateFirmwareCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgUpdateDone msg = new MsgUpdateDone();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(141, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(141));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(141));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(141));
            }
        });
        return 0;
    }

    /**
     * 云台操作 - 云台双指放大命令
     * @param xOffset -100 ~ 100
     * @param yOffset -100 ~ 100
     */
    public int sendFingerZoomCommandToFCU(short xOffset, short yOffset, @NonNull final ConnectionCallback callback) {
        // Both offsets must lie in -100..100 inclusive. For example, 101 or -101 on either axis
        // returns -3 and nothing is sent.
        if (xOffset > 100 || xOffset < -100 || yOffset > 100 || yOffset < -100) {
            return -3;
        }
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Subcommand 1 of MsgPtzControl carries the two offsets.
        msg.setCmdAndParameters(1, xOffset, yOffset);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    // Every MsgPtzControl command, gimbal and camera alike, reports with code 142.
                    // A caller cannot tell which of them a response belongs to from the code
                    // alone.
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 设置云台到机头方向
     */
    public int sendFollowNoseCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Subcommand 2 takes no parameters.
        msg.setCmd(2);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 云台一键回中
     */
    public int sendOneKeyCenterCommandToFCU(@NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Subcommand 3 takes no parameters.
        msg.setCmd(3);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送云台控制命令
     * @param xSpeed -100 ~ 100
     * @param ySpeed -100 ~ 100
     */
    public int sendPTZControlCommandToFCU(short xSpeed, short ySpeed, @NonNull final ConnectionCallback callback) {
        // Both speeds must lie in -100..100 inclusive, or the method returns -3.
        if (xSpeed > 100 || xSpeed < -100 || ySpeed > 100 || ySpeed < -100) {
            return -3;
        }
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Subcommand 4 carries the two speeds.
        msg.setCmdAndParameters(4, xSpeed, ySpeed);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送相机拍照命令
     */
    public int sendCameraSnapshotCommandToFCU(short type, short time, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        // Subcommand 0x10 carries type and time.
        msg.setCmdAndParameters(0x10, type, time);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送相机录像命令
     */
    public int sendCameraRecordCommandToFCU(short type, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.setCmdAndParameter(0x11, type);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送相机镜头变倍命令
     */
    public int sendCameraZoomCommandToFCU(short type, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.setCmdAndParameter(0x12, type);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * 向飞控发送相机对焦命令
     */
    public int sendCameraFocusCommandToFCU(short type, @NonNull final ConnectionCallback callback) {
        if (!hasConnectFCU()) {
            return -4;
        }
        // 记录发送时间
        final long startTimestamp = getCurrentTimestamp();

        MsgPtzControl msg = new MsgPtzControl();
        msg.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        msg.setCmdAndParameter(0x13, type);

        sendMessage(msg, new Packetlistener(timeout, resendCount) {
            @Override
            public void onSuccess(Object data) {
                // 记录接收时间
                long endTimestamp = getCurrentTimestamp();
                // rtt = 接收时间 - 发送时间
                long rtt = endTimestamp - startTimestamp;

                TXGLinkPacket packet = (TXGLinkPacket) data;
                packet.data.resetIndex();
                int result = (int) packet.data.getByte();

                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(142, rtt));
                } else {
                    callback.receiveData(new TXGFailureResponse(142));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(142));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(142));
            }
        });
        return 0;
    }

    /**
     * This receives exactly one TXGResponse for each send call that returned 0. It is never called
     * when the send method returns a negative code.
     */
    public interface ConnectionCallback {
        void receiveData(TXGResponse response);
    }

    public static interface CloudListener {
        void onSendMessage(TXGLinkMessage msg);

        void onAckMessage(TXGLinkPacket packet);

        void onReceiveTelemetryData(TXGTelemetryBase telemetryBase);

        void onConnected(int fccVersion);

        void onNotConnected();

        void onDisconnect();
    }

    /**
     * After this runs, every send method returns -4 until a new connection event arrives.
     */
    public void onEventBackgroundThread(ClientDisconnect event) {
        connectStatus.set(false);
    }

    public void onEventBackgroundThread(TXGGPSData gpsData) {
    }

    /**
     * A telemetry-link connection is turned into the general ClientConnectionSuccess event. The
     * flag is set before posting, so subscribers to that event can already send commands.
     */
    public void onEventBackgroundThread(ClientConnectionByTelemetrySuccess event) {
        connectStatus.set(true);
        ClientConnectionSuccess connectionSuccess = new ClientConnectionSuccess();
        // 通过数传连接时数据传输率设为-1
        connectionSuccess.setDataRate(-1);
        // Posting happens on this background thread, and subscribers run in their own thread
        // modes.
        EventBus.getDefault().post(connectionSuccess);
    }
}
