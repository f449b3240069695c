/*
 * Builds small unmodifiable maps and sets. The fixed-arity factories fill a backing collection
 * chosen by size, through zzg for maps and zzf for sets, and return it wrapped in an unmodifiable
 * view. zzb picks a path by argument count.
 */
package com.google.android.gms.common.util;

import com.pelvavex.photosuit.collection.ArrayMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {
    // Array-backed map for small sizes, hash map otherwise
    private static <K, V> Map<K, V> zzg(int capacity, boolean justBottom) {
        if (capacity <= 256) {
            return new ArrayMap(capacity);
        }
        // A load factor of 1.0 lets capacity entries fit before the table grows.
        return new HashMap(capacity, 1.0f);
    }

    public static <K, V> Map<K, V> zza(K k1, V v1, K k2, V v2) {
        Map<K, V> map = zzg(2, false);
        // Equal keys collapse because the later put wins; for example, zza(k, 1, k, 2) yields a
        // one-entry map from k to 2.
        map.put(k1, v1);
        map.put(k2, v2);
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> zza(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map<K, V> map = zzg(6, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return Collections.unmodifiableMap(map);
    }

    // Array-backed set for small sizes, hash set otherwise
    private static <T> Set<T> zzf(int capacity, boolean justBottom) {
        // Of the callers here, only zzb's default branch passes a size that can exceed 256; the
        // fixed-arity paths ask for 2, 3 or 4.
        if (capacity <= 256) {
            return new zza(capacity);
        }
        return new HashSet(capacity, 1.0f);
    }

    public static <T> Set<T> zza(T k1, T k2, T k3) {
        Set<T> set = zzf(3, false);
        set.add(k1);
        set.add(k2);
        set.add(k3);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> zzb(T... elements) {
        switch (elements.length) {
            case 0:
                // Zero and one element return the JDK's empty set and singleton, which are
                // immutable without a wrapper.
                return Collections.emptySet();
            case 1:
                return Collections.singleton(elements[0]);
            case 2:
                T k = elements[0];
                T k2 = elements[1];
                Set<T> set = zzf(2, false);
                set.add(k);
                set.add(k2);
                return Collections.unmodifiableSet(set);
            case 3:
                return zza(elements[0], elements[1], elements[2]);
            case 4:
                T k3 = elements[0];
                T k4 = elements[1];
                T k5 = elements[2];
                T k6 = elements[3];
                Set<T> set2 = zzf(4, false);
                set2.add(k3);
                set2.add(k4);
                set2.add(k5);
                set2.add(k6);
                return Collections.unmodifiableSet(set2);
            default:
                // The set drops duplicates, so the result can be smaller than elements.length.
                Set<T> set3 = zzf(elements.length, false);
                Collections.addAll(set3, elements);
                return Collections.unmodifiableSet(set3);
        }
    }
}
