package com.pelvavex.photosuit.collection;

import android.support.v4.util.SimpleArrayMap;

/**
 * The array-backed map of android.support.v4.util, with a(ArrayMap) to put all of another's
 * entries.
 */
public class ArrayMap<K, V> extends android.support.v4.util.ArrayMap<K, V> {
    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public void a(ArrayMap<? extends K, ? extends V> map) {
        putAll((SimpleArrayMap<? extends K, ? extends V>) map);
    }
}
