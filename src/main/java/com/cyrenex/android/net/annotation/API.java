package com.cyrenex.android.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the server API a proxied method (or, as default, an interface) calls, and optionally the
 * protocol it speaks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface API {
    // RUNTIME retention above lets the proxy read both values by reflection.
    String value() default "";

    String protocol() default "";
}
