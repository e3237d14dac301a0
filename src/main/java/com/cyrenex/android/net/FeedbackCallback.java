package com.cyrenex.android.net;

/**
 * Receives the outcome of one request: its response headers, then its body or the failure.
 */
public interface FeedbackCallback<T> {
    /**
     * Headers arrive even for non-200 answers, which then end in failed.
     */
    void feedbackHeader(String name, String value);

    void feedbackBody(T body);

    void failed(Throwable t);

    void cancelled();
}
