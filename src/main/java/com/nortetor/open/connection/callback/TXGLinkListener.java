/*
 * Callback for the outcome of a generic command: success with a value, timeout, or failure.
 */
package com.nortetor.open.connection.callback;

/**
 * 监听通用命令执行结果
 */
public interface TXGLinkListener<T> {

    /**
     * 命令被飞机端成功接收并执行
     */
    void onSuccess(T t);

    /**
     * 未收到飞机应答，命令达到最大重发次数后未被接收
     */
    void onTimeout();


    void onFaild();
}
