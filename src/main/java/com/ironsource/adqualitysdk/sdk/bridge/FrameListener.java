/*
 * The callback FrameTaskScheduler runs once per frame for each registered listener.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

public interface FrameListener {
    void onFrame();
}
