/*
 * Builds a single Retrofit client when the class loads, with BuildConfig.HOST_CLOUD as base URL
 * and Gson conversion, and shares its CloudApi proxy. fakeId supplies the id that prefixes offline
 * files; authFcc sends an id as a query parameter.
 */
package com.nortetor.cloud.cloud;

import com.nortetor.cloud.BuildConfig;
import com.nortetor.cloud.cloud.bean.FackIdResult;
import com.nortetor.cloud.cloud.bean.ValidateReuslt;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CloudApiClient {

    public static final String API_URL = BuildConfig.HOST_CLOUD;

    public interface CloudApi {


        /**
         * The leading slash resolves the path from the host root of the base URL.
         */
        @GET(value = "/fcc/api/v1/flight/fake")
        public Call<FackIdResult> fakeId();

        @GET(value = "/fcc/api/v1/flight/validate")
        public Call<ValidateReuslt> authFcc(@Query("id") String id);
    }

    private static CloudApi cloudApi;

    static {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        cloudApi = retrofit.create(CloudApi.class);
    }

    public static CloudApi getCloudApi() {
        return cloudApi;
    }
}
