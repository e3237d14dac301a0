/*
 * Declares one Retrofit endpoint that checks the lease account and skips stored HTTP cache
 * responses.
 */
package com.nortetor.agriculture.api.remote;

import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.LeaseAccountCheck;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

public interface LeaseApi {

    @GET("/allow")
    @Headers("Cache-Control:no-cache")
    Observable<ApiBaseResult<LeaseAccountCheck>> leaseAccountCheck();
}
