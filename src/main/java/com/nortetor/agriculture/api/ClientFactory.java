package com.nortetor.agriculture.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app; the REST services and plain uploads share its connection
 * pool.
 */
public enum ClientFactory {
    /**
     * An enum singleton: the client is built once, with these timeouts, when INSTANCE is first
     * used.
     */
    INSTANCE;

    private final OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }
}
