/*
 * ControlApi sends flight-controller and gimbal/camera commands over the shared connection and
 * turns each reply into a BaseResult passed to the caller's ApiCallback. Most public methods are
 * thin wrappers: flight actions go through sendProgramCommandToFCU as a MsgCmd with a command
 * number and one parameter, and gimbal/camera actions go through sendPTZCommandToFCU as a
 * MsgPtzControl with a command number and four short parameters. clickFly, virtualControl and
 * returnBreakPoint build their own message types but follow the same pattern: check the
 * connection, send, then decode the first reply bytes in the listener. When the callback is null,
 * the message is sent with a null listener and no reply is decoded. The only state kept between
 * calls is the timestamp that throttles ptzControl.
 */
package com.nortetor.open.api;

import android.graphics.Point;
import android.graphics.PointF;

import com.nortetor.open.R;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseApi;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGBreakPoint;
import com.nortetor.open.api.model.TXGResultCode;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.operationalorder.MsgClickFly;
import com.nortetor.open.protocol.operationalorder.MsgCmd;
import com.nortetor.open.protocol.operationalorder.MsgControl;
import com.nortetor.open.protocol.operationalorder.MsgPtzControl;
import com.nortetor.open.protocol.operationalorder.MsgReturnBreakPoint;

/**
 * The send helpers rely on members inherited from BaseApi: connection, getContext,
 * checkConnection, checkFailCode, checkTimeOut and the default timeout and resend constants.
 */
public class ControlApi extends BaseApi {
    /**
     * 最近一次ptz控制时间
     */
    private long lastPtzControlTime;

    /**
     * 最近一次云台变焦时间
     */
    private long lastCameraZoomTime;

    public ControlApi(TXGConnection connection) {
        super(connection);
    }

    /**
     * 发送程控指令
     *
     * @param cmdType  程控指令
     * @param paramets 附加参数
     * @param callback 回调
     */
    private void sendProgramCommandToFCU(int cmdType, int paramets, final ApiCallback<BaseResult> callback) {
        // Only command numbers 0 to 14 inclusive are sent; anything else is reported as code -3
        // with the parameter error text, before the connection is checked.
        if (cmdType < 0 || 14 < cmdType) {
            callback.onFail(-3, getContext().getString(R.string.params_error));
            return;
        }

        // When checkConnection returns false the method stops here and no MsgCmd is built or sent.
        if (!checkConnection(callback)) {
            return;
        }

        MsgCmd msg = new MsgCmd();

        // The command number and its single parameter travel together in one MsgCmd; for takeOff
        // the parameter is the height in tenths, for unlock it is 255 or 1.
        msg.cmdType = cmdType;
        msg.params = paramets;
        // A listener is only registered when there is a callback to report to; otherwise the
        // command is sent without waiting for a reply.
        if (callback != null) {
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object object) {
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    // The read position is rewound so the two getByte calls below read the payload
                    // from its first byte.
                    packet.data.resetIndex();
                    int payloadLength = packet.data.payloadLength;
                    // A valid reply carries exactly two bytes, the echoed command number and the
                    // result; any other length is reported as code -1 with the command-failed
                    // text.
                    if (payloadLength != 2) {
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                        return;
                    }
                    // The command number is taken from the reply rather than from cmdType, so the
                    // result codes below follow what the flight controller echoed back.
                    int intCmdType = packet.data.getByte();
                    int intResultType = packet.data.getByte();
                    // These defaults survive when no branch below matches, so an accepted command
                    // such as lock (10) or hover (8) reaches onSuccess with code 0 and an empty
                    // message.
                    int errorCode = 0;
                    String errorMessage = "";

                    // On acceptance each known command gets its own code in the 1001 to 1006 and
                    // 1016 range, for example command 3 gives 1002 and command 2 gives 1016.
                    if (intResultType == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        if (intCmdType == 0) {
                            errorCode = 1001;
                            errorMessage = getContext().getResources().getString(R.string.start_throttle);
                        } else if (intCmdType == 3) {
                            errorCode = 1002;
                            errorMessage = getContext().getResources().getString(R.string.on_fly_to_wps);
                        } else if (intCmdType == 4) {
                            errorCode = 1005;
                            errorMessage = getContext().getResources().getString(R.string.mission_pause);
                        } else if (intCmdType == 5) {
                            errorCode = 1006;
                            errorMessage = getContext().getResources().getString(R.string.mission_resume);
                        } else if (intCmdType == 1) {
                            errorCode = 1003;
                            errorMessage = getContext().getResources().getString(R.string.on_turn_back);
                        } else if (intCmdType == 2) {
                            errorCode = 1016;
                            errorMessage = getContext().getResources().getString(R.string.on_land);
                        } else if (intCmdType == 11) {
                            errorCode = 1004;
                            errorMessage = getContext().getResources().getString(R.string.has_turn_limit_mode);
                        }
                        // Every accepted reply ends in onSuccess, whichever code was chosen above.
                        BaseResult baseResult = new BaseResult();
                        baseResult.code = errorCode;
                        baseResult.message = errorMessage;
                        callback.onSuccess(baseResult);
                    } else {
                        // A temporary rejection of command 0 or 5 yields 1007, of command 3 or 1
                        // yields 1008, and of command 11 yields 1009.
                        if (intResultType == MAV_RESULT.MAV_RESULT_TEMPORARILY_REJECTED.ordinal()) {
                            if (intCmdType == 0) {
                                errorCode = 1007;
                                errorMessage = getContext().getResources().getString(R.string.comfirm_gps_turn_to_gps_mode);
                            } else if (intCmdType == 3) {
                                errorCode = 1008;
                                errorMessage = getContext().getResources().getString(R.string.comfirm_gps);
                            } else if (intCmdType == 5) {
                                errorCode = 1007;
                                errorMessage = getContext().getResources().getString(R.string.comfirm_gps_turn_to_gps_mode);
                            } else if (intCmdType == 1) {
                                errorCode = 1008;
                                errorMessage = getContext().getResources().getString(R.string.comfirm_gps);
                            } else if (intCmdType == 11) {
                                errorCode = 1009;
                                errorMessage = getContext().getResources().getString(R.string.no_limit_mode);
                            }
                        } else if (intResultType == MAV_RESULT.MAV_RESULT_DENIED.ordinal()) {
                            if (intCmdType == 0) {
                                errorCode = 1010;
                                errorMessage = getContext().getResources().getString(R.string.drone_has_take_off);
                            } else if (intCmdType == 3) {
                                errorCode = 1011;
                                errorMessage = getContext().getResources().getString(R.string.first_upload_wp);
                            } else if (intCmdType == 4) {
                                errorCode = 1012;
                                errorMessage = getContext().getResources().getString(R.string.no_pause_mission);
                            } else if (intCmdType == 5) {
                                errorCode = 1013;
                                errorMessage = getContext().getResources().getString(R.string.no_resume_mission);
                            } else if (intCmdType == 1) {
                                errorCode = 1014;
                                errorMessage = getContext().getResources().getString(R.string.no_fly);
                            } else if (intCmdType == 2) {
                                errorCode = 1017;
                                errorMessage = getContext().getResources().getString(R.string.no_fly);
                            } else if (intCmdType == 11) {
                                errorCode = 1015;
                                errorMessage = getContext().getResources().getString(R.string.comfirm_drone_status_to_loiter);
                            }
                        } else if (intResultType == MAV_RESULT.MAV_RESULT_UNSUPPORTED.ordinal()) {
                            errorCode = -5;
                            errorMessage = getContext().getResources().getString(R.string.cmd_unsupported);
                        }
                        // Every non-accepted reply ends in onFail; for a result or command not
                        // matched above this is code 0 with an empty message.
                        callback.onFail(errorCode, errorMessage);
                    }
                }

                @Override
                public void onFaild(int code) {
                    // A transport failure code is handed to the shared BaseApi handling so all
                    // APIs report it the same way.
                    checkFailCode(code, callback);
                }

                @Override
                public void onTimeout() {
                    // A reply that never arrives is reported through the shared timeout handling
                    // instead of onSuccess or onFail.
                    checkTimeOut(callback);
                }
            });
        } else {
            // Without a callback the command is sent with a null listener.
            connection.sendMessage(msg, null);
        }
    }

    /**
     * 起飞
     *
     * @param height   起飞高度
     * @param callback 回调
     */
    public void takeOff(float height, ApiCallback<BaseResult> callback) {
        // Height is scaled to tenths and truncated, so 12.34 is sent as 123 and 0.05 as 0.
        sendProgramCommandToFCU(0, (int) (height * 10), callback);
    }

    /**
     * 一键返航
     *
     * @param callback 回调
     */
    public void autoReturn(ApiCallback<BaseResult> callback) {
        sendProgramCommandToFCU(1, 0, callback);
    }

    /**
     * 使飞机降落
     *
     * @param callback 回调
     */
    public void autoLand(ApiCallback<BaseResult> callback) {
        sendProgramCommandToFCU(2, 0, callback);
    }

    /**
     * 使飞机GPS悬停
     *
     * @param callback 回调
     */
    public void autoHover(ApiCallback<BaseResult> callback) {
        // Sends the same command 8 as hover, so the two methods behave identically.
        sendProgramCommandToFCU(8, 0, callback);
    }

    /**
     * 开始任务，飞往作业区
     *
     * @param callback 回调
     */
    public void startMission(ApiCallback<BaseResult> callback) {
        sendProgramCommandToFCU(3, 0, callback);
    }

    /**
     * 执行任务时，暂停任务
     *
     * @param callback 回调
     */
    public void pauseMission(ApiCallback<BaseResult> callback) {
        sendProgramCommandToFCU(4, 0, callback);
    }

    /**
     * 暂停任务后使用，恢复任务
     *
     * @param callback 回调
     */
    public void resumeMission(ApiCallback<BaseResult> callback) {
        sendProgramCommandToFCU(5, 0, callback);
    }

    /**
     * 停止当前任务
     *
     * @param callback 回调
     */
    public void stopMission(ApiCallback<BaseResult> callback) {
        sendProgramCommandToFCU(7, 0, callback);
    }

    /**
     * 悬停
     *
     * @param callback 回调
     */
    public void hover(ApiCallback<BaseResult> callback) {
        sendProgramCommandToFCU(8, 0, callback);
    }

    /**
     * 整机解锁
     *
     * @param idling   是否怠速解锁
     * @param callback 回调
     */
    public void unlock(boolean idling, ApiCallback<BaseResult> callback) {
        if (idling) {
            // Idle unlock sends parameter 255, a normal unlock sends 1, both under command 9.
            sendProgramCommandToFCU(9, 255, callback);
        } else {
            sendProgramCommandToFCU(9, 1, callback);
        }
    }

    /**
     * 整机锁定
     *
     * @param callback 回调
     */
    public void lock(ApiCallback<BaseResult> callback) {
        sendProgramCommandToFCU(10, 0, callback);
    }

    /**
     * 切换模式
     *
     * @param callback 回调
     */
    public void turnLimitMode(ApiCallback<BaseResult> callback) {
        sendProgramCommandToFCU(11, 0, callback);
    }

    /**
     * 电机预解锁、预锁定、关闭预解锁功能
     *
     * @param type     标志位
     * @param callback 回调
     */
    public void preUnlock(int type, ApiCallback<BaseResult> callback) {
        // The flag is passed through unchecked; only the command number 14 is range-checked in the
        // helper.
        sendProgramCommandToFCU(14, type, callback);
    }

    /**
     * 点击飞行
     *
     * @param lat      目标纬度(Lat)
     * @param lon      目标经度(Lon)
     * @param alt      目标高度(Alt)
     * @param velocity 水平速度
     * @param callback 回调
     */
    public void clickFly(double lat, double lon, float alt, float velocity, ApiCallback<BaseResult> callback) {
        // When checkConnection returns false nothing is sent and no listener is created.
        if (!checkConnection(callback)) {
            return;
        }
        MsgClickFly msg = new MsgClickFly();
        msg.lat = lat;
        msg.lon = lon;
        msg.alt = alt;
        msg.velocity = velocity;
        if (callback != null) {
            // Unlike the program and PTZ helpers, this listener is built with the explicit default
            // timeout and resend count.
            connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                @Override
                public void onSuccess(Object object) {
                    if (callback == null) {
                        return;
                    }
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    // Only the first reply byte is read; the payload length is not checked here.
                    int acceptResult = packet.data.getByte();
                    int errorCode = 0;
                    String errorMsg = "";
                    // checkMAVResult can end handling early, in which case none of the mapping
                    // below runs.
                    if (!checkMAVResult(acceptResult, callback)) {
                        return;
                    }
                    // Acceptance is reported as 1002 with the fly-to-waypoint text.
                    if (MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal() == acceptResult) {
                        errorCode = 1002;
                        errorMsg = getContext().getResources().getString(R.string.fly_to_wp);
                        BaseResult result = new BaseResult();
                        result.code = errorCode;
                        result.message = errorMsg;
                        callback.onSuccess(result);
                    } else {
                        // A temporary rejection reuses 1007 and a denial reuses 1011, the same
                        // codes and texts the program commands use; any other result reaches
                        // onFail with 0 and an empty message.
                        if (MAV_RESULT.MAV_RESULT_TEMPORARILY_REJECTED.ordinal() == acceptResult) {
                            errorCode = 1007;
                            errorMsg = getContext().getResources().getString(R.string.comfirm_gps_turn_to_gps_mode);
                        } else if (MAV_RESULT.MAV_RESULT_DENIED.ordinal() == acceptResult) {
                            errorCode = 1011;
                            errorMsg = getContext().getResources().getString(R.string.first_upload_wp);
                        }
                        callback.onFail(errorCode, errorMsg);
                    }
                }

                @Override
                public void onFaild(int code) {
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

    /**
     * 虚拟摇杆控制
     *
     * @param vel_x_d  前后方向速度，正向为前
     * @param vel_y_d  左右方向速度，正向为右
     * @param vel_z_d  上下速度
     * @param r_yaw_d  偏航角速度
     * @param callback 回调
     */
    public void virtualControl(double vel_x_d, double vel_y_d, float vel_z_d, int r_yaw_d,
                               ApiCallback<BaseResult> callback) {
        if (!checkConnection(callback)) {
            return;
        }
        // Forward/back and left/right speeds are doubles, vertical speed is a float and yaw rate
        // an int, copied into MsgControl unchanged with no range check.
        MsgControl msg = new MsgControl();
        msg.vel_x_d = vel_x_d;
        msg.vel_y_d = vel_y_d;
        msg.vel_z_d = vel_z_d;

        msg.r_yaw_d = r_yaw_d;
        if (callback != null) {
            connection.sendMessage(msg, new Packetlistener(DEFAULT_TIMEOUT, DEFAULT_RESEND_COUNT) {
                @Override
                public void onSuccess(Object object) {
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    // The reply must be exactly two bytes long; any other length becomes code -1
                    // with the shared result message for -1.
                    if (2 != packet.data.payloadLength) {
                        callback.onFail(-1, TXGResultCode.getResultMessage(getContext(), -1));
                        return;
                    }
                    // The first byte is read and discarded, so any two-byte reply counts as
                    // success with code 0, whatever that byte holds.
                    packet.data.getByte();
                    BaseResult result = new BaseResult();
                    result.code = 0;
                    result.message = TXGResultCode.getResultMessage(getContext(), 0);
                    callback.onSuccess(result);
                }

                @Override
                public void onFaild(int code) {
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

    /**
     * 发送云台控制命令
     *
     * @param cmdType  程控指令
     * @param para1    附加参数1
     * @param para2    附加参数2
     * @param para3    附加参数3
     * @param para4    附加参数4
     * @param callback 回调
     */
    private void sendPTZCommandToFCU(int cmdType, int para1, int para2, int para3, int para4, final ApiCallback<BaseResult> callback) {
        // Command numbers 0 to 240 are allowed; the check only runs when a callback is present, so
        // with a null callback any number goes on to be sent.
        if ((cmdType < 0 || 240 < cmdType) && callback != null) {
            callback.onFail(-3, getContext().getString(R.string.params_error));
            return;
        }
        if (!checkConnection(callback)) {
            return;
        }
        MsgPtzControl msg = new MsgPtzControl();
        // Each parameter is narrowed to short, keeping only its low 16 bits, so scaled values must
        // stay within -32768 to 32767 to arrive unchanged; ptzControl at 100% sends 10000, which
        // fits.
        msg.setCmdAndParameters(cmdType, (short) para1,
                (short) para2, (short) para3, (short) para4);
        if (callback != null) {
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object object) {
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    int payloadLength = packet.data.payloadLength;
                    // A valid gimbal reply is four bytes long; only the first byte, the result, is
                    // examined.
                    if (payloadLength != 4) {
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                        return;
                    }
                    int resultCode = packet.data.getByte();
                    // Acceptance gives code 0; every other result value, including temporary
                    // rejection, becomes code -1 with the command-failed text.
                    if (resultCode == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        BaseResult result = new BaseResult();
                        result.code = 0;
                        result.message = TXGResultCode.getResultMessage(getContext(), 0);
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                    }
                }

                @Override
                public void onFaild(int code) {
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

    /**
     * 手指拉框变焦
     *
     * @param xOffset  x方向偏移
     * @param yOffset  y方向偏移
     * @param callback 回调
     */
    public void pztFingerZoom(float xOffset, float yOffset, ApiCallback<BaseResult> callback) {
        // Each offset is scaled by 100 first and only then truncated to a whole number. For
        // example, 0.75 becomes 75 and 1.9 becomes 190.
        sendPTZCommandToFCU(1, (int) (xOffset * 100), (int) (yOffset * 100), 0, 0, callback);
    }

    /**
     * 云台机身随动
     *
     * @param callback 回调
     */
    public void ptzFollowNose(ApiCallback<BaseResult> callback) {
        // Commands 2, 3, 6 and 7 carry no parameters; the command number alone selects the action.
        sendPTZCommandToFCU(2, 0, 0, 0, 0, callback);
    }

    /**
     * 云台一键居中
     *
     * @param callback 回调
     */
    public void ptzOneKeyCenter(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(3, 0, 0, 0, 0, callback);
    }

    /**
     * 云台一键向下
     *
     * @param callback 回调
     */
    public void ptzOneKeyDown(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(7, 0, 0, 0, 0, callback);
    }

    /**
     * 云台控制
     *
     * @param xSpeed   x方向速度（-100~100,%)
     * @param ySpeed   Y方向速度（-100~100,%)
     * @param callback 回调
     */
    public void ptzControl(int xSpeed, int ySpeed, final ApiCallback<BaseResult> callback) {
        // 限制云台控制每次发送的时间间隔
        long currentTime = System.currentTimeMillis();
        // Calls arriving less than 40 ms after the last one are dropped silently with no callback;
        // the timestamp is updated before validation, so even a rejected call opens a new 40 ms
        // window.
        if (currentTime - lastPtzControlTime >= 40) {
            lastPtzControlTime = currentTime;
            // Both speeds must lie within -100 to 100 inclusive; as in the helper, the check is
            // skipped when there is no callback.
            if (!((-100 <= xSpeed) && (100 >= xSpeed) && (-100 <= ySpeed) && (100 >= ySpeed)) && callback != null) {
                callback.onFail(-3, getContext().getString(R.string.params_error));
                return;
            }
            // Percent speeds are scaled by 100, so 50 becomes 5000 and -100 becomes -10000.
            sendPTZCommandToFCU(4, xSpeed * 100, ySpeed * 100, 0, 0, callback);
        }
    }

    /**
     * 开始跟踪
     *
     * @param topLeftPoint     左上角坐标
     * @param bottomRightPoint 右下角坐标
     * @param screenWidth      屏幕宽度
     * @param screenHeight     屏幕高度
     * @param callback         回调
     */
    public void ptzStartTrack(Point topLeftPoint, Point bottomRightPoint, float screenWidth, float screenHeight, ApiCallback<BaseResult> callback) {
        // 屏幕坐标映射到0~8191的范围
        PointF startPointF = new PointF(0, 0);
        PointF endPointF = new PointF(0, 0);
        // Pixel coordinates are divided by the float screen size, so the division is fractional,
        // then scaled to 0 to 8191; a zero screen dimension gives a non-finite value before the
        // int casts below.
        startPointF.x = topLeftPoint.x / screenWidth * 8191;
        startPointF.y = topLeftPoint.y / screenHeight * 8191;
        endPointF.x = bottomRightPoint.x / screenWidth * 8191;
        endPointF.y = bottomRightPoint.y / screenHeight * 8191;
        // For a 1920 x 1080 screen and a box from (480, 270) to (1440, 810), both axes map to
        // 2047.75 and 6143.25, so the center truncates to (4095, 4095).
        int centerX = (int) ((startPointF.x + endPointF.x) / 2);
        int centerY = (int) ((startPointF.y + endPointF.y) / 2);
        // Box size is sent in units of 16 mapped steps: the span 4095.5 / 16 = 255.97 truncates to
        // 255; a box drawn right-to-left or bottom-to-top gives a negative size.
        int width = (int) ((endPointF.x - startPointF.x) / 16);
        int height = (int) ((endPointF.y - startPointF.y) / 16);
        sendPTZCommandToFCU(5, centerX, centerY, width, height, callback);
    }

    /**
     * 停止跟踪
     *
     * @param callback 回调
     */
    public void ptzStopTrack(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(6, 0, 0, 0, 0, callback);
    }

    /**
     * 拍一张照片
     *
     * @param callback 回调
     */
    public void ptzCameraTakePhotoOnce(ApiCallback<BaseResult> callback) {
        // Command 16 groups the photo actions and para1 selects among them: 1 single, 2 burst, 3
        // timed, 4 stop.
        sendPTZCommandToFCU(16, 1, 0, 0, 0, callback);
    }

    /**
     * 指定照片张数连拍
     *
     * @param count    指定照片张数
     * @param callback 回调
     */
    public void ptzCameraTakePhotoContinuous(int count, ApiCallback<BaseResult> callback) {
        // The photo count goes out in para2 as given, narrowed to short by the helper.
        sendPTZCommandToFCU(16, 2, count, 0, 0, callback);
    }

    /**
     * 指定延时定时拍照
     *
     * @param time     指定拍摄时间
     * @param callback 回调
     */
    public void ptzCameraTakePhotoDelay(int time, ApiCallback<BaseResult> callback) {
        // The delay time is passed unscaled in para2.
        sendPTZCommandToFCU(16, 3, time, 0, 0, callback);
    }

    /**
     * 停止拍照
     *
     * @param callback 回调
     */
    public void ptzCameraStopTakePhoto(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(16, 4, 0, 0, 0, callback);
    }

    /**
     * 开始录像
     *
     * @param callback 回调
     */
    public void ptzCameraStartTakeVideo(ApiCallback<BaseResult> callback) {
        // Command 17 starts recording with para1 1 and stops it with para1 2.
        sendPTZCommandToFCU(17, 1, 0, 0, 0, callback);
    }

    /**
     * 停止录像
     *
     * @param callback 回调
     */
    public void ptzCameraStopTakeVideo(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(17, 2, 0, 0, 0, callback);
    }

    /**
     * 相机变焦放大
     *
     * @param callback 回调
     */
    public void ptzCameraZoomIn(ApiCallback<BaseResult> callback) {
        // Command 18 groups zoom actions, selected by para1: 1 in, 2 out, 3 stop, 4 reset, 7 and 8
        // single steps in and out.
        sendPTZCommandToFCU(18, 1, 0, 0, 0, callback);
    }

    /**
     * 执行相机变焦缩小
     *
     * @param callback 回调
     */
    public void ptzCameraZoomOut(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(18, 2, 0, 0, 0, callback);
    }

    /**
     * 执行相机单次变焦放大
     *
     * @param callback 回调
     */
    public void ptzCameraZoomInOnce(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(18, 7, 0, 0, 0, callback);
    }

    /**
     * 执行相机单次变焦缩小
     *
     * @param callback 回调
     */
    public void ptzCameraZoomOutOnce(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(18, 8, 0, 0, 0, callback);
    }

    /**
     * 相机变焦还原
     *
     * @param callback 回调
     */
    public void ptzCameraZoomToOne(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(18, 4, 0, 0, 0, callback);
    }

    /**
     * 相机停止变焦
     *
     * @param callback 回调
     */
    public void ptzCameraStopZoom(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(18, 3, 0, 0, 0, callback);
    }

    /**
     * 相机对焦远处
     *
     * @param callback 回调
     */
    public void ptzCameraFocusDistant(ApiCallback<BaseResult> callback) {
        // Command 19 groups focus actions, selected by para1: 1 distant, 2 near, 3 stop, 4 auto.
        sendPTZCommandToFCU(19, 1, 0, 0, 0, callback);
    }

    /**
     * 相机对焦近处
     *
     * @param callback 回调
     */
    public void ptzCameraFocusNear(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(19, 2, 0, 0, 0, callback);
    }

    /**
     * 相机停止调焦
     *
     * @param callback 回调
     */
    public void ptzCameraFocusStop(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(19, 3, 0, 0, 0, callback);
    }

    /**
     * 相机自动调焦
     *
     * @param callback 回调
     */
    public void ptzCameraFocusAuto(ApiCallback<BaseResult> callback) {
        sendPTZCommandToFCU(19, 4, 0, 0, 0, callback);
    }

    /**
     * 手指聚焦
     *
     * @param centerPoint  点击位置中心点坐标
     * @param screenWidth  屏幕宽度
     * @param screenHeight 屏幕高度
     * @param callback     回调
     */
    public void ptzCameraFocusFinger(Point centerPoint, float screenWidth, float screenHeight, ApiCallback<BaseResult> callback) {
        PointF centerPointF = new PointF(0, 0);
        // The tap point is mapped to 0 to 8191 the same way as in ptzStartTrack; the center of a
        // 1920 x 1080 screen, (960, 540), becomes 4095.5 and is sent as 4095.
        centerPointF.x = centerPoint.x / screenWidth * 8191;
        centerPointF.y = centerPoint.y / screenHeight * 8191;
        // The focus area size is fixed at 25 by 25 in the same units, unlike tracking where it
        // comes from the drawn box.
        sendPTZCommandToFCU(20, (int) centerPointF.x, (int) centerPointF.y, 25, 25, callback);
    }

    /**
     * 设置相机变焦倍率
     *
     * @param zoom     变焦值
     * @param callback 回调
     */
    public void ptzSetCameraZoom(int zoom, ApiCallback<BaseResult> callback) {
        // Command 8 sets a gimbal value chosen by para1: 3 is zoom, 1 yaw, 2 pitch; zoom is scaled
        // by 100, so 3 is sent as 300.
        sendPTZCommandToFCU(8, 3, zoom * 100, 0, 0, callback);
    }

    /**
     * 设置YAW角
     *
     * @param angle    设置yaw轴角度
     * @param callback 回调
     */
    public void ptzSetYawAngle(int angle, ApiCallback<BaseResult> callback) {
        // The yaw angle is sent in tenths, so 45 becomes 450; inputs beyond 3276 overflow the
        // short the helper narrows to.
        sendPTZCommandToFCU(8, 1, angle * 10, 0, 0, callback);
    }

    /**
     * 设置俯仰角
     *
     * @param angle    设置pitch轴角度
     * @param callback 回调
     */
    public void ptzSetPitchAngle(int angle, ApiCallback<BaseResult> callback) {
        // Pitch uses the same tenths scaling as yaw, so -30 becomes -300.
        sendPTZCommandToFCU(8, 2, angle * 10, 0, 0, callback);
    }

    /**
     * 云台一键校准
     *
     * @param callback 回调
     */
    public void ptzOneKeyAdjust(ApiCallback<BaseResult> callback) {
        // 240 is the highest command number the helper's range check accepts.
        sendPTZCommandToFCU(240, 0, 0, 0, 0, callback);
    }

    /**
     * 返回断点
     *
     * @param breakPoint 断点信息
     * @param callback   回调
     */
    public void returnBreakPoint(TXGBreakPoint breakPoint, ApiCallback<BaseResult> callback) {
        // When checkConnection returns false the method returns before touching breakPoint.
        if (!checkConnection(callback)) {
            return;
        }
        // breakPoint must not be null, since its fields are read directly to build the message in
        // the order reason, type, height, yaw, longitude, latitude.
        MsgReturnBreakPoint msgReturnBreakPoint = new MsgReturnBreakPoint(breakPoint.breakReason, breakPoint
                .breakType, breakPoint.breakHeight, breakPoint.breakYaw, breakPoint.breakLon, breakPoint.breakLat);
        if (callback != null) {
            connection.sendMessage(msgReturnBreakPoint, new Packetlistener() {
                @Override
                public void onSuccess(Object object) {
                    TXGLinkPacket packet = (TXGLinkPacket) object;
                    packet.data.resetIndex();
                    // The reply length is not checked; the first byte alone decides the outcome,
                    // with acceptance giving code 0 and any other value code -1.
                    int resultCode = packet.data.getByte();
                    if (resultCode == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()) {
                        BaseResult result = new BaseResult();
                        result.code = 0;
                        result.message = TXGResultCode.getResultMessage(getContext(), 0);
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(-1, getContext().getString(R.string.cmd_fail));
                    }
                }

                @Override
                public void onFaild(int code) {
                    checkFailCode(code, callback);
                }

                @Override
                public void onTimeout() {
                    checkTimeOut(callback);
                }
            });
        } else {
            connection.sendMessage(msgReturnBreakPoint, null);
        }
    }
}
