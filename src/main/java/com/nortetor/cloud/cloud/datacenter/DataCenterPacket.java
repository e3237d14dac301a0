/*
 * Represents one data-center frame and turns it into bytes: two start bytes, a flags byte holding
 * the zip bit and version, the control byte, a two-byte length, the payload and a two-byte CRC
 * over everything before it. A packet is built either from raw bytes, gzipped when requested, or
 * created empty and given a payload of declared length via initPayload, with payloadIsFilled
 * reporting when its size reaches that length.
 */
package com.nortetor.cloud.cloud.datacenter;

import com.nortetor.open.message.CRC;
import com.nortetor.open.utils.CommonUtil;
import com.nortetor.open.utils.ZipUtils;

import java.io.Serializable;

public class DataCenterPacket implements Serializable{
    public static final int []DATA_CENTER_STX = {0x1E , 0xDE};
    public int version;
    public boolean isZip;
    public int control;
    public int length;
    public DataCenterPayload data;
    public DataCenterPayload unZipData;
    public CRC crc;

    public void initPayload(int len) {
        length = len;
        data = new DataCenterPayload(len);
    }
    public boolean payloadIsFilled() {
        return data.size() >= length;
    }
    public DataCenterPacket() {
    }
    public DataCenterPacket(boolean isZip, byte[] data){
        this.isZip = isZip;
        // length is the compressed size, so the frame's length field describes the bytes actually
        // sent.
        if(isZip){
            byte [] zdata = ZipUtils.gZip(data);
            this.data = new DataCenterPayload(zdata);
            this.length = zdata.length;
        }
        else{
            this.data = new DataCenterPayload(data);
            this.length = data.length;
        }
    }
    public void generateCRC() {
        crc = new CRC();
        crc.update_checksum((byte) DATA_CENTER_STX[0]);
        crc.update_checksum((byte) DATA_CENTER_STX[1]);
        // Bit 0 is the zip flag and higher bits hold the version: version 2 zipped gives 0x05.
        crc.update_checksum((byte) (((isZip ? 0x01 : 0x00))|(version<<1)));
        crc.update_checksum((byte) control);
        byte[] len = CommonUtil.shortToBytes((short)length);
        crc.update_checksum(len[0]);
        crc.update_checksum(len[1]);
        for (int i = 0; i < length; i++) {
            crc.update_checksum((byte) data.payload.get(i));
        }
    }
    public byte[] encodePacket() {
        // A 10-byte payload yields a frame of 6 + 10 + 2 = 18 bytes.
        int payloadLength = length;
        // 6-byte header, payload, 2-byte CRC
        byte[] array = new byte[6 + payloadLength + 2];
        int i = 0;
        array[i++] = (byte) DATA_CENTER_STX[0];
        array[i++] = (byte) DATA_CENTER_STX[1];
        array[i++] = (byte) (((isZip ? 0x01 : 0x00))|(version<<1));
        array[i++] = (byte) control;
        byte []len = CommonUtil.shortToBytes((short)length);
        array[i++] = (byte) len[0];
        array[i++] = (byte) len[1];
        for(int j = 0; j < payloadLength; j++) {
            array[i++] = (byte) data.payload.get(j);
        }
        // The CRC is recomputed on every encode, so changes to control, version or payload after
        // construction are reflected.
        generateCRC();
        array[i++] = (byte) crc.getLSB();
        array[i++] = (byte) crc.getMSB();
        return array;
    }
    public DataCenterPayload getUnZipData(){
        // If decompression returns null, the result of any earlier call, or null, is returned.
        if(isZip){
            byte [] data1 = ZipUtils.unGZip(data.getData().array());
            if(data1 != null)
                unZipData = new DataCenterPayload(data1);
            return unZipData;
        }
        else
            return data;
    }
}
