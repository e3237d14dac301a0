/*
 * Sends spraying-module settings and queries over a TXGConnection and turns each reply packet into
 * a typed value for an ApiCallback. It also passes safeguard, IO, device and work-parameter calls
 * to four helper objects built on the same connection. Each direct method follows one path:
 * checkConnection gates the call, a MsgMoudleSetting factory builds the message, and
 * connection.sendMessage sends it with a Packetlistener given a timeout and a resend count. The
 * listener rewinds the reply, reads its first byte as a MAV_RESULT status, and decodes a value
 * only when the status is accepted. getAllLiquidScale chains eight single-index reads in order
 * with RxJava and delivers them as one list on the main thread.
 */
package com.nortetor.open.api;

import android.support.annotation.NonNull;

import com.nortetor.open.R;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseApi;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGAtomizerSpeed;
import com.nortetor.open.api.model.TXGControllerChFcn;
import com.nortetor.open.api.model.TXGLiquidScale;
import com.nortetor.open.api.model.TXGLowBatProtect;
import com.nortetor.open.api.model.TXGPumpParams;
import com.nortetor.open.api.model.TXGRadarTrackSpeed;
import com.nortetor.open.api.params.IDeviceApi;
import com.nortetor.open.api.params.IIOParamsApi;
import com.nortetor.open.api.params.IWorkParamApi;
import com.nortetor.open.api.response.TXGMoudleParamSetResponse;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgMoudleSetting;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ParamsApi extends BaseApi implements SafeguardParams.ISafeguardParams, IIOParamsApi, IDeviceApi, IWorkParamApi {

    /**
     * The four helpers are package-visible, not private, so other classes in com.nortetor.open.api
     * can reach them. This class assigns them only in the constructor.
     */
    SafeguardParams safeguardParams;
    IIOParamsApi ioParamsApi;
    IDeviceApi deviceApi;
    IWorkParamApi workParamApi;

    public ParamsApi(TXGConnection connection) {
        super(connection);
        // Every helper is given the same connection object, so the delegated calls and the direct
        // calls here travel over one link.
        safeguardParams = new SafeguardParams(connection);
        ioParamsApi = new IOParams(connection);
        deviceApi = new DeviceApi(connection);
        workParamApi = new WorkParamApi(connection);
    }

    /**
     * 设置液箱刻度
     *
     * @param liquidId  @range [1,8]
     * @param name      液箱名称
     * @param volumeMax 最大容量
     */
    public void setLiquidScale(@NonNull final int liquidId,
                               @NonNull String name,
                               @NonNull final float volumeMax,
                               final ApiCallback<Integer> callback) {
        // When checkConnection returns false, no message is built or sent and the method simply
        // returns. The callback is passed in, so checkConnection decides what the caller is told.
        if (checkConnection(callback)) {
            // The documented range of 1 to 8 is the same range that getAllLiquidScale walks.
            // liquidId, name and volumeMax go to the factory as given.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUSetLiquidScaleMsg(liquidId, name, volumeMax);
            // With a callback, a listener parses the reply. Without one, the message goes out with
            // a null listener, so the reply is never read here and the caller gets no result.
            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            // The listener hands the reply over as Object, and it is cast to
                            // TXGLinkPacket. A reply of any other type would throw
                            // ClassCastException here.
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            // resetIndex rewinds the payload read position, so the status byte is
                            // read from the start no matter what read the packet before.
                            packet.data.resetIndex();
                            // The first payload byte is the command result. It is compared with
                            // MAV_RESULT ordinals, so the device's byte values must follow the
                            // enum's declaration order: a byte equal to
                            // MAV_RESULT_ACCEPTED.ordinal() means accepted.
                            int accepted = packet.data.getByte();
                            // checkMAVResult screens the status first. Only when it returns true
                            // does this code choose between success and the 3001 failure.
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    // A set returns no payload, so success carries 0.
                                    callback.onSuccess(0);
                                } else {
                                    // Only this method uses code 3001. The other single-command
                                    // failures in this class use -1, and the batch read uses 3002.
                                    callback.onFail(3001, getContext().getString(R.string.cmd_fail));

                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        // Send errors and timeouts skip the status parsing altogether. They go to
                        // the inherited checkFailCode and checkTimeOut with the same callback, as
                        // in every method below.
                        checkFailCode(errorId, callback);
                    }

                    @Override
                    public void onTimeout() {
                        checkTimeOut(callback);
                    }
                });
            } else {
                // In this fire-and-forget send, nothing confirms that the device applied the
                // scale.
                connection.sendMessage(msg, null);
            }
        }
    }

    /**
     * 获取所有液箱的刻度(依次查询索引1到8)
     */
    public void getAllLiquidScale(final ApiCallback<List<TXGLiquidScale>> callback) {
        // Emits the indices 1 through 8. concatMap subscribes to each per-index read only after
        // the previous one completes, so at most one liquid-scale query is outstanding at a time,
        // and the results keep index order.
        Observable.range(1, 8)
                .concatMap(new Func1<Integer, Observable<TXGLiquidScale>>() {
                    @Override
                    public Observable<TXGLiquidScale> call(final Integer liResId) {
                        // Observable.create adapts the callback API. The request is sent when
                        // concatMap subscribes, not when this Observable is built.
                        return Observable.create(new Observable.OnSubscribe<TXGLiquidScale>() {
                            @Override
                            public void call(final Subscriber<? super TXGLiquidScale> subscriber) {
                                // Each index reuses getLiquidScale, so the connection check,
                                // status parsing and failure handling match a single read exactly.
                                getLiquidScale(liResId, new ApiCallback<TXGLiquidScale>() {
                                    @Override
                                    public void onSuccess(TXGLiquidScale liquidScale) {
                                        // Emits only a non-null scale, and completes while still
                                        // subscribed. Completion is what lets concatMap move
                                        // to the next index.
                                        if (!subscriber.isUnsubscribed()) {
                                            if (liquidScale != null) {
                                                subscriber.onNext(liquidScale);
                                            }
                                            subscriber.onCompleted();
                                        }
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        if (!subscriber.isUnsubscribed()) {
                                            // A failure at any index ends the whole chain with
                                            // onError. Later indices are not queried, and scales
                                            // gathered so far are dropped, because toList emits
                                            // only when the chain completes.
                                            subscriber.onError(new Exception(msg));
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TXGLiquidScale>>() {
                    // There is nothing to do here, because toList has already delivered the single
                    // list through onNext before completing.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Whatever error ended the chain, the caller sees code 3002 with the
                            // generic failure text; the original exception message is not passed
                            // on.
                            callback.onFail(3002, getContext().getString(R.string.cmd_fail));
                        }
                    }

                    @Override
                    public void onNext(List<TXGLiquidScale> liquidScales) {
                        // subscribeOn(io) starts the chain on an io thread, and
                        // observeOn(mainThread) delivers this on the Android main thread. The list
                        // holds one entry for each index that returned a non-null scale, in order.
                        // For example, if index 4 answered with null, the list has 7 entries and
                        // every position after index 3 shifts down by one.
                        if (callback != null) {
                            callback.onSuccess(liquidScales);
                        }
                    }
                });
    }

    /**
     * 获取液箱刻度
     *
     * @param liquidId @range[1,8]
     */
    public void getLiquidScale(final @NonNull int liquidId,
                               final ApiCallback<TXGLiquidScale> callback) {
        // Same gate and listener pattern as setLiquidScale. A caller that passes no callback sends
        // a query whose answer nobody reads.
        if (checkConnection(callback)) {
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUGetLiquidScaleMsg(liquidId);
            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();
                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                // Field decoding is left to TXGMoudleParamSetResponse. The packet
                                // is unpacked before the status is compared, but the decoded value
                                // is used only on an accepted status.
                                TXGMoudleParamSetResponse result = new TXGMoudleParamSetResponse();
                                result.unpack(packet);
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    // A null scale is passed on as is to a single-index caller,
                                    // while getAllLiquidScale filters nulls out before collecting.
                                    callback.onSuccess(result.getLiquidScale());
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * 设置当前的液箱刻度
     *
     * @param liquidId @range[1,8]
     */
    public void setCurLinquidScaleIndex(final int liquidId,
                                           final ApiCallback<Integer> callback) {
        if (checkConnection(callback)) {
            // Selects which of the stored scales, indexed 1 to 8, is current.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUSetLiquidCurScaleMsg(liquidId);
            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();
                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    // After the status byte, two bytes are skipped and the fourth
                                    // byte is read. The callback receives the index read from the
                                    // reply, not the liquidId argument.
                                    packet.data.getByte();
                                    packet.data.getByte();
                                    int liquidIndex = packet.data.getByte();
                                    callback.onSuccess(liquidIndex);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * 获取当前液箱刻度
     */
    public void getCurLinquidScaleIndex(final ApiCallback<Integer> callback) {
        if (checkConnection(callback)) {
            // Takes no arguments because it only asks which scale index is active.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUGetLiquidCurScaleMsg();
            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();
                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                // Unlike setCurLinquidScaleIndex, which reads the index from a
                                // fixed offset itself, this method lets TXGMoudleParamSetResponse
                                // decode it.
                                TXGMoudleParamSetResponse result = new TXGMoudleParamSetResponse();
                                result.unpack(packet);
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    callback.onSuccess(result.getCurLiquidScaleIndex());
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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


    /**
     * 获取液箱是否为在线式液箱
     */
    public void getLinquidOnline(final ApiCallback<Boolean> callback) {

        if (checkConnection(callback)) {
            // Unlike most queries here, this one has no null-callback branch.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUGetLiquidOnlineMsg();

            // A listener is attached even when callback is null. It uses its own values, 1000 and
            // 6, instead of DEFAULT_TIMEOUT and DEFAULT_RESEND_COUNT.
            connection.sendMessage(msg, new Packetlistener(1000, 6) {
                @Override
                public void onSuccess(Object data) {
                    // Because the listener is always attached, this check is what keeps a null
                    // callback from being called on success.
                    if (callback != null) {
                        TXGLinkPacket packet = (TXGLinkPacket) data;
                        packet.data.resetIndex();
                        int accepted = packet.data.getByte();
                        if (checkMAVResult(accepted, callback)) {
                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                packet.data.getByte();
                                packet.data.getByte();
                                // Only the value 1 in the fourth byte counts as online. 0, 2 or
                                // any other value reports false.
                                int enable = packet.data.getByte();
                                callback.onSuccess(enable == 1);
                            } else {
                                callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                            }
                        }
                    }

                }

                @Override
                public void onFaild(int errorId) {
                    checkFailCode(errorId, callback);
                }

                @Override
                public void onTimeout() {
                    checkTimeOut(callback);
                }
            });

        }
    }


    /**
     * 设置雾化器速度
     */
    public void setAtomizerSpeed(@NonNull int index,
                                 @NonNull final int speedPercent,
                                 final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {
            // index and speedPercent go to the factory as given; no range is enforced in this
            // method.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUSetAtomizerSpeedMsg(index, speedPercent);
            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();

                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    packet.data.getByte();
                                    packet.data.getByte();
                                    // The reported speed is read unsigned, so it lies in 0 to 255,
                                    // unlike the other single-byte reads in this class. For
                                    // example, a reply byte 0xC8 gives 200, not a negative number.
                                    int speedRlt = packet.data.getUnsignedByte();
                                    callback.onSuccess(speedRlt);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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


    /**
     * 获取雾化器速度
     */
    public void getAtomizerSpeed(@NonNull int index,
                                 final ApiCallback<TXGAtomizerSpeed> callback) {

        if (checkConnection(callback)) {
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUGetAtomizerSpeedMsg(index);

            // As in getLinquidOnline, the listener is attached whether or not a callback was
            // given. The inner null check guards only the success path.
            connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                @Override
                public void onSuccess(Object data) {
                    if (callback != null) {
                        TXGLinkPacket packet = (TXGLinkPacket) data;
                        packet.data.resetIndex();
                        int accepted = packet.data.getByte();
                        if (checkMAVResult(accepted, callback)) {
                            TXGMoudleParamSetResponse result = new TXGMoudleParamSetResponse();
                            result.unpack(packet);
                            if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                // TXGAtomizerSpeed comes from the response decoder, not from the
                                // fixed-offset read that setAtomizerSpeed uses.
                                callback.onSuccess(result.getAtomizerSpeed());
                            } else {
                                callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                            }
                        }
                    }
                }

                @Override
                public void onFaild(int errorId) {
                    checkFailCode(errorId, callback);
                }

                @Override
                public void onTimeout() {
                    checkTimeOut(callback);
                }
            });
        }
    }


    /**
     * 设置ESC工作模式
     */
    public void setEscWorkMode(int escMode,
                               final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {
            // escMode goes to the factory unchanged. Success reports 0, not the mode the device
            // applied, so a caller must call getEscWorkMode to see the mode.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUSetEscWorkModeMsg(escMode);

            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();
                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    callback.onSuccess(0);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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


    /**
     * 获取ESC工作模式
     */
    public void getEscWorkMode(final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUGetEscWorkModeMsg();


            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();

                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                // Decoding is left to TXGMoudleParamSetResponse, as in the other
                                // getters that return a model or an index from the response
                                // object.
                                TXGMoudleParamSetResponse result = new TXGMoudleParamSetResponse();
                                result.unpack(packet);
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    callback.onSuccess(result.getEscWorkMode());
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * 清除流量计数器计数
     */
    public void clearFlowCap(final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {
            // Built with no arguments. The callback only learns whether the device accepted the
            // reset, reported as 0.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUClearFlowCapMsg();

            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();

                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    callback.onSuccess(0);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * 一键清洗液箱
     */
    public void oneKeyCleanupLiquid(final int flag,
                                    final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {
            // flag goes to the factory unchanged, and success reports 0 without echoing it.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUOneKeyCleanupMsg(flag);

            // The listener branch here also requires a non-null msg, as it does in
            // setAllowanceMode, setMuDosage and setPumpParams.
            if (callback != null && msg != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();
                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    callback.onSuccess(0);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * 设置借药模式
     */
    public void setAllowanceMode(final int dosageMode,
                                 final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {

            // The first argument true builds the setting form. getAllowanceMode calls the same
            // factory with false to build the query.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUAllowanceModeMsg(true, dosageMode);

            if (callback != null && msg != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();
                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    callback.onSuccess(0);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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


    /**
     * 获取借药模式
     */
    public void getAllowanceMode(final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {

            // The first argument false selects the query form. The mode reported to the caller
            // comes from the reply, not from the second argument.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUAllowanceModeMsg(false, 1);

            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();

                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    packet.data.getByte();
                                    packet.data.getByte();
                                    // The mode is the fourth reply byte, after the status byte and
                                    // two skipped bytes.
                                    int dosageModeRlt = packet.data.getByte();
                                    callback.onSuccess(dosageModeRlt);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * 设置目标亩用量
     */
    public void setMuDosage(final int dosageMu,
                            final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {

            // Same true/false pairing as the allowance mode: true carries dosageMu as the new
            // target, and getMuDosage sends false with 0.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUMuDosageMsg(true, dosageMu);

            if (callback != null && msg != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();
                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    callback.onSuccess(0);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * 获取目标亩用量
     */
    public void getMuDosage(final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {

            MsgMoudleSetting msg = MsgMoudleSetting.newDCUMuDosageMsg(false, 0);

            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();
                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    packet.data.getByte();
                                    packet.data.getByte();
                                    // The dosage is read as an unsigned 16-bit value after the two
                                    // skipped bytes, so it lies in 0 to 65535 and never comes back
                                    // negative.
                                    int dosageMuRlt = packet.data.getUnsignedShort();
                                    callback.onSuccess(dosageMuRlt);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * 设置药泵参数
     */
    public void setPumpParams(final int minSparySpeed,
                              final int minFlowSpeed,
                              final int maxSparySpeed,
                              final int maxFlowSpeed,
                              final ApiCallback<Integer> callback) {

        if (checkConnection(callback)) {

            // The arguments go in the order minSparySpeed, minFlowSpeed, maxSparySpeed,
            // maxFlowSpeed, and getPumpParams reads the reply fields back in that same order.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUPumpParamsMsg(true, minSparySpeed, minFlowSpeed, maxSparySpeed, maxFlowSpeed);

            if (callback != null && msg != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();
                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    callback.onSuccess(0);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * 获取药泵参数
     */
    public void getPumpParams(final ApiCallback<TXGPumpParams> callback) {

        if (checkConnection(callback)) {

            // The query form passes false with four zero placeholders; the returned values come
            // only from the reply.
            MsgMoudleSetting msg = MsgMoudleSetting.newDCUPumpParamsMsg(false, 0, 0, 0, 0);

            if (callback != null) {
                connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            TXGLinkPacket packet = (TXGLinkPacket) data;
                            packet.data.resetIndex();

                            int accepted = packet.data.getByte();
                            if (checkMAVResult(accepted, callback)) {
                                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == accepted) {
                                    packet.data.getByte();
                                    packet.data.getByte();
                                    // Four unsigned shorts follow the skipped bytes, eight bytes
                                    // in all, each in 0 to 65535. Their order must match the
                                    // TXGPumpParams constructor, or the minimum and maximum fields
                                    // would be swapped.
                                    int minSparySpeedRlt = packet.data.getUnsignedShort();
                                    int minFlowSpeedRlt = packet.data.getUnsignedShort();
                                    int maxSparySpeedRlt = packet.data.getUnsignedShort();
                                    int maxFlowSpeedRlt = packet.data.getUnsignedShort();
                                    TXGPumpParams pumpParams = new TXGPumpParams(minSparySpeedRlt, minFlowSpeedRlt, maxSparySpeedRlt, maxFlowSpeedRlt);
                                    callback.onSuccess(pumpParams);
                                } else {
                                    callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorId) {
                        checkFailCode(errorId, callback);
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

    /**
     * The low-voltage and low-charge protection calls go to the SafeguardParams instance made in
     * the constructor, with no connection check or null handling added in this class.
     */
    @Override
    public void getLowVoltProtect(ApiCallback<TXGLowBatProtect> callback) {
        safeguardParams.getLowVoltProtect(callback);
    }

    @Override
    public void setLowVoltProtect(TXGLowBatProtect mTopXLowBatProtect, ApiCallback<BaseResult> callback) {
        safeguardParams.setLowVoltProtect(mTopXLowBatProtect, callback);
    }

    @Override
    public void getLowChargeProtect(ApiCallback<TXGLowBatProtect> callback) {
        safeguardParams.getLowChargeProtect(callback);
    }

    @Override
    public void setLowChargeProtect(TXGLowBatProtect mTopXLowBatProtect, ApiCallback<BaseResult> callback) {
        safeguardParams.setLowChargeProtect(mTopXLowBatProtect, callback);
    }

    /**
     * The controller channel function calls pass through to the IOParams helper. chNo and chLevel
     * select which entry getControllerChFcn reads.
     */
    @Override
    public void setControllerChFcn(TXGControllerChFcn mTXGControllerChFcn, ApiCallback<BaseResult> callback) {
        ioParamsApi.setControllerChFcn(mTXGControllerChFcn, callback);
    }

    @Override
    public void getControllerChFcn(int chNo, int chLevel, ApiCallback<BaseResult<TXGControllerChFcn>> callback) {
        ioParamsApi.getControllerChFcn(chNo, chLevel, callback);
    }

    /**
     * The device switch, motor idle speed, motor test and radar sensitivity calls all go to the
     * DeviceApi helper. Their results arrive wrapped in BaseResult, not as the bare values the
     * module-setting methods above return.
     */
    @Override
    public void getDeviceSwitch(int id, ApiCallback<BaseResult<Boolean>> callback) {
        deviceApi.getDeviceSwitch(id, callback);
    }

    @Override
    public void setDeviceSwitch(int id, boolean on, ApiCallback<BaseResult> callback) {
        deviceApi.setDeviceSwitch(id, on, callback);
    }

    @Override
    public void getMotorIdleSpeed(ApiCallback<BaseResult<Integer>> callback) {
        deviceApi.getMotorIdleSpeed(callback);
    }

    @Override
    public void setMotorIdleSpeed(int targetSpeed, ApiCallback<BaseResult> callback) {
        deviceApi.setMotorIdleSpeed(targetSpeed, callback);
    }

    @Override
    public void motorTest(ApiCallback<BaseResult> callback) {
        deviceApi.motorTest(callback);
    }

    @Override
    public void getRadarSensitivity(ApiCallback<BaseResult<Integer>> callback) {
        deviceApi.getRadarSensitivity(callback);
    }

    @Override
    public void setRadarSensitivity(int radarSensitivity, ApiCallback<BaseResult> callback) {
        deviceApi.setRadarSensitivity(radarSensitivity, callback);
    }

    /**
     * The work speed, breakpoint, height-limit, work height, work area and radar track speed calls
     * all go to the WorkParamApi helper, which shares this class's connection.
     */
    @Override
    public void setWorkSpeed(float speed, ApiCallback<BaseResult> callback) {
        workParamApi.setWorkSpeed(speed, callback);
    }

    @Override
    public void getWorkSpeed(ApiCallback<BaseResult<Float>> callback) {
        workParamApi.getWorkSpeed(callback);
    }

    @Override
    public void setBreakPointAction(int bpIndex, ApiCallback<BaseResult> callback) {
        workParamApi.setBreakPointAction(bpIndex, callback);
    }

    @Override
    public void getBreakPointAction(ApiCallback<BaseResult<Integer>> callback) {
        workParamApi.getBreakPointAction(callback);
    }

    /**
     * minSpeedH and maxSpeedH are passed in that order with no check here that the minimum is
     * below the maximum.
     */
    @Override
    public void setSpeedHLimit(float minSpeedH, float maxSpeedH, ApiCallback<BaseResult> callback) {
        workParamApi.setSpeedHLimit(minSpeedH, maxSpeedH, callback);
    }

    @Override
    public void setWorkHeight(float workHeight, ApiCallback<BaseResult> callback) {
        workParamApi.setWorkHeight(workHeight, callback);
    }

    @Override
    public void getWorkHeight(ApiCallback<BaseResult<Float>> callback) {
        workParamApi.getWorkHeight(callback);
    }

    /**
     * Takes only a callback; whatever clearing happens is done by the WorkParamApi helper.
     */
    @Override
    public void clearWorkArea(ApiCallback<BaseResult> callback) {
        workParamApi.clearWorkArea(callback);
    }

    @Override
    public void setRadarTrackSpeed(float climbingSpeed, float descendSpeed, ApiCallback<BaseResult> callback) {
        // climbingSpeed and descendSpeed keep their order, and getRadarTrackSpeed returns both in
        // one TXGRadarTrackSpeed.
        workParamApi.setRadarTrackSpeed(climbingSpeed, descendSpeed, callback);
    }

    @Override
    public void getRadarTrackSpeed(ApiCallback<BaseResult<TXGRadarTrackSpeed>> callback) {
        workParamApi.getRadarTrackSpeed(callback);
    }
}
