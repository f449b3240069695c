/*
 * Checks two helpers from this package: zzb must turn its arguments into an unmodifiable set with
 * duplicates collapsed, and zza is a set whose add and addAll must return true only when at least
 * one element was not already present.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CollectionUtilsTest {
    @Test
    public void zzbGivesUnmodifiableSetsOfDistinctElements() {
        String[] elements = {"a", "b", "c", "d", "e"};
        // n runs from 0 to 5 inclusive, so the empty array from copyOf(elements, 0) is covered as
        // well as every longer prefix.
        for (int n = 0; n <= elements.length; n++) {
            String[] given = Arrays.copyOf(elements, n);
            Set<String> set = CollectionUtils.zzb(given);
            assertEquals(new HashSet<>(Arrays.asList(given)), set);
            try {
                set.add("z");
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), CollectionUtils.zzb("a", "b", "a"));
        assertEquals(1, CollectionUtils.zzb("a", "a").size());
    }

    @Test
    public void zzaAddAllReportsWhetherAnythingWasNew() {
        zza<String> set = new zza<>();
        set.add("a");
        zza<String> other = new zza<>(2);
        other.add("a");
        other.add("b");
        assertTrue(set.addAll(other));
        // Adding the same two elements again changes nothing, so addAll must now report false.
        assertFalse(set.addAll(other));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), set);
        assertTrue(set.addAll(Arrays.asList("b", "c")));
        assertFalse(set.add("c"));
        assertEquals(3, set.size());
    }
}
