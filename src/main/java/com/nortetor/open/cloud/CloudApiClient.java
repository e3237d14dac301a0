/*
 * Builds one Retrofit proxy against API_URL in a static initializer, with Gson converting the JSON
 * replies; getCloudApi() hands that shared proxy to every caller.
 */
package com.nortetor.open.cloud;

import com.nortetor.open.cloud.bean.FackIdResult;
import com.nortetor.open.cloud.bean.ValidateReuslt;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Cloud网络请求.
 */
public class CloudApiClient {

    public static final String API_URL = "https://cloud.vendor.example";

    private static CloudApi cloudApi;

    public static CloudApi getCloudApi(){
        return cloudApi;
    }

    static {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        cloudApi = retrofit.create(CloudApi.class);
    }

    /**
     * Each method returns a Call that has not yet run; the caller runs it with execute() or
     * enqueue(). authFcc sends id as a query parameter, for example "?id=abc".
     */
    public interface CloudApi {
        @GET("/fcc/api/v1/flight/validate")
        Call<ValidateReuslt> authFcc(@Query("id") String id);
        @GET("/fcc/api/v1/flight/fake")
        Call<FackIdResult> fakeId();
    }
}
