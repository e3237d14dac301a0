/*
 * Integer result codes for commands, with a lookup that turns a code into a localized message.
 * Zero means success, and the negative codes cover general command failures. Codes 1001 to 1017
 * name flight and mission events or warnings, and codes from 3001 name operation failures.
 * getResultMessage resolves only the zero and negative codes to string resources.
 */
package com.nortetor.open.api.model;

import android.content.Context;

import com.nortetor.open.R;

public class TXGResultCode {
    /**
     * All codes share one int space, so a new constant must not reuse an existing value.
     */
    public final static int TXG_CODE_SUCCESS = 0x00;                     //成功
    public final static int TXG_CODE_FAILURE = -1;                       //失败
    public final static int TXG_CODE_TIMEOUT = -2;                       //超时
    public final static int TXG_CODE_PARAMETER_ERROR = -3;               //参数错误
    public final static int TXG_CODE_FCU_DISCONNECT = -4;                //底层通信异常
    public final static int TXG_CODE_CMD_UNSUPPORT = -5;                 //命令不支持

    public static final int TXG_CODE_FIRST_UPLOAD_WP = 1011;             //开始上传任务航点
    public final static int TXG_CODE_HAS_RETURN_HOME = 1014;             //无人机已返航
    public final static int TXG_CODE_START_THROTTLE = 1001;              //油门档位不在0处

    public final static int TXG_CODE_ON_FLY_TO_WPS = 1002;               //无人机飞往航点
    public final static int TXG_CODE_ON_TURN_BACK = 1003;                //无人机折返
    public final static int TXG_CODE_ON_LAND = 1016;                     //无人机降落
    public final static int TXG_CODE_NO_FLY = 1017;                         //无人机无法起飞
    public final static int TXG_CODE_DRONE_HAS_TAKE_OFF = 1010;          //确认无人机已经起飞
    public final static int TXG_CODE_COMFIRM_DRONE_STATUS_TO_LOITER = 1015;  //确认无人机已经降落

    public final static int TXG_CODE_HAS_TURN_LIMIT_MODE = 1004;         //该模式是被限制模式
    public final static int TXG_CODE_NO_LIMIT_MODE = 1009;               //该模式不是被限制模式,切换模式

    public final static int TXG_CODE_MISSION_PAUSE = 1005;               //警告任务暂停
    public final static int TXG_CODE_MISSION_RESUME = 1006;              //警告任务继续

    public final static int TXG_CODE_COMFIRM_GPS_TURN_TO_GPS_MODE = 1007;//警告GPS模式防误触发

    public final static int TXG_CODE_COMFIRM_GPS = 1008;                 //开锁需在GPS模式下

    public final static int TXG_CODE_NO_PAUSE_MISSION = 1012;            //警告无暂停航点
    public final static int TXG_CODE_NO_RESUME_MISSION = 1013;           //警告无恢复航点 

    public static  final  int TXG_CODE_LIQUID_ADJUST_FAIL = 3001;       //施肥量调整失败
    public static final int TXG_CODE_UPLOAD_WAYPOINT_FAIL = 3002;        //上传航点失败


    /**
     * Returns an empty string for any code without a case, including every 1000- and 3000-range
     * code; for example, getResultMessage(ctx, 1005) returns "". Strings come from the given
     * context, so they follow its locale and not TXGLanguageResource.
     */
    public static String getResultMessage(Context context, int codeResult){
        String message = "";
        // A null context throws on a matched case. An unmatched code returns before the context is
        // ever used.
        switch (codeResult){
            case TXGResultCode.TXG_CODE_FAILURE:
                message = context.getString(R.string.cmd_fail);
                break;
            case TXGResultCode.TXG_CODE_SUCCESS:
                message = context.getString(R.string.cmd_success);
                break;
            case TXGResultCode.TXG_CODE_PARAMETER_ERROR:
                message=context.getString(R.string.params_error);
                break;
            case TXGResultCode.TXG_CODE_TIMEOUT:
                message=context.getString(R.string.cmd_timeout);
                break;
            case TXGResultCode.TXG_CODE_FCU_DISCONNECT:
                message=context.getString(R.string.fcc_no_connected);
                break;
            case TXGResultCode.TXG_CODE_CMD_UNSUPPORT:
                message=context.getString(R.string.cmd_unsupported);
                break;
        }
        return message;
    }

}
