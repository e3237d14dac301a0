package com.cyrenex.android.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the body parameter an argument is sent as; cacheKey marks it as part of the cache key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface APIParameter {
    /**
     * No default, so each annotated argument must name its parameter.
     */
    String value();

    boolean cacheKey() default false;
}
