/*
 * Wraps Universal Image Loader's configuration behind a builder of its own. Each Builder method
 * forwards at once to the library's builder and returns this, and build() wraps the finished
 * library configuration. ImageLoader.init unwraps it, and only the first configuration given there
 * takes effect.
 */
package com.pelvavex.photosuit.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.pelvavex.photosuit.memorycache.MemoryCache;

/**
 * The image loader's setup, handed on to Universal Image Loader's ImageLoaderConfiguration.
 */
public final class ImageLoaderConfiguration {
    /**
     * Package-private so that ImageLoader.init can pass it to the library.
     */
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            // The library builder needs the context to create its defaults.
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        /** The loading threads' priority. */
        public Builder a(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        /** Keeps one size of each image in memory. */
        public Builder a() {
            // After this, several sizes of the same image are not all kept in memory.
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /** Names the disk cache's files. */
        public Builder a(com.pelvavex.photosuit.bn.c fileNameGenerator) {
            // Chosen by argument type, since the a overloads differ only in parameter type.
            builder.diskCacheFileNameGenerator(fileNameGenerator);
            return this;
        }

        /** The disk cache. */
        public Builder a(com.pelvavex.photosuit.bj.b diskCache) {
            // Sets the same disk cache as diskCache(DiskCache), so the last of these calls wins.
            builder.diskCache(diskCache);
            return this;
        }

        public Builder diskCache(DiskCache diskCache) {
            builder.diskCache(diskCache);
            return this;
        }

        public Builder memoryCache(MemoryCache memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            // Passes on the wrapped library options, so the DisplayImageOptions must already be
            // built.
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        public ImageLoaderConfiguration build() {
            // Settings not made on this builder are left to the library's own defaults.
            return new ImageLoaderConfiguration(builder.build());
        }
    }
}
