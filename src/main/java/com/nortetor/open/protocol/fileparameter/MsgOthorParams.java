/*
 * Builds get or set packets for several extended parameters, all under control value 30 and told
 * apart by a leading type byte. The constructor fixes paramsType and whether the message is a
 * request. A request writes only the type byte into a 4-byte packet. A set writes the type byte
 * plus a type-specific payload into a 16-byte packet, drawing single values from paramsContent and
 * multi-value data from paramsList. The static factories fill paramsList by scaling float inputs
 * by 100 and truncating them to integers. Both branches call fillPayload after writing.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
* 霍尔采集数据设置（饱和流量设置）	Error:拓展参数长度错误
* */
public class MsgOthorParams extends TXGLinkMessage {

    public static final int TXG_MSG_REQUEST_OTHER_PARAMS_LENGTH = 4;
    public static final int TXG_MSG_SET_OTHER_PARAMS_LENGTH = 16;
    public static final int TXG_MSG_OTHER_PARAMS_CONTROL = 30;

    public static final int PARAMS_TYPE_TURN_TYPE = 0x01;
    public static final int PARAMS_TYPE_SPEED_H_LIMIT = 0x02;
    public static final int PARAMS_TYPE_WORK_HEIGHT = 0x05;
    public static final int PARAMS_TYPE_FLOW_METER = 0x11;
    public static final int PARAMS_TYPE_CLEAR_FLOW_CAP = 0x12;
    public static final int PARAMS_TYPE_RESUME_ACTION = 0x31;
    public static final int PARAMS_TYPE_RADAR_SENSITIVITY = 0x21;
    public static final int PARAMS_TYPE_RADAR_TRACK_SPEED = 0x22;

    public static final int RESUME_ACTION_NONE = 0;//继续作业前不动;
    public static final int RESUME_ACTION_UP = 1;//继续作业前上升至断点高度;
    public static final int RESUME_ACTION_RETURN = 2;//继续作业前返回断点位置上升至断点高度


    public static final int TURN_TYPE_COORDINATE = 1;//坐标系点
    public static final int TURN_TYPE_SPOT = 2;//转向点


    /**
     * Selects the payload layout in pack; a value outside the handled PARAMS_TYPE_ constants gets
     * only the type byte.
     */
    public int paramsType;
    /**
     * Read for turn type and resume action, each sent as one byte, and for flow meter, sent as a
     * short.
     */
    public int paramsContent;
    /**
     * Entries are written in insertion order, so an empty list writes nothing after the type byte.
     */
    public List<Integer> paramsList = new ArrayList<>();
    public boolean isRequest;

    public MsgOthorParams(int paramsType,boolean isRequest)
    {
        this.paramsType = paramsType;
        this.isRequest = isRequest;
    }

    @Override
    public TXGLinkPacket pack() {

        TXGLinkPacket packet = null;

        if(this.isRequest)
        {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_OTHER_PARAMS_LENGTH);

            packet.data.putByte((byte)this.paramsType);
            packet.data.fillPayload();

        }
        else
        {
            packet = new TXGLinkPacket(TXG_MSG_SET_OTHER_PARAMS_LENGTH);
            packet.data.putByte((byte)this.paramsType);

            // Each branch writes after the type byte, so the type-specific value starts at the
            // second byte of the data.
            if(this.paramsType == PARAMS_TYPE_TURN_TYPE)
            {
                packet.data.putByte((byte)this.paramsContent);
            }
            else if(this.paramsType == PARAMS_TYPE_SPEED_H_LIMIT)
            {

                for(int i : this.paramsList) {

                    // The short cast keeps the low 16 bits, so a scaled value above 32767 wraps to
                    // a negative number.
                    packet.data.putShort((short)i);
                }
            }
            else if(this.paramsType == PARAMS_TYPE_WORK_HEIGHT)
            {
                for(int i : this.paramsList) {

                    packet.data.putShort((short)i);
                }
            }
            else if(this.paramsType == PARAMS_TYPE_FLOW_METER)
            {
                packet.data.putShort((short)this.paramsContent);
            }
            else if(this.paramsType == PARAMS_TYPE_CLEAR_FLOW_CAP)
            {
                // Clearing sends a fixed 1 and ignores both paramsContent and paramsList.
                packet.data.putByte((byte)1);
            }
            else if(this.paramsType == PARAMS_TYPE_RESUME_ACTION)
            {
                packet.data.putByte((byte)this.paramsContent);
            }
            else if(this.paramsType == PARAMS_TYPE_RADAR_TRACK_SPEED)
            {
                for(int i : this.paramsList) {

                    // Sent through putUnsignedShort, unlike the signed putShort used for the
                    // height types.
                    packet.data.putUnsignedShort((short)i);
                }
            }
            else if(this.paramsType == PARAMS_TYPE_RADAR_SENSITIVITY)
            {
                for(int i : this.paramsList) {

                    // Writes one byte per list entry; the cast keeps only the low 8 bits of each
                    // entry.
                    packet.data.putByte((byte)i);
                }
            }

            packet.data.fillPayload();
        }


        // Copies the array so that later edits to this message's RX_ID do not reach a packet
        // already built.
        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);

        packet.control = TXG_MSG_OTHER_PARAMS_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }

    /**
     * 设置作业高度上下限
     * @param hMin 背负高度下限
     * @param hMax 高度上限
     */
    public static MsgOthorParams newSpeedHLimitSetMsg(float hMin, float hMax)
    {
        MsgOthorParams msgOthorParams = new MsgOthorParams(PARAMS_TYPE_SPEED_H_LIMIT,false);
        // Values are in hundredths, minimum first and then maximum, matching the two shorts pack
        // writes. For example, hMin 1.5f becomes 150, and any fraction below a hundredth is
        // truncated toward zero.
        msgOthorParams.paramsList.add((int)(hMin * 100));
        msgOthorParams.paramsList.add((int)(hMax * 100));

        return msgOthorParams;
    }

    /**
     * 读取作业高度上下限
     */
    public static MsgOthorParams newSpeedHLimitGetMsg()
    {
        // Getter factories leave paramsList empty, because a request writes only the type byte.
        MsgOthorParams msgOthorParams = new MsgOthorParams(PARAMS_TYPE_SPEED_H_LIMIT,true);
        return msgOthorParams;
    }

    /*
    * 设置仿地飞行高度
    * */
    public static MsgOthorParams newWorkHeightSetMsg(float height)
    {
        MsgOthorParams msgOthorParams = new MsgOthorParams(PARAMS_TYPE_WORK_HEIGHT,false);

        // A single scaled entry, so a height of 2.5f becomes 250 and is sent as one short.
        msgOthorParams.paramsList.add((int)(height * 100));

        return msgOthorParams;
    }

    /*
    * 请求仿地飞行高度
    * */
    public static MsgOthorParams newWorkHeightGetMsg()
    {
        MsgOthorParams msgOthorParams = new MsgOthorParams(PARAMS_TYPE_WORK_HEIGHT,true);
        return msgOthorParams;
    }

    /*
    * 设置雷达仿地飞行速率
    * */
    public static MsgOthorParams newRadarTrackSpeedSetMsg(float taking,float landing)
    {
        MsgOthorParams msgOthorParams = new MsgOthorParams(PARAMS_TYPE_RADAR_TRACK_SPEED,false);

        // The taking value goes first and the landing value second, both scaled by 100; for
        // example, 1.5f becomes 150.
        msgOthorParams.paramsList.add((int)(taking * 100));
        msgOthorParams.paramsList.add((int)(landing * 100));

        return msgOthorParams;
    }

    /*
    * 请求雷达仿地飞行速率
    * */
    public static MsgOthorParams newRadarTrackSpeedGetMsg()
    {
        MsgOthorParams msgOthorParams = new MsgOthorParams(PARAMS_TYPE_RADAR_TRACK_SPEED,true);
        return msgOthorParams;
    }

    /*
     * 设置雷达仿地灵敏度
     * */
    public static MsgOthorParams newRadarSensitivitySetMsg(int sensitivity)
    {
        MsgOthorParams msgOthorParams = new MsgOthorParams(PARAMS_TYPE_RADAR_SENSITIVITY,false);

        // Stored unscaled; pack writes it as a single byte.
        msgOthorParams.paramsList.add(sensitivity);

        return msgOthorParams;
    }

    /*
    * 请求雷达仿地灵敏度
    * */
    public static MsgOthorParams newRadarSensitivityGetMsg()
    {
        MsgOthorParams msgOthorParams = new MsgOthorParams(PARAMS_TYPE_RADAR_SENSITIVITY,true);
        return msgOthorParams;
    }
}
