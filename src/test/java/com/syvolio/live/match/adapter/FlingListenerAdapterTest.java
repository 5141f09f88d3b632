/*
 * Checks how FlingListenerAdapter turns a stream of onScroll progress values into swipe start and
 * stop callbacks. A Recorder subclass logs each callback by name.
 */
package com.syvolio.live.match.adapter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class FlingListenerAdapterTest {

    private static class Recorder extends FlingListenerAdapter {
        final List<String> events = new ArrayList<>();
        Recorder() { super(null); }
        @Override public void onSwipeStarted() { events.add("start"); }
        @Override public void onSwipeStopped() { events.add("stop"); }
    }

    @Test
    public void swipeCallbacksFireOnlyWhenProgressLeavesOrReturnsToZero() {
        Recorder adapter = new Recorder();
        // 0 fires nothing and 0.2 starts a swipe. 0.5 and -0.3 stay off zero, so nothing fires.
        // The first 0 after them stops the swipe, and the repeated 0 fires nothing.
        for (float progress : new float[] {0f, 0.2f, 0.5f, -0.3f, 0f, 0f}) adapter.onScroll(progress);
        assertEquals(Arrays.asList("start", "stop"), adapter.events);
    }

    @Test
    public void cardExitResetsSoTheNextProgressStartsANewSwipe() {
        Recorder adapter = new Recorder();
        adapter.onScroll(0.7f);
        // After a card exits, 0.4 counts as a new start even though no 0 came in between.
        adapter.onLeftCardExit(new Object());
        adapter.onScroll(0.4f);
        assertEquals(Arrays.asList("start", "start"), adapter.events);
    }
}
