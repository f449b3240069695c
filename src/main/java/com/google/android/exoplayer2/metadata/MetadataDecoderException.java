package com.google.android.exoplayer2.metadata;

/**
 * Thrown when a metadata buffer can't be decoded.
 */
public class MetadataDecoderException extends Exception {
}
