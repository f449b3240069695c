/*
 * Wraps Universal Image Loader's display options behind a builder of its own. Each Builder call
 * forwards at once to the library's builder and returns this for chaining, and build() freezes the
 * result into the wrapped options. ImageLoaderConfiguration reads that wrapped object when these
 * options are made the default.
 */
package com.pelvavex.photosuit.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * How images are displayed and cached, handed on to Universal Image Loader's DisplayImageOptions.
 */
public final class DisplayImageOptions {
    /**
     * Package-private so that ImageLoaderConfiguration.Builder can hand it to the library.
     */
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    /**
     * Private, so instances come only from Builder.build().
     */
    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        /** The wait before a load starts when delayBeforeLoading(true). */
        private static final int LOADING_DELAY_MS = 100;

        /**
         * Each Builder owns its own library builder, and all settings accumulate there until
         * build().
         */
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        /** Same as cacheInMemory. */
        public Builder b(boolean cacheInMemory) {
            return cacheInMemory(cacheInMemory);
        }

        /** Same as cacheOnDisk. */
        public Builder c(boolean cacheOnDisk) {
            // c and d both set disk caching, so whichever is called last decides.
            return cacheOnDisk(cacheOnDisk);
        }

        /** Same as cacheOnDisk. */
        public Builder d(boolean cacheOnDisk) {
            // Same effect as c.
            return cacheOnDisk(cacheOnDisk);
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder delayBeforeLoading(boolean delay) {
            // true waits LOADING_DELAY_MS, 100 ms, before a load starts; false passes 0, so there
            // is no wait.
            builder.delayBeforeLoading(delay ? LOADING_DELAY_MS : 0);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            builder.bitmapConfig(bitmapConfig);
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            builder.imageScaleType(imageScaleType);
            return this;
        }

        public DisplayImageOptions build() {
            // Whatever settings have been made so far are captured in the new options.
            return new DisplayImageOptions(builder.build());
        }
    }
}
