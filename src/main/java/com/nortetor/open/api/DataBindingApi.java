/*
 * Sends geofence, no-fly-zone and route-waypoint binding messages over the shared connection and
 * turns each reply into a BaseResult or a failure. Each request is sent with
 * connection.sendMessage and a Packetlistener. The reply is read back, and its result code is
 * checked against the MAV_RESULT_ACCEPTED ordinal. Uploads that need several messages are chained
 * with RxJava concat/concatMap, so each message goes out only after the previous one is accepted,
 * and the first rejection, failure or timeout ends the chain. For those chains, subscription
 * starts on the io scheduler and the final observer runs on the Android main thread.
 */
package com.nortetor.open.api;

import android.util.Log;

import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseApi;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGGeoFence;
import com.nortetor.open.api.model.TXGGeoPoint;
import com.nortetor.open.api.model.TXGNoflyZone;
import com.nortetor.open.api.model.TXGResultCode;
import com.nortetor.open.api.model.TXGRoutePointInfo;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.databinding.MsgGeoFenceBinding;
import com.nortetor.open.protocol.databinding.MsgJobRouteBinding;
import com.nortetor.open.protocol.databinding.MsgNoflyZoneBinding;
import com.nortetor.open.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Builds on BaseApi, which supplies connection, getContext, checkConnection, checkFailCode,
 * checkTimeOut and the default timeout and resend values used below.
 */
public class DataBindingApi extends BaseApi {

    public DataBindingApi(TXGConnection connection) {
        super(connection);
    }

    /**
     * 上传围栏打点数据
     *
     * @param fence 围栏打点数据
     * @param callback 打点结果回调
     */
    public void uploadGeoFence(TXGGeoFence fence, final ApiCallback<BaseResult> callback) {
        // Nothing is built or sent when checkConnection returns false.
        if (checkConnection(callback)) {
            final MsgGeoFenceBinding msgGeoFenceBinding = MsgGeoFenceBinding.newBindingMsg(fence);
            // With a null callback the message is still sent, but with a null listener, so no
            // reply is handled.
            if (callback != null) {
                connection.sendMessage(msgGeoFenceBinding, new Packetlistener() {
                    @Override
                    public void onSuccess(Object object) {
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        // unpack fills resultCode on this same message object, which is why the
                        // message is final and captured by the listener.
                        msgGeoFenceBinding.unpack(packet);
                        // Only the accepted code counts as success. Any other code is reported as
                        // -1, and the device's own code is not passed on.
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == msgGeoFenceBinding.resultCode) {
                            BaseResult result = new BaseResult();
                            result.code = 0;
                            result.message = TXGResultCode.getResultMessage(getContext(), 0);
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(-1, TXGResultCode.getResultMessage(getContext(), -1));
                        }
                    }

                    @Override
                    public void onFaild(int errCode) {
                        // Link-level failures and timeouts go through the shared BaseApi helpers
                        // rather than being built here.
                        checkFailCode(errCode, callback);
                    }

                    @Override
                    public void onTimeout() {
                        checkTimeOut(callback);
                    }
                });
            } else {
                connection.sendMessage(msgGeoFenceBinding, null);
            }
        }
    }

    /**
     * 获取围栏打点数据
     * @param callback 返回的围栏数据
     */
    public void getGeoFence(final ApiCallback<BaseResult<TXGGeoFence>> callback) {
        if (checkConnection(callback)) {
            // Sends a request message rather than a binding; the fence arrives in the reply.
            final MsgGeoFenceBinding msgGeoFenceBinding = MsgGeoFenceBinding.newRequestMsg();
            // 请求围栏打点数据
            if (callback != null) {
                connection.sendMessage(msgGeoFenceBinding, new Packetlistener() {
                    @Override
                    public void onSuccess(Object object) {
                        TXGLinkPacket packet = (TXGLinkPacket) object;
                        msgGeoFenceBinding.unpack(packet);
                        // Besides the accepted code, a result code of 0x04 is also treated as
                        // success. In both cases the unpacked fence is returned.
                        if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == msgGeoFenceBinding.resultCode
                                || 0x04 ==  msgGeoFenceBinding.resultCode) {
                            BaseResult<TXGGeoFence> msgCallback = new BaseResult<TXGGeoFence>();
                            msgCallback.code = 0;
                            msgCallback.message = TXGResultCode.getResultMessage(getContext(), 0);
                            // fence is the field that unpack filled from the reply packet.
                            msgCallback.data = msgGeoFenceBinding.fence;
                            callback.onSuccess(msgCallback);
                        } else {
                            callback.onFail(-1, TXGResultCode.getResultMessage(getContext(), -1));
                        }
                    }

                    @Override
                    public void onFaild(int errCode) {
                        checkFailCode(errCode, callback);
                    }

                    @Override
                    public void onTimeout() {
                        checkTimeOut(callback);
                    }
                });
            } else {
                connection.sendMessage(msgGeoFenceBinding, null);
            }
        }
    }

    /**
     * 上传禁飞区打点数据
     */
    public void uploadNoflyZone(TXGNoflyZone noflyZone, final ApiCallback<BaseResult> callback) {
        if (checkConnection(callback)) {
            // Holds the messages in send order: one params message first, then one content message
            // per sector, then one per vertex of the first polygon.
            List<MsgNoflyZoneBinding> bindingMsgList = new ArrayList<>();
            // 设置禁飞区全局参数
            MsgNoflyZoneBinding.NoflyZoneParams noflyZoneParams = new MsgNoflyZoneBinding.NoflyZoneParams();
            noflyZoneParams.nfzAction = noflyZone.getNfzAction();
            // The sector count goes out with the params message, so the device is told how many
            // sector messages follow.
            noflyZoneParams.nfzSectorNumber = noflyZone.getNoflyZoneSectorList().size();
            // 只上传第一个多边形禁飞区
            if (noflyZone.getNoflyZonePolygonList().size() > 0) {
                // Only the first polygon is counted and sent. With no polygon, nfzPolygonNumber
                // and nfzVertexNumber keep their defaults.
                noflyZoneParams.nfzPolygonNumber = 1;
                noflyZoneParams.nfzVertexNumber = noflyZone.getNoflyZonePolygonList().get(0).pointList.size();
            }
            MsgNoflyZoneBinding paramsMsg = MsgNoflyZoneBinding.newParamsBindingMsg(noflyZoneParams);
            bindingMsgList.add(paramsMsg);
            // 设置禁飞区圆形打点内容
            int index = 0;
            for (TXGNoflyZone.NoflyZoneSector noflyZoneSector: noflyZone.getNoflyZoneSectorList()) {
                MsgNoflyZoneBinding.NoflyZoneContent noflyZoneContent = new MsgNoflyZoneBinding.NoflyZoneContent();
                noflyZoneContent.nfzWpIndex = index;
                noflyZoneContent.nfzType = 0;
                // 没有多边形禁飞区时，下一个点索引为 0
                if (noflyZone.getNoflyZonePolygonList().size() == 0) {
                    noflyZoneContent.nfzNextWpIndex = 0;
                } else {
                    // 有多边形时，指向下一个点
                    noflyZoneContent.nfzNextWpIndex = index+1;
                }
                noflyZoneContent.nfzData = noflyZoneSector;
                MsgNoflyZoneBinding msgNoflyZoneBinding = MsgNoflyZoneBinding.newContentBindingMsg(noflyZoneContent);
                bindingMsgList.add(msgNoflyZoneBinding);
                index++;
            }
            // 多边形顶点
            if (noflyZone.getNoflyZonePolygonList().size() > 0) {
                // Vertices carry two index spaces. nfzWpIndex continues the global counter, while
                // polygonPoint.index counts from 0 within the polygon.
                TXGNoflyZone.NoflyZonePolygon noflyZonePolygon = noflyZone.getNoflyZonePolygonList().get(0);
                for (int m=0; m < noflyZonePolygon.pointList.size(); m++) {
                    TXGGeoPoint geoPoint = noflyZonePolygon.pointList.get(m);
                    MsgNoflyZoneBinding.NoflyZoneContent noflyZoneContent = new MsgNoflyZoneBinding.NoflyZoneContent();
                    noflyZoneContent.nfzWpIndex = index;
                    noflyZoneContent.nfzType = 1;  // 多边形
                    // 多边形下一个点，最后一个点指向 0，否则下一个点的索引值
                    if (m == noflyZonePolygon.pointList.size() - 1) {
                        noflyZoneContent.nfzNextWpIndex = 0;
                    } else {
                        noflyZoneContent.nfzNextWpIndex = index + 1; // 指向下一个点
                    }
                    MsgNoflyZoneBinding.NoflyZonePolygonPoint polygonPoint = new MsgNoflyZoneBinding.NoflyZonePolygonPoint();
                    polygonPoint.index = m;
                    polygonPoint.lat = geoPoint.getLat();
                    polygonPoint.lon = geoPoint.getLon();
                    // 多边形下一个点，最后一个点，指向第一个点，否则下一个点的索引值
                    if (m == noflyZonePolygon.pointList.size() - 1) {
                        polygonPoint.nextIndex = 0; // 最后一个点，指向第一个点
                    } else {
                        polygonPoint.nextIndex = m + 1; // 指向下一个点
                    }
                    noflyZoneContent.nfzData = polygonPoint;
                    MsgNoflyZoneBinding msgNoflyZoneBinding = MsgNoflyZoneBinding.newContentBindingMsg(noflyZoneContent);
                    bindingMsgList.add(msgNoflyZoneBinding);
                    index++;
                }
            }

            // 禁飞区顺序上传,使用RxJava
            rx.Observable
                    // 发射源
                    .from(bindingMsgList)
                    .concatMap(new Func1<MsgNoflyZoneBinding, rx.Observable<? extends BaseResult>>() {
                        @Override
                        public rx.Observable<? extends BaseResult> call(final MsgNoflyZoneBinding msgNoflyZoneBinding) {
                            // 变换成为一个发射数据的Observable
                            rx.Observable<BaseResult> uploadNfzBindingObservale = rx.Observable.create(
                                    new rx.Observable.OnSubscribe<BaseResult>() {
                                        // 执行发射数据过程
                                        @Override
                                        public void call(final Subscriber<? super BaseResult> subscriber) {
                                            // Unlike the geofence calls, this listener is given
                                            // DEFAULT_TIMEOUT and DEFAULT_RESEND_COUNT explicitly.
                                            connection.sendMessage(msgNoflyZoneBinding, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                                                @Override
                                                public void onSuccess(Object object) {
                                                    TXGLinkPacket packet = (TXGLinkPacket) object;
                                                    msgNoflyZoneBinding.unpack(packet);
                                                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == msgNoflyZoneBinding.resultCode) {
                                                        BaseResult result = new BaseResult();
                                                        result.code = 0;
                                                        result.message = TXGResultCode.getResultMessage(getContext(), 0);
                                                        // The isUnsubscribed guard stops a late reply from
                                                        // emitting into a chain that an earlier error has
                                                        // already torn down.
                                                        if (!subscriber.isUnsubscribed()) {
                                                            subscriber.onNext(result);
                                                            // 将subscriber标记成completed，之后便不能再添加新的数据
                                                            subscriber.onCompleted();
                                                        }
                                                    } else {
                                                        if (!subscriber.isUnsubscribed()) {
                                                            // A rejected message errors the whole chain, so the
                                                            // remaining messages are never sent.
                                                            subscriber.onError(new Exception(TXGResultCode.getResultMessage(getContext(), -1)));
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFaild(int errCode) {
                                                    if (!subscriber.isUnsubscribed()) {
                                                        // The link error code is turned straight into a
                                                        // message here, not passed through checkFailCode.
                                                        subscriber.onError(new Exception(TXGResultCode.getResultMessage(getContext(), errCode)));
                                                    }
                                                }

                                                @Override
                                                public void onTimeout() {
                                                    if (!subscriber.isUnsubscribed()) {
                                                        // A timeout is reported using the message for code
                                                        // -2.
                                                        subscriber.onError(new Exception(TXGResultCode.getResultMessage(getContext(), -2)));
                                                    }
                                                }
                                            });
                                        }
                                    });
                            return uploadNfzBindingObservale;
                        }
                    })
                    // 各自所在线程
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())  //指定 Subscriber 的回调发生在主线程
                    .subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {
                            // Runs once, only after every message was accepted. The per-message
                            // results sent to onNext are ignored.
                            if (callback != null) {
                                BaseResult result = new BaseResult();
                                result.code = 0;
                                result.message = TXGResultCode.getResultMessage(getContext(), 0);
                                callback.onSuccess(result);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                // Every failure reaches the caller as -1, with the text taken from
                                // the Exception built in the listener above.
                                callback.onFail(-1, e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult result) {

                        }
                    });
        }
    }

    /**
     * 航点数据打点
     */
    public void uploadWaypoints(final List<TXGRoutePointInfo> waypoints, final OnUploadRouteListener listener) {
        // The list must hold 1 to 255 points. Otherwise -3 is reported and nothing is sent.
        if (waypoints == null || waypoints.size() > 255 || waypoints.size() <= 0) {
            if (listener != null) {
                listener.onFail(-3, getContext().getString(com.nortetor.open.R.string.params_error));
            }
            return;
        }
        // 设置航点全局参数
        rx.Observable<BaseResult> setRouteGlobalParametersObserver = rx.Observable.create(new rx.Observable.OnSubscribe<BaseResult>() {
            @Override
            public void call(final Subscriber<? super BaseResult> subscriber) {
                setRouteGlobalParameters(waypoints.size(), 1, 1, new ApiCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                            // This listener call happens inside the reply callback, not through
                            // observeOn, so it is not moved to the main thread.
                            if (listener != null) {
                                listener.onSetGlobalParametersSuccess();
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        });
        // The second stage makes one observable per waypoint. concatMap sends them strictly in
        // list order, each only after the previous one is accepted.
        rx.Observable<BaseResult> uploadAllRoutePointsObserver = rx.Observable.from(waypoints)
                .concatMap(new Func1<TXGRoutePointInfo, rx.Observable<? extends BaseResult>>() {
                    @Override
                    public rx.Observable<? extends BaseResult> call(final TXGRoutePointInfo point) {
                        rx.Observable<BaseResult> uploadRoutePointObservale = rx.Observable.create(new rx.Observable.OnSubscribe<BaseResult>() {
                            @Override
                            public void call(final Subscriber<? super BaseResult> subscriber) {
                                uploadRouteWaypoint(point, new ApiCallback<BaseResult>() {
                                    @Override
                                    public void onSuccess(BaseResult resp) {
                                        if (!subscriber.isUnsubscribed()) {
                                            subscriber.onNext(resp);
                                            subscriber.onCompleted();
                                            if (listener != null) {
                                                // Progress reports the point's own wpNo and the
                                                // total count, not a running position.
                                                listener.onUploadRoutePoint(point.wpNo, waypoints.size());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(int errCode, String errMsg) {
                                        if (!subscriber.isUnsubscribed()) {
                                            subscriber.onError(new Exception(errMsg));
                                        }
                                    }
                                });
                            }
                        });
                        return uploadRoutePointObservale;
                    }
                });
        // concat subscribes to the waypoint stage only after the global parameters complete. A
        // failure in either stage stops everything after it.
        rx.Observable.concat(setRouteGlobalParametersObserver, uploadAllRoutePointsObserver)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //指定 Subscriber 的回调发生在主线程
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // The step's own error code is not carried over; the listener always
                            // receives 3002 with the step's message.
                            listener.onFail(3002, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResult result) { }
                });
    }

    /**
     * 设置航点打点全局参数
     */
    private void setRouteGlobalParameters(int size, int firstWp, int cycleNum, final ApiCallback<BaseResult> callback) {
        // The same 1 to 255 range check as the caller, applied again for direct use.
        if (size <= 0 || size > 255) {
            callback.onFail(-3, getContext().getString(com.nortetor.open.R.string.params_error));
            return;
        }

        if (!checkConnection(callback)) {
            return;
        }

        // Constructor argument 0 is used here for the global parameters, while uploadRouteWaypoint
        // uses 1 for a single point.
        MsgJobRouteBinding msg = new MsgJobRouteBinding(0);
        msg.cycleNum = cycleNum;
        msg.firstWp = firstWp;
        msg.wpNum = size;
        connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
            @Override
            public void onSuccess(Object object) {
                if (callback != null) {
                    TXGLinkPacket packet = (TXGLinkPacket)object;
                    // data 必须 重置才能正确解析
                    packet.data.resetIndex();
                    // The reply must be exactly 2 bytes long. The first byte is skipped and the
                    // second is the accept code.
                    if (2 != packet.data.payloadLength) {
                        callback.onFail(-1, TXGResultCode.getResultMessage(getContext(), -1));
                        return;
                    }
                    // 跳过第一个字节
                    packet.data.getByte();
                    // acceptCode comes from the second payload byte, after the reset index and the
                    // skipped first byte.
                    int acceptCode = packet.data.getByte();
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                        BaseResult result = new BaseResult();
                        result.code = 0;
                        result.message = TXGResultCode.getResultMessage(getContext(), 0);
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(-1, TXGResultCode.getResultMessage(getContext(), -1));
                    }
                }
            }

            @Override
            public void onFaild(int errCode) {
                checkFailCode(errCode, callback);
            }

            @Override
            public void onTimeout() {
                checkTimeOut(callback);
            }
        });
    }

    /**
     * 上传单个航点数据
     */
    private void uploadRouteWaypoint(TXGRoutePointInfo routePoint, final ApiCallback<BaseResult> callback) {
        if (!checkConnection(callback)) {
            return;
        }

        MsgJobRouteBinding msg = new MsgJobRouteBinding(1);
        msg.wpNo = routePoint.wpNo;
        // wpId 0 maps to 16 and 1 maps to 21. Any other value also falls back to 16.
        if (routePoint.wpId == 0) {
            msg.wpId = 16;
        } else if (routePoint.wpId == 1) {
            msg.wpId = 21;
        } else {
            msg.wpId = 16;
        }
        msg.wpLon = routePoint.wpLon;
        msg.wpLat = routePoint.wpLat;
        msg.wpAlt = routePoint.wpAlt;
        msg.wpV = routePoint.wpV;
        msg.wpHead = routePoint.wpHead;
        msg.wpDelay = routePoint.wpDelay;
        // wpTask is always created, so a point with no task still sends a task whose fields keep
        // their defaults.
        msg.wpTask = new MsgJobRouteBinding.WpTask();
        if (routePoint.wpTask != null) {
            if (routePoint.wpTask.shutterAction != null) {
                // Shutter byte layout: the top bit is the mode and the low 7 bits hold a count or
                // time. ONCE gives 0x80. MORE with count 5 gives 0x05, and count 200 is masked to
                // 72. DELAY with time 10 gives 0x8A. Any other action leaves 0.
                byte b = 0;
                if (routePoint.wpTask.shutterAction.getAction() == TXGRoutePointInfo.ShutterAction.SHUTTER_ACTION_ONCE) {
                    // 1*2^7=128 10000000 最高位为拍摄模式位
                    b = (byte) (1<<7);
                } else if (routePoint.wpTask.shutterAction.getAction() == TXGRoutePointInfo.ShutterAction.SHUTTER_ACTION_MORE) {
                    // 最高位为 0，低 7 位为次数，取值范围 0-127
                    b = (byte) (0 << 7 | (routePoint.wpTask.shutterAction.getCount() & 0x007F));
                } else if (routePoint.wpTask.shutterAction.getAction() == TXGRoutePointInfo.ShutterAction.SHUTTER_ACTION_DELAY) {
                    // 最高位为 1，低 7 位为时间
                    b = (byte) (1<<7 | (routePoint.wpTask.shutterAction.getTime() & 0x007F));
                }

                Log.d("TXG_SDK", CommonUtil.byteToBit(b));
                msg.wpTask.m_uT_Shutter = b;
            }
            // Gimbal pitch and psi are copied whenever a task is present, whether or not a shutter
            // action or device switch is set.
            msg.wpTask.m_fPTZ_Pitch = routePoint.wpTask.m_fPTZ_Pitch;
            msg.wpTask.m_fPTZ_Psi = routePoint.wpTask.m_fPTZ_Psi;

            if (routePoint.wpTask.deviceSwitch != null) {
                // Device byte: bit 0 is the pump, bit 1 the camera and bit 6 yaw control. For
                // example, pump plus yaw with the forced top bit gives 0xC1. With no switches set
                // it gives 0x80. A null deviceSwitch leaves m_uDevice at its default.
                byte d = 0;
                if (routePoint.wpTask.deviceSwitch.isPumpSwitch()) {
                    d =  (byte) (d | 1);
                }
                if (routePoint.wpTask.deviceSwitch.isCameraSwitch()) {
                    d =  (byte) (d | (1<<1));
                }
                if (routePoint.wpTask.deviceSwitch.isControlYaw()) {
                    d =  (byte) (d | (1<<6));
                }
                // 最高位始终置 1
                d =  (byte) (d | (1<<7));
                Log.d("TXG_SDK", CommonUtil.byteToBit(d));
                msg.wpTask.m_uDevice = d;
            }
        }

        // nextWp is passed through unchanged from the route point.
        msg.nextWp = routePoint.nextWp;
        connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
            @Override
            public void onSuccess(Object object) {
                // The reply is parsed the same way as in setRouteGlobalParameters: a 2-byte
                // payload whose second byte is the accept code.
                TXGLinkPacket packet = (TXGLinkPacket)object;
                // data 必须 重置才能正确解析
                packet.data.resetIndex();
                if (2 != packet.data.payloadLength) {
                    callback.onFail(-1, TXGResultCode.getResultMessage(getContext(), -1));
                    return;
                }
                // 跳过第一个字节
                packet.data.getByte();
                int acceptCode = packet.data.getByte();
                if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptCode) {
                    BaseResult result = new BaseResult();
                    result.code = 0;
                    result.message = TXGResultCode.getResultMessage(getContext(), 0);
                    callback.onSuccess(result);
                } else {
                    callback.onFail(-1, TXGResultCode.getResultMessage(getContext(), -1));
                }
            }

            @Override
            public void onFaild(int errCode) {
                checkFailCode(errCode, callback);
            }

            @Override
            public void onTimeout() {
                checkTimeOut(callback);
            }
        });
    }


    /**
     * Progress callbacks for uploadWaypoints: global parameters first, then one callback per
     * accepted point, then a single success. A failure arrives as -3 for a bad list before
     * anything is sent, or 3002 for any step that fails.
     */
    public interface OnUploadRouteListener {
        /**
         * 上传航点成功
         */
        void onSuccess();

        /**
         * 上传单个航点成功
         */
        void onUploadRoutePoint(int index, int count);
        /**
         * 设置航点全局参数成功
         */
        void onSetGlobalParametersSuccess();
        /**
         * 上传航点失败
         */
        void onFail(int errorCode, String message);
    }
}
