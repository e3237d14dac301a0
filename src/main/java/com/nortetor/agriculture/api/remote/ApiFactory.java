/*
 * Builds each REST service lazily on first request and caches it in a static field; the
 * synchronized getters make concurrent first calls build one instance. AgriApi gets a client
 * derived from the shared one, with a header interceptor and a converter that checks the answer
 * envelope. The two lease services use the shared client and plain Gson. reset only clears the
 * caches, so each service is rebuilt, with its host read again, on its next getter call.
 */
package com.nortetor.agriculture.api.remote;

import com.google.gson.Gson;
import com.nortetor.agriculture.AppConstant;
import com.nortetor.agriculture.api.ClientFactory;
import com.nortetor.agriculture.api.exception.ApiException;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BaseResult;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the REST services. Their base URLs are settings of AppConstant. Every AgriApi call
 * carries the logged-in user's token, and an answer whose code is not 0 arrives as an
 * ApiException; the lease services' answers pass unchanged.
 */
public class ApiFactory {
    /**
     * Each is null until its getter runs, and again after reset.
     */
    private static AgriApi sAgriApi;
    private static LeaseApi sLeaseApi;
    private static LeaseStorageApi sLeaseStorageApi;

    public static synchronized AgriApi getAgriApi() {
        if (sAgriApi == null) {
            // newBuilder derives a client sharing the common client's connection pool and
            // timeouts; the interceptor is added only to this copy, so lease calls never carry
            // these headers.
            OkHttpClient client = ClientFactory.INSTANCE.getHttpClient().newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder();
                            UserInfo user = UserManager.getInstance().getLoginUser();
                            // The login user is read on every request, so logging in or out
                            // changes the header without rebuilding the service; a token header
                            // set by the call itself is kept.
                            if (user != null && user.token != null && chain.request().header("token") == null) {
                                builder.header("token", user.token);
                            }
                            if (chain.request().header("language") == null) {
                                // Language code of the device's default locale, e.g. "en" or "zh",
                                // unless the call set its own.
                                builder.header("language", Locale.getDefault().getLanguage());
                            }
                            return chain.proceed(builder.build());
                        }
                    }).build();
            // Retrofit requires the base URL's path to end in "/"; the host is read once here and
            // stays until reset.
            sAgriApi = new Retrofit.Builder()
                    .baseUrl(AppConstant.getApiHost())
                    .client(client)
                    .addConverterFactory(new ResultCheckConverterFactory(GsonConverterFactory.create()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(AgriApi.class);
        }
        return sAgriApi;
    }

    public static synchronized LeaseApi getLeaseApi() {
        if (sLeaseApi == null) {
            // No interceptor and no envelope check: callers get the parsed answer with whatever
            // code it carries.
            sLeaseApi = plainRetrofit(AppConstant.getLeaseHost()).create(LeaseApi.class);
        }
        return sLeaseApi;
    }

    public static synchronized LeaseStorageApi getLeaseStorageApi() {
        if (sLeaseStorageApi == null) {
            sLeaseStorageApi = plainRetrofit(AppConstant.getLeaseStorageHost()).create(LeaseStorageApi.class);
        }
        return sLeaseStorageApi;
    }

    /**
     * Drops the built services, so the next call reads the host settings again.
     */
    public static synchronized void reset() {
        sAgriApi = null;
        sLeaseApi = null;
        sLeaseStorageApi = null;
    }

    /**
     * Uses the common client as it is; each call builds a fresh Retrofit that only its getter
     * uses.
     */
    private static Retrofit plainRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ClientFactory.INSTANCE.getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Parses with Gson, then turns an envelope whose code is not 0 into an ApiException.
     */
    private static class ResultCheckConverterFactory extends Converter.Factory {
        private final Converter.Factory mDelegate;

        ResultCheckConverterFactory(Converter.Factory delegate) {
            mDelegate = delegate;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Gson's converter handles any type, so the wrapper only adds the code check after
            // parsing.
            final Converter<ResponseBody, ?> converter = mDelegate.responseBodyConverter(type, annotations, retrofit);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    Object result = converter.convert(value);
                    // Code 0 means success. Any other code, e.g. 401, becomes an ApiException
                    // thrown from convert; the RxJava adapter delivers it to the subscriber's
                    // onError, where BaseSubscriber treats 401 as an expired session. Results of
                    // other types pass unchecked.
                    if (result instanceof ApiBaseResult && ((ApiBaseResult) result).code != 0) {
                        throw new ApiException(((ApiBaseResult) result).code, ((ApiBaseResult) result).msg);
                    }
                    if (result instanceof BaseResult && ((BaseResult) result).code != 0) {
                        throw new ApiException(((BaseResult) result).code, ((BaseResult) result).msg);
                    }
                    return result;
                }
            };
        }

        @Override
        public Converter<?, okhttp3.RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                     Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies are serialized by Gson alone; only answers are checked.
            return mDelegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
