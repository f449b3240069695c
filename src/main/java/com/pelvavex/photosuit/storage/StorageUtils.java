package com.pelvavex.photosuit.storage;

import android.content.Context;

import java.io.File;

/**
 * Cache folders for the image loader, handed on to Universal Image Loader's StorageUtils.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's cache folder, on external storage when preferExternal and it is usable.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        return com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context, preferExternal);
    }

    /**
     * The folder cacheDir under external storage, or the app's cache folder when it can't be made.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        return com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, cacheDir);
    }
}
