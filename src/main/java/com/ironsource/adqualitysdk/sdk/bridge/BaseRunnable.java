/*
 * A Runnable whose final run only forwards to runTask, so subclasses supply runTask.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

public abstract class BaseRunnable implements Runnable {
    @Override
    public final void run() {
        runTask();
    }

    public abstract void runTask();
}
