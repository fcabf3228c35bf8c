/*
 * A static lock, key and index that every caller shares.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

// State of LocalStorage.decode.
final class XorDecoderState {
    static final Object lock = new Object();
    static int key;
    static int index;
}
