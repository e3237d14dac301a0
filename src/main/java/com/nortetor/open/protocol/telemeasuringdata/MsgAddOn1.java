/*
 * Decodes a telemetry add-on payload into public fields covering lidar, link strength, flow
 * metering, device status and the speed controller unit. Only unpack fills these fields. pack
 * creates a packet and sets its control code, but writes none of the field values into it. If a
 * payload is rejected, every field keeps its previous value.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.api.type.DeviceType;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.CommonUtil;

import java.util.HashMap;

public class MsgAddOn1 extends TXGLinkMessage {

    public static final int TXG_MSG_ADDON1_LENGTH = 20;
    public static final int TXG_MSG_ADDON1_CONTROL = 75;

    public int lidar_state;  //激光雷达状态
    public float lidar_alt;	 //激光雷达高度
    public int rc_rssi;		 //数据连接强度
    public int flowMeter;	 //流量计数值
    public int devStatusRes;
    /**
     * Each accepted payload overwrites the same three keys (pump, lidar and flow), so readers
     * always see the latest decoded status.
     */
    public HashMap<DeviceType, Boolean> devStatus = new HashMap<>();	//设备状态
    public int flowCap;	     //药箱载药量
    public float dcuVolt;	 //电调单元电压
    public float dcuCurrent; //电调单元电流
    public int dcuTemp;		 //电调单元温度
    public int singleFlowCap;//单次流量
    public float maxWorkSpeed;//最大工作速度
    public int pumpMaxPower;//水泵最大功率

    @Override
    public TXGLinkPacket pack() {
        // The control code is also the value passed to the constructor.
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_ADDON1_CONTROL);
        packet.control = TXG_MSG_ADDON1_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Any payload of at least 20 bytes is accepted, and bytes past the fields read below are
        // ignored. Missing or shorter data leaves all fields unchanged.
        if(packet.data != null && packet.data.size() >= TXG_MSG_ADDON1_LENGTH) {
            // Rewinding first lines the fixed field order up with the start of the payload, even
            // if the buffer was read before.
            packet.data.resetIndex();
            lidar_state = packet.data.getUnsignedByte();
            // The raw value is in hundredths, so 1234 becomes 12.34.
            lidar_alt = (float)packet.data.getUnsignedShort()/100;
            rc_rssi = packet.data.getUnsignedByte();
            flowMeter = packet.data.getUnsignedShort();
            devStatusRes = packet.data.getByte();
            // The status byte is split into bits and reversed, so indexes 0, 1 and 2 map to pump,
            // lidar and flow. The other bits are not used.
            byte[] devStatusByte = CommonUtil.getBitArray((byte) devStatusRes);
            CommonUtil.reverseByteArray(devStatusByte);
            devStatus.put(DeviceType.PUMP,devStatusByte[0]==1);
            devStatus.put(DeviceType.LIDAR,devStatusByte[1]==1);
            devStatus.put(DeviceType.FLOW,devStatusByte[2]==1);
            // The raw value is multiplied by ten, so 50 becomes 500.
            flowCap = packet.data.getUnsignedShort()*10;
            // Voltage and current are in tenths, so a raw 487 becomes 48.7.
            dcuVolt = (float)packet.data.getUnsignedShort()/10;
            dcuCurrent = (float)packet.data.getUnsignedByte()/10;
            dcuTemp = packet.data.getUnsignedByte();
            singleFlowCap = packet.data.getUnsignedShort();
            // This is a signed byte in tenths, so the range is -12.8 to 12.7.
            maxWorkSpeed = (float)packet.data.getByte()/10;
            pumpMaxPower = packet.data.getByte();
        }
    }
}
