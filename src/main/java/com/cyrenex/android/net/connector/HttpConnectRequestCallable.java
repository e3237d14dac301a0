/*
 * call drives request, then both reports to the callback and returns or rethrows, so the outcome
 * reaches the callback and whoever invokes call. request fills one ordered map of form parameters,
 * signs it when the policy asks, and writes it as the request body. It then passes each response
 * header to the callback, and only after that checks the status and parses the body. Nothing is
 * retried, and each call opens and closes its own connection.
 */
package com.cyrenex.android.net.connector;

import com.alibaba.fastjson.JSON;
import com.cyrenex.android.common.util.PublicLib;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.net.FeedbackCallback;
import com.cyrenex.android.net.POPClientPolicy;
import com.cyrenex.android.net.POPMessage;
import com.cyrenex.android.net.security.MapEntryComparator;
import com.cyrenex.android.net.security.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sends one POPMessage over HTTP: a form POST to /router/rest on the policy's host, carrying the
 * API name, protocol, app key, device id, timestamp, each body parameter (JSON unless it is a
 * string) and a signature (MD5 of app secret + sorted key/value pairs + app secret). The JSON
 * answer is read into the result type and handed to the callback.
 */
public class HttpConnectRequestCallable<T> implements Callable<T> {

    private static final String TAG = "HttpConnectRequest";
    public static final String PATH = "/router/rest";

    private final POPMessage message;
    private final Class<T> resultType;
    private final FeedbackCallback<T> callback;
    private final String ua;

    public HttpConnectRequestCallable(POPMessage message, Class<T> resultType, FeedbackCallback<T> callback, String ua) {
        this.message = message;
        this.resultType = resultType;
        this.callback = callback;
        this.ua = ua;
    }

    @Override
    public T call() throws Exception {
        try {
            T result = request();
            if (callback != null) {
                callback.feedbackBody(result);
            }
            return result;
        } catch (Exception e) {
            // Exceptions thrown by feedbackBody itself are also caught here and reported through
            // failed before being rethrown.
            Ulog.w(TAG, "API [" + message.name + "] failed: " + e.getMessage());
            if (callback != null) {
                callback.failed(e);
            }
            throw e;
        }
    }

    private T request() throws IOException {
        POPClientPolicy policy = message.policy;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("api", message.name);
        // A protocol set on the message wins over the policy default.
        params.put("protocol", message.protocol == null ? policy.protocol : message.protocol);
        if (policy.appKey != null) {
            params.put("appKey", policy.appKey);
        }
        if (policy.deviceIdProvider != null) {
            String deviceId = policy.deviceIdProvider.getDeviceId(message.client.context);
            if (deviceId != null) {
                params.put("deviceId", deviceId);
            }
        }
        if (policy.userTokenProvider != null) {
            String token = policy.userTokenProvider.getUserToken(message.client.context);
            if (token != null) {
                params.put("userToken", token);
            }
        }
        // The timestamp is added before signing, so it is part of the signed string.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        for (Map.Entry<String, Object> entry : message.bodyParams.entrySet()) {
            Object value = entry.getValue();
            // Null parameters are left out entirely, not sent as empty strings.
            if (value == null) {
                continue;
            }
            // Strings are sent as they are and anything else as JSON; a key matching a standard
            // one such as "api" replaces that value in place.
            params.put(entry.getKey(), value instanceof String ? (String) value : StringUtil.toJsonString(value));
        }
        // Signing runs after every other parameter is in the map, so the signature covers all of
        // them; it needs both the flag and a secret.
        if (policy.useSignture && policy.appSecret != null) {
            params.put("sign", sign(params, policy.appSecret));
        }

        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are URL-encoded in the policy's charset and joined as key=value
            // pairs with '&', in map order.
            body.append(URLEncoder.encode(entry.getKey(), policy.contentCharset)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), policy.contentCharset));
        }

        String scheme = policy.useSSL ? "https" : "http";
        // The port follows the scheme: sslPort with SSL, port otherwise.
        int port = policy.useSSL ? policy.sslPort : policy.port;
        URL url = new URL(scheme + "://" + policy.serverHost + ":" + port + PATH);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(policy.connTimeout);
            connection.setReadTimeout(policy.readTimeout);
            connection.setRequestMethod(policy.method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + policy.contentCharset);
            if (ua != null) {
                connection.setRequestProperty("User-Agent", ua);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(policy.contentCharset));
            out.close();

            // The body has been written and its stream closed before getResponseCode, which
            // completes the exchange and waits for the status.
            int status = connection.getResponseCode();
            if (callback != null) {
                // Headers are reported before the status check, so the callback gets them even for
                // a failing status. Only the first value of each header is passed, and the
                // null-key entry that HttpURLConnection uses for the status line is skipped.
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        callback.feedbackHeader(header.getKey(), header.getValue().get(0));
                    }
                }
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for API [" + message.name + "]");
            }
            String text = readAll(connection.getInputStream(), policy.contentCharset);
            // The body is read even when no result is wanted; a null or void result type then
            // returns null.
            if (resultType == null || void.class.equals(resultType)) {
                return null;
            }
            return JSON.parseObject(text, resultType);
        } finally {
            // Runs on every path out of the try, including exceptions.
            connection.disconnect();
        }
    }

    /**
     * MD5 of secret + each key followed by its value, in MapEntryComparator order, + secret.
     */
    public static String sign(Map<String, String> params, String secret) {
        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        Collections.sort(entries, new MapEntryComparator<String, String>());
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, String> entry : entries) {
            // An entry named sign, which at this point can only come from a body parameter, is
            // left out of the signed string.
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            // Keys and values are joined with no separator; for example, entries a=1 and b=2,
            // taken in that order, sign secret + "a1b2" + secret.
            sb.append(entry.getKey()).append(entry.getValue());
        }
        sb.append(secret);
        return PublicLib.md5(sb.toString());
    }

    private static String readAll(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4 KB chunks until the stream reports its end.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            // The stream is closed even if reading or decoding fails.
            in.close();
        }
    }
}
