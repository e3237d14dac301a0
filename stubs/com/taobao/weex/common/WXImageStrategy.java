/*
 * Stand-in for Weex (not served by a registry): how an image should be loaded (unused options).
 */
package com.taobao.weex.common;

public class WXImageStrategy {
}
