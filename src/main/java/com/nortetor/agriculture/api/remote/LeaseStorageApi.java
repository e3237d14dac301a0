/*
 * Declares one Retrofit endpoint asking whether a plane exists, with Boolean data in the reply.
 */
package com.nortetor.agriculture.api.remote;

import com.nortetor.agriculture.model.ApiBaseResult;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

/**
 * deviceId is sent under the query key planetId, and the request bypasses cached responses.
 */
public interface LeaseStorageApi {
    //校验是否存在

    @GET("/inter/plane/checkPlaneExits")
    @Headers("Cache-Control:no-cache")
    Observable<ApiBaseResult<Boolean>> checkPlaneExits(@Query("planetId") String deviceId);

}
