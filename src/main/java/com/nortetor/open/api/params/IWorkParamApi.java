/*
 * Declares asynchronous work-parameter calls: speed limits, work speed and height, break-point
 * action, radar track speeds and clearing the work area. Every setter reports back through a raw
 * BaseResult, and every getter delivers its value inside a typed BaseResult. The radar track
 * getter returns both gear speeds together as one TXGRadarTrackSpeed.
 */
package com.nortetor.open.api.params;

import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGRadarTrackSpeed;

public interface IWorkParamApi {
    void setSpeedHLimit(float hLimit, float vLimit, ApiCallback<BaseResult> callback);

    void setWorkSpeed(float speed, ApiCallback<BaseResult> callback);

    void getWorkSpeed(ApiCallback<BaseResult<Float>> callback);

    void setWorkHeight(float height, ApiCallback<BaseResult> callback);

    void getWorkHeight(ApiCallback<BaseResult<Float>> callback);

    void setBreakPointAction(int action, ApiCallback<BaseResult> callback);

    void getBreakPointAction(ApiCallback<BaseResult<Integer>> callback);

    void setRadarTrackSpeed(float gear1Speed, float gear2Speed, ApiCallback<BaseResult> callback);

    void getRadarTrackSpeed(ApiCallback<BaseResult<TXGRadarTrackSpeed>> callback);

    void clearWorkArea(ApiCallback<BaseResult> callback);
}
