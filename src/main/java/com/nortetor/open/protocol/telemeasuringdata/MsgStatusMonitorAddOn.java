/*
 * Decodes the add-on status message. It covers external error bits, a no-fly-zone code, velocity
 * command status, obstacle distance, per-sector obstacle levels, obstacle direction and positions,
 * terrain height, track covered and sprayed area. unpack expands the level and property bytes into
 * maps. The error methods turn the external error bits into localized strings or WarningType
 * values, and getFault joins the strings.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import android.content.Context;

import com.nortetor.open.R;
import com.nortetor.open.api.type.WarningType;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Add on 故障码和状态监控下行消息
 * */
public class MsgStatusMonitorAddOn extends TXGLinkMessage {
    public static final int TXG_MSG_STATUS_MONITOR_ADDON_CONTROL = 0x52;//82
    public static final int TXG_MSG_STATUS_MONITOR_ADDON_LENGTH = 22;

    /**
     * Signed raw byte; the error methods rebuild extErrCode from it when that array is null.
     */
    public byte extErrCodeValue;                   // APP外设故障码原始值
    public byte[] extErrCode;                      // APP外设故障码
     public byte nfzFenceCode;                      // 禁飞区电子围栏状态
    public byte vel_cmd_status;                    // Velocity command status
    public float obDistance;                        // 超声避障距离(机头方向距离)
    /**
     * Keys 0–3, each holding a two-bit level 0–3 taken from a consecutive pair of bit-array
     * entries.
     */
    public HashMap<Integer, Integer> obLevel;      // 超声避障等级
    public int obDirection;                         // 超声避障方向
    /**
     * Keys 0–2, each true when the matching bit-array entry 3–5 is set.
     */
    public HashMap<Integer, Boolean> obPosition;   // 超声避障障碍物位置
    public float tfHeight;                         // 地形跟踪离机身腹部垂直距离
    public float trackCovered;                      // 当前航点到当前位置水平距离
    public float sprayAcreage;                      // 当前亩数


    /**
     * Adds one localized string for each set entry among 0–3, in index order. An empty list means
     * none of them is set.
     */
    public List<String> getExtErrList(Context context){
        if(extErrCode == null){
            extErrCode = CommonUtil.getBitArray(extErrCodeValue);
            CommonUtil.reverseByteArray(extErrCode);
        }

        List<String> falutList = new ArrayList<>();

        if(extErrCode[0] == 1){
            falutList.add(context.getString(R.string.app_not_connect));
        }
        if(extErrCode[1] == 1){
            falutList.add(context.getString(R.string.fault_not_pre_unlock));
        }
        if(extErrCode[2] == 1){
            falutList.add(context.getString(R.string.fault_out_geo_fence));
        }
        if(extErrCode[3] == 1){
            falutList.add(context.getString(R.string.fault_out_of_distance));
        }
        return falutList;
    }

    /**
     * Checks entries 0–2 only, so entry 3 adds no WarningType.
     */
    public List<WarningType> getExtErrTypeList(){
        if(extErrCode == null){
            extErrCode = CommonUtil.getBitArray(extErrCodeValue);
            CommonUtil.reverseByteArray(extErrCode);
        }

        List<WarningType> falutList = new ArrayList<>();

        if(extErrCode[0] == 1){
            falutList.add(WarningType.APP_NOT_CONNECT);
        }
        if(extErrCode[1] == 1){
            falutList.add(WarningType.NOT_PRE_UNLOCK);
        }
        if(extErrCode[2] == 1){
            falutList.add(WarningType.OUT_GEO_FENCE);
        }
        return falutList;
    }

    /**
     * Returns the no-fault string when the list is empty and the single message unchanged when
     * there is one. Otherwise each message is followed by a full-width semicolon, the last one
     * included.
     */
    public String getFault(Context context){
        List<String> falutList = getExtErrList(context);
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
     * Low three bits, 0–7: a code of 0x1A gives level 2.
     */
    public int getNfzTripLv(){
        return nfzFenceCode & 0x07;
    }

    /**
     * Upper five bits, 0–31. Shifting a negative byte brings in sign bits, which the mask drops:
     * 0x1A gives 3, and (byte)0xF9 gives 31.
     */
    public int getNfzTripNo(){
        return (nfzFenceCode>>3) & 0x1F;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_STATUS_MONITOR_ADDON_LENGTH);
        packet.control = TXG_MSG_STATUS_MONITOR_ADDON_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Longer payloads are accepted, and only their first 13 bytes are read.
        if(packet.data == null || packet.data.size() < TXG_MSG_STATUS_MONITOR_ADDON_LENGTH){
            return;
        }
        packet.data.resetIndex();
        extErrCodeValue = packet.data.getByte();//0
        extErrCode = CommonUtil.getBitArray(extErrCodeValue);
        CommonUtil.reverseByteArray(extErrCode);
        nfzFenceCode  = packet.data.getByte();//1
        vel_cmd_status = packet.data.getByte();//2
        // Unsigned hundredths: a raw 250 gives 2.5.
        obDistance = packet.data.getUnsignedShort()/100.0f;//3

        byte ob_level = packet.data.getByte();//5
        byte[] obLevelArr = CommonUtil.getBitArray(ob_level);
        CommonUtil.reverseByteArray(obLevelArr);
        obLevel = new HashMap<>();
        // Entry 0 weighs 1 and entry 1 weighs 2, so entries 0 and 1 equal to 0 and 1 make sector 0
        // level 2.
        obLevel.put(0, obLevelArr[0]+(obLevelArr[1]*2));
        obLevel.put(1, obLevelArr[2]+(obLevelArr[3]*2));
        obLevel.put(2, obLevelArr[4]+(obLevelArr[5]*2));
        obLevel.put(3, obLevelArr[6]+(obLevelArr[7]*2));

        byte ob_property = packet.data.getByte();//6
        byte[] obPropertyArr = CommonUtil.getBitArray(ob_property);
        CommonUtil.reverseByteArray(obPropertyArr);
        // Entries 0–2 weigh 1, 2 and 4, giving a direction from 0 to 7; values 0, 1 and 1 give 6.
        obDirection = obPropertyArr[0] + (obPropertyArr[1]*2) + (obPropertyArr[2]*4);
        obPosition = new HashMap<>();
        obPosition.put(0, obPropertyArr[3] == 1);
        obPosition.put(1, obPropertyArr[4] == 1);
        obPosition.put(2, obPropertyArr[5] == 1);

        // Terrain height and sprayed area are unsigned hundredths. Track covered is unsigned
        // tenths, so a raw 125 gives 12.5.
        tfHeight = packet.data.getUnsignedShort()/100.0f;//7
        trackCovered = packet.data.getUnsignedShort()/10.0f;//9
        sprayAcreage = packet.data.getUnsignedShort()/100.0f;//11
    }
}
