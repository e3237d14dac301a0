/*
 * Decodes the 12-byte status monitor message and interprets its packed values for display. unpack
 * fills the raw fields, and every other method derives its result from them. The low four bits of
 * flightState select a flight mode, and bits 8–11 give a sub-status whose meaning depends on that
 * mode. In auto mode bits 8–15 hold the waypoint number. Bit 12 is the pump flag, and bits 6 and 7
 * give ground and lock state. The warning byte is expanded into a bit array that the fault methods
 * map to localized strings or WarningType values, and getFault joins the strings into one.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import android.content.Context;
import android.util.Log;

import com.nortetor.open.R;
import com.nortetor.open.api.type.FCUType;
import com.nortetor.open.api.type.FlightMode;
import com.nortetor.open.api.type.WarningType;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 TXGv2状态监控下行消息
 * */
public class MsgStatusMonitor extends TXGLinkMessage {
    public static final int TXG_MSG_STATUS_MONITOR_CONTROL = 0x43;
    public static final int TXG_MSG_STATUS_MONITOR_LENGTH = 12;

    public static final int PUMP_SWITCH_ON = 1;
    public static final int PUMP_SWITCH_OFF = 0;
    public static final int PUMP_SWITCH_UNKOWN = -1;

    /**
     * Holds the unsigned byte 0–255 widened to short. It is kept so the bit array can be rebuilt
     * whenever warning_code is null.
     */
    public short warningCodeValue;         // 故障码原始值
    /**
     * Indexed 0–7 by the fault methods: entries 0 and 1 form a two-bit battery level, and entries
     * 2–7 are single faults.
     */
    public byte[] warning_code;            // 故障码
    public int throttle_out;               // 0～255
    public float batt_voltage;             // 0.00～99.99 V
    /**
     * Packed unsigned 16-bit word: bits 0–3 are the mode, 6 is ground, 7 is lock, 8–11 are the
     * sub-status, 8–15 are the waypoint number in auto mode, and 12 is the pump flag.
     */
    public int flightState;                // 飞行状态原始值
    public float shock_exp;                // 外界干扰程度
    public int flightTime;                 // 飞行时间
    public int D_RTL;                      // 距离RTL距离

    /**
     * Returns only 0 or 1. In modes 0, 2, 9 and 11 it reports bit 12 of flightState. In auto mode
     * (5) it returns 1 for any even, non-zero waypoint number: flightState 0x0405 gives waypoint 4
     * and so 1, while 0x0305 gives 0.
     */
    public int getPumpSwitch(){
        int mode = flightState & 0x000f;
        // The shift by 12 and the mask with 1 keep bit 12 alone and ignore bits 13–15.
        int pump = ((flightState & 0xf000)>>12) & 0x1;
        int pump_switch = 0;
        // Modes with no case here (1, 3, 4, 6, 7, 8, 10, 12–15) leave pump_switch at 0.
        switch (mode){
            case 0://自稳
                pump_switch = pump;
                break;
            case 2://LOITER
                pump_switch = pump;
                break;
            case 5://自动飞行
                int wpNo = getCurWayPointNo();
                if(wpNo % 2 == 0 && wpNo != 0){
                    pump_switch = 1;
                }
                else{
                    pump_switch = 0;
                }
                break;
            case 9://垂吊飞行
                pump_switch = pump;
                break;
            case 11:// AB点飞行中
                pump_switch = pump;
                break;
        }

        return pump_switch;
    }

    /**
     * Maps the low nibble to a FlightMode. The values 10 and 13–15 have no case and yield null.
     */
    public FlightMode getFlightMode(){
        int mode = flightState & 0x000f;
        FlightMode flightMode = null;
        switch (mode){
            case 0:
                flightMode = FlightMode.STABILIZE;
                break;
            case 1:
                flightMode = FlightMode.ACRO;
                break;
            case 2:
                flightMode = FlightMode.LOITER;
                break;
            case 3:
                flightMode = FlightMode.CIRCLE;
                break;
            case 4:
                flightMode = FlightMode.GUIDED;
                break;
            case 5:
                flightMode = FlightMode.AUTO;
                break;
            case 6:
                flightMode = FlightMode.RTL;
                break;
            case 7:
                flightMode = FlightMode.TAKE_OFF;
                break;
            case 8:
                flightMode = FlightMode.LAND;
                break;
            case 9:
                flightMode = FlightMode.HYBRID;
                break;
            case 11:
                flightMode = FlightMode.AUTO_AB;
                break;
            case 12:
                flightMode = FlightMode.FREIGHT;
                break;
            default:
                break;
        }

        return flightMode;
    }

    /**
     * Same as calling the two-argument form with FCUType.T1, so mode 2 reads as loiter.
     */
    public String getFlyMode(Context context){
        return getFlyMode(context, FCUType.T1);
    }

    /**
     * Returns a localized mode name chosen by the low nibble, falling back to the unknown-mode
     * string for 10 and 13–15. Only mode 2 depends on fcuType: for T1A it shows the work-mode
     * string.
     */
    public String getFlyMode(Context context, FCUType fcuType){
        String flightMode = context.getString(R.string.fcc_mode_unkown);
        int mode = flightState & 0x000f;

        switch (mode){
            case 0:
                flightMode = context.getString(R.string.fcc_mode_stabilize);
                break;
            case 1:
                flightMode = context.getString(R.string.fcc_mode_acro);
                break;
            case 2:
                flightMode = fcuType == FCUType.T1A ? context.getString(R.string.fcc_mode_work) : context.getString(R.string.fcc_mode_loiter);
                break;
            case 3:
                flightMode = context.getString(R.string.fcc_mode_circle);
                break;
            case 4:
                flightMode = context.getString(R.string.fcc_mode_guided);
                break;
            case 5:
                flightMode = context.getString(R.string.fcc_mode_auto);
                break;
            case 6:
                flightMode = context.getString(R.string.fcc_mode_rtl);
                break;
            case 7:
                flightMode = context.getString(R.string.fcc_mode_take_off);
                break;
            case 8:
                flightMode = context.getString(R.string.fcc_mode_land);
                break;
            case 9:
                flightMode = context.getString(R.string.fcc_mode_hybrid);
                break;
            case 11:
                flightMode = context.getString(R.string.ab_mode);
                break;
            case 12:
                flightMode = context.getString(R.string.freight_mode);
                break;
            default:
                break;
        }

        return flightMode;
    }

    /**
     * Delegates with showTarPointNo set to true, so auto mode shows the target point number.
     */
    public String getFlyStatus(Context context, int startPointNo){
        return getFlyStatus(context, true, startPointNo);
    }

    /**
     * Picks a localized sub-status from bits 8–11, read according to the mode. Any mode or status
     * with no case returns the empty string. Auto mode ignores those bits and builds its text from
     * getCurWayPointNo instead.
     */
    public String getFlyStatus(Context context, boolean showTarPointNo, int startPointNo){
        String flyStatus = "";
        int mode = flightState & 0x000f;
        // Example: flightState 0x0302 gives mode 2 and status 3.
        byte status = (byte) ((flightState & 0xf00)>>8 & 0xf);

        if(mode == 0){//自稳
            switch (status){
                case 0:
                    flyStatus = context.getString(R.string.sport);
                    break;
                case 1:
                    flyStatus = context.getString(R.string.hover);
                    break;
                case 2:
                    flyStatus = context.getString(R.string.spary_point_recorded);
                    break;
                case 7:
                    flyStatus = context.getString(R.string.has_fall_ground);
                    break;
            }
        }
        else if(mode == 2){//pgps
            switch (status){
                case 0:
                    flyStatus = context.getString(R.string.hover);
                    break;
                case 1:
                    flyStatus = context.getString(R.string.go_forward);
                    break;
                case 2:
                    flyStatus = context.getString(R.string.back_off);
                    break;
                case 3:
                    flyStatus = context.getString(R.string.move_left);
                    break;
                case 4:
                    flyStatus = context.getString(R.string.move_right);
                    break;
                case 5:
                    flyStatus = context.getString(R.string.spary_point_recorded);
                    break;
                case 6:
                    flyStatus = context.getString(R.string.slow_down);
                    break;
                case 7:
                    flyStatus = context.getString(R.string.has_fall_ground);
                    break;

            }
        }
        else if(mode == 4){//接收到指点数据
            switch (status){
                case 0:
                    flyStatus = context.getString(R.string.going_to_target_point);
                    break;
                case 1:
                    flyStatus = context.getString(R.string.arrive_target_point);
                    break;
            }
        }
        else if(mode == 5){//自动飞行
            // Waypoint 0 covers both a zero upper byte and 0xff, which getCurWayPointNo maps to 0;
            // both give an empty status.
            if(getCurWayPointNo() == 0){
                flyStatus = "";
            }
            else{
                if(showTarPointNo){
                    // Worked example: waypoint 3 with startPointNo 10 shows 3 + 10 − 1 = 12.
                    flyStatus = context.getString(R.string.target_point_no)+":"+(getCurWayPointNo()+startPointNo-1);
                }
                else{
                    flyStatus = context.getString(R.string.going_to_target_point);
                }
            }
        }
        else if(mode == 6){ // 返航
            switch (status){
                case 0:
                    flyStatus = context.getString(R.string.return_to_start);
                    break;
                case 1:
                    flyStatus = context.getString(R.string.to_retrun_height);
                    break;
                case 2:
                    flyStatus = context.getString(R.string.returning_to_home_point_up);
                    break;
                case 3:
                    flyStatus = context.getString(R.string.hovering_over_home_point);
                    break;
                case 4:
                    flyStatus = context.getString(R.string.declining);
                    break;
                case 5:
                    flyStatus = context.getString(R.string.landing);
                    break;
            }
        }
        else if(mode == 7){//takeoff
            switch (status){
                case 0:
                    flyStatus = context.getString(R.string.taking_off);
                    break;
                case 1:
                    flyStatus = context.getString(R.string.reached_predetermined_height);
                    break;
            }
        }
        else if(mode == 8){//land
            switch (status){
                case 0:
                    flyStatus = context.getString(R.string.going_to_land_point);
                    break;
                case 1:
                    flyStatus = context.getString(R.string.hovering_over_land_point);
                    break;
                case 2:
                    flyStatus = context.getString(R.string.declining);
                    break;
            }
        }
        else if(mode == 9){// 垂吊飞行模式
            switch (status){
                case 0:
                    flyStatus = context.getString(R.string.sport);
                    break;
                case 1:
                    flyStatus = context.getString(R.string.hover);
                    break;
                case 2:
                    flyStatus = context.getString(R.string.spary_point_recorded);
                    break;
                case 7:
                    flyStatus = context.getString(R.string.has_fall_ground);
                    break;
            }
        }
        else if(mode == 11){//ab飞行
            switch (status){
                case 7:
                    flyStatus = context.getString(R.string.has_fall_ground);
                    break;
                case 8:
                    flyStatus = context.getString(R.string.a_point_recorded);
                    break;
                case 9:
                    flyStatus = context.getString(R.string.b_point_recorded);
                    break;
                case 10:
                    flyStatus = context.getString(R.string.wait_left_right_cmd);
                    break;
                case 11:
                    flyStatus = context.getString(R.string.going_to_a_point);
                    break;
                case 12:
                    flyStatus = context.getString(R.string.going_to_b_point);
                    break;
                case 13:
                    flyStatus = context.getString(R.string.move_left);
                    break;
                case 14:
                    flyStatus = context.getString(R.string.move_right);
                    break;
                case 2:
                    flyStatus = context.getString(R.string.spary_point_recorded);
                    break;
            }
        }
        else if(mode == 12){//货运模式
            switch (status){
                case 0:
                    flyStatus = context.getString(R.string.taking_off);
                    break;
                case 1:
                    flyStatus = context.getString(R.string.flying_to_target);
                    break;
                case 2:
                    flyStatus = context.getString(R.string.land_to_target);
                    break;
                case 3:
                    flyStatus = context.getString(R.string.land_success);
                    break;
                case 4:
                    flyStatus = context.getString(R.string.return_to_taking_off);
                    break;
                case 5:
                    flyStatus = context.getString(R.string.retrun_to_home);
                    break;
                case 6:
                    flyStatus = context.getString(R.string.retrun_to_land);
                    break;
                case 7:
                    flyStatus = context.getString(R.string.return_success);
                    break;
            }
        }

        return flyStatus;
    }

    /**
     * Returns the raw low nibble of flightState, 0–15, the same value that every mode switch in
     * this class tests.
     */
    public int getFlyModeInt(){
        int mode = flightState & 0x000f;
        return mode;
    }

    /**
     * Non-zero only in auto mode, where the whole upper byte is the waypoint number. An upper byte
     * of 0xff is mapped to 0, so 0x0705 gives 7 and 0xff05 gives 0. Each read in auto mode is
     * logged.
     */
    public int getCurWayPointNo(){
        int wpNo = 0;
        if(getFlyModeInt() == 5){
             wpNo = (flightState & 0xff00)>>8;
            Log.d("wpNo", "wpNo="+wpNo);
            if(wpNo == 0xff){
                wpNo = 0;
            }
        }
        return wpNo;
    }

    /**
     * Tests bit 6 of flightState. The mask 0xf0 keeps bits 4–7, and the shift by 6 then isolates
     * bit 6, so 0x0040 gives true.
     */
    public boolean hasFallGround(){
        int modeState = flightState & 0xf0;
        byte hasGroud = (byte) (modeState>>6 & 0x1);

        return hasGroud ==1;
    }

    /**
     * Reports locked when bit 7 is clear: 0x0000 gives true and 0x0080 gives false.
     */
    public boolean hasLocked(){
        int modeState = flightState & 0xf0;
        byte hasLocked = (byte) (modeState>>7 & 0x1);

        return hasLocked == 0;
    }

    /**
     * Builds one localized string per active warning, in index order. Entries 0 and 1 give a
     * battery level that adds one of three low-battery texts, and each set entry from 2 to 7 adds
     * its own text. An empty list means no warning bit is set.
     */
    public List<String> getFaultList(Context context){
        // Rebuilds the bit array from warningCodeValue when unpack has not set it, for example
        // when warningCodeValue was assigned directly.
        if(warning_code == null){
            warning_code = CommonUtil.getBitArray(warningCodeValue);
            CommonUtil.reverseByteArray(warning_code);
        }

        List<String> falutList = new ArrayList<>();

        // Entry 0 weighs 1 and entry 1 weighs 2. So entry 0 alone gives 1, entry 1 alone gives 2,
        // and both give 3; level 0 adds nothing.
        int lowBatVolt = warning_code[0] + (warning_code[1]*2);
        switch (lowBatVolt){//低电量报警
            case 1:
                falutList.add(context.getString(R.string.fault_lv1));
                break;
            case 2:
                falutList.add(context.getString(R.string.fault_lv2));
                break;
            case 3:
                falutList.add(context.getString(R.string.fault_lv_serious));
                break;
        }

        if(warning_code[2] == 1){
            falutList.add(context.getString(R.string.fault_controler_missing));
        }
        if(warning_code[3] == 1){
            falutList.add(context.getString(R.string.fault_height_overrun));
        }
        if(warning_code[4] == 1){
            falutList.add(context.getString(R.string.fault_gps));
        }
        if(warning_code[5] == 1){
            falutList.add(context.getString(R.string.fault_imu));
        }
        if(warning_code[6] == 1){
            falutList.add(context.getString(R.string.fault_barometer_abnormal));
        }
        if(warning_code[7] == 1){
            falutList.add(context.getString(R.string.fault_compass_abnormal));
        }

        return falutList;
    }

    /**
     * Decodes the same bits as getFaultList but yields WarningType values. Only battery levels 1
     * and 2 have cases, so level 3 adds no entry here.
     */
    public List<WarningType> getFaultTypeList(){
        if(warning_code == null){
            warning_code = CommonUtil.getBitArray(warningCodeValue);
            CommonUtil.reverseByteArray(warning_code);
        }

        List<WarningType> falutList = new ArrayList<>();

        int lowBatVolt = warning_code[0] + (warning_code[1]*2);
        switch (lowBatVolt){//低电量报警
            case 1:
                falutList.add(WarningType.LV1);
                break;
            case 2:
                falutList.add(WarningType.LV2);
                break;
        }

        if(warning_code[2] == 1){
            falutList.add(WarningType.FAIL_SAFE);
        }
        if(warning_code[3] == 1){
            falutList.add(WarningType.LIMIT_HEIGHT);
        }
        if(warning_code[4] == 1){
            falutList.add(WarningType.BAD_GPS);
        }
        if(warning_code[5] == 1){
            falutList.add(WarningType.BAD_IMU);
        }
        if(warning_code[6] == 1){
            falutList.add(WarningType.BAD_AIR_PRESSURE);
        }
        if(warning_code[7] == 1){
            falutList.add(WarningType.BAD_MAGNESS);
        }

        return falutList;
    }

    /**
     * Returns the no-fault string for an empty list and the lone message when there is one fault.
     * Otherwise it returns every message followed by a full-width semicolon, the last one
     * included.
     */
    public String getFault(Context context){
        List<String> falutList = getFaultList(context);
        if(falutList.size() == 0){
            return context.getString(R.string.fault_normal);
        }else if(falutList.size() == 1){
            return falutList.get(0);
        }
        else{
            StringBuffer sb = new StringBuffer();
            Iterator<String> iterator = falutList.iterator();
            while (iterator.hasNext()){
                String fault = iterator.next();
                sb.append(fault+"；");
            }
            return sb.toString();
        }
    }

    /**
     * Builds a packet sized TXG_MSG_STATUS_MONITOR_LENGTH that carries only the control code; none
     * of the decoded fields are written into it.
     */
    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_STATUS_MONITOR_LENGTH);
        packet.control = TXG_MSG_STATUS_MONITOR_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Longer payloads are accepted and only their first 12 bytes are read. Missing or shorter
        // data leaves every field unchanged.
        if(packet.data == null || packet.data.size() < TXG_MSG_STATUS_MONITOR_LENGTH){
            return;
        }
        packet.data.resetIndex();
        warningCodeValue = packet.data.getUnsignedByte();//0
        // The bit array is rebuilt on every unpack, so the fault methods always use the current
        // packet's warning byte.
        warning_code = CommonUtil.getBitArray(warningCodeValue);
        CommonUtil.reverseByteArray(warning_code);
        throttle_out = packet.data.getUnsignedByte();//1
        // Hundredths of a volt: a raw 2450 gives 24.5 V.
        batt_voltage = packet.data.getUnsignedShort()/100.0f;//2
        flightState = packet.data.getUnsignedShort();//4
        // Signed thousandths: -500 gives -0.5.
        shock_exp = packet.data.getShort()/1000.0f;//6
        flightTime = packet.data.getUnsignedShort();//8
        D_RTL = packet.data.getUnsignedShort();//10
    }
}
