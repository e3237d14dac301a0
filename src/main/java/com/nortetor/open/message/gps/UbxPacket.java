/*
 * Models one UBX frame and turns it into bytes. Callers set class and id, size the payload with
 * initPayload or the sized constructor, and fill data. encodePacket then writes the sync pair,
 * class, id, two length bytes, the payload and the two checksum bytes, running generateCRC on the
 * way. UbxParser builds instances the same way from received bytes and checks them with
 * generateCRC, getCkA and getCkB.
 */
package com.nortetor.open.message.gps;

import com.nortetor.open.message.TXGLinkPayload;
import com.nortetor.open.utils.CommonUtil;

import java.io.Serializable;

public class UbxPacket implements Serializable {

    public TXGLinkPayload data;

    public static final int[] UBX_STX = {0xb5, 0x62} ;
    private int mMessageId;
    private int mMessageClass;
    private int mLength;
    /**
     * Running Fletcher-style sums, zero on a new packet; generateCRC adds to them rather than
     * resetting them.
     */
    private int mCkA;
    private int mCkB;

    public UbxPacket() {
    }

    public UbxPacket(int dataLength) {
        mLength = dataLength;
        data = new TXGLinkPayload(dataLength);
    }

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int mMessageId) {
        this.mMessageId = mMessageId;
    }

    public int getMessageClass() {
        return mMessageClass;
    }

    public void setMessageClass(int mMessageClass) {
        this.mMessageClass = mMessageClass;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int mLength) {
        this.mLength = mLength;
    }

    public int getCkA() {
        return mCkA;
    }

    public void setCkA(int mCkA) {
        this.mCkA = mCkA;
    }

    public int getCkB() {
        return mCkB;
    }

    public void setCkB(int mCkB) {
        this.mCkB = mCkB;
    }

    public void initPayload(int dataLength) {
        mLength = dataLength;
        data = new TXGLinkPayload(dataLength);
    }

    /**
     * True once data holds at least mLength bytes; UbxParser uses this to leave the payload state.
     */
    public boolean payloadIsFilled() {
        return (data.size() >= mLength);
    }

    /**
     * Eight-bit Fletcher step: for the bytes 0x01 then 0x02, A goes to 1 then 3 and B goes to 1
     * then 4. The masks also make sign-extended negative bytes count as their unsigned values.
     */
    public void addToChecksum(int value) {
        mCkA += value;
        mCkA &= 0xFF;
        mCkB += mCkA;
        mCkB &= 0xFF;
    }


    /**
     * Covers class, id, both length bytes and the payload but not the sync pair. It walks
     * data.size() bytes while encodePacket writes mLength bytes, so the two should agree.
     */
    public void generateCRC() {
        addToChecksum((byte) mMessageClass);
        addToChecksum((byte) mMessageId);
        byte[] b = CommonUtil.shortToBytes((short) mLength);
        addToChecksum(b[0]);
        addToChecksum(b[1]);
        int payloadSize = data.size();
        for (int i = 0; i < payloadSize; i++) {
            addToChecksum(data.payload.get(i));
        }
    }

    public byte[] encodePacket(){
        // header (2) + class (1) + id (1) + length (2) + payload + checksum (2)
        byte[] a=new byte[mLength + 6 + 2];
        int index=0;
        a[index++]=(byte) (UBX_STX[0]);
        a[index++]=(byte) (UBX_STX[1]);
        a[index++]=(byte) mMessageClass;
        a[index++]=(byte) mMessageId;
        byte[] len = CommonUtil.shortToBytes((short) mLength);
        a[index++]=(byte) len[0];
        a[index++]=(byte) len[1];
        for (int i=0;i<mLength;i++){
            a[index++]=(byte) data.payload.get(i);
        }
        generateCRC();
        a[index++]=(byte) mCkA;
        a[index++]=(byte) mCkB;
        return a;
    }

}
