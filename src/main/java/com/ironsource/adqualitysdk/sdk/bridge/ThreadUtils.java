/*
 * Runs a task on the main thread. The task runs inline when the caller is already there; otherwise
 * it is posted to the main Looper, where it runs later in posting order.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.os.Handler;
import android.os.Looper;

final class ThreadUtils {
    static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postCallback(runnable);
        }
    }

    static void postCallback(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
