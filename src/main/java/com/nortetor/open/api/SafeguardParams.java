/*
 * Reads and writes battery protection settings carried by MsgBatVoltProtectV2, using type 1 for
 * low-voltage protection and type 2 for low-charge protection. Reads decode the reply into a new
 * TXGLowBatProtect. Writes stamp the type onto the caller's object, send it, and compare the first
 * reply byte with the MAV_RESULT_ACCEPTED ordinal. Reading the low-voltage settings first asks for
 * the FCU version through getFCUVersion and uses it to pick the V1 or V2 request, so that call
 * makes two round trips in sequence.
 */
package com.nortetor.open.api;

import com.nortetor.open.R;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseApi;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGLowBatProtect;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltProtectV2;
import com.nortetor.open.utils.CommonUtil;

public class SafeguardParams extends BaseApi{

    public SafeguardParams(TXGConnection conn){
        super(conn);
    }

    /**
     * The protect request is sent only from inside the version callback, so it never goes out
     * before getFCUVersion has answered.
     */
    public void getLowVoltProtect(final ApiCallback<TXGLowBatProtect> callback){
        getFCUVersion(new ApiCallback<String>() {
            @Override
            public void onSuccess(String fcuVesion) {
                MsgBatVoltProtectV2 msg = null;
                // When checkVersion comparing "4.60" with the reported version returns a positive
                // value, the V2 get request with type 1 is used; zero or a negative result falls
                // back to the V1 request.
                if(CommonUtil.checkVersion("4.60", fcuVesion)>0){
                    msg = MsgBatVoltProtectV2.newGetMsgV2(1);
                }else {
                    msg = MsgBatVoltProtectV2.newGetMsgV1();
                }
                connection.sendMessage(msg, new Packetlistener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // With a null callback the reply is not decoded at all.
                        if(callback!=null) {
                            TXGLinkPacket pkt = (TXGLinkPacket) obj;
                            MsgBatVoltProtectV2 curMsg = MsgBatVoltProtectV2.newGetResponeseMsg(pkt);
                            TXGLowBatProtect txgLowBatProtect = new TXGLowBatProtect();
                            // The type is fixed to 1 here rather than taken from the reply, unlike
                            // getLowChargeProtect.
                            txgLowBatProtect.setLvType(1);
                            // Both trigger values are cast to float for the model, while the
                            // strategies are copied as they are.
                            txgLowBatProtect.setLvTrigger1((float) curMsg.lv_trigger_1);
                            txgLowBatProtect.setLvTrigger2((float) curMsg.lv_trigger_2);
                            txgLowBatProtect.setLvTrigger1Action(curMsg.lv1_strategy);
                            txgLowBatProtect.setLvTrigger2Action(curMsg.lv2_strategy);
                            callback.onSuccess(txgLowBatProtect);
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

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // If the version lookup fails, its error code goes to checkFailCode and the
                // protect request is never sent.
                checkFailCode(errorCode, callback);
            }
        });

    }

    public void setLowVoltProtect(TXGLowBatProtect txgLowBatProtect, final ApiCallback<BaseResult> callback){
        if(checkConnection(callback)){
            // This changes the caller's object: its type becomes 1 whatever it held before.
            txgLowBatProtect.setLvType(1);
            // The V2 set form is always used here, with no version lookup, unlike the read path.
            MsgBatVoltProtectV2 msg = MsgBatVoltProtectV2.newSetMsgV2(txgLowBatProtect);
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket)obj;
                    // resetIndex makes sure the ack is taken from the first payload byte.
                    pkt.data.resetIndex();
                    int ack = pkt.data.getByte();
                    boolean isSuccess = (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()==ack);
                    // An accepted status reports success; any other status is reported as a
                    // failure.
                    if(isSuccess) {
                        checkSuccessResult(null, callback);
                    } else if (checkMAVResult(ack, callback) && callback != null) {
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


    public void getLowChargeProtect(final ApiCallback<TXGLowBatProtect> callback){
        if(checkConnection(callback)){
            // Type 2 selects the low-charge settings. The V2 form is used directly, without the
            // version lookup that getLowVoltProtect makes.
            MsgBatVoltProtectV2 msg = MsgBatVoltProtectV2.newGetMsgV2(2);
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    if(callback!=null) {
                        TXGLinkPacket pkt = (TXGLinkPacket) obj;
                        MsgBatVoltProtectV2 curMsg = MsgBatVoltProtectV2.newGetResponeseMsg(pkt);
                        TXGLowBatProtect txgLowBatProtect = new TXGLowBatProtect();
                        // Here the type is copied from the reply rather than fixed.
                        txgLowBatProtect.setLvType(curMsg.lvType);
                        txgLowBatProtect.setLvTrigger1((float) curMsg.lv_trigger_1);
                        txgLowBatProtect.setLvTrigger2((float) curMsg.lv_trigger_2);
                        txgLowBatProtect.setLvTrigger1Action(curMsg.lv1_strategy);
                        txgLowBatProtect.setLvTrigger2Action(curMsg.lv2_strategy);
                        callback.onSuccess(txgLowBatProtect);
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


    public void setLowChargeProtect(TXGLowBatProtect lowVoltProtect, final ApiCallback<BaseResult> callback) {
        if(checkConnection(callback)){
            // The caller's object is changed to type 2 before it is encoded, overwriting any
            // earlier type.
            lowVoltProtect.setLvType(2);
            MsgBatVoltProtectV2 msg = MsgBatVoltProtectV2.newSetMsgV2(lowVoltProtect);
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket)obj;
                    pkt.data.resetIndex();
                    int ack = pkt.data.getByte();
                    boolean isSuccess = (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()==ack);
                    // A rejected status is reported here as a failure.
                    if(isSuccess) {
                        checkSuccessResult(null, callback);
                    } else if (checkMAVResult(ack, callback) && callback != null) {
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


    /**
     * Declares the four protection operations with the same signatures as the public methods
     * above.
     */
    public interface ISafeguardParams {
        /**
         * 获取低压保护参数
         * @param callback
         */
        void getLowVoltProtect(final ApiCallback<TXGLowBatProtect> callback);

        /**
         * 设置低压保护参数
         * @param lowBatProtect 低压保护参数
         * @param callback
         */
        void setLowVoltProtect(TXGLowBatProtect lowBatProtect, final ApiCallback<BaseResult> callback);

        /**
         * 获取低电量保护参数
         * @param callback
         */
        void getLowChargeProtect(final ApiCallback<TXGLowBatProtect> callback);

        /**
         * 设置低电量保护参数
         * @param lowBatProtect 低电量保护参数
         * @param callback
         */
        void setLowChargeProtect(TXGLowBatProtect lowBatProtect, final ApiCallback<BaseResult> callback);


    }

}
