/*
 * Holds add-on state detection data: a fault code byte, obstacle-avoidance level, distance,
 * direction and mounting maps, a no-fly-zone code, a terrain-follow height and work progress
 * figures. The fault code is expanded into a bit array on the first call to getExtErrList or
 * getExtErrTypeList, and that array is then reused, so extErrCodeValue must be set before either
 * is first called. getExtErrList turns set bits into localized strings, getFault joins those into
 * one text, and getExtErrTypeList maps bits to WarningType values. Two further methods split the
 * no-fly-zone byte into a level and a number.
 */
package com.nortetor.open.api.telemetry;

import android.content.Context;

import com.nortetor.open.R;
import com.nortetor.open.api.type.WarningType;
import com.nortetor.open.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 状态检测附加数据
 */
public class TXGStateDetectionAddOnData extends TXGTelemetryBase {

    /**
     * This cache is filled once from extErrCodeValue, and setExtErrCodeValue does not clear it, so
     * the fault lists see a later value change only if this field is set back to null.
     */
    public byte[] extErrCode;  // 故障码按位展开（首次使用时由故障码值生成）
    public byte extErrCodeValue;  // 故障码值
    public HashMap<Integer, Integer> obLevel;  // 避障状态（对应前右后左上下6个方向）
    public float obDistance;  // 避障距离，单位：米
    public int obDirection;  // 避障方向
    public HashMap<Integer, Boolean> obPosition;  //  飞机安装位置（前右后左，对应前右后左4个方向，n表示没有避障功能，y表示有）
    public byte nfzFenceCode;  // 禁飞区提醒状态
    public float tfHeight;  // 仿地高度
    public float trackCovered;  // 作业完成的区域
    public float sprayAcreage;  //  已作业面积值
    @Override
    public int getControl() {
        // This value is fixed and does not depend on the detection data.
        return 18;
    }

    public void setExtErrCodeValue(byte extErrCodeValue) {
        this.extErrCodeValue = extErrCodeValue;
    }

    public void setNfzFenceCode(byte nfzFenceCode) {
        this.nfzFenceCode = nfzFenceCode;
    }

    public List<String> getExtErrList(Context context) {
        // The array is built only on first use, with the same CommonUtil expansion and reversal as
        // the spray point flag decoding.
        if (extErrCode == null) {
            extErrCode = CommonUtil.getBitArray(extErrCodeValue);
            CommonUtil.reverseByteArray(extErrCode);
        }
        List<String> falutList = new ArrayList<>();
        // Elements 0 to 3 each add one localized message, in this fixed order, and the other
        // elements are not read.
        if (extErrCode[0] == 1) {
            falutList.add(context.getString(R.string.app_not_connect));
        }
        if (extErrCode[1] == 1) {
            falutList.add(context.getString(R.string.fault_not_pre_unlock));
        }
        if (extErrCode[2] == 1) {
            falutList.add(context.getString(R.string.fault_out_geo_fence));
        }
        if (extErrCode[3] == 1) {
            falutList.add(context.getString(R.string.fault_out_of_distance));
        }
        return falutList;
    }

    public List<WarningType> getExtErrTypeList() {
        if (extErrCode == null) {
            extErrCode = CommonUtil.getBitArray(extErrCodeValue);
            CommonUtil.reverseByteArray(extErrCode);
        }
        List<WarningType> falutList = new ArrayList<>();
        // Only elements 0 to 2 are checked here, in the same order and meaning as the first three
        // checks of getExtErrList.
        if (extErrCode[0] == 1) {
            falutList.add(WarningType.APP_NOT_CONNECT);
        }
        if (extErrCode[1] == 1) {
            falutList.add(WarningType.NOT_PRE_UNLOCK);
        }
        if (extErrCode[2] == 1) {
            falutList.add(WarningType.OUT_GEO_FENCE);
        }
        return falutList;
    }

    public String getFault(Context context) {
        String result;
        List<String> falutList = getExtErrList(context);
        // An empty list gives the normal-status string and one fault gives that text alone; with
        // two faults A and B the result is "A；B；", each followed by a full-width semicolon,
        // including the last.
        if (falutList.size() == 0) {
            result = context.getString(R.string.fault_normal);
        } else if (falutList.size() == 1) {
            result = falutList.get(0);
        } else {
            StringBuffer sb = new StringBuffer();
            for (String str : falutList) {
                sb.append(str + "；");
            }
            result = sb.toString();
        }
        return result;
    }

    public int getNfzTrigLv() {
        // This keeps the low three bits, giving 0 to 7, so code 42 (binary 00101010) yields 2.
        return nfzFenceCode & 0b00000111;
    }

    public int getNfzTrigNo() {
        // Shifting promotes the byte to a sign-extended int, and the five-bit mask drops the
        // extended sign bits, leaving bits 3 to 7 as 0 to 31. For example, code 42 gives 5 and
        // code -1 gives 31.
        return (nfzFenceCode >> 3) & 0b00011111;
    }

    public HashMap<Integer, Integer> getObLevel() {
        // Returns the stored map itself, so changes made by the caller alter this object's state;
        // the setter likewise stores the given reference.
        return obLevel;
    }

    public void setObLevel(HashMap<Integer, Integer> obLevel) {
        this.obLevel = obLevel;
    }

    public float getObDistance() {
        return obDistance;
    }

    public void setObDistance(float obDistance) {
        this.obDistance = obDistance;
    }

    public int getObDirection() {
        return obDirection;
    }

    public void setObDirection(int obDirection) {
        this.obDirection = obDirection;
    }

    public HashMap<Integer, Boolean> getObPosition() {
        return obPosition;
    }

    public void setObPosition(HashMap<Integer, Boolean> obPosition) {
        this.obPosition = obPosition;
    }

    public float getTfHeight() {
        return tfHeight;
    }

    public void setTfHeight(float tfHeight) {
        this.tfHeight = tfHeight;
    }

    public float getTrackCovered() {
        return trackCovered;
    }

    public void setTrackCovered(float trackCovered) {
        this.trackCovered = trackCovered;
    }

    public float getSprayAcreage() {
        return sprayAcreage;
    }

    public void setSprayAcreage(float sprayAcreage) {
        this.sprayAcreage = sprayAcreage;
    }
}
