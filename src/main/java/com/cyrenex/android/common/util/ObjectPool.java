/*
 * Reuses objects through a bounded list. get hands out the oldest released object, or, when none
 * is pooled, creates one through the given class's no-argument constructor. release puts an object
 * back at the end of the list. The list is synchronized, so single calls may come from several
 * threads.
 */
package com.cyrenex.android.common.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ObjectPool<T> {

    private Class<T> mClass;

    private List<T> mPoolList;
    private static final int FIX = 20;
    private int mSize;

    public ObjectPool() {
        this(FIX);
    }

    public ObjectPool(int size) {
        // A size of zero or less falls back to 20.
        if (size <= 0) {
            mSize = FIX;
        } else {
            mSize = size;
        }
        mPoolList = Collections.synchronizedList(new LinkedList<T>());
        Class<?> clazz = getClass();
        // Walks up the class chain to the first generic superclass whose first type argument is a
        // concrete class, as with an anonymous subclass such as new ObjectPool<Foo>() {}; for a
        // plain ObjectPool the superclass is Object and mClass stays null.
        while (clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType) type;
                Type[] types = pType.getActualTypeArguments();
                if (types[0] instanceof Class<?>) {
                    mClass = (Class<T>) (types[0]);
                    break;
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    public T get(Class<T> cls) {
        T entity = null;
        if (mPoolList.size() == 0) {
            try {
                entity = getIntance(cls);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            entity = mPoolList.remove(0);
        }
        return entity;
    }

    private T getIntance(Class<T> cls) throws IllegalAccessException,
            InstantiationException {
        return cls.newInstance();
    }

    public void release(T t) {
        if (t != null) {
            // A full pool drops its oldest object; null is ignored, and the same object released
            // twice is stored twice.
            if (mPoolList.size() >= mSize) {
                mPoolList.remove(0);
            }
            mPoolList.add(t);
        }
    }

    List<T> getPoolList() {
        return mPoolList;
    }
}
