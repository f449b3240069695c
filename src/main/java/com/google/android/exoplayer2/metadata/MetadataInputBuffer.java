package com.google.android.exoplayer2.metadata;

import java.nio.ByteBuffer;

/**
 * One metadata sample: its bytes up to data.limit(), its time and its subsample offset.
 */
public class MetadataInputBuffer {
    public ByteBuffer data;
    public long timeUs;
    public long subsampleOffsetUs;
}
