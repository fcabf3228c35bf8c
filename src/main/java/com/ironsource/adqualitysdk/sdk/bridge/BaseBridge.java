/*
 * Gives bridges a typed, bounds-checked read of one call argument.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

public abstract class BaseBridge {
    // The argument at index when there is one of that type, else null.
    static <A> A getArgument(List<Object> args, int index, Class<A> type) {
        // A null list, an index outside 0 to size minus one, a null element or an element of
        // another type all give null. For example, with ["text", 42], index 1 read as String gives
        // null.
        if (args == null || index < 0 || index >= args.size() || !type.isInstance(args.get(index))) {
            return null;
        }
        return type.cast(args.get(index));
    }
}
