package com.pelvavex.photosuit.decoder;

/**
 * Decoder counters shared between the playback thread and the thread that reports them.
 */
public final class DecoderCounters {
    /**
     * Takes and releases this object's lock, so that what was written under it on another thread
     * is seen by the caller.
     */
    public synchronized void a() {
    }
}
