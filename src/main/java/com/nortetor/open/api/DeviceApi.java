/*
 * Exposes device settings as asynchronous requests over the shared connection: peripheral
 * switches, motor idle speed, a motor test and radar sensitivity. Most methods first pass
 * checkConnection, then build a protocol message and send it through connection.sendMessage, and
 * decode the reply inside a Packetlistener. Reply bytes are read in order from pkt.data, and a
 * status byte is compared with the ordinal of MAV_RESULT_ACCEPTED. A match delivers the result
 * through checkSuccessResult, and any other code yields onFail(-1) with the localized cmd_fail
 * text. Timeouts go to checkTimeOut, and link failures mostly go to checkFailCode.
 */
package com.nortetor.open.api;

import com.nortetor.open.R;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseApi;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.params.IDeviceApi;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgMotorIdling;
import com.nortetor.open.protocol.fileparameter.MsgOthorParams;
import com.nortetor.open.protocol.fileparameter.MsgPeripheralSwitch;
import com.nortetor.open.protocol.operationalorder.MsgMotorOpt;

public class DeviceApi extends BaseApi implements IDeviceApi {

    public DeviceApi(TXGConnection conn){
        super(conn);
    }


    /**
     * Reads the on or off state of one peripheral type. The reply is read as a status byte, then
     * one skipped byte, then a state byte.
     */
    public void getDeviceSwitch(int peripheralType, final ApiCallback<BaseResult<Boolean>> callback ){
        if(checkConnection(callback)){
            // true selects the query form of the message; setDeviceSwitch builds the same class
            // with false.
            MsgPeripheralSwitch msg = new MsgPeripheralSwitch(true);
            msg.peripheralType =peripheralType;
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket)obj;
                    int errorCode =  pkt.data.getByte();
                    if(errorCode == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        // The byte after the status is consumed only to move the cursor, so the
                        // next read lands on the state byte.
                        pkt.data.getByte();
                        // Only a state byte of exactly 1 means on; 0, 2 or any other value gives
                        // false.
                        boolean isOn =  (pkt.data.getByte() == 1);
                        checkSuccessResult(isOn, callback);
                    } else {
                        // The rejected status code itself is not passed on; the caller always gets
                        // -1 and the cmd_fail string.
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                    }
                }

                @Override
                public void onFaild(int status) {
                    checkFailCode(status, callback);
                }

                @Override
                public void onTimeout() {
                    checkTimeOut(callback);
                }
            });
        }

    }

    @Override
    public void setDeviceSwitch(int peripheralType, boolean isOn, final ApiCallback<BaseResult> callback) {

        if(checkConnection(callback)) {
            MsgPeripheralSwitch msg = new MsgPeripheralSwitch(false);
            msg.peripheralType = peripheralType;
            // Only the peripheral type and the requested state are carried; the reply is judged by
            // its first byte alone.
            msg.isOn = isOn;
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket) obj;
                    int errorCode = pkt.data.getByte();
                    if (errorCode == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        // A successful set carries a null payload, so callers can only learn that
                        // the device accepted it.
                        checkSuccessResult(null, callback);
                    } else {
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                    }
                }

                @Override
                public void onFaild(int status) {
                    checkFailCode(status, callback);
                }

                @Override
                public void onTimeout() {
                    checkTimeOut(callback);
                }
            });
        }
    }

    @Override
    public void getMotorIdleSpeed(final ApiCallback<BaseResult<Integer>> callback) {
        if(checkConnection(callback)) {
            MsgMotorIdling msg = new MsgMotorIdling(true);
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket) obj;
                    // In this reply the idle value comes before the status byte, the reverse of
                    // the other replies, so both reads must stay in this order.
                    int idlingValue = pkt.data.getByte();
                    int errorCode = pkt.data.getByte();
                    if (errorCode == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        // The idle value was read before acceptance was known, but it reaches the
                        // caller only when the status matches.
                        checkSuccessResult(idlingValue, callback);
                    } else {
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                    }
                }

                @Override
                public void onFaild(int status) {
                    checkFailCode(status, callback);
                }

                @Override
                public void onTimeout() {
                    checkTimeOut(callback);
                }
            });
        }
    }

    @Override
    public void setMotorIdleSpeed(int idleSpeed, final ApiCallback<BaseResult> callback) {
        if(checkConnection(callback)) {
            MsgMotorIdling msg = new MsgMotorIdling(false);
            // The value is passed through unchanged; no range check is made here.
            msg.idlingValue = idleSpeed;
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket) obj;
                    int errorCode = pkt.data.getByte();
                    if(errorCode == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        checkSuccessResult(null, callback);
                    } else {
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                    }
                }

                @Override
                public void onFaild(int status) {
                    checkFailCode(status, callback);
                }

                @Override
                public void onTimeout() {
                    checkTimeOut(callback);
                }
            });
        }
    }

    @Override
    public void motorTest(final ApiCallback<BaseResult> callback) {
        if(checkConnection(callback)) {
            // The constant 15 is handed to MsgMotorOpt unchanged, and success depends only on the
            // first reply byte.
            MsgMotorOpt msg = new MsgMotorOpt(15);
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket) obj;
                    int errorCode = pkt.data.getByte();
                    if(errorCode == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        checkSuccessResult(null, callback);
                    } else {
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                    }
                }

                @Override
                public void onFaild(int status) {
                    checkFailCode(status, callback);
                }

                @Override
                public void onTimeout() {
                    checkTimeOut(callback);
                }
            });
        }
    }

    @Override
    public void getRadarSensitivity(final ApiCallback<BaseResult<Integer>> callback) {
        if(checkConnection(callback)) {
            // The request is built by the MsgOthorParams factory rather than by setting fields by
            // hand.
            MsgOthorParams msg = MsgOthorParams.newRadarSensitivityGetMsg();
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket) obj;
                    // The first reply byte is skipped, so the status is the second byte. The
                    // sensitivity value is the third byte and is read only after acceptance.
                    pkt.data.getByte();
                    int errorCode = pkt.data.getByte();
                    if(errorCode == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        int value = pkt.data.getByte();
                        checkSuccessResult(value, callback);
                    } else {
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                    }
                }

                @Override
                public void onFaild(int status) {
                    checkFailCode(status, callback);
                }

                @Override
                public void onTimeout() {
                    checkTimeOut(callback);
                }
            });
        }
    }

    @Override
    public void setRadarSensitivity(int sensitivity, final ApiCallback<BaseResult> callback) {
        MsgOthorParams msg = MsgOthorParams.newRadarSensitivitySetMsg(sensitivity);
        connection.sendMessage(msg, new Packetlistener() {
            @Override
            public void onSuccess(Object obj) {
                TXGLinkPacket pkt = (TXGLinkPacket) obj;
                // resetIndex makes the reads start at the first payload byte, even if the packet's
                // read position had already moved.
                pkt.data.resetIndex();

                // As in the get reply, the first byte is skipped and the status sits in the second
                // byte.
                pkt.data.getByte();
                int errorCode = pkt.data.getByte();
                if(errorCode == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                    checkSuccessResult(null, callback);
                } else {
                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                }
            }

            @Override
            public void onFaild(int status) {
                // The link status code is not mapped here; every link failure reports -1 with
                // cmd_fail.
                callback.onFail(-1, getContext().getString(R.string.cmd_fail));
            }

            @Override
            public void onTimeout() {
                checkTimeOut(callback);
            }
        });
    }
}
