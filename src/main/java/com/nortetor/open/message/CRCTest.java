/*
 * Standalone main that feeds a fixed hex byte sequence through CRC one byte at a time and prints
 * the two checksum bytes, low byte first.
 */
package com.nortetor.open.message;

import com.nortetor.open.utils.CommonUtil;

public class CRCTest {
    public static void main(String[] args){
        CRC crc = new CRC();

        byte[] bytes = CommonUtil.hexStringToByte("eb90ffffffffc107ff000000000000");
        int len=bytes.length;
        for (int i=0; i<len; i++)
        {
            crc.update_checksum(bytes[i]);
        }

        byte[] ret = new byte[2];
        ret[0] = (byte)crc.getLSB();
        ret[1] = (byte)crc.getMSB();
        System.out.print(CommonUtil.bytesToHexString(ret));
    }
}
