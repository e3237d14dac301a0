/*
 * Base FeedbackCallback that ignores headers and sends failures and cancellation to ErrorHandler
 * with a short message, so subclasses only implement feedbackBody.
 */
package com.cyrenex.android.net;

import com.cyrenex.android.common.util.ErrorHandler;

public abstract class AbstractFeedbackCallback<T> implements FeedbackCallback<T> {

	@Override
	public void feedbackHeader(String headName, String headValue) {
		
	}

	@Override
	public void failed(Throwable t) {
		ErrorHandler.handleError("网络调用失败", t);
	}

	@Override
	public void cancelled() {
		ErrorHandler.handleError("网络调用被取消");
	}

}
