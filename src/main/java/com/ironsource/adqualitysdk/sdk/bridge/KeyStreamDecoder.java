/*
 * A shared lock with index and offset counters, plus prepare, which builds the array that decode
 * reads.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

// State of WebViewTracker.decode. It decodes nothing: the hidden strings stay blank.
final class KeyStreamDecoder {
    static final Object LOCK = new Object();
    static int index;
    static int offset;

    // Lays out the array that WebViewTracker.decode reads: four leading chars, then the chars given.
    static char[] prepare(long key, char[] chars, int length) {
        // key and length are not read. The output is four slots longer than the input, so 3 chars
        // give 7, and the first four hold the default char.
        char[] out = new char[4 + chars.length];
        System.arraycopy(chars, 0, out, 4, chars.length);
        return out;
    }
}
