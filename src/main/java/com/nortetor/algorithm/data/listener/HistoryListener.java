package com.nortetor.algorithm.data.listener;

import com.nortetor.algorithm.data.History;
import com.nortetor.algorithm.data.Scene;

/**
 * 航线更改监听
 *
 */

public interface HistoryListener {
    /**
     * 航线修改存储监听
     * @param history 操作信息
     * @param scene 操作当前的场景数据
     */
    void onHistorySave(History history, Scene scene);
}
