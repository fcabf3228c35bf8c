/*
 * Checks that WebBridge.execute returns null for a method name outside its cases. It also checks
 * that getArgument returns an argument only when it exists and has the requested type, giving null
 * for a wrong type, an index past the end or a null list.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    @Test
    public void executeAnswersNullForANameOutsideItsCases() {
        List<Object> args = Arrays.asList("value");
        assertNull(new WebBridge().execute("someMethod", args, payload -> { }));
    }

    @Test
    public void getArgumentAnswersOnlyAnArgumentOfTheType() {
        List<Object> args = Arrays.asList("text", 42);
        assertEquals("text", BaseBridge.getArgument(args, 0, String.class));
        assertNull(BaseBridge.getArgument(args, 1, String.class));
        assertNull(BaseBridge.getArgument(args, 2, String.class));
        assertNull(BaseBridge.getArgument(null, 0, String.class));
    }
}
