package com.pelvavex.photosuit.assist;

/**
 * How a loaded image is scaled. DisplayImageOptions hands it on to Universal Image Loader's scale
 * type of the same name.
 */
public enum ImageScaleType {
    EXACTLY
}
