/*
 * Checks that VideoRendererEventListener.EventDispatcher hands each call to its listener by
 * posting to the given Handler, not by calling directly. The anonymous listener appends every
 * callback to events, with labels where callbacks would look alike. After the main looper is
 * idled, a single list comparison then checks both the arguments and the order.
 */
package com.google.android.exoplayer2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.pelvavex.photosuit.decoder.DecoderCounters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoRendererEventListenerTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<Object> events = new ArrayList<>();

    private final VideoRendererEventListener listener = new VideoRendererEventListener() {
        @Override
        public void onDroppedFrames(int droppedFrameCount, long elapsedMs) {
            events.add(Arrays.asList("dropped", droppedFrameCount, elapsedMs));
        }

        @Override
        public void a(Format format) {
            events.add(format);
        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {
            events.add("first frame");
        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            events.add(Arrays.asList(decoderName, initializedTimestampMs, initializationDurationMs));
        }

        @Override
        public void a(DecoderCounters decoderCounters) {
            // The labels tell enabled from disabled, since both callbacks get the same counters
            // object.
            events.add(Arrays.asList("enabled", decoderCounters));
        }

        @Override
        public void b(DecoderCounters decoderCounters) {
            events.add(Arrays.asList("disabled", decoderCounters));
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            events.add(Arrays.asList(width, height, unappliedRotationDegrees, pixelWidthHeightRatio));
        }
    };

    @Test
    public void eventsArePostedToTheListenerThroughTheHandler() {
        VideoRendererEventListener.EventDispatcher dispatcher = new VideoRendererEventListener.EventDispatcher(new Handler(Looper.getMainLooper()), this.listener);
        DecoderCounters counters = new DecoderCounters();
        Format format = new Format();
        // Each callback is triggered once, in the order the assertion below expects.
        dispatcher.a(counters);
        dispatcher.a("decoder", 10L, 20L);
        dispatcher.a(format);
        dispatcher.a(3, 40L);
        dispatcher.a(640, 480, 90, 1.5f);
        dispatcher.a((Surface) null);
        dispatcher.b(counters);
        // Nothing has run before the looper is idled, which shows the dispatcher posts rather than
        // calls.
        assertTrue(this.events.isEmpty());

        // Idling runs the posted callbacks in the order they were posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Arrays.asList("enabled", counters), Arrays.asList("decoder", 10L, 20L), format, Arrays.asList("dropped", 3, 40L), Arrays.asList(640, 480, 90, 1.5f), "first frame", Arrays.asList("disabled", counters)), this.events);
    }

    @Test
    public void handlerIsNeededOnlyWithAListener() {
        // With a null listener, a null handler is accepted and a call does not throw.
        new VideoRendererEventListener.EventDispatcher(null, null).a(3, 40L);
        try {
            // A listener without a handler must make the constructor throw NullPointerException.
            new VideoRendererEventListener.EventDispatcher(null, this.listener);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
