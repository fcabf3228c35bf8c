/*
 * Receives each SessionPayload a tracker delivers; TrackerBase casts its callback to this type.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

public interface BridgeCallback {
    void onPayload(SessionPayload payload);
}
