/*
 * Key-value store that forwards reads and writes to a StorageBackend. Its async variants run on
 * one shared background thread and report back to optional listeners. put also records a timestamp
 * under a companion key built by decorateKey. decode produces the internal strings used for that
 * key suffix and for the worker thread's name.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;

public class LocalStorage {
    /**
     * Shared by all instances and created on first use by getWorker.
     */
    private static Handler worker;
    private static long xorKey = -7506484075708318878L;
    private StorageBackend backend;

    /**
     * Appends a fixed suffix, giving the companion key under which put stores the write time.
     */
    private static String decorateKey(String key) {
        return key + decode("", 59496 - TextUtils.lastIndexOf("", '0', 0)).intern();
    }

    /**
     * The synchronous methods below call this backend on the caller's thread.
     */
    public LocalStorage(Context context, String sessionId, String userId) {
        backend = new StorageBackend(context, sessionId, userId);
    }

    /**
     * A null listener gets no notification; otherwise onDone is handed to
     * ThreadUtils.postCallback.
     */
    private void notifyListener(final DoneListener listener) {
        if (listener != null) {
            ThreadUtils.postCallback(new BaseRunnable() {
                @Override
                public final void runTask() {
                    listener.onDone();
                }
            });
        }
    }

    // Decodes an obfuscated string with a position-dependent XOR.
    private static String decode(String encoded, int key) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        // The key and index live in shared static fields, so concurrent calls must not interleave.
        synchronized (XorDecoderState.lock) {
            XorDecoderState.key = key;
            char[] output = new char[input.length];
            XorDecoderState.index = 0;
            while (true) {
                int index = XorDecoderState.index;
                if (index >= input.length) {
                    return new String(output);
                }
                // Each char is the input char XOR the key times its position XOR xorKey; the long
                // result keeps only its low 16 bits.
                output[index] = (char) (input[index] ^ XorDecoderState.key * index ^ xorKey);
                XorDecoderState.index++;
            }
        }
    }

    /**
     * Starts the background HandlerThread once, under the class lock. All async methods post to
     * this single looper, so their work runs one task at a time, in posting order.
     */
    public static Handler getWorker() {
        synchronized (LocalStorage.class) {
            if (worker == null) {
                HandlerThread thread = new HandlerThread(decode("", 36061 - TextUtils.getOffsetBefore("", 0)).intern());
                thread.start();
                worker = new Handler(thread.getLooper());
            }
            return worker;
        }
    }

    public void write(String key, String value) {
        backend.write(key, value);
    }

    public void put(String key, String value) {
        write(key, value);
        // A second, separate write; a reader may briefly see the value without its timestamp.
        write(decorateKey(key), Long.toString(TimeUtils.now()));
    }

    public void putAsync(final String key, final String value, final DoneListener listener) {
        getWorker().post(new BaseRunnable() {
            @Override
            public final void runTask() {
                put(key, value);
                // Called only after both writes of put have finished.
                notifyListener(listener);
            }
        });
    }

    public void writeAsync(final String key, final String value, final DoneListener listener) {
        getWorker().post(new BaseRunnable() {
            @Override
            public final void runTask() {
                write(key, value);
                notifyListener(listener);
            }
        });
    }

    public void remove(String key) {
        backend.remove(key);
    }

    public String get(String key) {
        return backend.get(key);
    }

    public int countOf(String key) {
        return backend.countOf(key);
    }

    public void getAsync(final String key, final ResultListener listener) {
        getWorker().post(new BaseRunnable() {
            @Override
            public final void runTask() {
                String value = get(key);
                if (listener != null) {
                    // Unlike the other async methods, the listener here is called directly on the
                    // worker thread, not through postCallback.
                    listener.onResult(value);
                }
            }
        });
    }

    public HashMap<String, String> loadAll(String key, int maxStringSize) {
        return backend.loadAll(key, maxStringSize);
    }


    public interface DoneListener {
        void onDone();
    }

    public interface ResultListener {
        void onResult(String value);
    }

}
