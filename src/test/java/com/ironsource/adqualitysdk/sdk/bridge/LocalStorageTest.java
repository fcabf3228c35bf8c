/*
 * Exercises LocalStorage on Robolectric's SQLite. It covers per-session values for one user,
 * counts and maps across sessions, replacement on rewrite, loadAll's length limit, and the async
 * forms with their listeners.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsValuesPerSessionOfOneUser() {
        LocalStorage first = new LocalStorage(context, "session-1", "user-1");
        first.write("level", "3");
        LocalStorage second = new LocalStorage(context, "session-2", "user-1");
        second.write("level", "7");
        // A row for another user must appear neither in user-1's count nor in user-1's map.
        new LocalStorage(context, "session-3", "user-2").write("level", "9");

        assertEquals("3", first.get("level"));
        assertEquals("7", second.get("level"));
        // countOf spans sessions: user-1 has level in session-1 and session-2, so it gives 2, and
        // user-2's row is not counted.
        assertEquals(2, second.countOf("level"));
        HashMap<String, String> expected = new HashMap<>();
        expected.put("session-1", "3");
        expected.put("session-2", "7");
        assertEquals(expected, second.loadAll("level", 100));

        // Removing the value in session-1 leaves session-2's value in place and drops the count to
        // 1.
        first.remove("level");
        assertNull(first.get("level"));
        assertEquals("7", second.get("level"));
        assertEquals(1, second.countOf("level"));
    }

    @Test
    public void writeReplacesAndLoadAllLeavesOutLongValues() {
        LocalStorage first = new LocalStorage(context, "session-1", "user-1");
        first.write("name", "a");
        // The second write to the same session and key replaces the first, so get returns the
        // longer value and session-1 still counts as one row.
        first.write("name", "a much longer value");
        new LocalStorage(context, "session-2", "user-1").write("name", "short");

        assertEquals("a much longer value", first.get("name"));
        assertEquals(2, first.countOf("name"));
        HashMap<String, String> expected = new HashMap<>();
        expected.put("session-2", "short");
        // With a limit of 5, "short" (5 chars) passes the at-most check, while the 19-char value
        // is left out.
        assertEquals(expected, first.loadAll("name", 5));
        assertNull(first.get("missing"));
    }

    @Test
    public void asyncFormsDeliverToTheirListeners() throws Exception {
        LocalStorage storage = new LocalStorage(context, "session-1", "user-1");
        boolean[] done = new boolean[1];
        String[] result = new String[1];
        CountDownLatch latch = new CountDownLatch(1);
        // The write listener records whether it ran on the main thread.
        storage.writeAsync("color", "blue", () -> done[0] = Looper.myLooper() == Looper.getMainLooper());
        storage.getAsync("color", value -> {
            result[0] = value;
            latch.countDown();
        });
        // The latch waits for the get listener, which must be called while the main looper is not
        // being idled.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertEquals("blue", result[0]);
        // The write listener's result is checked only after the main looper is idled, so that
        // posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
    }
}
