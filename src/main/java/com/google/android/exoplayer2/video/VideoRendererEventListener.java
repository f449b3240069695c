/*
 * Declares the callbacks a video renderer reports, plus EventDispatcher, which forwards each
 * report to a listener by posting it to a Handler so that the listener runs on that handler's
 * thread. Each dispatch method captures its arguments as final values and does nothing when no
 * listener was given. Otherwise it posts one Runnable that calls the matching listener method.
 */
package com.google.android.exoplayer2.video;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.pelvavex.photosuit.decoder.DecoderCounters;
import com.pelvavex.photosuit.media.Assertions;

public interface VideoRendererEventListener {
    void onDroppedFrames(int droppedFrameCount, long elapsedMs);

    /**
     * Receives the Format passed to EventDispatcher.a(Format).
     */
    void a(Format format);

    void onRenderedFirstFrame(Surface surface);

    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    /**
     * Receives the counters passed to EventDispatcher.a(DecoderCounters), with nothing run on them
     * first.
     */
    void a(DecoderCounters decoderCounters);

    /**
     * Receives the counters passed to EventDispatcher.b, after the counters' a() has run on the
     * handler thread.
     */
    void b(DecoderCounters decoderCounters);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    public static final class EventDispatcher {
        private final Handler handler;
        private final VideoRendererEventListener listener;

        public EventDispatcher(Handler handler, VideoRendererEventListener listener) {
            // A handler is required only when a listener is set. With a null listener the handler
            // is stored as null, and every method checks listener before it touches handler.
            this.handler = listener != null ? Assertions.checkNotNull(handler) : null;
            this.listener = listener;
        }

        public void a(final DecoderCounters decoderCounters) {
            if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventDispatcher.this.listener.a(decoderCounters);
                    }
                });
            }
        }

        public void a(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
            if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventDispatcher.this.listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                    }
                });
            }
        }

        public void a(final Format format) {
            if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventDispatcher.this.listener.a(format);
                    }
                });
            }
        }

        /**
         * The overloads of a are told apart only by their parameter types; this int and long pair
         * goes to onDroppedFrames.
         */
        public void a(final int droppedFrameCount, final long elapsedMs) {
            if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventDispatcher.this.listener.onDroppedFrames(droppedFrameCount, elapsedMs);
                    }
                });
            }
        }

        public void a(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
            if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventDispatcher.this.listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                    }
                });
            }
        }

        public void a(final Surface surface) {
            if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventDispatcher.this.listener.onRenderedFirstFrame(surface);
                    }
                });
            }
        }

        public void b(final DecoderCounters decoderCounters) {
            if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a() runs inside the posted Runnable, so it happens on the handler thread
                        // just before listener.b, not on the caller's thread.
                        decoderCounters.a();
                        EventDispatcher.this.listener.b(decoderCounters);
                    }
                });
            }
        }
    }
}
