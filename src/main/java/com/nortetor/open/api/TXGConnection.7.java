package com.nortetor.open.api;
import android.support.annotation.NonNull;
import android.util.Log;
import com.nortetor.open.api.model.TXGRoutePointInfo;
import com.nortetor.open.api.response.TXGClickFlyResponse;
import com.nortetor.open.api.response.TXGFailureResponse;
import com.nortetor.open.api.response.TXGFollowModeResponse;
import com.nortetor.open.api.response.TXGProgramControlResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSuccessResponse;
import com.nortetor.open.api.response.TXGTimeoutResponse;
import com.nortetor.open.api.response.TXGUTCDataResponse;
import com.nortetor.open.api.response.TXGVirtualControlResponse;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.databinding.MsgDeleteBinding;
import com.nortetor.open.protocol.databinding.MsgJobRouteBinding;
import com.nortetor.open.protocol.databinding.MsgPostureBinding;
import com.nortetor.open.protocol.databinding.MsgRequestUTC;
import com.nortetor.open.protocol.fileparameter.MsgDirectControlMotor;
import com.nortetor.open.protocol.operationalorder.MsgClickFly;
import com.nortetor.open.protocol.operationalorder.MsgCmd;
import com.nortetor.open.protocol.operationalorder.MsgControl;
import com.nortetor.open.protocol.operationalorder.MsgFollow;
import com.nortetor.open.protocol.updatefirmware.MsgRequestRestart;
import com.nortetor.open.utils.CommonUtil;
import java.util.Arrays;

public class TXGConnection {
    /*飞控id*/
    private int[] fccId = {255,255,255,255};
    /*超时时间*/
    private long timeout = DEFAULT_TIMEOUT;  //超时时间
    /*重发次数*/
    private int resendCount = DEFAULT_RESEND_TIME;          //重发次数

    public interface ConnectionCallback {
        /**
         * This is called once per request with exactly one success, failure, timeout or data
         * response.
         */
        void receiveData(TXGResponse response);
    }

    /**
     * 航线参数绑定请求
     * 返回值：0 成功，-3 参数无效，-4 未连接飞控
     * @param size 航点数量（0~255，为0时不发送）
     * @param firstWp 起始航点
     * @param callback callback
     */
    public int sendSetRouteBindingGlobalParametersCommandToFCU(int size, int firstWp, @NonNull final ConnectionCallback callback) {
        // Only 0..255 is accepted, so the count fits in one unsigned byte. Anything outside that
        // range returns -3 before the connection is checked.
        if(size < 0 || 255 < size) {
            return -3;
        }
        // A size of 0 returns success without sending anything, so the callback is never invoked.
        if(0 == size) {
            return 0;
        }
        // This check runs after the argument checks. Invalid arguments therefore return -3 even
        // while disconnected.
        if(!hasConnectFCU()) {
            return -4;
        }
        // The start time is taken before sending, so the time reported on success covers all
        // resends and the wait.
        final long startTimestamp = getCurrentTimestamp();
        MsgJobRouteBinding messageParam = new MsgJobRouteBinding(0);
        // Each message gets its own copy of fccId. Later changes to the field do not alter a
        // message that is already queued.
        messageParam.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        // The request always uses a cycle count of 1.
        messageParam.cycleNum = 1;
        messageParam.firstWp = firstWp;
        messageParam.wpNum = size;
        sendMessage(messageParam, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                // The read index is reset before parsing, so getByte starts at the first payload
                // byte.
                packet.data.resetIndex();
                // The reply must be exactly 2 bytes. The first byte is read and discarded, and the
                // second byte is compared with MAV_RESULT_ACCEPTED.
                if(2 != packet.data.payloadLength) {
                    // Every outcome reports code 126, so callers tell success from failure by
                    // response type, not by the code.
                    callback.receiveData(new TXGFailureResponse(126));
                } else {
                    // This skips the first reply byte so that the result is read from the second
                    // byte.
                    packet.data.getByte();
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(126, time));
                    } else {
                        callback.receiveData(new TXGFailureResponse(126));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(126));
            }

            @Override
            public void onTimeout() {
                // A timeout is reported separately from a failure, which lets the caller tell a
                // missing reply from a rejected one.
                callback.receiveData(new TXGTimeoutResponse(126));
            }
        });
        // A return of 0 means only that the request was queued. The real outcome arrives later
        // through the callback.
        return 0;
    }

    /**
     * 航线点信息绑定请求
     * @param routePoint 航线点信息
     * @param callback callback
     */
    public int sendUpdateRoutePointCommandToFCU(@NonNull TXGRoutePointInfo routePoint, @NonNull final ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgJobRouteBinding messageParam = new MsgJobRouteBinding(1);
        messageParam.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        messageParam.wpNo = routePoint.wpNo;
        messageParam.wpId = routePoint.wpId;
        messageParam.wpLon = routePoint.wpLon ;
        messageParam.wpLat = routePoint.wpLat ;
        messageParam.wpAlt = routePoint.wpAlt;
        messageParam.wpV = routePoint.wpV;
        messageParam.wpHead = routePoint.wpHead;
        messageParam.wpDelay = routePoint.wpDelay;
        // A fresh WpTask is always attached, even when routePoint.wpTask is null. In that case the
        // message carries a WpTask whose fields were never set here.
        messageParam.wpTask= new MsgJobRouteBinding.WpTask();
        // The shutter and device bytes are set only when their source objects are non-null. Each
        // byte left unset keeps whatever default WpTask gives it.
        if(null != routePoint.wpTask) {
            {   //快门
                if(null != routePoint.wpTask.shutterAction ){
                    byte bShutter = 0;
                    if(routePoint.wpTask.shutterAction.getAction() == 1){
                        // Action 1 sets only the top bit. The low 7 bits stay 0, so no count or
                        // time is sent.
                        bShutter = (byte)(bShutter | (byte)(1 << 7));  //第一bit为1
                    } else if(routePoint.wpTask.shutterAction.getAction() == 2){
                        // OR-ing 0 << 7 changes nothing. The top bit of an action-2 byte stays 0
                        // because the byte starts at 0.
                        bShutter = (byte)(bShutter | (byte)(0 << 7));  //第一bit为0
                        // The count is masked to 7 bits so it cannot spill into the top bit. A
                        // count of 130 becomes 130 & 0x7F = 2.
                        bShutter = (byte)(bShutter | (byte)(routePoint.wpTask.shutterAction.getCount() & 0x7F));
                    }else if(routePoint.wpTask.shutterAction.getAction() == 3){
                        bShutter = (byte)(bShutter | (byte)(1 << 7));  //第一bit为1
                        // The time is masked to 7 bits, so values above 127 wrap. A time of 200
                        // becomes 200 & 0x7F = 72, which gives 0xC8 with the top bit set.
                        bShutter = (byte)(bShutter | (byte)(routePoint.wpTask.shutterAction.getTime() & 0x7F));
                    }
                    Log.d("TXG_SDK", CommonUtil.byteToBit(bShutter));
                    // Only the low 8 bits are kept when the shutter byte is stored. For an action
                    // other than 1, 2 or 3 the byte stays 0.
                    messageParam.wpTask.m_uT_Shutter = (byte)(bShutter & 0xFF);
                }
            }
            messageParam.wpTask.m_fPTZ_Pitch = routePoint.wpTask.m_fPTZ_Pitch ;
            messageParam.wpTask.m_fPTZ_Psi = routePoint.wpTask.m_fPTZ_Psi ;
            {   //B设备
                if(routePoint.wpTask.deviceSwitch != null ){
                    byte wpTask = 0;
                    if(routePoint.wpTask.deviceSwitch.isPumpSwitch()){
                        // The pump is bit 0 and the camera is bit 1. With both switches on the
                        // byte is 0b11 = 3.
                        wpTask = (byte)(wpTask | (byte)1);  //第1bit为1表示打开， 0表示关闭
                    }
                    if(routePoint.wpTask.deviceSwitch.isCameraSwitch()){
                        wpTask = (byte)(wpTask | (byte)(1 << 1)); //第2bit为1表示打开， 0表示关闭
                    }
                    Log.d("TXG_SDK", CommonUtil.byteToBit(wpTask));
                    messageParam.wpTask.m_uDevice = (byte)(wpTask & 0xFF);
                }
            }
        }
        messageParam.nextWp = routePoint.nextWp;
        sendMessage(messageParam, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                if(2 != packet.data.payloadLength) {
                    callback.receiveData(new TXGFailureResponse(126));
                } else {
                    packet.data.getByte();
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(126, time));
                    } else {
                        callback.receiveData(new TXGFailureResponse(126));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(126));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(126));
            }
        });
        return 0;
    }

    /**
     * 删除航线点绑定请求
     * @param doDelete true 删除
     * @param callback callback
     */
    public int sendDeleteBindingCommandToFCU(boolean doDelete, final @NonNull ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgDeleteBinding msg = new MsgDeleteBinding(doDelete);
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // Unlike the route replies, the result here is the first byte.
                int result = packet.data.getByte();
                if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(127, time));
                }else {
                    callback.receiveData(new TXGFailureResponse(127));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(127));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(127));
            }
        });
        return 0;
    }

    /**
     * 姿态数据绑定请求
     * @param rateP 角速度，范围为-300～300
     * @param phi 姿态角，范围为-90~90
     * @param speedX X轴速度：范围为-12-12
     * @param posX X坐标，范围-90~90
     * @param posZ Z轴坐标，范围-320~320
     * @param callback callback
     */
    public int sendPostureBindingCommandToFCU(short rateP, short rateQ, short rateR, short phi,
                                              short theta, short psi, short speedX, short speedY, short speedZ,
                                              double posX, double posY, short posZ, @NonNull final ConnectionCallback callback) {
        if(!(-300<= rateP && 300>= rateP && -300<= rateQ && 300>= rateQ && -300<= rateR && 300>= rateR &&
                -90<= phi && 90>= phi && -90<= theta && 90>= theta && 0<= psi && 360>= psi &&
                -12<= speedX && 12>= speedX && -12<= speedY && 12>= speedY && -12<= speedZ && 12>= speedZ &&
                        !(-90.00D > posX || 90.00D < posX || -180.00D > posY || 180.00D < posY) &&
                -320<= posZ && 320>= posZ)){
            return -3;
        }
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgPostureBinding msg = new MsgPostureBinding();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.rateP = rateP; msg.rateQ = rateQ; msg.rateR = rateR;
        msg.phi = phi; msg.theta = theta; msg.psi = psi;
        msg.speedX = speedX; msg.speedY = speedY; msg.speedZ = speedZ;
        msg.posX = posX; msg.posY = posY; msg.posZ = posZ;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // This uses code 128. Only the first reply byte is read, and the payload length is
                // not checked.
                int result = packet.data.getByte();
                if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                    callback.receiveData(new TXGSuccessResponse(128, time));
                }else {
                    callback.receiveData(new TXGFailureResponse(128));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(128));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(128));
            }
        });
        return 0;
    }

    /**
     * 请求 UTC 时间
     * @param requestType 请求类型
     * @param positionIndex 位置索引
     * @param callback callback
     */
    public int sendRequestUTCCommandToFCU(boolean requestType, int positionIndex, final @NonNull ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgRequestUTC msg = new MsgRequestUTC(requestType, positionIndex);
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // The UTC reply must be exactly 10 bytes. The layout is one result byte, a 2-byte
                // year, then one byte each for month, day, hour, minute and second.
                if(packet.data.payloadLength != 10) {
                    callback.receiveData(new TXGFailureResponse(129));
                } else {
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        // The date fields are read only when the result is accepted. A rejected
                        // reply ends in a failure response with code 129.
                        int year = packet.data.getShort();
                        int month = packet.data.getByte();
                        int day = packet.data.getByte();
                        int hour = packet.data.getByte();
                        int min = packet.data.getByte();
                        int sec = packet.data.getByte();
                        callback.receiveData(new TXGUTCDataResponse(year, month, day, hour, min, sec, time));
                    }else {
                        callback.receiveData(new TXGFailureResponse(129));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(129));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(129));
            }
        });
        return 0;
    }

    /**
     * 直接电机控制
     * @param cmdType 电机控制命令（0x0F、0x03 或 0x0C）
     * @param callback callback
     */
    public int sendDirectControlMotorCommandToFCU(int cmdType, final @NonNull ConnectionCallback callback) {
        // Only these three command values are accepted. Any other value returns -3.
        if(!(0x0F == cmdType || 0x03 == cmdType || 0x0C == cmdType)) {
            return -3;
        }
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgDirectControlMotor msg = new MsgDirectControlMotor();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.command = cmdType;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // The motor reply must be a single result byte, reported with code 131.
                if(packet.data.payloadLength != 1) {
                    callback.receiveData(new TXGFailureResponse(131));
                }else {
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(131, time));
                    } else {
                        callback.receiveData(new TXGFailureResponse(131));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(131));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(131));
            }
        });
        return 0;
    }

    /**
     * 程控命令
     * @param cmdType 命令类型（0~13）
     * @param parameter 命令参数
     * @param callback callback
     */
    public int sendProgramCommandToFCU(int cmdType, int parameter, final @NonNull ConnectionCallback callback) {
        // The command type must be 0..13 inclusive. The parameter is passed on unchecked.
        if(!(0 <= cmdType && 13 >= cmdType)) {
            return -3;
        }
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgCmd msg = new MsgCmd();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.cmdType = cmdType;
        msg.params = parameter;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                if(packet.data.payloadLength != 2) {
                    callback.receiveData(new TXGFailureResponse(132));
                } else {
                    // Both bytes are handed to the caller without comparing them to MAV_RESULT.
                    // The caller decides whether the command succeeded.
                    int cmd = packet.data.getByte();
                    int result = packet.data.getByte();
                    callback.receiveData(new TXGProgramControlResponse(cmd, result, time));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(132));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(132));
            }
        });
        return 0;
    }

    /**
     * 一键飞行/单点飞行命令
     * @param lat 纬度
     * @param lon 经度
     * @param alt 高度
     * @param velocity 速度
     * @param callback callback
     */
    public int sendFlyImmediatlyCommandToFCU(double lat, double lon, float alt, float velocity, @NonNull final ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgClickFly msg = new MsgClickFly();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.lat = lat;
        msg.lon = lon;
        msg.alt = alt;
        msg.velocity = velocity;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // The click-fly and follow replies pass the raw first byte to the caller with no
                // length check. They use codes 133 and 134.
                int result = packet.data.getByte();
                callback.receiveData(new TXGClickFlyResponse(result, time));
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(133));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(133));
            }
        });
        return 0;
    }

    /**
     * 跟随命令
     * @param lat 纬度
     * @param lon 经度
     * @param callback callback
     */
    public int sendFollowModeCommandToFCU(double lat, double lon, @NonNull final ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgFollow msg = new MsgFollow();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.lat = lat;
        msg.lon = lon;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                int result = packet.data.getByte();
                callback.receiveData(new TXGFollowModeResponse(result, time));
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(134));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(134));
            }
        });
        return 0;
    }

    /**
     * 虚拟遥控器命令
     * @param velXd X轴速度信息
     * @param velYd Y轴速度信息
     * @param velZd Z轴速度信息
     * @param rYawd 偏航角速度
     * @param callback callback
     */
    public int sendVirtualControlCommandToFCU(double velXd, double velYd, float velZd, int rYawd, @NonNull final ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgControl msg = new MsgControl();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        msg.vel_x_d = velXd;
        msg.vel_y_d = velYd;
        msg.vel_z_d = velZd;
        msg.r_yaw_d = rYawd;
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // The reply must be 2 bytes, but only the first byte is passed on, as a
                // virtual-control response with code 135.
                if(2 != packet.data.payloadLength) {
                    callback.receiveData(new TXGFailureResponse(135));
                } else {
                    int result = packet.data.getByte();
                    callback.receiveData(new TXGVirtualControlResponse(result, time));
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(135));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(135));
            }
        });
        return 0;
    }

    /**
     * 软件复位命令
     * @param callback callback
     */
    public int sendSystemResetCommandToFCU(final @NonNull ConnectionCallback callback) {
        if(!hasConnectFCU()) {
            return -4;
        }
        final long startTimestamp = getCurrentTimestamp();
        MsgRequestRestart msg = new MsgRequestRestart();
        msg.RX_ID = Arrays.copyOfRange(fccId,0,fccId.length);
        sendMessage(msg, new Packetlistener(timeout,resendCount) {
            @Override
            public void onSuccess(Object o) {
                long time = TXGConnection.this.getCurrentTimestamp() - startTimestamp;
                TXGLinkPacket packet = (TXGLinkPacket) o;
                packet.data.resetIndex();
                // As with the route replies, the reset reply must be 2 bytes. The result is its
                // second byte, reported with code 136.
                if(2 != packet.data.payloadLength) {
                    callback.receiveData(new TXGFailureResponse(136));
                }else {
                    packet.data.getByte();
                    int result = packet.data.getByte();
                    if(MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == result) {
                        callback.receiveData(new TXGSuccessResponse(136, time));
                    }else {
                        callback.receiveData(new TXGFailureResponse(136));
                    }
                }
            }

            @Override
            public void onFaild() {
                callback.receiveData(new TXGFailureResponse(136));
            }

            @Override
            public void onTimeout() {
                callback.receiveData(new TXGTimeoutResponse(136));
            }
        });
        return 0;
    }
}
