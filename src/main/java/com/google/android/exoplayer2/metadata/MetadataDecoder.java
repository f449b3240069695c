/*
 * Turns one MetadataInputBuffer into a Metadata, or throws MetadataDecoderException.
 */
package com.google.android.exoplayer2.metadata;

public interface MetadataDecoder {
    Metadata decode(MetadataInputBuffer inputBuffer) throws MetadataDecoderException;
}
