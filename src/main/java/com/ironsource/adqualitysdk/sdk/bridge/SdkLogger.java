/*
 * Writes errors through Android's Log.e under the given tag, with or without a throwable's stack
 * trace.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.util.Log;

final class SdkLogger {
    static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    static void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
