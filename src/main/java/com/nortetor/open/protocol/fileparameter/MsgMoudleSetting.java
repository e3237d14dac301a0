/*
 * Builds module parameter packets under control code 0x20, and every factory here targets the DCU
 * module. Each static factory fills in moudleId, paramsId, isRequest and a params payload sized
 * for its form. pack then writes moudleId, paramsId and the params bytes into a packet of length 4
 * for requests or 20 for sets. Payloads are sized at the packet length minus 2, which leaves room
 * for the two id bytes that pack writes first. Instances should come from the factories, because
 * the default constructor leaves params null and pack dereferences it.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MsgMoudleSetting extends TXGLinkMessage {

    public static final int TXG_MSG_MOUDLE_PARAMS_CONTROL = 0x20;
    /**
     * Request packets total 4 bytes: the two id bytes plus a 2-byte params payload.
     */
    public static final int TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH = 4;
    /**
     * Set packets total 20 bytes, which leaves 18 for params after the two id bytes.
     */
    public static final int TXG_MSG_SET_MOUDLE_PARAMS_LENGTH = 20;

    //液位信息设置
    public static final int PARAMS_ID_SET_LIQUID_SCALE = 0x01;
    public static final int PARAMS_ID_SET_LIQUID_CUR_SCALE = 0x02;
    public static final int PARAMS_ID_GET_LIQUID_SCALE = 0x03;
    public static final int PARAMS_ID_GET_LIQUID_ONLINE = 0x04;
    public static final int PARAMS_ID_GET_LIQUID_CUR_SCALE = 0x05;

    //喷洒设置
    public static final int PARAMS_ID_SET_ATOMIZER_SPEED = 0x06;
    public static final int PARAMS_ID_GET_ATOMIZER_SPEED = 0x07;
    public static final int PARAMS_ID_SET_ESC_WORK_MODE = 0x08;
    public static final int PARAMS_ID_GET_ESC_WORK_MODE = 0x09;
    public static final int PARAMS_ID_CLEAR_FLOW_CAP = 0x0A; //清除流量

    //清杂
    public static final int PARAMS_ID_ONE_KEY_CLEANUP = 0x0B;

    //喷洒设置
    public static final int PARAMS_ID_SET_ALLOWANCE_MODE = 0x0C;
    public static final int PARAMS_ID_GET_ALLOWANCE_MODE = 0x0D;
    public static final int PARAMS_ID_SET_MU_DOSAGE = 0x0E;
    public static final int PARAMS_ID_GET_MU_DOSAGE = 0x0F;

    //流量泵相关参数
    public static final int PARAMS_ID_SET_PUMP_PARAMS = 0x10;
    public static final int PARAMS_ID_GET_PUMP_PARAMS = 0x11;

    //清除作业面积
    public static final int PARAMS_ID_CLEAR_WORK_AREA = 0x12;

    /**
     * Set from ModuleType.DCU.ordinal(), so the byte sent depends on the enum's declaration order;
     * reordering ModuleType changes it.
     */
    public int moudleId;
    public int paramsId;
    /**
     * Defaults to false and is set only by the get factories. pack uses it to choose between the
     * 4-byte and 20-byte packet.
     */
    public boolean isRequest;
    /**
     * Each factory builds this with the room its form needs, and pack writes the bytes from
     * params.getData().array() after the two id bytes.
     */
    public TXGLinkPayload params;

    /**创建获取指定液位信息的Msg
     * @param liquiedIndex 液位编号（1,2,3）*/
    public static MsgMoudleSetting newDCUGetLiquidScaleMsg(int liquiedIndex){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_GET_LIQUID_SCALE;
        msg.isRequest = true;
        // Subtracting 2 from 4 leaves a 2-byte payload, and the liquid index uses its first byte.
        msg.params = new TXGLinkPayload(TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH - 2);
        msg.params.putByte((byte)liquiedIndex);
        msg.params.fillPayload();
        return msg;
    }

    /**创建设置指定液位信息的Msg
     * @param liquiedIndex 液位编号 (1,2,3)
     * @param name 液位名称
     * @param flow 流量*/
    public static MsgMoudleSetting newDCUSetLiquidScaleMsg(int liquiedIndex, String name, float flow){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_SET_LIQUID_SCALE;
        msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
        msg.params.putByte((byte)liquiedIndex);

        byte[] orginNameArray = new byte[15];
        try {
            // A null name throws NullPointerException here, and the catch does not handle it.
            orginNameArray = name.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Arrays.copyOf pads short names with zero bytes and cuts long ones at 15 bytes; for
        // example, a 20-byte name keeps its first 15. The cut can fall inside a multi-byte
        // character.
        msg.params.putByteArr(Arrays.copyOf(orginNameArray, 15));
        // The cast drops the fraction, so a flow of 12.9 is sent as 12.
        msg.params.putUnsignedShort((int)flow);

        return msg;
    }

    /**创建设置喷嘴转速的Msg
     * @param value 喷洒的百分比*/
    public static MsgMoudleSetting newDCUSetAtomizerSpeedMsg(int index, int value){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_SET_ATOMIZER_SPEED;
        msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
        // Writes the index, then the percentage, one byte each; a value of 300 would be cut to 44.
        msg.params.putByte((byte)index);
        msg.params.putByte((byte)value);

        msg.params.fillPayload();
        return msg;
    }

    /**创建获取喷嘴转速的Msg*/
    public static MsgMoudleSetting newDCUGetAtomizerSpeedMsg(int index){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_GET_ATOMIZER_SPEED;
        msg.isRequest = true;
        msg.params = new TXGLinkPayload(TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH - 2);
        msg.params.putByte((byte)index);
        msg.params.fillPayload();
        return msg;
    }

    //添加获取当前使用液位的命令
    public static MsgMoudleSetting newDCUGetLiquidCurScaleMsg(){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_GET_LIQUID_CUR_SCALE;
        msg.isRequest = true;
        // This request needs no argument, so the 2-byte payload gets no fields before fillPayload.
        msg.params = new TXGLinkPayload(TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH - 2);
        msg.params.fillPayload();
        return msg;
    }

    /**创建设置当前液位的Msg*/
    public static MsgMoudleSetting newDCUSetLiquidCurScaleMsg(int curIndex){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_SET_LIQUID_CUR_SCALE;
        msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
        // The index of the liquid level to make current, written as one byte at the start of the
        // 18-byte payload.
        msg.params.putByte((byte)curIndex);
        msg.params.fillPayload();
        return msg;
    }

    /**创建获取液位在线状态的Msg*/
    public static MsgMoudleSetting newDCUGetLiquidOnlineMsg(){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_GET_LIQUID_ONLINE;
        msg.isRequest = true;
        msg.params = new TXGLinkPayload(TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH - 2);
        msg.params.fillPayload();
        return msg;
    }

    /**创建设置电调工作模式的Msg
     * @param mode 0x00: 职业模式 0x01: 调试模式*/
    public static MsgMoudleSetting newDCUSetEscWorkModeMsg(int mode){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_SET_ESC_WORK_MODE;
        msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
        // 0x00 and 0x01 are the two modes named above; any other value is sent without a check.
        msg.params.putByte((byte)mode);

        msg.params.fillPayload();
        return msg;
    }

    /**创建获取电调工作模式的Msg*/
    public static MsgMoudleSetting newDCUGetEscWorkModeMsg(){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_GET_ESC_WORK_MODE;
        msg.isRequest = true;
        msg.params = new TXGLinkPayload(TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH - 2);
        msg.params.fillPayload();
        return msg;
    }

    /**创建清除流量的Msg*/
    public static MsgMoudleSetting newDCUClearFlowCapMsg(){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_CLEAR_FLOW_CAP;
        // Uses an 18-byte set payload with no fields, so paramsId alone carries the command.
        msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
        msg.params.fillPayload();
        return msg;
    }

    //添加清除作业面积的msg
    public static MsgMoudleSetting newDCUClearWorkAreaMsg(){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        msg.paramsId = PARAMS_ID_CLEAR_WORK_AREA;
        // Same empty set form as the flow clear above, differing only in paramsId.
        msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
        msg.params.fillPayload();
        return msg;
    }

    /**创建一键清杂的Msg
     * @param isStart 1：start 2: stop*/
    public  static  MsgMoudleSetting newDCUOneKeyCleanupMsg(int isStart) {
        // Returns null for any isStart other than 1 or 2, so callers must check the result before
        // packing.
        MsgMoudleSetting msg = null;
        if(1 == isStart || 2 == isStart) {
            msg = new MsgMoudleSetting();
            msg.moudleId = ModuleType.DCU.ordinal();
            msg.paramsId = PARAMS_ID_ONE_KEY_CLEANUP;
            msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
            msg.params.putByte((byte)isStart);
            msg.params.fillPayload();
        }
        return msg;
    }

    /**创建设置或获取溶药余量模式的Msg*/
    public static MsgMoudleSetting newDCUAllowanceModeMsg(boolean isSet, int mode) {
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        // isSet picks the write form, which carries the mode byte. Otherwise the message becomes a
        // 2-byte request with no fields and isRequest set, and the mode argument is ignored.
        if(isSet){
            msg.paramsId = PARAMS_ID_SET_ALLOWANCE_MODE;
            msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
            msg.params.putByte((byte)mode);
        }else{
            msg.isRequest = true;
            msg.paramsId = PARAMS_ID_GET_ALLOWANCE_MODE;
            msg.params = new TXGLinkPayload(TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH - 2);
        }
        msg.params.fillPayload();
        return msg;
    }

    /**创建设置或获取每亩用药量的Msg*/
    public static MsgMoudleSetting newDCUMuDosageMsg(boolean isSet, int dosage) {
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        if(isSet){
            msg.paramsId = PARAMS_ID_SET_MU_DOSAGE;
            msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
            // The dosage goes through putUnsignedShort, unlike the one-byte fields of the other
            // setters.
            msg.params.putUnsignedShort(dosage);
        }else{
            msg.isRequest = true;
            msg.paramsId = PARAMS_ID_GET_MU_DOSAGE;
            msg.params = new TXGLinkPayload(TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH - 2);
        }
        msg.params.fillPayload();
        return msg;
    }

    /**流量泵参数设置或获取*/
    public static MsgMoudleSetting newDCUPumpParamsMsg(boolean isSet, int minSpeedSpray, int minSpeedFlow, int maxSpeedSpray, int maxSpeedFlow){
        MsgMoudleSetting msg = new MsgMoudleSetting();
        msg.moudleId = ModuleType.DCU.ordinal();
        // On a get, all four speed arguments are ignored. Only the set form writes them, in min
        // spray, min flow, max spray, max flow order.
        if(isSet){
            msg.paramsId = PARAMS_ID_SET_PUMP_PARAMS;
            msg.params = new TXGLinkPayload(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH - 2);
            msg.params.putUnsignedShort(minSpeedSpray);
            msg.params.putUnsignedShort(minSpeedFlow);
            msg.params.putUnsignedShort(maxSpeedSpray);
            msg.params.putUnsignedShort(maxSpeedFlow);
        }else{
            msg.isRequest = true;
            msg.paramsId = PARAMS_ID_GET_PUMP_PARAMS;
            msg.params = new TXGLinkPayload(TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH - 2);
        }
        msg.params.fillPayload();
        return msg;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket txgLinkPacket;
        // Both branches write the same fields and differ only in the packet length passed to the
        // constructor.
        if(isRequest){
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_REQUEST_MOUDLE_PARAMS_LENGTH);
            txgLinkPacket.data.putByte((byte)moudleId);
            txgLinkPacket.data.putByte((byte)paramsId);
            // A null params, as the default constructor leaves it, makes this line throw
            // NullPointerException.
            txgLinkPacket.data.putByteArr(params.getData().array());
            txgLinkPacket.data.fillPayload();
        }else {
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_SET_MOUDLE_PARAMS_LENGTH);
            txgLinkPacket.data.putByte((byte)moudleId);
            txgLinkPacket.data.putByte((byte)paramsId);
            txgLinkPacket.data.putByteArr(params.getData().array());
            txgLinkPacket.data.fillPayload();
        }
        // Copied so that changes to this message's RX_ID after packing leave the packet
        // unaffected.
        if (RX_ID != null) {
            txgLinkPacket.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        // Every module parameter message shares control code 0x20, and moudleId and paramsId in
        // the payload tell them apart.
        txgLinkPacket.control = TXG_MSG_MOUDLE_PARAMS_CONTROL;
        return txgLinkPacket;
    }

    @Override
    public void unpack(TXGLinkPacket txgLinkPacket) {

    }
}
