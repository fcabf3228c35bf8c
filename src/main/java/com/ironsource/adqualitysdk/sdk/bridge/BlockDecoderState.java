/*
 * One lock and one index that every caller shares, since both fields are static.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

// State of the tracker callback's decodeBlock.
final class BlockDecoderState {
    static final Object LOCK = new Object();
    static int index;
}
