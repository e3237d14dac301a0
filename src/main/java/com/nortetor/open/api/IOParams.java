/*
 * Writes and reads controller channel function settings over the shared connection, using
 * MsgControllerChSetting factories both to build requests and to decode the reply. Both calls pass
 * checkConnection first, then route link failures to checkFailCode and timeouts to checkTimeOut.
 */
package com.nortetor.open.api;

import com.nortetor.open.R;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseApi;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGControllerChFcn;
import com.nortetor.open.api.params.IIOParamsApi;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgControllerChSetting;

public class IOParams extends BaseApi implements IIOParamsApi {

    public IOParams(TXGConnection conn){
        super(conn);
    }

    @Override
    public void setControllerChFcn(TXGControllerChFcn params, final ApiCallback<BaseResult> callback) {
        if(checkConnection(callback)){
            // The whole params object is encoded by the factory; nothing is validated here.
            MsgControllerChSetting msg = MsgControllerChSetting.newSetChSetting(params);
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket)obj;
                    pkt.data.resetIndex();
                    // Success is judged by payload length alone and no status byte is read. A
                    // 7-byte or 5-byte reply counts as accepted, while any other length reports -1
                    // with cmd_fail.
                    if(pkt.data.size()==7 || pkt.data.size()==5){
                        checkSuccessResult(null, callback);
                    }else {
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
    public void getControllerChFcn(int chNo, int chLevel, final ApiCallback<BaseResult<TXGControllerChFcn>> callback) {
        if(checkConnection(callback)){
            MsgControllerChSetting msg = MsgControllerChSetting.newGetChSetting(chNo, chLevel);
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object obj) {
                    TXGLinkPacket pkt = (TXGLinkPacket)obj;
                    // The reply is decoded without a status check. Its level, number, type and
                    // function are copied into a new TXGControllerChFcn, so the result reflects
                    // the device's answer rather than the chNo and chLevel that were requested.
                    MsgControllerChSetting curMsg = MsgControllerChSetting.newGetChSettingResponse(pkt);
                    TXGControllerChFcn params = new TXGControllerChFcn();
                    params.setChLevel(curMsg.chLevel);
                    params.setChNo(curMsg.chNo);
                    params.setChType(curMsg.chType);
                    params.setChFcn(curMsg.chFcn);
                    checkSuccessResult(params, callback);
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
}
