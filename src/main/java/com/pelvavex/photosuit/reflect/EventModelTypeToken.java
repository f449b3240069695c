package com.pelvavex.photosuit.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Made as an anonymous subclass, new EventModelTypeToken&lt;X&gt;() {}, so that X stays readable at
 * run time.
 */
public abstract class EventModelTypeToken<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
