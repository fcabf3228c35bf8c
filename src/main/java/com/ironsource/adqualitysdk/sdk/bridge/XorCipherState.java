/*
 * A static lock, key and position that every caller shares.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

// State of WebBridge.xorDecode.
final class XorCipherState {
    static final Object lock = new Object();
    static int key;
    static int pos;
}
