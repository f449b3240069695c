/*
 * A Set that stores each element as both key and value of an ArrayMap, so membership, removal and
 * iteration all use the map's key operations.
 */
package com.google.android.gms.common.util;

import com.pelvavex.photosuit.collection.ArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

@Deprecated
public final class zza<E> extends AbstractSet<E> {
    private final ArrayMap<E, E> zzaJC;

    public zza() {
        this.zzaJC = new ArrayMap<>();
    }

    public zza(int capacity) {
        this.zzaJC = new ArrayMap<>(capacity);
    }

    @Override
    public final boolean add(E e) {
        // An element already present is neither replaced nor re-added, and add reports false.
        if (this.zzaJC.containsKey(e)) {
            return false;
        }
        this.zzaJC.put(e, e);
        return true;
    }

    @Override
    public final boolean addAll(Collection<? extends E> collection) {
        // Another zza is merged map to map through a(), and the result is true only if the size
        // grew. Any other collection goes through the inherited element-by-element add.
        if (!(collection instanceof zza)) {
            return super.addAll(collection);
        }
        zza other = (zza) collection;
        int initialSize = size();
        this.zzaJC.a(other.zzaJC);
        return size() > initialSize;
    }

    @Override
    public final void clear() {
        this.zzaJC.clear();
    }

    @Override
    public final boolean contains(Object o) {
        return this.zzaJC.containsKey(o);
    }

    @Override
    public final Iterator<E> iterator() {
        return this.zzaJC.keySet().iterator();
    }

    @Override
    public final boolean remove(Object o) {
        if (!this.zzaJC.containsKey(o)) {
            return false;
        }
        this.zzaJC.remove(o);
        return true;
    }

    @Override
    public final int size() {
        return this.zzaJC.size();
    }
}
