/*
 * Declares asynchronous device controls. Each call delivers its outcome through an ApiCallback
 * wrapping a BaseResult. Getters get a BaseResult typed with the value they read, while setters
 * and the motor test get a raw BaseResult.
 */
package com.nortetor.open.api.params;

import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;

public interface IDeviceApi {
    void getMotorIdleSpeed(ApiCallback<BaseResult<Integer>> callback);

    void setMotorIdleSpeed(int speed, ApiCallback<BaseResult> callback);

    void motorTest(ApiCallback<BaseResult> callback);

    void getDeviceSwitch(int device, ApiCallback<BaseResult<Boolean>> callback);

    void setDeviceSwitch(int device, boolean on, ApiCallback<BaseResult> callback);

    void setRadarSensitivity(int sensitivity, ApiCallback<BaseResult> callback);

    void getRadarSensitivity(ApiCallback<BaseResult<Integer>> callback);
}
