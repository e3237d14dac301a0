/*
 * Sends work-parameter commands to the device over a TXGConnection and turns each reply into an
 * ApiCallback result. Work speed goes through typed connection methods that deliver a TXGResponse,
 * where a result of 0 means success. The other commands build a MsgOthorParams or MsgMoudleSetting
 * and send it with a Packetlistener. Their raw reply packet is then read in order: rewind, skip a
 * message-id byte, read a MAV_RESULT byte, then read any payload. Decimal values travel as
 * integers scaled by 100. Rejections and link failures report code -1 with the cmd_fail string,
 * and timeouts go through checkTimeOut.
 */
package com.nortetor.open.api;

import com.nortetor.open.R;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseApi;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGRadarTrackSpeed;
import com.nortetor.open.api.params.IWorkParamApi;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGWorkingSpeedResponse;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgMoudleSetting;
import com.nortetor.open.protocol.fileparameter.MsgOthorParams;

/**
 * 作业参数接口的实现类
 */
public class WorkParamApi extends BaseApi implements IWorkParamApi {

    /**
     * The connection is handed to BaseApi, which exposes it as the connection field that every
     * method here sends through.
     */
    public WorkParamApi(TXGConnection connection){
        super(connection);
    }


    @Override
    public void setWorkSpeed(float speed, final ApiCallback<BaseResult> callback) {
        if(checkConnection(callback)){
            // The speed is scaled by 100 and truncated by the int cast, so 2.567 becomes 256 and
            // the fraction below 0.01 is lost.
            connection.sendSetWorkingSpeedCommandToFCU((int)(speed*100), new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    // Any nonzero result is reported as -1 with the generic message, so the
                    // device's own code is not passed to the caller.
                    if(response.getResult() == 0){
                        checkSuccessResult(null, callback);
                    }
                    else{
                        callback.onFail(-1,getContext().getString(R.string.cmd_fail));
                    }
                }
            });
        }
    }


    @Override
    public void getWorkSpeed(final ApiCallback<BaseResult<Float>> callback) {
        if(checkConnection(callback)){
            connection.sendGetWorkingSpeedCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    if(response.getResult() == 0){
                        // The cast relies on the connection delivering a TXGWorkingSpeedResponse
                        // for this command. The stored value is divided by 100 to undo the
                        // scaling, so 350 becomes 3.5.
                        TXGWorkingSpeedResponse workingSpeedResponse = (TXGWorkingSpeedResponse)response;
                        int speed = workingSpeedResponse.getSpeed();
                        checkSuccessResult(speed/100f, callback);
                    }
                    else{
                        callback.onFail(-1,getContext().getString(R.string.cmd_fail));
                    }
                }
            });
        }
    }


    @Override
    public void setBreakPointAction(int action, final ApiCallback<BaseResult> callback) {
        // The same id 49 is used here with the flag false and in getBreakPointAction with true,
        // pairing the write and the read of one parameter. Only this write sets paramsContent.
        final MsgOthorParams msg = new MsgOthorParams(49,false);
        msg.paramsContent = action;
        connection.sendMessage(msg, new Packetlistener() {
            @Override
            public void onSuccess(Object result) {
                TXGLinkPacket packet = (TXGLinkPacket)result;
                // Rewinding puts the read cursor at byte 0 whatever was read from the buffer
                // before. The reply layout read next is: message id, result, then payload.
                packet.data.resetIndex();
                // skip the message id
                packet.data.getByte();
                int accept = packet.data.getByte();
                // The comparison uses the enum ordinal, so the order of the MAV_RESULT constants
                // must match the numeric result codes sent on the wire.
                if(accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()){
                    checkSuccessResult(null, callback);
                }
                else{
                    callback.onFail(-1,getContext().getString(R.string.cmd_fail));
                }
            }

            @Override
            public void onFaild() {
                // A send failure is reported exactly like a rejected command, so the caller cannot
                // tell the two apart.
                callback.onFail(-1,getContext().getString(R.string.cmd_fail));
            }

            @Override
            public void onTimeout() {
                checkTimeOut(callback);
            }
        });
    }


    @Override
    public void getBreakPointAction(final ApiCallback<BaseResult<Integer>> callback) {
        final MsgOthorParams msg = new MsgOthorParams(49,true);
        connection.sendMessage(msg,new Packetlistener() {
            @Override
            public void onSuccess(Object result) {
                TXGLinkPacket packet = (TXGLinkPacket)result;
                packet.data.resetIndex();
                // skip the message id
                packet.data.getByte();
                int accept = packet.data.getByte();
                if(accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()){
                    // The action is the single payload byte that follows the result byte, and it
                    // is read only when the command was accepted.
                    int action = packet.data.getByte();
                    checkSuccessResult(action, callback);
                }
                else{
                    callback.onFail(-1,getContext().getString(R.string.cmd_fail));
                }
            }

            @Override
            public void onFaild() {
                callback.onFail(-1,getContext().getString(R.string.cmd_fail));
            }

            @Override
            public void onTimeout() {
                checkTimeOut(callback);
            }
        });
    }


    @Override
    public void setSpeedHLimit(float minSpeed, float maxSpeed, final ApiCallback<BaseResult> callback) {
        // The factory packs both limits into one message, so the two values are always written
        // together.
        final MsgOthorParams msg = MsgOthorParams.newSpeedHLimitSetMsg(minSpeed,maxSpeed);
        connection.sendMessage(msg,new Packetlistener() {
            @Override
            public void onSuccess(Object result) {
                TXGLinkPacket packet = (TXGLinkPacket)result;
                packet.data.resetIndex();
                // skip the message id
                packet.data.getByte();
                int accept = packet.data.getByte();
                if(accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()){
                    checkSuccessResult(null, callback);
                }
                else{
                    callback.onFail(-1,getContext().getString(R.string.cmd_fail));
                }
            }

            @Override
            public void onFaild() {
                callback.onFail(-1,getContext().getString(R.string.cmd_fail));
            }

            @Override
            public void onTimeout() {
                checkTimeOut(callback);
            }
        });
    }


    @Override
    public void setWorkHeight(float height, final ApiCallback<BaseResult> callback) {
        // Only the accept byte of the reply is checked. The height itself is not echoed back.
        final MsgOthorParams msg = MsgOthorParams.newWorkHeightSetMsg(height);
        connection.sendMessage(msg,new Packetlistener() {
            @Override
            public void onSuccess(Object result) {
                TXGLinkPacket packet = (TXGLinkPacket)result;
                packet.data.resetIndex();
                // skip the message id
                packet.data.getByte();
                int accept = packet.data.getByte();
                if(accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()){
                    checkSuccessResult(null, callback);
                }
                else{
                    callback.onFail(-1,getContext().getString(R.string.cmd_fail));
                }
            }

            @Override
            public void onFaild() {
                callback.onFail(-1,getContext().getString(R.string.cmd_fail));
            }

            @Override
            public void onTimeout() {
                checkTimeOut(callback);
            }
        });
    }


    @Override
    public void getWorkHeight(final ApiCallback<BaseResult<Float>> callback) {
        final MsgOthorParams msg = MsgOthorParams.newWorkHeightGetMsg();
        connection.sendMessage(msg, new Packetlistener() {
            @Override
            public void onSuccess(Object result) {
                TXGLinkPacket packet = (TXGLinkPacket) result;
                packet.data.resetIndex();
                // skip the message id
                packet.data.getByte();
                int accept = packet.data.getByte();
                if (accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                    // The height arrives as an unsigned 16-bit value in hundredths, so the
                    // reachable range is 0 to 655.35; for example, 1250 becomes 12.5.
                    float height = (float)packet.data.getUnsignedShort()/100f;
                    checkSuccessResult(height, callback);
                } else {
                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                }
            }

            @Override
            public void onFaild() {
                callback.onFail(-1, getContext().getString(R.string.cmd_fail));
            }

            @Override
            public void onTimeout() {
                checkTimeOut(callback);
            }
        });
    }


    @Override
    public void clearWorkArea(final ApiCallback<BaseResult> callback) {
        if(checkConnection(callback)) {
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUClearWorkAreaMsg();
            // With no callback, the message is sent with a null listener and no reply is parsed.
            if (callback != null) {
                // Unlike the other methods, this listener is built with BaseApi's explicit timeout
                // and resend count.
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object result) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) result;
                            packet.data.resetIndex();
                            // Here the first byte is taken as the result directly, without
                            // skipping a message-id byte as the other replies do.
                            int accept = packet.data.getByte();
                            // The result is examined further only when checkMAVResult returns
                            // true. Then ACCEPTED yields success, and any other value yields -1.
                            if (checkMAVResult(accept, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accept) {
                                    checkSuccessResult(null, callback);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int code) {
                        // This overload receives a failure code and leaves its reporting to
                        // checkFailCode, instead of using the fixed -1.
                        checkFailCode(code, callback);
                    }

                    @Override
                    public void onTimeout() {
                        checkTimeOut(callback);
                    }
                });
            } else {
                connection.sendMessage(msg, null);
            }
        }
    }


    @Override
    public void setRadarTrackSpeed(float upSpeed, float downSpeed, final ApiCallback<BaseResult> callback) {
        // Both tracking speeds are packed into one message, so they are always written together.
        final MsgOthorParams msg = MsgOthorParams.newRadarTrackSpeedSetMsg(upSpeed, downSpeed);
        connection.sendMessage(msg, new Packetlistener() {
            @Override
            public void onSuccess(Object result) {
                TXGLinkPacket packet = (TXGLinkPacket) result;
                packet.data.resetIndex();
                // skip the message id
                packet.data.getByte();
                int accept = packet.data.getByte();
                if (accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                    checkSuccessResult(null, callback);
                } else {
                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                }
            }

            @Override
            public void onFaild() {
                callback.onFail(-1, getContext().getString(R.string.cmd_fail));
            }

            @Override
            public void onTimeout() {
                checkTimeOut(callback);
            }
        });
    }


    @Override
    public void getRadarTrackSpeed(final ApiCallback<BaseResult<TXGRadarTrackSpeed>> callback) {
        final MsgOthorParams msg = MsgOthorParams.newRadarTrackSpeedGetMsg();
        connection.sendMessage(msg, new Packetlistener() {
            @Override
            public void onSuccess(Object result) {
                TXGLinkPacket packet = (TXGLinkPacket) result;
                packet.data.resetIndex();
                // skip the message id
                packet.data.getByte();
                int accept = packet.data.getByte();
                if (accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                    // Two unsigned shorts follow the result byte, upward speed first and then down
                    // speed, each in hundredths; for example, 150 and 80 become 1.5 and 0.8.
                    float upSpeed = (float)packet.data.getUnsignedShort()/100f;
                    float downSpeed = (float)packet.data.getUnsignedShort()/100f;
                    TXGRadarTrackSpeed radarTrackSpeed = new TXGRadarTrackSpeed();
                    radarTrackSpeed.upwardSpeed = upSpeed;
                    radarTrackSpeed.downSpeed = downSpeed;
                    checkSuccessResult(radarTrackSpeed, callback);
                } else {
                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                }
            }

            @Override
            public void onFaild() {
                callback.onFail(-1, getContext().getString(R.string.cmd_fail));
            }

            @Override
            public void onTimeout() {
                // A timeout is handled by BaseApi's checkTimeOut, the same as in every other
                // command here.
                checkTimeOut(callback);
            }
        });
    }

}
