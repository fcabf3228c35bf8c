package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import java.util.UUID;

import org.json.JSONObject;

public final class SessionPayload {
    private static char cipherSize = '\u0003';
    private static char[] cipherTable = {};

    private JSONObject payload;

    private String id;

    public JSONObject getPayload() {
        return payload;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(decode(MotionEvent.axisFromString("") + 9, (byte) (65 - TextUtils.indexOf("", '0', 0, 0)), "").intern(), payload);
            json.put(decode(ExpandableListView.getPackedPositionChild(0L) + 5, (byte) (TextUtils.lastIndexOf("", '0', 0) + 127), "").intern(), id);
            return json;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public String getId() {
        return id;
    }

    SessionPayload(JSONObject payload) {
        this(payload, UUID.randomUUID().toString());
    }

    SessionPayload(JSONObject payload, String id) {
        this.payload = payload;
        this.id = id;
    }

    // Decodes an obfuscated string by substituting character pairs through the cipher table.
    private static String decode(int length, byte shift, String encoded) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (PairDecoderState.lock) {
            char[] table = cipherTable;
            char size = cipherSize;
            char[] output = new char[length];
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (input[length] - shift);
            }
            if (length > 1) {
                PairDecoderState.index = 0;
                while (PairDecoderState.index < length) {
                    PairDecoderState.first = input[PairDecoderState.index];
                    PairDecoderState.second = input[PairDecoderState.index + 1];
                    if (PairDecoderState.first == PairDecoderState.second) {
                        output[PairDecoderState.index] = (char) (PairDecoderState.first - shift);
                        output[PairDecoderState.index + 1] = (char) (PairDecoderState.second - shift);
                    } else {
                        PairDecoderState.firstRow = PairDecoderState.first / size;
                        PairDecoderState.firstColumn = PairDecoderState.first % size;
                        PairDecoderState.secondRow = PairDecoderState.second / size;
                        PairDecoderState.secondColumn = PairDecoderState.second % size;
                        if (PairDecoderState.firstColumn == PairDecoderState.secondColumn) {
                            PairDecoderState.firstRow = (PairDecoderState.firstRow + size - 1) % size;
                            PairDecoderState.secondRow = (PairDecoderState.secondRow + size - 1) % size;
                            int firstPosition = PairDecoderState.firstRow * size + PairDecoderState.firstColumn;
                            int secondPosition = PairDecoderState.secondRow * size + PairDecoderState.secondColumn;
                            int index = PairDecoderState.index;
                            output[index] = table[firstPosition];
                            output[index + 1] = table[secondPosition];
                        } else if (PairDecoderState.firstRow == PairDecoderState.secondRow) {
                            PairDecoderState.firstColumn = (PairDecoderState.firstColumn + size - 1) % size;
                            PairDecoderState.secondColumn = (PairDecoderState.secondColumn + size - 1) % size;
                            int firstPosition = PairDecoderState.firstRow * size + PairDecoderState.firstColumn;
                            int secondPosition = PairDecoderState.secondRow * size + PairDecoderState.secondColumn;
                            int index = PairDecoderState.index;
                            output[index] = table[firstPosition];
                            output[index + 1] = table[secondPosition];
                        } else {
                            int firstPosition = PairDecoderState.firstRow * size + PairDecoderState.secondColumn;
                            int secondPosition = PairDecoderState.secondRow * size + PairDecoderState.firstColumn;
                            int index = PairDecoderState.index;
                            output[index] = table[firstPosition];
                            output[index + 1] = table[secondPosition];
                        }
                    }
                    PairDecoderState.index += 2;
                }
            }
            result = new String(output);
        }
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
