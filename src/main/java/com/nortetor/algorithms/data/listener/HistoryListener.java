package com.nortetor.algorithms.data.listener;

import com.nortetor.algorithm.data.History;
import com.nortetor.algorithms.data.Scene;

/**
 * listen to History Events
 */
public interface HistoryListener {
	/**
	 * 保存历史事件
	 */
	void onHistorySave(History history, Scene scene);
}
