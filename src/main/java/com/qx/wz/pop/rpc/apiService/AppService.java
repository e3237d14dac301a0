package com.qx.wz.pop.rpc.apiService;

import com.cyrenex.android.net.annotation.API;
import com.cyrenex.android.net.annotation.APIParameter;
import com.qx.wz.pop.rpc.dto.SdkLogInfo;
import com.qx.wz.pop.rpc.result.Result;

/**
 * Application-level calls: warning logs of the host app.
 */
public interface AppService {

    @API(value = "sdk.log.addAppLogInfo")
    Result addAppLogInfo(@APIParameter("logInfo") SdkLogInfo logInfo);
}
