/*
 * Decodes a sensor status payload into public fields. The fields cover radio signal strength,
 * sensor temperatures, barometric altitude, GPS noise, jamming and accuracy figures, a health code
 * and battery capacity. Only unpack does any work, reading the payload from its start in one fixed
 * order.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

/**
 * TXGv2传感器状态
 * */
public class MsgSensorStatus extends TXGLinkMessage {
    public static final int TXG_MSG_SENSOR_STATUS_CONTROL = 0x4F;//79
    public static final int TXG_MSG_ADDON5_LENGTH = 20;
    public int rc_rssi = 0; // 遥控信号强度 0-255
    public int imu_temp = 0;// IMU 传感器温度 +-80 摄氏度
    public float baro_alt = 0; // Pressure Altitude in meters
    public int baro_temp = 0; // 气压计传感器温度 +-100 摄氏度
    public int gps_noisePerMS = 0; // GPS RX噪声 0-255
    public int gps_jamInd = 0; // GPS 干扰指数
    public int mag_norm = 0; // M-norm sample length +-127
    public float gps_vAcc = 0; // GPS垂直精度（单位：m）
    public float gps_sAcc = 0; // GPS导航模块速度精度（单位m/s）
    public float gps_hDOP = 0; // 水平定位精度因子
    public float gps_vDOP = 0; // 垂直定位精度因子
    public int sensor_health = 0; // 传感器错误码/健康状态指示码
    public int ibat_cap = 0; // internal sitl133 bat capacity

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // A payload of any size other than exactly TXG_MSG_ADDON5_LENGTH is ignored, and every
        // field keeps its previous value.
        if(packet.data == null || packet.data.size() != TXG_MSG_ADDON5_LENGTH){
            return;
        }
        packet.data.resetIndex();
        rc_rssi = packet.data.getUnsignedByte();//0
        imu_temp = packet.data.getByte();
        // Signed tenths of a metre: a raw short of -25 gives -2.5 m, and 1234 gives 123.4 m.
        baro_alt = packet.data.getShort() / 10.0f;//2
        baro_temp = packet.data.getByte();
        gps_noisePerMS = packet.data.getUnsignedByte();//5
        gps_jamInd = packet.data.getByte();
        mag_norm = packet.data.getByte();
        // Each of the four accuracy values is a single byte in tenths, so a raw 15 becomes 1.5.
        gps_vAcc = packet.data.getByte() / 10.0f;//8
        gps_sAcc = packet.data.getByte() / 10.0f;//9
        gps_hDOP = packet.data.getByte() / 10.0f;//10
        gps_vDOP = packet.data.getByte() / 10.0f;//11
        sensor_health = packet.data.getUnsignedByte();//12
        ibat_cap = packet.data.getUnsignedByte();//13
    }
}
