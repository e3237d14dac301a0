/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.nortetor.agriculture.weex.extend.util;

public class WeexUpdateUtil {
}
