package com.google.android.exoplayer2.metadata;

/**
 * The entries decoded from one metadata buffer, in order.
 */
public final class Metadata {
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public int length() {
        return this.entries.length;
    }

    public Entry get(int index) {
        return this.entries[index];
    }
}
