/*
 * Carries a call by method name and argument list, with a callback for any payload the call sends.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

public interface BridgeInvoker {
    Object execute(String methodName, List<Object> args, BridgeCallback bridgeCallback);
}
