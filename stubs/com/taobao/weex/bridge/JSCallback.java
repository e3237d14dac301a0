/*
 * Stand-in for Weex (not served by a registry): the answer a module method sends back to the
 * calling page.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
