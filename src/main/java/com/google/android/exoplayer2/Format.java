package com.google.android.exoplayer2;

/**
 * The format of a media stream, as handed to a VideoRendererEventListener.
 */
public final class Format {
}
