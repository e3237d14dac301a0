/*
 * Abstract transport base that turns a raw byte channel into parsed packets and a queue of
 * outgoing commands. Subclasses supply connect, close, read and write. connectWithFCC runs
 * establishConnection on its own thread, and onConnected then starts a send thread and a receive
 * thread that both loop while isInitilized is true. The receive thread fills a 4096-byte buffer
 * and feeds each byte to the TXGLink and Xt32 parsers, runs Xt32 payloads through the UBX parser,
 * and hands finished packets to dataReceiveListener. sendCommand encodes a message onto a queue
 * that the send thread drains between 20 ms sleeps, and onDisconnected clears the flag and
 * interrupts both threads.
 */
package com.nortetor.open.api;

import android.support.annotation.NonNull;
import android.util.Log;

import com.nortetor.open.api.model.TXGConnectType;
import com.nortetor.open.connection.ConnectionDelegateListener;
import com.nortetor.open.connection.DataReceiveListener;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkParser;
import com.nortetor.open.message.gps.UbxPacket;
import com.nortetor.open.message.gps.UbxParser;
import com.nortetor.open.message.gps.Xt32Packet;
import com.nortetor.open.message.gps.Xt32Parser;
import com.nortetor.open.utils.CommonUtil;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 连接代理：用于封装连接通道
 *
 */

public abstract class TXGConnectionDelegate {

    /**
     * Length of the array handed to readDataBlock on each pass of the receive loop.
     */
    private static final int MAX_BUFFER = 4096;

    //数据接收监听器
    private DataReceiveListener dataReceiveListener = null;
    //连接监听器
    protected ConnectionDelegateListener connectionListener = null;


    //连接进程
    private Thread connectThread = null;
    /**
     * The boolean from establishConnection is discarded; the send and receive threads start only
     * when onConnected is called.
     */
    private final Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            establishConnection();
        }
    };

    //是否初始化
    private boolean isInitilized = false;

    //接收数据进程
    private Thread recvThread = null;
    //判断连接状态
    private AtomicBoolean connectStatus = new AtomicBoolean(false);

    //解析txglink插件
    TXGLinkParser txgLinkParser = new TXGLinkParser();
    //解析ubx插件
    UbxParser ubxParser = new UbxParser();
    //解析Xt32插件
    Xt32Parser xt32Parser = new Xt32Parser();

    //循环读取并处理接收的数据
    private final Runnable recvTask = new Runnable() {
        @Override
        public void run() {
            Log.d("TXG_SDK", "The receive thread has started.");
            // Parser statistics are reset each time a receive thread starts, which happens on
            // every onConnected.
            txgLinkParser.stats.txglinkResetStats();
            byte[] buffer = new byte[MAX_BUFFER];
            while (isInitilized){
                try{
                    // A result of zero or less skips processing, and the loop polls again at once
                    // without sleeping.
                    int bufferSize = readDataBlock(buffer);
                    if(bufferSize>=1){
                        // The copy feeds only the hex log; handleData parses the original buffer
                        // up to bufferSize.
                        byte[] tempBuffer = Arrays.copyOfRange(buffer, 0, bufferSize);
                        Log.d("TXG_DATA", "Receive the data buffer:" + CommonUtil.bytesToHexString(tempBuffer));

                        //处理数据
                        handleData(bufferSize, buffer);

                    }
                }catch (Exception e){
                    // Errors are caught on each pass so one bad read or parse does not end the
                    // thread; only a false isInitilized does.
                    e.printStackTrace();
                }
            }

            Log.d("TXG_SDK", "The receive thread has exited.");
        }
    };

    private Thread sendThread = null;
    //需要发送的数据缓存区
    private final LinkedBlockingQueue<byte[]> packetsToSend = new LinkedBlockingQueue<>();
    //循环检测并发送数据
    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            Log.d("TXG_SDK", "The send thread has started.");
            while (isInitilized){
                // Checking isEmpty first keeps take from blocking on an empty queue, so the loop
                // still rechecks isInitilized after every sleep.
                if(!packetsToSend.isEmpty()){
                    try{
                        byte[] buffer = packetsToSend.take();
                        // A packet already taken from the queue is not requeued if sendDataBlock
                        // throws.
                        sendDataBlock(buffer);
                        Log.d("TXG_DATA", "The data buffer has sended:"+CommonUtil.bytesToHexString(buffer));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                try {
                    // At most one packet is sent per pass, so output is capped near 50 packets a
                    // second (1000 ms / 20 ms) plus send time.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt from onDisconnected lands here; the loop then rechecks the flag
                    // and exits.
                    e.printStackTrace();
                }
            }

            Log.d("TXG_SDK", "The send thread has exited.");
        }
    };

    /**
     * connectionListener stays null until setConnectionListener is called.
     */
    public TXGConnectionDelegate(){

    }
    public TXGConnectionDelegate(@NonNull ConnectionDelegateListener connectionListener){
        this.connectionListener = connectionListener;
    }

    public DataReceiveListener getDataReceiveListener() {
        return dataReceiveListener;
    }

    public void setDataReceiveListener(DataReceiveListener dataReceiveListener) {
        this.dataReceiveListener = dataReceiveListener;
    }


    /**
     * 设置连接监听器
     * @param connectionListener
     */
    public void setConnectionListener(ConnectionDelegateListener connectionListener){
        this.connectionListener = connectionListener;
    }

    /**
     * 获取连接的类型
     * @return
     */
    protected abstract TXGConnectType getConnectType();

    /**
     * 建立连接
     */
    protected abstract boolean establishConnection();
    /**
     * 关闭连接
     */
    protected abstract void closeConnection();

    /**
     * 读取RSSI值
     */
    protected abstract void readRssi();
    /**
     * 发送数据块
     * @param buffer
     */
    protected abstract void sendDataBlock(byte[] buffer);
    /**
     * 读取数据块
     * @param receiveBuffer
     * @return
     */
    protected abstract int readDataBlock(byte[] receiveBuffer);


    /**
     * 连接时调用
     */
    public final void onConnected(){
        setConnected(true);
        // The flag must be true before the threads start; otherwise both loops would read false
        // and exit at once.
        isInitilized = true;

        //启动sendThread
        sendThread = new Thread(sendTask);
        sendThread.start();

        //启动recvThread
        recvThread = new Thread(recvTask);
        recvThread.start();
    }
    /**
     * 断开连接时调用
     */
    final void onDisconnected(){
        setConnected(false);
        // The guard lets a repeated disconnect, or one with no earlier onConnected, skip the
        // teardown so the null thread fields are never dereferenced.
        if(isInitilized){
            // Clearing the flag first lets both loops end on their next check, and the interrupts
            // then wake a sleeping thread.
            isInitilized = false;

            sendThread.interrupt();
            sendThread = null;

            recvThread.interrupt();
            recvThread = null;
        }
    }

    public final void connectWithFCC(){
        // Each call starts a new thread, and connectThread keeps a reference only to the latest
        // one.
        connectThread = new Thread(connectTask);
        connectThread.start();
    }

    /**
     * 是否建立连接
     * @return
     */
    public boolean hasConnected(){
        return connectStatus.get();
    }

    private void setConnected(boolean hasConnected){
        connectStatus.set(hasConnected);
    }

    /**
     * 数据解析
     * @param bufferSize
     * @param buffer
     */
    private void handleData(int bufferSize, byte[] buffer){
        if(bufferSize>=1){
            for(int i=0; i<bufferSize; i++){
                // Masking maps the signed byte to 0–255; for example (byte) 0xFE, which is -2,
                // becomes 254 before it reaches the parsers.
                int curByte = buffer[i]&0xFF;
                // Every byte goes to both the TXGLink and Xt32 parsers independently, so both
                // framings can share one stream.
                TXGLinkPacket pkt = txgLinkParser.txglinkParse(curByte);
                if(pkt!=null){
                    if(dataReceiveListener!=null){
                        dataReceiveListener.onReceivePacket(pkt);
                    }
                }


                Xt32Packet xt32Packet = xt32Parser.parse(curByte);
                if(xt32Packet != null && xt32Packet.data!=null){

                    Log.d("xt32Packet", CommonUtil.bytesToHexString(xt32Packet.encodePacket()));

                    // The Xt32 payload is read from its data cursor getLength() times, and each
                    // byte drives the UBX parser; a completed UBX packet goes to
                    // onReceiverGpsPacket.
                    for(int j=0; j<xt32Packet.getLength(); j++){
                        byte b = xt32Packet.data.getByte();
                        UbxPacket ubxPacket = ubxParser.parse(b);
                        if(ubxPacket!=null){
                            if(dataReceiveListener!=null){
                                dataReceiveListener.onReceiverGpsPacket(ubxPacket);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送指令
     * @param pkt
     */
    protected final void sendCommand(@NonNull TXGLinkMessage pkt){
        // If the message is null, its packet is null or its encoding is empty, the command is
        // dropped without any error.
        if(pkt!=null){
            TXGLinkPacket txgPkt = pkt.pack();
            if(txgPkt!=null) {
                byte[] buffer = txgPkt.encodePacket();
                if(buffer!=null && buffer.length!=0) {
                    // The queue was created without a capacity, so offer does not refuse here; the
                    // buffer waits for the send thread.
                    packetsToSend.offer(buffer);

                }
            }
        }

    }

}
