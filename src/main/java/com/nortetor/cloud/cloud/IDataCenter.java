/*
 * Callbacks a data center receives: start with context and app type, cloud info and controller id,
 * the controller link, telemetry, log records and controller connect results.
 */
package com.nortetor.cloud.cloud;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nortetor.cloud.cloud.bean.CloudFccInfo;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;

public interface IDataCenter {
    void onStart(Context context, int appType);

    /**
     * 数据中心获得FCC云认证信息，如果该数据存在，可以用FCC的认证信息去连接FCC云
     * @param event
     */
    void onGetCloudFccInfo(CloudFccInfo event);

    /**
     * 当连接FCC成功时， 由FCC获得FCC的id值
     * @param fccId
     */
    void onGetFccId(String fccId);

    void setConnection(@NonNull TXGConnection connection);

    void onReceiveTelemetryData(TXGTelemetryBase data);

    //存日志
    void addData(int type, String log);
    void addData(TXGTelemetryBase data);


    /**
     * Outcomes of the controller link; FccCloudManager drops its MQTT client on failure.
     */
    void onConnectWithFccSuccess();
    void onConnectWithFccFailure();
}
