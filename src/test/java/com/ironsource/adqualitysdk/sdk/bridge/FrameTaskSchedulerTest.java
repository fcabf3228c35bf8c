/*
 * Checks that registered FrameListeners run once per frame and stop after they are unregistered.
 * It also checks that the frame callback and tasks clear once the last listener goes, and that
 * registering again followed by flush still gives one run per frame.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class FrameTaskSchedulerTest {
    private final int[] counts = new int[2];

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    @Test
    public void listenersRunEveryFrameUntilUnregistered() {
        ShadowChoreographer.setPaused(true);
        FrameTaskScheduler scheduler = FrameTaskScheduler.getInstance();
        FrameListener first = () -> counts[0]++;
        FrameListener second = () -> counts[1]++;
        scheduler.register(first);
        scheduler.register(second);
        // Idling first runs any posted registration work, so the baselines leave out frames from
        // setup.
        shadowOf(Looper.getMainLooper()).idle();
        int firstBefore = counts[0];
        int secondBefore = counts[1];
        frames(5);
        assertEquals(firstBefore + 5, counts[0]);
        assertEquals(secondBefore + 5, counts[1]);

        scheduler.unregister(second);
        secondBefore = counts[1];
        firstBefore = counts[0];
        frames(5);
        assertEquals(secondBefore, counts[1]);
        assertEquals(firstBefore + 5, counts[0]);

        scheduler.unregister(first);
        // Two extra frames let any pending unregister work finish before the new baseline is
        // taken.
        frames(2);
        firstBefore = counts[0];
        frames(5);
        assertEquals(firstBefore, counts[0]);
        // Once the last listener is removed, the scheduler holds no frame callback and tasks is
        // empty.
        assertNull(scheduler.frameCallback);
        assertTrue(scheduler.tasks.isEmpty());

        scheduler.register(first);
        // A flush between register and idle must not stop the listener, which then runs exactly
        // once per frame.
        scheduler.flush();
        shadowOf(Looper.getMainLooper()).idle();
        firstBefore = counts[0];
        frames(3);
        assertEquals(firstBefore + 3, counts[0]);
        // Unregistering at the end leaves the shared scheduler instance without this listener.
        scheduler.unregister(first);
    }
}
