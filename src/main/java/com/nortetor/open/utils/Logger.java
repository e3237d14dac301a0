package com.nortetor.open.utils;

/**
 * Log output of the SDK under the tag of the class that asked for it.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * The tag is the simple class name, so same-named classes in different packages share it.
     */
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }
}
