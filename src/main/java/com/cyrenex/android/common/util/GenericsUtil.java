package com.cyrenex.android.common.util;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads type arguments of generic method signatures.
 */
public final class GenericsUtil {

    private GenericsUtil() {
    }

    /**
     * The index-th type argument of the method's return type when that type is the given raw
     * type, e.g. Foo for Future&lt;Foo&gt;; Object.class when it can not be told.
     */
    public static Class getMethodGenericReturnType(Method method, Class rawType, int index) {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            // A null rawType accepts any parameterized return type.
            if (rawType == null || rawType.equals(parameterized.getRawType())) {
                Type[] args = parameterized.getActualTypeArguments();
                if (index >= 0 && index < args.length) {
                    Type arg = args[index];
                    if (arg instanceof Class) {
                        return (Class) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        // A nested generic argument yields its raw class, e.g. List for
                        // Future<List<Foo>>.
                        return (Class) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
        }
        // Also reached for type variables, wildcards, generic arrays, non-generic return types and
        // an index out of range.
        return Object.class;
    }
}
