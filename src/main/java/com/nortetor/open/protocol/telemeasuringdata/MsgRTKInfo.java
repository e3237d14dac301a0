package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

/**
 * Decodes an exact 24-byte RTK payload.
 */
public class MsgRTKInfo extends TXGLinkMessage {
	//信息包长度
	public static final int TXG_MSG_ADDON4_LENGTH = 24;
	//控制包码
	public static final int TXG_MSG_RTK_INFO_CONTROL = 78;

	public double rtk_lng = 0;  ///RTK经度
	public double rtk_lat = 0;	///RTK纬度
	public double rtk_alt = 0;	///RTK高度
	public float rtk_vel_n = 0;  ///RTK北向速度
	public float rtk_vel_e = 0;	///RTK东向速度
	public float rtk_vel_u = 0;	///RTK天向速度
	public int rtk_pos_status = 0;  ///RTK定位状态
	public int rtk_sat_num = 0;	///RTK卫星数量
	public int rtk_base_status = 0; ///RTK基站状态
	public int rtk_flr = 0;
	public double rtk_heading = 0;			///航向角
	public float rtk_head_std = 0;		///航向误差

	public MsgRTKInfo() {
	}

	@Override
	public TXGLinkPacket pack() {
		return null;
	}

	@Override
	public void unpack(TXGLinkPacket packet) {
		if(packet.data != null && packet.data.size() == TXG_MSG_ADDON4_LENGTH) {
			packet.data.resetIndex();

			rtk_lng = (double)packet.data.getInt()/10000000.0; //经度
			rtk_lat = (double)packet.data.getInt()/10000000.0;//纬度
			// Altitude is in millimetres.
			rtk_alt = (double)packet.data.getInt()/1000.0;//高度
			// Velocities are signed bytes in units of 0.2, so 25 gives 5.0 and the range is -25.6
			// to 25.4.
			rtk_vel_n = (float)packet.data.getByte()/5.0F;//北向速度
			rtk_vel_e = (float)packet.data.getByte()/5.0F;//东向速度
			rtk_vel_u = (float)packet.data.getByte()/5.0F;//天向速度
			rtk_pos_status = packet.data.getByte();//本地RTK定位状态
			rtk_sat_num = packet.data.getByte();//卫星数量
			rtk_base_status = packet.data.getByte();//基站状态
			rtk_flr = packet.data.getByte();
			// Heading is an unsigned short in hundredths of a degree, covering 0 to 360.
			rtk_heading = (double)(packet.data.getShort() & 0xFFFF)/100.0;		//航向角
			// Heading error is in tenths, read as a signed byte.
			rtk_head_std = (float)packet.data.getByte()/10.0F;	//航向误差
		}
	}
}
