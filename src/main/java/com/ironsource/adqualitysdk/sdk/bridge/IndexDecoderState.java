/*
 * A static lock with length and index counters that every caller shares.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

// State of the tracker callback's decodeIndexed.
final class IndexDecoderState {
    static final Object LOCK = new Object();
    static int length;
    static int index;
}
