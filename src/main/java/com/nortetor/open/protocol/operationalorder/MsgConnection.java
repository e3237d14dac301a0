/*
 * Builds the connect request under control code 0xC1: one data-mode byte followed by six bytes of
 * the current local time (two-digit year, month, day, hour, minute, second), seven bytes in all.
 * unpack reads back the mode byte, then the next four bytes into date.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 连接命令
 */
public class MsgConnection extends TXGLinkMessage {
    public static final int TXG_MSG_CONNECTION_CONTROL = 0xC1;
    public static final int TXG_MSG_CONNECTION_LENGTH = 7;
    //测试模式
    public static final int DATA_MODE_TEST = 0;
    //接收所有反馈
    public static final int DATA_MODE_ALL = 255;
    //数据传输模式
    public int data_mode = DATA_MODE_ALL;
    //(uint8_t[4],)时间字段
    public byte date[];

    /**
     * hh is SimpleDateFormat's 12-hour clock field, so the hour byte ranges from 1 to 12.
     */
    public static final String DATE_FORMAT = "yy-MM-dd-hh-mm-ss";

    public MsgConnection(int data_mode) {
        super();
        this.data_mode = data_mode;
    }

    public MsgConnection() {
        this(DATA_MODE_ALL);
    }
    public MsgConnection(TXGLinkPacket packet){
        super();
        RX_ID = packet.RX_ID;
    }
    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_CONNECTION_LENGTH);
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pk.control = TXG_MSG_CONNECTION_CONTROL;
        pk.data.putByte((byte) data_mode);

        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String strDate = sdf.format(dt);//格式化当前时间
        // Splitting on '-' yields six two-digit fields; each parses as decimal, so "07" becomes
        // byte 7.
        String temp[] = strDate.split("-");
        for (String str : temp) {
            // 转成int类型
            int data = Integer.parseInt(str);
            pk.data.putByte((byte) data);
        }
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        TXGLinkPayload pl = packet.data;
        pl.resetIndex();
        // Masking with 0xFF turns the signed byte back into 0 to 255, so DATA_MODE_ALL reads as
        // 255 rather than -1.
        data_mode = pl.getByte() & 0xFF;
        date = new byte[4];
        for (int i = 0; i < 4; i++) {
            date[i] = pl.getByte();
        }
    }

}
