/*
 * Decodes module parameter replies tagged with control code 125 and offers typed readers for four
 * DCU parameters. unpack skips one leading byte, reads a module id and a parameter id, and for the
 * four known DCU parameter ids copies the next 17 bytes into the params payload. Each reader first
 * checks the module id, the parameter id and that params exists. It then pulls its fields from
 * params in order and returns null or -1 when a check fails. The byte-array constructor fills
 * params directly instead of parsing a packet.
 */
package com.nortetor.open.api.response;

import com.nortetor.open.api.model.TXGAtomizerSpeed;
import com.nortetor.open.api.model.TXGLiquidScale;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;
import com.nortetor.open.protocol.fileparameter.MsgMoudleSetting;
import com.nortetor.open.utils.CommonUtil;

import java.io.UnsupportedEncodingException;

public class TXGMoudleParamSetResponse extends TXGResponse {

    private int mouleId = 0;
    private int paramsId = 0;
    private TXGLinkPayload params;

    /**
     * Leaves both ids at 0 and params null until unpack fills them.
     */
    public TXGMoudleParamSetResponse() {
    }

    public TXGMoudleParamSetResponse(int moduleId, int paramsId, byte[] params) {
        setControl(125);

        setMouleId(moduleId);
        setParamsId(paramsId);

        // The payload is sized to the given array, so a null array throws a NullPointerException
        // here.
        this.params = new TXGLinkPayload(params.length);
        this.params.getData().put(params);
    }

    public int getMouleId() {
        return mouleId;
    }

    public void setMouleId(int mouleId) {
        this.mouleId = mouleId;
    }

    public int getParamsId() {
        return paramsId;
    }

    public void setParamsId(int paramsId) {
        this.paramsId = paramsId;
    }

    /**
     * 获取所剩药液
     */
    public TXGLiquidScale getLiquidScale() {
        TXGLiquidScale liquidScale = null;
        // All three checks must pass, so a reply for another parameter id yields null instead of a
        // misread object.
        if (mouleId == ModuleType.DCU.ordinal() && paramsId == MsgMoudleSetting.PARAMS_ID_GET_LIQUID_SCALE && params != null) {
            liquidScale = new TXGLiquidScale();
            // The layout is read in order: a 1-byte index, 15 name bytes, then 1 unsigned scale
            // byte, which exactly fills the 17-byte payload that unpack stores.
            liquidScale.index = (int) params.getByte();
            try {
                byte[] nameArr = params.getByteArr(15);
                // An all-zero name field becomes an empty string. Otherwise the bytes are decoded
                // as UTF-8, and trim also drops any NUL padding at either end.
                if (CommonUtil.isZeroArray(nameArr)) {
                    liquidScale.name = "";
                } else {
                    liquidScale.name = new String(nameArr, 0, nameArr.length, "UTF-8").trim();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The byte is read unsigned and divided by 100. For example, 85 gives 0.85f, and 0xC8
            // reads as 200 (not -56), giving 2.0f.
            liquidScale.scale = (float) params.getUnsignedByte() / 100.0f;
        }
        return liquidScale;
    }

    /**
     * 获取雾化器转速
     */
    public TXGAtomizerSpeed getAtomizerSpeed() {
        TXGAtomizerSpeed atomizerSpeed = null;
        if (mouleId == ModuleType.DCU.ordinal() && paramsId == MsgMoudleSetting.PARAMS_ID_GET_ATOMIZER_SPEED && params != null) {
            atomizerSpeed = new TXGAtomizerSpeed();
            // This reads the same leading index byte as the liquid scale, then two unsigned bytes:
            // percent first, then speed.
            atomizerSpeed.index = (int) params.getByte();
            atomizerSpeed.speedPercent = params.getUnsignedByte();
            atomizerSpeed.speed = params.getUnsignedByte();
        }
        return atomizerSpeed;
    }

    /**
     * 查询当前药箱序号
     */
    public int getCurLiquidScaleIndex() {
        // Returns -1 when the reply is for another module or parameter, or when unpack stored no
        // params.
        if (mouleId != ModuleType.DCU.ordinal() || paramsId != MsgMoudleSetting.PARAMS_ID_GET_LIQUID_CUR_SCALE || params == null) {
            return -1;
        }
        return (int) params.getByte();
    }

    /**
     * 获取ESC的工作模式
     */
    public int getEscWorkMode() {
        if (mouleId != ModuleType.DCU.ordinal() || paramsId != MsgMoudleSetting.PARAMS_ID_GET_ESC_WORK_MODE || params == null) {
            return -1;
        }
        return (int) params.getByte();
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Resetting the cursor after super.unpack makes parsing start at the first data byte,
        // whatever the base class read.
        super.unpack(packet);
        packet.data.resetIndex();
        // skip the leading byte
        packet.data.getByte();
        // Bytes 1 and 2 carry the module id and the parameter id. For the DCU branches the
        // remaining 17 bytes give an exact total of 20.
        mouleId = (int) packet.data.getByte();
        paramsId = (int) packet.data.getByte();
        if (mouleId == ModuleType.DCU.ordinal()) {
            if (paramsId == MsgMoudleSetting.PARAMS_ID_GET_LIQUID_SCALE) {
                // Any other size returns without touching params, so the readers then depend on
                // whatever params already held.
                if (packet.data.size() != 20) {
                    return;
                }
                // 所剩药液
                this.params = new TXGLinkPayload(17);
                // The next 17 bytes go into a fresh payload, which the reader methods later
                // consume in order.
                this.params.putByteArr(packet.data.getByteArr(17));
            } else if (paramsId == MsgMoudleSetting.PARAMS_ID_GET_LIQUID_CUR_SCALE) {
                if (packet.data.size() != 20) {
                    return;
                }
                this.params = new TXGLinkPayload(17);
                this.params.putByteArr(packet.data.getByteArr(17));
            } else if (paramsId == MsgMoudleSetting.PARAMS_ID_GET_ATOMIZER_SPEED) {
                if (packet.data.size() != 20) {
                    return;
                }
                this.params = new TXGLinkPayload(17);
                this.params.putByteArr(packet.data.getByteArr(17));
            } else if (paramsId == MsgMoudleSetting.PARAMS_ID_GET_ESC_WORK_MODE) {
                if (packet.data.size() != 20) {
                    return;
                }
                this.params = new TXGLinkPayload(17);
                this.params.putByteArr(packet.data.getByteArr(17));
            }
        }
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
