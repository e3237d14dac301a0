package com.qx.wz.sdk.rtcm;

import java.util.Map;

public interface WzRtcmManager {

    /**
     * 关闭连接
     */
    void close();

    /**
     * 启动差分服务,并接收差分推送
     *
     * @param rtcmHandler wzRtcmHandler
     * @param lat         纬度 例如：32.14825085
     * @param lon         经度 例如：110.14825085
     * @param wzGGAMap    GGA信息 可为null
     */
    void requestRtcmUpdate(WzRtcmListener rtcmHandler, double lat, double lon, Map<String, String> wzGGAMap) throws Exception;

    /**
     * Sends a GGA sentence that the caller has already built.
     */
    void sendGGA(String ggaStr) throws Exception;

    /**
     * Sends a position in place of a GGA sentence; lat and lon use the same decimal-degree form as
     * requestRtcmUpdate.
     */
    void sendGGA(double lat, double lon) throws Exception;

    /**
     * 重置状态，关闭与Ntrip服务器的连接
     */
    void removeUpdate(WzRtcmListener rtcmHandler) throws Exception;

    /**
     * 中间过程的参数 不建议使用
     */
    WzRtcmAccount getRtcmAccount();

}
