package com.nortetor.open.api;

import android.support.annotation.NonNull;
import com.nortetor.open.api.response.TXGAxleDistanceDataResponse;
import com.nortetor.open.api.response.TXGFailureResponse;
import com.nortetor.open.api.response.TXGLowVoltageProtectionPolicyDataResponse;
import com.nortetor.open.api.response.TXGMotorIdlingDataResponse;
import com.nortetor.open.api.response.TXGOutControlProtectionPolicyDataResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSensitivityDataResponse;
import com.nortetor.open.api.response.TXGSuccessResponse;
import com.nortetor.open.api.response.TXGTimeoutResponse;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.api.type.MotorIdling;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltAdjust;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltProtect;
import com.nortetor.open.protocol.fileparameter.MsgEnsitivity;
import com.nortetor.open.protocol.fileparameter.MsgIMUSetup;
import com.nortetor.open.protocol.fileparameter.MsgMotorIdling;
import com.nortetor.open.protocol.fileparameter.MsgOutOfControl;
import com.nortetor.open.protocol.fileparameter.MsgWheelBase;
import java.util.Arrays;

/**
 * 类名：TXGConnection
 * 描述：此类为提供连接以及操作连接的类
 */
public class TXGConnection {

    /**
     * FCC的ID
     */
    private int[] fccId = new int[]{255, 255, 255, 255};

    /**
     * 超时时间
     */
    private long timeout = DEFAULT_TIMEOUT;

    /**
     * 重发次数
     */
    private int resendCount = DEFAULT_RESEND_TIME;

    /**
     * 连接代理
     */
    private TXGConnectionDelegate delegate = null;


    /**
     * 设置IMU偏移量
     *
     * @param xOffset x轴偏移量
     * @param yOffset y轴偏移量
     * @param zOffset z轴偏移量
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，参数不合法返回-3，fcu没连接返回-4
     */
    public int sendSetIMUSetupCommandToFCU(int xOffset, int yOffset, int zOffset, @NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        // The bounds are inclusive, so -50 and 50 are accepted. All three offsets are checked
        // before anything is sent. Here the delegate check comes first, so a null delegate with
        // bad offsets returns -1, not -3.
        if (-50 > xOffset
                || 50 < xOffset
                || -50 > yOffset
                || 50 < yOffset
                || -50 > zOffset
                || 50 < zOffset) {
            return -3;
        }
        // The message is built and sent only while the FCU link is up. Otherwise -4 is returned at
        // once and the callback is never called.
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            MsgIMUSetup msgIMUSetup = new MsgIMUSetup(false);
            // Each message gets its own copy of fccId, so later changes to fccId do not alter a
            // message already queued or being resent. The default ID is four bytes of 255.
            msgIMUSetup.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msgIMUSetup.xOffset = xOffset;
            msgIMUSetup.yOffset = yOffset;
            msgIMUSetup.zOffset = zOffset;
            // A return of 0 only means the request was handed to sendMessage. The outcome arrives
            // later through exactly one of onSuccess, onFaild or onTimeout.
            sendMessage(msgIMUSetup, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    // The elapsed time is measured from before sendMessage, so it includes every
                    // resend the listener makes within timeout and resendCount. For example, a
                    // start at 1000 and a reply at 1350 gives 350.
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    // Reset the read index so the result byte is read from the start of the
                    // payload, even if something already read this packet.
                    mavlinkPacket.data.resetIndex();
                    int type = mavlinkPacket.data.getByte();
                    // Only MAV_RESULT_ACCEPTED counts as success. Any other result byte is
                    // reported as a failure with the same code used for timeout and link failure
                    // in this method.
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == type) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(143, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(143));
                    }
                }

                @Override
                public void onFaild() {
                    // A link-level failure is reported with the same code as a rejected result, so
                    // callers cannot tell them apart by code alone.
                    callback.receiveData(new TXGFailureResponse(143));
                }

                @Override
                public void onTimeout() {
                    // A timeout is reported only after the listener has used up its resends.
                    callback.receiveData(new TXGTimeoutResponse(143));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询怠机值
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetMotorIdlingCommandToFCU(@NonNull ConnectionCallback callback) {
        // This query takes no parameters, so the only early exits are a null delegate (-1) and no
        // FCU link (-4).
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // true marks the message as a query. The setter builds the same message type with
            // false and fills in the value.
            MsgMotorIdling idling = new MsgMotorIdling(true);
            idling.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(idling, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // A valid reply is exactly 2 bytes: the idling value, then the result byte.
                    // Any other length is reported as a failure before anything is read.
                    if (2 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(106));
                        return;
                    }
                    // The order matters. The value byte comes before the result byte, so swapping
                    // these reads would mix them up.
                    int idlingValue = mavlinkPacket.data.getByte();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGMotorIdlingDataResponse(idlingValue, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(106));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(106));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(106));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置怠机值
     *
     * @param value 怠机值
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetMotorIdlingCommandToFCU(MotorIdling value, @NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // false marks this message as a write of idlingValue.
            MsgMotorIdling idling = new MsgMotorIdling(false);
            idling.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            // The enum's ordinal is what goes on the wire. Reordering or inserting MotorIdling
            // constants changes the value sent to the FCU.
            idling.idlingValue = value.ordinal();
            sendMessage(idling, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // The setter reply is read as a single result byte, and the payload length is
                    // not checked.
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(106, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(106));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(106));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(106));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询轴距
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetAxleDistanceCommandToFCU(@NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // true builds the query form of the wheelbase message.
            MsgWheelBase msgWheelBase = new MsgWheelBase(true);
            msgWheelBase.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msgWheelBase, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // A valid reply is exactly 2 bytes: the wheelbase byte, then the result byte.
                    if (2 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(107));
                        return;
                    }
                    int wheelBase = mavlinkPacket.data.getByte();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGAxleDistanceDataResponse(wheelBase, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(107));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(107));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(107));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置轴距
     *
     * @param axleDistance 轴距
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetAxleDistanceCommandToFCU(int axleDistance, @NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // false builds the write form, which carries wheelbase.
            MsgWheelBase msgWheelBase = new MsgWheelBase(false);
            msgWheelBase.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            // axleDistance is not range-checked here, unlike the other setters, so every int is
            // passed to the message as given.
            msgWheelBase.wheelbase = axleDistance;
            sendMessage(msgWheelBase, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(107, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(107));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(107));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(107));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询飞控灵敏度
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetSensitivityCommandToFCU(@NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // true builds the query form of the sensitivity message.
            MsgEnsitivity msgEnsitivity = new MsgEnsitivity(true);
            msgEnsitivity.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msgEnsitivity, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // A valid reply is 6 bytes, three shorts read in the order rate P, rate D,
                    // altitude P.
                    if (6 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(108));
                        return;
                    }
                    short sensitivityP = mavlinkPacket.data.getShort();
                    short sensitivityD = mavlinkPacket.data.getShort();
                    short altitudePidP = mavlinkPacket.data.getShort();
                    //  业务成功
                    callback.receiveData(new TXGSensitivityDataResponse(sensitivityP, sensitivityD, altitudePidP, response_ts));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(108));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(108));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置飞控灵敏度
     *
     * @param rateP p
     * @param rateD d
     * @param altitudeP p altitude
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，参数不合法返回-3，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetSensitivityCommandToFCU(short rateP, short rateD, short altitudeP, @NonNull ConnectionCallback callback) {
        // Each value must lie in 50..500 inclusive. Here parameters are checked before the
        // delegate, so bad values return -3 even when the delegate is null.
        if (50 > rateP
                || 500 < rateP
                || 50 > rateD
                || 500 < rateD
                || 50 > altitudeP
                || 500 < altitudeP) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // false builds the write form, which carries the three rates.
            MsgEnsitivity msgEnsitivity = new MsgEnsitivity(false);
            msgEnsitivity.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msgEnsitivity.sensRateP = rateP;
            msgEnsitivity.sensRateD = rateD;
            msgEnsitivity.altRateP = altitudeP;
            sendMessage(msgEnsitivity, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(108, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(108));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(108));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(108));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置电池电压
     *
     * @param cellCount 电池电芯数
     * @param voltage 电池电压
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，参数不合法返回-3，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetVoltageCommandToFCU(int cellCount, float voltage, @NonNull ConnectionCallback callback) {
        // Cell count must be 2..12 and voltage 0.0..25.2, both inclusive. The voltage bound is
        // fixed and does not scale with cellCount.
        if (2 > cellCount
                || 12 < cellCount
                || 0.0F > voltage
                || 25.2F < voltage) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // Unlike the other messages, this one is built with no get/set flag, so this method
            // only writes.
            MsgBatVoltAdjust msgBatVoltAdjust = new MsgBatVoltAdjust();
            msgBatVoltAdjust.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msgBatVoltAdjust.bat_series = cellCount;
            msgBatVoltAdjust.bat_volt = voltage;
            sendMessage(msgBatVoltAdjust, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(109, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(109));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(109));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(109));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询低电量保护策略
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetLowVoltageProtectionCommandToFCU(@NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // true builds the query form of the low-voltage message.
            MsgBatVoltProtect msgBatVoltProtect = new MsgBatVoltProtect(true);
            msgBatVoltProtect.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msgBatVoltProtect, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // A valid reply is exactly 5 bytes: two unsigned shorts for the triggers, then
                    // one strategy byte.
                    if (5 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(110));
                        return;
                    }
                    // The triggers arrive in hundredths, so dividing by 100 gives the value. For
                    // example, a raw 2210 becomes 22.10. Unsigned reads keep raw values above
                    // 32767 positive.
                    double lvTrigger1 = mavlinkPacket.data.getUnsignedShort() / 100d;
                    double lvTrigger2 = mavlinkPacket.data.getUnsignedShort() / 100d;
                    int lvStrategy = mavlinkPacket.data.getByte();
                    //  业务成功
                    callback.receiveData(new TXGLowVoltageProtectionPolicyDataResponse(lvTrigger1, lvTrigger2, lvStrategy, response_ts));
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(110));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(110));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置低电量保护策略
     *
     * @param lvTrigger1 电压1
     * @param lvTrigger2 电压2
     * @param lvStrategy 保护策略
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，参数不合法返回-3，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetLowVoltageProtectionCommandToFCU(double lvTrigger1, double lvTrigger2, int lvStrategy, @NonNull ConnectionCallback callback) {
        // Both triggers must lie in 0..50 inclusive and the strategy in 0..3 inclusive. No
        // relation between the two triggers is checked.
        if (0d > lvTrigger1
                || 50d < lvTrigger1
                || 0d > lvTrigger2
                || 50d < lvTrigger2
                || 0 > lvStrategy
                || 3 < lvStrategy) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // false builds the write form, which carries both triggers and the strategy.
            MsgBatVoltProtect msgBatVoltProtect = new MsgBatVoltProtect(false);
            msgBatVoltProtect.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            // The triggers are passed as doubles. Any scaling to the hundredths used in the query
            // reply is left to the message.
            msgBatVoltProtect.lv_trigger_1 = lvTrigger1;
            msgBatVoltProtect.lv_trigger_2 = lvTrigger2;
            msgBatVoltProtect.lv_strategy = lvStrategy;
            sendMessage(msgBatVoltProtect, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(110, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(110));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(110));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(110));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 查询失控保护策略
     *
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendGetOutControlProtectionCommandToFCU(@NonNull ConnectionCallback callback) {
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // true builds the query form of the out-of-control message.
            MsgOutOfControl msgOutOfControl = new MsgOutOfControl(true);
            msgOutOfControl.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            sendMessage(msgOutOfControl, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    // A valid reply is exactly 2 bytes: the strategy byte, then the result byte.
                    if (2 != mavlinkPacket.data.payloadLength) {
                        callback.receiveData(new TXGFailureResponse(111));
                        return;
                    }
                    int rcFsStrategy = mavlinkPacket.data.getByte();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGOutControlProtectionPolicyDataResponse(rcFsStrategy, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(111));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(111));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(111));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 设置失控保护策略
     *
     * @param strategy 保护策略
     * @param callback 数据返回回调对象
     * @return 返回0表示发起了一次方法调用，参数不合法返回-3，delegate为空返回-1，fcu没连接返回-4
     */
    public int sendSetOutControlProtectionCommandToFCU(int strategy, @NonNull ConnectionCallback callback) {
        // Strategy must be 0..3 inclusive, the same range the low-voltage setter accepts.
        if (0 > strategy
                || 3 < strategy) {
            return -3;
        }
        if (delegate == null) {
            return -1;
        }
        if (hasConnectFCU()) {
            final long startTimestamp = getCurrentTimestamp();
            // false builds the write form, which carries rcFS_strategy.
            MsgOutOfControl msgOutOfControl = new MsgOutOfControl(false);
            msgOutOfControl.RX_ID = Arrays.copyOfRange(fccId, 0, fccId.length);
            msgOutOfControl.rcFS_strategy = strategy;
            sendMessage(msgOutOfControl, new Packetlistener(timeout, resendCount) {

                @Override
                public void onSuccess(Object packet) {
                    long response_ts = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                    TXGLinkPacket mavlinkPacket = (TXGLinkPacket) packet;
                    mavlinkPacket.data.resetIndex();
                    int resultType = mavlinkPacket.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == resultType) {
                        //  业务成功
                        callback.receiveData(new TXGSuccessResponse(111, response_ts));
                    } else {
                        //  业务失败
                        callback.receiveData(new TXGFailureResponse(111));
                    }
                }

                @Override
                public void onFaild() {
                    callback.receiveData(new TXGFailureResponse(111));
                }

                @Override
                public void onTimeout() {
                    callback.receiveData(new TXGTimeoutResponse(111));
                }
            });
        } else {
            return -4;
        }
        return 0;
    }

    /**
     * 数据返回回调接口
     */
    public interface ConnectionCallback {
        /**
         * This is called once per request that returned 0, with a success, failure or timeout
         * response. It is never called when the send method returns a negative code.
         */
        void receiveData(TXGResponse response);
    }
}
