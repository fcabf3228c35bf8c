/*
 * One lock and one position that every caller shares, since both fields are static.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

// State of WebBridge.decipherBlocks.
final class BlockCipherState {
    static final Object lock = new Object();
    static int pos;
}
