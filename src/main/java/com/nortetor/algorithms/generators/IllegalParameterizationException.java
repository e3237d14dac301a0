/*
 * Checked exception that carries only a message describing invalid parameters.
 */
package com.nortetor.algorithms.generators;

/**
 * 多边形生成器的参数不合法
 */
public class IllegalParameterizationException extends Exception {

    public IllegalParameterizationException(String message) {
        super(message);
    }
}
