package com.pelvavex.photosuit.media;

public final class Assertions {
    /**
     * The reference, or a NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
