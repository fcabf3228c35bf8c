/*
 * Sends errors and exceptions on to SdkLogger. reportError joins code, message and url with single
 * spaces under category as its tag, so E1, timeout and page log "E1 timeout page".
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class ErrorReporter {
    static void reportException(String tag, String message, Throwable throwable, boolean isFatal) {
        SdkLogger.logException(tag, message, throwable);
    }

    static void reportError(String code, String message, String url, String category) {
        SdkLogger.logError(category, code + " " + message + " " + url);
    }
}
