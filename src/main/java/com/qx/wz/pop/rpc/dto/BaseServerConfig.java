package com.qx.wz.pop.rpc.dto;

import java.io.Serializable;

/**
 * Common base of the configurations the server hands out; each subclass is read from the same
 * JSON text.
 */
@SuppressWarnings("serial")
public class BaseServerConfig implements Serializable {

    @Override
    public String toString() {
        // Prints only the class name, never field values.
        return getClass().getSimpleName();
    }
}
