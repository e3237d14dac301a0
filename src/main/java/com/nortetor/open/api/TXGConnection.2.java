package com.nortetor.open.api;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.nortetor.open.api.base.ConnectionListener;
import com.nortetor.open.api.response.TXGConnectResponse;
import com.nortetor.open.api.response.TXGFailureResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGTimeoutResponse;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGAddOn3Data;
import com.nortetor.open.api.telemetry.TXGEscStatus;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGGpsPosData;
import com.nortetor.open.api.telemetry.TXGIMUData;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;
import com.nortetor.open.api.telemetry.TXGOtherData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGPtzData;
import com.nortetor.open.api.telemetry.TXGRTKInfo;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGRouteMissionData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGSensorStatus;
import com.nortetor.open.api.telemetry.TXGSprayPointData;
import com.nortetor.open.api.telemetry.TXGStateDetectionAddOnData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.TXGCommandQueue;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.flightdata.FlightDataHandler;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.operationalorder.MsgConnection;
import com.nortetor.open.protocol.operationalorder.MsgDisconect;
import com.nortetor.open.protocol.operationalorder.MsgHeartBeat;
import com.nortetor.open.protocol.telemeasuringdata.MsgAddOn1;
import com.nortetor.open.protocol.telemeasuringdata.MsgAddOn2;
import com.nortetor.open.protocol.telemeasuringdata.MsgAddOn3;
import com.nortetor.open.protocol.telemeasuringdata.MsgControllerData;
import com.nortetor.open.protocol.telemeasuringdata.MsgEscStatus;
import com.nortetor.open.protocol.telemeasuringdata.MsgGPSData;
import com.nortetor.open.protocol.telemeasuringdata.MsgIMUData;
import com.nortetor.open.protocol.telemeasuringdata.MsgOtherData;
import com.nortetor.open.protocol.telemeasuringdata.MsgPWMData;
import com.nortetor.open.protocol.telemeasuringdata.MsgPose;
import com.nortetor.open.protocol.telemeasuringdata.MsgPtzData;
import com.nortetor.open.protocol.telemeasuringdata.MsgRTKInfo;
import com.nortetor.open.protocol.telemeasuringdata.MsgSensorData;
import com.nortetor.open.protocol.telemeasuringdata.MsgSensorStatus;
import com.nortetor.open.protocol.telemeasuringdata.MsgSparyPointData;
import com.nortetor.open.protocol.telemeasuringdata.MsgStatusMonitor;
import com.nortetor.open.protocol.telemeasuringdata.MsgStatusMonitorAddOn;
import com.nortetor.open.protocol.telemeasuringdata.MsgWayPointData;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class TXGConnection {

    // 连接状态
    private AtomicBoolean connectStatus = new AtomicBoolean(false);

    // 飞机端的ID，默认0xFF
    private int[] fccId = {0xFF, 0xFF, 0xFF, 0xFF};

    // 命令超时时间
    private long timeout = DEFAULT_TIMEOUT;

    // 命令超时重传次数
    private int resendCount = DEFAULT_RESEND_TIME;

    private TXGConnectionDelegate delegate = null;

    private ConnectionListener connectionListener = null;

    private CloudListener cloudListener = null;

    private FlightDataHandler flightDataHandler = null;

    private TelemetryManager telemetryManager = null;

    /**
     * 连接回调接口
     */
    public interface ConnectionCallback {
        void receiveData(TXGResponse result);
    }

    /**
     *   处理连接消息
     */
    private Handler managerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 开始连接
                    sendConnectCommandToFCC();
                    break;
            }
        }
    };

    // 命令跟踪器
    private TXGCommandQueue commandTracker = null;

    // 接收遥测数据的最后时间戳
    private long lastReceiveTelemetryTimestamp = 0L;

    // 接收遥测数据的第一个时间戳
    private long firstReceiveTelemetryTimestamp = 0L;

    /**
     * Decodes one telemetry packet by its control byte, 0x41 through 0x52. Every handled branch
     * stores both the raw payload and the re-encoded full packet on the result. Unknown control
     * values return early, so they neither refresh lastReceiveTelemetryTimestamp nor reach any
     * listener.
     */
    private void processTelemetryData(@NonNull TXGLinkPacket packet) {
        TXGTelemetryBase telemetryData = null;
        switch (packet.control) {
            case 0x41: {
                TXGLinkMessage msg = new MsgSensorData();
                msg.unpack(packet);
                MsgSensorData tempData = (MsgSensorData) msg;
                telemetryData = new TXGSensorData(tempData.gyro_x, tempData.gyro_y, tempData.gyro_z, tempData.accel_x
                        , tempData.accel_y, tempData.accel_z, tempData.mag_x, tempData.mag_y, tempData.mag_z);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x42: {
                TXGLinkMessage msg = new MsgPose();
                msg.unpack(packet);
                MsgPose tempData = (MsgPose) msg;
                telemetryData = new TXGPostureData(tempData.theta, tempData.phi, tempData.psi, tempData.speed_north, tempData.speed_east
                        , tempData.climbRate, tempData.lat, tempData.lon, tempData.relaAlt);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            // This case has no braces, so msg and tempData are declared in the switch's scope;
            // other cases must keep their own braces or pick different names to avoid clashes.
            case 0x43:
                TXGLinkMessage msg = new MsgStatusMonitor();
                msg.unpack(packet);
                MsgStatusMonitor tempData = (MsgStatusMonitor) msg;
                telemetryData = new TXGStateDetectionData(tempData.warningCodeValue, tempData.throttle_out, tempData.batt_voltage
                        , tempData.flightState, tempData.shock_exp, tempData.flightTime, tempData.D_RTL);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());

                // 通过EventBus发布状态数据
                EventBus.getDefault().post(telemetryData);
                break;
            case 0x44: {
                TXGLinkMessage message = new MsgGPSData();
                message.unpack(packet);
                MsgGPSData msgGPSData = (MsgGPSData) message;
                telemetryData = new TXGGPSData(msgGPSData.sat_Num, msgGPSData.lat, msgGPSData.lon,
                        msgGPSData.alt, msgGPSData.velocity, msgGPSData.vel_D, msgGPSData.HAcc, msgGPSData.state);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x45: {
                TXGLinkMessage message = new MsgIMUData();
                message.unpack(packet);
                MsgIMUData msgIMUData = (MsgIMUData) message;
                telemetryData = new TXGIMUData(msgIMUData.accel_x, msgIMUData.accel_y, msgIMUData.accel_z, msgIMUData.theta, msgIMUData.phi, msgIMUData.psi);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x46: {
                TXGLinkMessage message = new MsgControllerData();
                message.unpack(packet);
                MsgControllerData msgMsgControllerData = (MsgControllerData) message;
                telemetryData = new TXGRemoteInputData(msgMsgControllerData.rc_ail
                        , msgMsgControllerData.rc_ele, msgMsgControllerData.rc_thr, msgMsgControllerData.rc_rud
                        , msgMsgControllerData.rc_mode, msgMsgControllerData.rc_AUX1, msgMsgControllerData.rc_AUX2, msgMsgControllerData.rc_AUX3);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x47: {
                TXGLinkMessage message = new MsgPWMData();
                message.unpack(packet);
                MsgPWMData msgPWMData = (MsgPWMData) message;
                telemetryData = new TXGMotorOutputData(msgPWMData.m1, msgPWMData.m2, msgPWMData.m3
                        , msgPWMData.m4, msgPWMData.m5, msgPWMData.m6, msgPWMData.m7, msgPWMData.m8);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x48: {
                TXGLinkMessage message = new MsgOtherData();
                message.unpack(packet);
                MsgOtherData msgOtherData = (MsgOtherData) message;
                telemetryData = new TXGOtherData(msgOtherData.T_All);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x49: {
                TXGLinkMessage message = new MsgWayPointData();
                message.unpack(packet);
                MsgWayPointData msgWayPointData = (MsgWayPointData) message;
                telemetryData = new TXGRouteMissionData(msgWayPointData.wpNo, msgWayPointData.wpLat
                        , msgWayPointData.wpLon, msgWayPointData.wpAlt, msgWayPointData.wpRoll, msgWayPointData.wpPitch, msgWayPointData.wpYaw);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4A: {
                TXGLinkMessage message = new MsgSparyPointData();
                message.unpack(packet);
                MsgSparyPointData msgSparyPointData = (MsgSparyPointData) message;
                telemetryData = new TXGSprayPointData(msgSparyPointData.resu_flag, msgSparyPointData.resu_roll_mode,
                        msgSparyPointData.resu_pitch_mode, msgSparyPointData.resu_stick_dir,
                        msgSparyPointData.resu_alt, msgSparyPointData.resu_yaw,
                        msgSparyPointData.resu_lon, msgSparyPointData.resu_lat,
                        msgSparyPointData.resu_mon, msgSparyPointData.resu_day,
                        msgSparyPointData.resu_hour, msgSparyPointData.resu_min);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4B: {
                TXGLinkMessage msgAddOn1 = new MsgAddOn1();
                msgAddOn1.unpack(packet);
                MsgAddOn1 addOn1 = (MsgAddOn1) msgAddOn1;
                telemetryData = new TXGAddOn1Data(addOn1.lidar_state, addOn1.lidar_alt, addOn1.rc_rssi
                        , addOn1.flowMeter, addOn1.devStatus, addOn1.devStatusRes, addOn1.flowCap
                        , addOn1.dcuVolt, addOn1.dcuCurrent, addOn1.dcuTemp, addOn1.singleFlowCap
                        , addOn1.maxWorkSpeed, addOn1.pumpMaxPower);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4C: {
                TXGLinkMessage msgAddOn2 = new MsgAddOn2();
                msgAddOn2.unpack(packet);
                MsgAddOn2 addOn2 = (MsgAddOn2) msgAddOn2;
                // The hasWpA and hasWpB flags are set separately from the constructor, so the
                // coordinates are sent whether or not the flags say they are set.
                TXGAddOn2Data txgAddOn2Data = new TXGAddOn2Data(addOn2.wpA_lon, addOn2.wpA_lat, addOn2.wpB_lon, addOn2.wpB_lat);
                txgAddOn2Data.setHasWpA(addOn2.hasWpA);
                txgAddOn2Data.setHasWpB(addOn2.hasWpB);
                telemetryData = txgAddOn2Data;
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4D: {
                TXGLinkMessage msgAddOn3 = new MsgAddOn3();
                msgAddOn3.unpack(packet);
                MsgAddOn3 addOn3 = (MsgAddOn3) msgAddOn3;
                telemetryData = new TXGAddOn3Data(addOn3.nRecNo, addOn3.dRecLongitude,
                        addOn3.dRecLatitde, addOn3.dRecAltitude, addOn3.fRecRoll,
                        addOn3.fRecPitch, addOn3.fRecYaw);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4E: {
                TXGLinkMessage msgRTKInfo = new MsgRTKInfo();
                msgRTKInfo.unpack(packet);
                MsgRTKInfo rtkInfo = (MsgRTKInfo) msgRTKInfo;
                // The second velocity argument passes rtk_vel_n again, so whatever the constructor
                // expects in that position receives the north component.
                telemetryData = new TXGRTKInfo(rtkInfo.rtk_lng, rtkInfo.rtk_lat, rtkInfo.rtk_alt,
                        rtkInfo.rtk_vel_n, rtkInfo.rtk_vel_n, rtkInfo.rtk_vel_u, rtkInfo.rtk_pos_status,
                        rtkInfo.rtk_sat_num, rtkInfo.rtk_base_status, rtkInfo.rtk_flr, rtkInfo.rtk_heading,
                        rtkInfo.rtk_head_std);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x4F: {
                TXGLinkMessage msgSensorStatus = new MsgSensorStatus();
                msgSensorStatus.unpack(packet);
                MsgSensorStatus sensorStatus = (MsgSensorStatus) msgSensorStatus;
                telemetryData = new TXGSensorStatus(sensorStatus.rc_rssi, sensorStatus.imu_temp,
                        sensorStatus.baro_alt, sensorStatus.baro_temp, sensorStatus.gps_noisePerMS,
                        sensorStatus.gps_jamInd, sensorStatus.mag_norm, sensorStatus.gps_vAcc,
                        sensorStatus.gps_sAcc, sensorStatus.gps_hDOP, sensorStatus.gps_vDOP,
                        sensorStatus.sensor_health, sensorStatus.ibat_cap);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }
            case 0x50: {
                TXGLinkMessage msgEscStatus = new MsgEscStatus();
                msgEscStatus.unpack(packet);
                MsgEscStatus escStatus = (MsgEscStatus) msgEscStatus;
                telemetryData = new TXGEscStatus(escStatus.status_m1, escStatus.status_m2,
                        escStatus.status_m3, escStatus.status_m4, escStatus.status_m5,
                        escStatus.status_m6, escStatus.status_m7, escStatus.status_m8);
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }

            case 0x51: {
                TXGLinkMessage msgPtzData = new MsgPtzData();
                msgPtzData.unpack(packet);
                MsgPtzData ptzStatus = (MsgPtzData) msgPtzData;
                telemetryData = new TXGPtzData(ptzStatus.getMeaslag(), ptzStatus.getPtzPitch(),
                        ptzStatus.getPtzYaw(), ptzStatus.getMeasTargetDist(),
                        ptzStatus.getMeasTargetHeight(), ptzStatus.getMeasTargetLat(),
                        ptzStatus.getMeasTargetLon(), ptzStatus.getPtzMotorYaw());
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());
                break;
            }

            case 0x52: {
                TXGLinkMessage msg2 = new MsgStatusMonitorAddOn();
                msg2.unpack(packet);
                MsgStatusMonitorAddOn addOn = (MsgStatusMonitorAddOn) msg2;
                TXGStateDetectionAddOnData dataAddOn = new TXGStateDetectionAddOnData();
                dataAddOn.setExtErrCodeValue(addOn.extErrCodeValue);
                dataAddOn.setNfzFenceCode(addOn.nfzFenceCode);
                dataAddOn.setObDistance(addOn.obDistance);
                dataAddOn.setObLevel(addOn.obLevel);
                dataAddOn.setObDirection(addOn.obDirection);
                dataAddOn.setObPosition(addOn.obPosition);
                dataAddOn.setTfHeight(addOn.tfHeight);
                dataAddOn.setTrackCovered(addOn.trackCovered);
                dataAddOn.setSprayAcreage(addOn.sprayAcreage);

                telemetryData = dataAddOn;
                telemetryData.setSourceData(packet.data.getData().array());
                telemetryData.setTotalSourceData(packet.encodePacket());

                // 通过EventBus发布状态数据
                EventBus.getDefault().post(telemetryData);
                break;
            }
            default:
                return;
        }

        // The timestamp is updated only after a packet is decoded successfully; unknown control
        // values return before this line and leave it unchanged.
        lastReceiveTelemetryTimestamp = System.currentTimeMillis();

        onReceiveTelemetryData(telemetryData);
    }

    /**
     * 收到数据，回调给上层
     */
    private void onReceiveTelemetryData(TXGTelemetryBase telemetryData) {
        // 数据同步
        if (cloudListener != null) {
            cloudListener.onReceiveTelemetryData(telemetryData);
        }

        // 回调给上层
        if (connectionListener != null) {
            connectionListener.onReceiveTelemetryData(telemetryData);
        }

        // 处理遥测数据
        if (telemetryManager != null) {
            telemetryManager.onReceiveTelemetryData(telemetryData);
        }

        // 如果数据不是GPS位置信息，并且没有获取到连接成功通知
        if (!(telemetryData instanceof TXGGpsPosData)) {
            long timestamp = System.currentTimeMillis();
            // 记录首次接收时间
            if (0L == firstReceiveTelemetryTimestamp) {
                firstReceiveTelemetryTimestamp = timestamp;
            } else {
                // hasConnectFCU also requires the delegate to exist and report itself connected.
                // Without a delegate, the 10-second window keeps restarting and the status keeps
                // being set, but hasConnectFCU stays false.
                if (!hasConnectFCU()) {
                    // 判断连接时间，超过10秒为连接
                    if ((timestamp - firstReceiveTelemetryTimestamp) > 10000L) {
                        // The start time is reset to the moment of success, so if the status drops
                        // again, another full 10 seconds of telemetry is needed before it is set
                        // back to connected.
                        firstReceiveTelemetryTimestamp = timestamp;
                        connectStatus.set(true);

                        // 通知上层飞控已连接
                        if (connectionListener != null) {
                            connectionListener.onConnected(-1);
                        }
                    }
                }
            }
        }
    }

    /**
     * 关闭连接
     */
    public void close() throws IOException {
        // connectStatus is cleared only when a delegate exists; without one, the listeners are
        // still told about the disconnect while the flag keeps its old value.
        if (delegate != null) {
            delegate.closeConnection();
            delegate.onDisconnected();
            connectStatus.set(false);
        }

        // 通知上层
        if (cloudListener != null) {
            cloudListener.onDisconnect();
        }
        if (connectionListener != null) {
            connectionListener.onDisconnect();
        }

        // 通知FlightDataHandler
        if (flightDataHandler != null) {
            flightDataHandler.onConnectionDisconnet();
        }

        // Removes any pending start-connect message, so a queued connect cannot fire after the
        // connection is closed.
        managerHandler.removeMessages(0);

        // Unregisters from EventBus as the last step; close is expected to be the final call on
        // this object.
        EventBus.getDefault().unregister(this);
    }

    private long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * 是否已经连接飞机
     */
    public boolean hasConnectFCU() {
        // All three conditions must hold: the local flag, a delegate being present, and the
        // delegate reporting itself connected.
        return (connectStatus.get() && delegate != null && delegate.hasConnected());
    }

    /**
     * 发送消息
     */
    public void sendMessage(@NonNull TXGLinkMessage message, @NonNull Packetlistener packetlistener) {
        // 同步消息
        if (cloudListener != null) {
            // Cloud sync sees every outgoing message before any null check on the message itself.
            cloudListener.onSendMessage(message);
        }
        if (packetlistener != null) {
            packetlistener.setMessage(message);
        }

        // 处理跟踪的消息
        if (commandTracker != null && message != null) {
            TXGLinkPacket linkPacket = message.pack();
            commandTracker.onCommandSubmitted(linkPacket, packetlistener);
        }

        // 最后发送命令
        if (message != null && delegate != null) {
            delegate.sendCommand(message);
        }
    }

    /**
     * 发送连接指令
     */
    public int sendConnectCommandToFCU(int identify, @NonNull final ConnectionCallback callback) {

        // Only identify values 255 and 0 are accepted; anything else returns -3 before the
        // delegate is checked, so -3 takes precedence over -1.
        if (identify != 255 && identify != 0) {
            return -3;
        }

        if (null == this.delegate) {
            return -1;
        }

        // When the link already reports connected, nothing is sent and no callback ever fires, yet
        // the method still returns 0; callers cannot tell "sent" from "skipped" by the return
        // value.
        if (!hasConnectFCU()) {
            final long start = getCurrentTimestamp();
            MsgConnection message = new MsgConnection(identify);
            // RX_ID gets its own copy of fccId, so later changes to fccId do not alter a message
            // already built or queued.
            message.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

            // A fresh Packetlistener is built per attempt with the current timeout and
            // resendCount, so changing those fields affects only later connect attempts, not one
            // already queued.
            sendMessage(message, new Packetlistener(timeout, resendCount) {
                @Override
                public void onSuccess(Object msg) {
                    TXGLinkPacket linkPacket = (TXGLinkPacket) msg;
                    // The reply payload is read from the start again, because the packet's read
                    // index may have been moved by earlier parsing.
                    linkPacket.data.resetIndex();

                    int rate = -1;
                    int mavResult;
                    // A one-byte reply carries only the result code and leaves rate at -1; a
                    // two-byte reply carries the rate first, then the result code. Any other
                    // length is treated as a failure with code 130.
                    if (1 == linkPacket.data.payloadLength) {
                        mavResult = linkPacket.data.getByte();
                    } else if (2 == linkPacket.data.payloadLength) {
                        rate = linkPacket.data.getByte();
                        mavResult = linkPacket.data.getByte();
                    } else {
                        TXGFailureResponse response = new TXGFailureResponse(130);
                        callback.receiveData(response);
                        return;
                    }

                    // The result byte is compared against the enum ordinal, so the order of
                    // MAV_RESULT constants must match the wire values.
                    if (mavResult != MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        // 失败回调
                        TXGFailureResponse response = new TXGFailureResponse(130);
                        callback.receiveData(response);
                    } else {
                        // The reported latency is measured from just before the message was built
                        // to the moment the acknowledgement is handled, including any resends.
                        TXGConnectResponse response = new TXGConnectResponse(rate, getCurrentTimestamp() - start);
                        // 成功回调
                        callback.receiveData(response);
                    }
                }

                @Override
                public void onFaild() {
                    // 失败回调
                    TXGFailureResponse response = new TXGFailureResponse(130);
                    callback.receiveData(response);
                }

                @Override
                public void onTimeout() {
                    // 超时回调
                    TXGTimeoutResponse response = new TXGTimeoutResponse(130);
                    callback.receiveData(response);
                }
            });
        }
        return 0;
    }

    /**
     * 发送心跳包
     */
    public int sendHeartBeatCommandToFCU() {

        if (null == delegate) {
            return -1;
        }

        // Heartbeats are sent only while connected; otherwise the method returns -4 and nothing is
        // sent.
        if (!hasConnectFCU()) {
            return -4;
        }

        MsgHeartBeat message = new MsgHeartBeat();
        message.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);

        sendMessage(message, null);

        return 0;
    }

    /**
     * 发送断开连接指令
     */
    public int sendDisconnectCommandToFCU() {

        if (null == delegate) {
            return -1;
        }

        if (!hasConnectFCU()) {
            return -4;
        }

        // The local flag is cleared before the disconnect message is sent, so
        // sendHeartBeatCommandToFCU returns -4 from this point on, even if the send does not go
        // through.
        connectStatus.set(false);

        MsgDisconect message = new MsgDisconect();
        message.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
        sendMessage(message, null);

        return 0;
    }
}
