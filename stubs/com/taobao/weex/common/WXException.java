/*
 * Stand-in for Weex (not served by a registry): a failed registration.
 */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
