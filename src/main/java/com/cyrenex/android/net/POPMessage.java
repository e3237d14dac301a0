/*
 * Mutable request record that its creator fills field by field and the sender reads. send and
 * asyncSend pass the message itself and the wanted result type back to the client it was built
 * with.
 */
package com.cyrenex.android.net;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

/**
 * One call of a server API: its name, its body parameters and the policy it is sent with.
 */
public class POPMessage {

    public final POPClient client;

    public final String name;

    /**
     * Insertion-ordered, so parameters reach the form body in the order they were added; putting
     * the same key again replaces the value but keeps its first position.
     */
    public final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public POPClientPolicy policy;

    /**
     * When null, the policy's protocol is sent instead.
     */
    public String protocol;

    public int cacheType;

    public String cacheKey;

    public POPMessage(POPClient client, String name) {
        this.client = client;
        this.name = name;
    }

    public void bodyParam(String key, Object value) {
        bodyParams.put(key, value);
    }

    public void policy(POPClientPolicy policy) {
        this.policy = policy;
    }

    public <T> T send(Class<T> resultType) throws InterruptedException, ExecutionException, TimeoutException {
        return client.send(this, resultType);
    }

    public <T> Future<T> asyncSend(Class<T> resultType, FeedbackCallback<T> callback) {
        return client.asyncSend(this, resultType, callback);
    }
}
