/*
 * A static lock, an index, two values and their row and column positions, all shared by every
 * caller.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

// State of SessionPayload.decode.
final class PairDecoderState {
    static final Object lock = new Object();
    static int index;
    static int first;
    static int second;
    static int firstRow;
    static int firstColumn;
    static int secondRow;
    static int secondColumn;
}
