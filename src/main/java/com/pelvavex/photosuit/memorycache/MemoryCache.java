package com.pelvavex.photosuit.memorycache;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * A memory cache of bitmaps that drops the least recently used ones beyond an eighth of the
 * memory the app may use.
 */
public class MemoryCache extends LruMemoryCache {

    public MemoryCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }
}
