/*
 * Decodes one state-detection telemetry sample for an aircraft into display text and enum values.
 * Raw numbers are stored through plain setters, and two packed fields drive everything else. One
 * is flightState, whose bit fields hold the flight mode, a per-mode status or waypoint number,
 * grounded and lock flags and a pump bit. The other is warningCodeValue, which is expanded into
 * the warningCode flag array that the fault methods read. Mode and status lookups turn the low
 * nibble and the status nibble into Android string resources through the given Context, or into
 * FlightMode values. The fault lookups rebuild warningCode when it is still null, so they also
 * work after the no-argument constructor.
 */
package com.nortetor.open.api.telemetry;

import android.content.Context;

import com.nortetor.open.R;
import com.nortetor.open.api.type.FCUType;
import com.nortetor.open.api.type.FlightMode;
import com.nortetor.open.api.type.WarningType;
import com.nortetor.open.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TXGStateDetectionData extends TXGTelemetryBase {
    public static final int PUMP_SWITCH_ON = 1;
    public static final int PUMP_SWITCH_OFF = 0;
    public static final int PUMP_SWITCH_UNKOWN = -1;

    /**
     * Per-bit flags built from warningCodeValue by CommonUtil.getBitArray followed by
     * CommonUtil.reverseByteArray. The fault methods read indices 0 to 7, so it must hold at least
     * eight entries. It is null until setWarningCodeValue runs or a fault method rebuilds it, and
     * because it is public, writes here are not reflected in warningCodeValue.
     */
    public byte[] warningCode;
    private short warningCodeValue;
    private int throttleOut;
    private float battVoltage;
    /**
     * Packed state word: bits 0-3 are the flight mode, bit 6 the grounded flag, bit 7 the lock
     * flag, bits 8-11 the per-mode status (bits 8-15 the waypoint number in mode 5) and bit 12 the
     * pump switch.
     */
    private int flightState;
    private float shockExp;
    private int flightTime;
    private int flightDistance;


    public TXGStateDetectionData() {
    }

    /**
     * Goes through the setters rather than the fields so that the warning code is also expanded
     * into warningCode.
     */
    public TXGStateDetectionData(short warningCode, int throttleOut, float battVoltage, int flightState, float shockExp, int flightTime, int flightDistance) {
        setWarningCodeValue(warningCode);
        setThrottleOut(throttleOut);
        setBattVoltage(battVoltage);
        setFlightState(flightState);
        setShockExp(shockExp);
        setFlightTime(flightTime);
        setFlightDistance(flightDistance);
    }

    /**
     * Fixed value 2 that this type reports for the base class's abstract getControl.
     */
    public int getControl() {
        return 2;
    }

    public short getWarningCodeValue() {
        return warningCodeValue;
    }

    /**
     * Keeps the two warning representations in step: the short value is stored and the flag array
     * rebuilt, so any change to the code should go through this setter.
     */
    public void setWarningCodeValue(short warningCodeValue) {
        this.warningCodeValue = warningCodeValue;
        this.warningCode = CommonUtil.getBitArray(warningCodeValue);
        CommonUtil.reverseByteArray(warningCode);
    }

    public int getThrottleOut() {
        return this.throttleOut;
    }

    public void setThrottleOut(int value) {
        this.throttleOut = value;
    }

    public float getBattVoltage() {
        return this.battVoltage;
    }

    public void setBattVoltage(float value) {
        this.battVoltage = value;
    }

    public int getFlightState() {
        return this.flightState;
    }

    public void setFlightState(int value) {
        this.flightState = value;
    }

    public float getShockExp() {
        return this.shockExp;
    }

    public void setShockExp(float value) {
        this.shockExp = value;
    }

    public int getFlightTime() {
        return this.flightTime;
    }

    public void setFlightTime(int value) {
        this.flightTime = value;
    }

    public int getFlightDistance() {
        return this.flightDistance;
    }

    public void setFlightDistance(int value) {
        this.flightDistance = value;
    }

    /**
     * 获取喷洒开关状态 0: 关 1: 开
     */
    public int getPumpSwitch() {
        // Example: flightState 0x1302 gives mode 2, status nibble 3 and bit 12 set, so the raw
        // pump bit is 1.
        int flyMode = this.flightState & 0x0F;
        // Shift binds tighter than &, so this is ((flightState & 0xF000) >> 12) & 0x01, which is
        // bit 12 alone; the upper three bits of that nibble are ignored.
        int pumpSwitch = (this.flightState & 0xF000) >> 12 & 0x01;
        // Modes 0, 9, 2 and 11 report the raw bit, mode 5 derives the state from the waypoint
        // number, and every other mode reports 0, so the result is always 0 or 1.
        switch (flyMode) {
            case 0:// 定高
            case 9:// 混合
            case 2:// 定点
            case 11:// AB模式
                break;
            case 5:// 自动
                int wayPointCount = getCurWayPointNo();
                // The pump is on at even, non-zero waypoints: waypoint 4 gives 1, waypoint 3 gives
                // 0, and waypoint 0 (also returned for a raw 0xFF) gives 0.
                pumpSwitch = wayPointCount % 2 == 0 && wayPointCount != 0 ? 1 : 0;
                break;
            default:
                pumpSwitch = 0;
                break;
        }
        return pumpSwitch;
    }

    /**
     * 获取飞行模式
     */
    public FlightMode getFlightMode() {
        // Only the low nibble is inspected; modes 10, 13, 14 and 15 map to null, so callers must
        // check the result before use.
        int flyMode = this.flightState & 0x0F;
        switch (flyMode) {
            case 0:
                return FlightMode.STABILIZE;
            case 1:
                return FlightMode.ACRO;
            case 2:
                return FlightMode.LOITER;
            case 3:
                return FlightMode.CIRCLE;
            case 4:
                return FlightMode.GUIDED;
            case 5:
                return FlightMode.AUTO;
            case 6:
                return FlightMode.RTL;
            case 7:
                return FlightMode.TAKE_OFF;
            case 8:
                return FlightMode.LAND;
            case 9:
                return FlightMode.HYBRID;
            case 11:
                return FlightMode.AUTO_AB;
            case 12:
                return FlightMode.FREIGHT;
            default:
                return null;
        }
    }

    public String getFlyMode(Context context) {
        return this.getFlyMode(context, FCUType.T1);
    }

    /**
     * Same mode nibble as getFlightMode, turned into localised text; mode 2 is labelled as the
     * work mode for T1A and as loiter for any other type, including the T1 that the one-argument
     * overload passes.
     */
    public String getFlyMode(Context context, final FCUType type) {
        String status = "";
        int flyMode = this.flightState & 0x0F;
        switch (flyMode) {
            case 0:// 定高
                status = context.getString(R.string.fcc_mode_stabilize);
                break;
            case 1:// 姿态
                status = context.getString(R.string.fcc_mode_acro);
                break;
            case 2:// 定点
                if (type == FCUType.T1A) {
                    status = context.getString(R.string.fcc_mode_work);
                } else {
                    status = context.getString(R.string.fcc_mode_loiter);
                }
                break;
            case 3:// 环绕
                status = context.getString(R.string.fcc_mode_circle);
                break;
            case 4:// 引导
                status = context.getString(R.string.fcc_mode_guided);
                break;
            case 5:// 自动
                status = context.getString(R.string.fcc_mode_auto);
                break;
            case 6:// 返航
                status = context.getString(R.string.fcc_mode_rtl);
                break;
            case 7:// 起飞
                status = context.getString(R.string.fcc_mode_take_off);
                break;
            case 8:// 降落
                status = context.getString(R.string.fcc_mode_land);
                break;
            case 9:// 混合
                status = context.getString(R.string.fcc_mode_hybrid);
                break;
            case 11:// AB模式
                status = context.getString(R.string.ab_mode);
                break;
            case 12:// 货运
                status = context.getString(R.string.freight_mode);
                break;
            // Modes 10 and 13-15 fall here and yield the unknown-mode string instead of an empty
            // one.
            default:
                status = context.getString(R.string.fcc_mode_unkown);
                break;
        }

        return status;
    }

    public String getFlyStatus(Context context, final int wayStartNum) {
        return this.getFlyStatus(context, true, wayStartNum);
    }

    /**
     * Combines the mode nibble with the status nibble (bits 8-11) to pick a status string; any
     * mode or status not listed yields an empty string, never null. In mode 5 the text comes from
     * the waypoint number instead, with onlyShowNo choosing between a numbered label and a generic
     * going-to-target text.
     */
    public String getFlyStatus(Context context, boolean onlyShowNo, final int wayStartNum) {

        String status = "";
        int flyMode = this.flightState & 0x0F;
        // Example: flightState 0x0602 gives flyStatus 6, which in mode 2 selects the slow-down
        // text.
        byte flyStatus = (byte) (((this.flightState & 0x0F00) >> 8) & 0x0F);
        if (flyMode == 0) {// 定高
            switch (flyStatus) {
                case 0:
                    status = context.getString(R.string.sport);
                    break;
                case 1:
                    status = context.getString(R.string.hover);
                    break;
                case 2:
                    status = context.getString(R.string.spary_point_recorded);
                    break;
                case 7:
                    status = context.getString(R.string.has_fall_ground);
                    break;
                default:
                    break;
            }
        } else if (flyMode == 2) {// 定点
            switch (flyStatus) {
                case 0:
                    status = context.getString(R.string.hover);
                    break;
                case 1:
                    status = context.getString(R.string.go_forward);
                    break;
                case 2:
                    status = context.getString(R.string.back_off);
                    break;
                case 3:
                    status = context.getString(R.string.move_left);
                    break;
                case 4:
                    status = context.getString(R.string.move_right);
                    break;
                case 5:
                    status = context.getString(R.string.spary_point_recorded);
                    break;
                case 6:
                    status = context.getString(R.string.slow_down);
                    break;
                case 7:
                    status = context.getString(R.string.has_fall_ground);
                    break;
                default:
                    break;
            }
        } else if (flyMode == 4) {// 引导
            switch (flyStatus) {
                case 0:
                    status = context.getString(R.string.going_to_target_point);
                    break;
                case 1:
                    status = context.getString(R.string.arrive_target_point);
                    break;
                default:
                    break;
            }
        } else if (flyMode == 5) {// 自动
            // The shown number is wayPointCount + wayStartNum - 1: waypoint 4 with wayStartNum 1
            // shows 4, and with wayStartNum 0 shows 3. A waypoint of 0, which also covers a raw
            // 0xFF, gives an empty string.
            int wayPointCount = getCurWayPointNo();
            if (wayPointCount == 0) {
                status = "";
            } else {
                if (onlyShowNo) {
                    status = context.getString(R.string.target_point_no) + ":" + (wayPointCount + wayStartNum - 1);
                } else {
                    status = context.getString(R.string.going_to_target_point);
                }
            }
        } else if (flyMode == 6) {// 返航
            switch (flyStatus) {
                case 0:
                    status = context.getString(R.string.return_to_start);
                    break;
                case 1:
                    status = context.getString(R.string.to_retrun_height);
                    break;
                case 2:
                    status = context.getString(R.string.returning_to_home_point_up);
                    break;
                case 3:
                    status = context.getString(R.string.hovering_over_home_point);
                    break;
                case 4:
                    status = context.getString(R.string.declining);
                    break;
                case 5:
                    status = context.getString(R.string.landing);
                    break;
                default:
                    break;
            }
        } else if (flyMode == 7) {// 起飞
            switch (flyStatus) {
                case 0:
                    status = context.getString(R.string.taking_off);
                    break;
                case 1:
                    status = context.getString(R.string.reached_predetermined_height);
                    break;
                default:
                    break;
            }
        } else if (flyMode == 8) {// 降落
            switch (flyStatus) {
                case 0:
                    status = context.getString(R.string.going_to_land_point);
                    break;
                case 1:
                    status = context.getString(R.string.hovering_over_land_point);
                    break;
                case 2:
                    status = context.getString(R.string.declining);
                    break;
                default:
                    break;
            }
        } else if (flyMode == 9) {// 混合
            switch (flyStatus) {
                case 0:
                    status = context.getString(R.string.sport);
                    break;
                case 1:
                    status = context.getString(R.string.hover);
                    break;
                case 2:
                    status = context.getString(R.string.spary_point_recorded);
                    break;
                case 7:
                    status = context.getString(R.string.has_fall_ground);
                    break;
                default:
                    break;
            }
        } else if (flyMode == 11) {// AB模式
            // AB mode uses status values 8 to 14 plus 2 and 7, which map to the same spray-point
            // and grounded strings as modes 0, 2 and 9; the nibble spans 0-15, so every listed
            // case is reachable.
            switch (flyStatus) {
                case 8:
                    status = context.getString(R.string.a_point_recorded);
                    break;
                case 9:
                    status = context.getString(R.string.b_point_recorded);
                    break;
                case 12:
                    status = context.getString(R.string.going_to_b_point);
                    break;
                case 11:
                    status = context.getString(R.string.going_to_a_point);
                    break;
                case 10:
                    status = context.getString(R.string.wait_left_right_cmd);
                    break;
                case 13:
                    status = context.getString(R.string.move_left);
                    break;
                case 14:
                    status = context.getString(R.string.move_right);
                    break;
                case 2:
                    status = context.getString(R.string.spary_point_recorded);
                    break;
                case 7:
                    status = context.getString(R.string.has_fall_ground);
                    break;
                default:
                    break;
            }
        } else if (flyMode == 12) {// 货运
            switch (flyStatus) {
                case 0:
                    status = context.getString(R.string.taking_off);
                    break;
                case 1:
                    status = context.getString(R.string.flying_to_target);
                    break;
                case 2:
                    status = context.getString(R.string.land_to_target);
                    break;
                case 3:
                    status = context.getString(R.string.land_success);
                    break;
                case 4:
                    status = context.getString(R.string.return_to_taking_off);
                    break;
                case 5:
                    status = context.getString(R.string.retrun_to_home);
                    break;
                case 6:
                    status = context.getString(R.string.retrun_to_land);
                    break;
                case 7:
                    status = context.getString(R.string.return_success);
                    break;
                default:
                    break;
            }
        }

        return status;
    }

    /**
     * 获取当前飞行模式索引
     */
    public int getFlyModeInt() {
        // Raw low nibble, 0-15, with no check against the known modes; getCurWayPointNo compares
        // it with 5.
        int flyMode = this.flightState & 0x0F;
        return flyMode;
    }

    /**
     * 获取航点编号
     */
    public int getCurWayPointNo() {
        int wayPointCount = 0;
        // Only mode 5 carries a waypoint number; every other mode returns 0.
        if (getFlyModeInt() == 5) {// 自动
            // In mode 5 the whole byte at bits 8-15 is the waypoint, overlapping the status and
            // pump nibbles used elsewhere: 0x0705 gives 7, and 0xFF05 is treated as no waypoint
            // and gives 0.
            int wayNo = (this.flightState & 0xFF00) >> 8;
            wayPointCount = wayNo == 0xFF ? 0 : wayNo;
        }
        return wayPointCount;
    }

    /**
     * 下地状态
     */
    public boolean hasFallGround() {
        // Masking with 0xF0 keeps bits 4-7, then the shift by 6 and & 0x01 isolate bit 6, so 0x40
        // reads as grounded.
        byte hasGroud = (byte) (((this.flightState & 0xF0) >> 6) & 0x01);
        return hasGroud == 1;
    }

    /**
     * 锁定状态
     */
    public boolean hasLocked() {
        // Bit 7 with inverted sense: the method returns true when the bit is clear, so 0x80 reads
        // as unlocked and 0x00 as locked.
        byte hasLocked = (byte) (((this.flightState & 0xF0) >> 7) & 0x01);
        return hasLocked == 0;
    }

    /**
     * Uses the battery-voltage wording (isIBat false).
     */
    public List<String> getFaultList(Context context) {
        return getFaultList(context, false);
    }

    public List<String> getFaultList(Context context, boolean isIBat) {

        // Rebuilt from warningCodeValue when still null, as after the no-argument constructor, and
        // stored so later reads reuse the same array.
        if (warningCode == null) {
            warningCode = CommonUtil.getBitArray(warningCodeValue);
            CommonUtil.reverseByteArray(warningCode);
        }

        List<String> falutList = new ArrayList<>();
        // With 0/1 entries, flags 0 and 1 form a two-bit level with flag 1 weighted 2: only flag 0
        // gives 1, only flag 1 gives 2, and both give 3, the serious level.
        int lowBatVolt = warningCode[0] + warningCode[1] * 2;

        // isIBat only chooses which of two parallel sets of three message strings is used; the
        // level is computed the same way for both.
        if (isIBat) {
            switch (lowBatVolt) {
                case 0:
                    break;
                case 1:
                    falutList.add(context.getString(R.string.fault_lc1));
                    break;
                case 2:
                    falutList.add(context.getString(R.string.fault_lc2));
                    break;
                case 3:
                    falutList.add(context.getString(R.string.fault_lc_serious));
                    break;
            }
        } else {
            switch (lowBatVolt) {
                case 0:
                    break;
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
        }

        // Flags 2 to 7 each add one independent message, in index order after any battery message,
        // so the list holds at most seven entries.
        if (warningCode[2] == 1) {
            falutList.add(context.getString(R.string.fault_controler_missing));
        }
        if (warningCode[3] == 1) {
            falutList.add(context.getString(R.string.fault_height_overrun));
        }
        if (warningCode[4] == 1) {
            falutList.add(context.getString(R.string.fault_gps));
        }
        if (warningCode[5] == 1) {
            falutList.add(context.getString(R.string.fault_imu));
        }
        if (warningCode[6] == 1) {
            falutList.add(context.getString(R.string.fault_barometer_abnormal));
        }
        if (warningCode[7] == 1) {
            falutList.add(context.getString(R.string.fault_compass_abnormal));
        }
        return falutList;
    }


    public List<WarningType> getFaultTypeList() {

        if (warningCode == null) {
            warningCode = CommonUtil.getBitArray(warningCodeValue);
            CommonUtil.reverseByteArray(warningCode);
        }

        List<WarningType> falutList = new ArrayList<>();
        // Same two-bit battery level as in getFaultList, mapped to LV1 or LV2; the remaining flags
        // map in the same index order to WarningType values.
        int lowBatVolt = warningCode[0] + warningCode[1] * 2;
        switch (lowBatVolt) {
            case 0:
                break;
            case 1:
                falutList.add(WarningType.LV1);
                break;
            case 2:
                falutList.add(WarningType.LV2);
                break;
        }
        if (warningCode[2] == 1) {
            falutList.add(WarningType.FAIL_SAFE);
        }
        if (warningCode[3] == 1) {
            falutList.add(WarningType.LIMIT_HEIGHT);
        }
        if (warningCode[4] == 1) {
            falutList.add(WarningType.BAD_GPS);
        }
        if (warningCode[5] == 1) {
            falutList.add(WarningType.BAD_IMU);
        }
        if (warningCode[6] == 1) {
            falutList.add(WarningType.BAD_AIR_PRESSURE);
        }
        if (warningCode[7] == 1) {
            falutList.add(WarningType.BAD_MAGNESS);
        }
        return falutList;
    }

    /**
     * Summarises getFaultList with the voltage wording: no faults gives the normal string, one
     * fault is returned as is, and several are each followed by a full-width semicolon, so two
     * faults A and B give "A；B；".
     */
    public String getFault(Context context) {
        List<String> falutList = getFaultList(context);
        if (falutList.size() == 0) {
            return context.getString(R.string.fault_normal);
        } else if (falutList.size() == 1) {
            return falutList.get(0);
        } else {
            StringBuffer sb = new StringBuffer();
            for (String str : falutList) {
                sb.append(str + "；");
            }
            return sb.toString();
        }
    }

    /**
     * Same joining rule as getFault(Context), with isIBat passed through to choose the battery
     * wording.
     */
    public String getFault(Context context, boolean isIBat) {
        List<String> falutList = getFaultList(context, isIBat);
        if (falutList.size() == 0) {
            return context.getString(R.string.fault_normal);
        } else if (falutList.size() == 1) {
            return falutList.get(0);
        } else {
            StringBuffer sb = new StringBuffer();
            for (String str : falutList) {
                sb.append(str + "；");
            }
            return sb.toString();
        }
    }

    @Override
    public String toString() {
        // Raw field values only, in constructor order, with flightState and the warning code
        // printed as plain decimal numbers.
        return "State:" + this.warningCodeValue + " | " + this.throttleOut + " | " + this.battVoltage + " | " + this.flightState + " | " + this.shockExp + " | " + this.flightTime + " | " + this.flightDistance;
    }

}
