package com.nortetor.agriculture.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the last value reported under each key and acts when it changes.
 */
public class MessyUtil {
    private static final Map<String, Integer> sLastValues = new HashMap<>();

    /**
     * Runs onChange when value differs from the last one seen under key; the first value seen is
     * only remembered.
     */
    public static void isDataChange(String key, int value, Runnable onChange) {
        Integer last;
        synchronized (sLastValues) {
            // put returns the previous value, so reading the old value and storing the new one
            // happen in one locked step.
            last = sLastValues.put(key, value);
        }
        // last is unboxed for an int comparison. onChange runs outside the lock, on the caller's
        // thread.
        if (last != null && last != value) {
            onChange.run();
        }
    }
}
