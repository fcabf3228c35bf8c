/*
 * Main-thread singleton that calls each registered FrameListener's onFrame once per display frame.
 * register hands a RegisterTask to the main thread, and flush hands over a DeferredFlushTask. The
 * tasks, handler, scheduled and frameCallback fields are shared package-private state used by
 * those task classes.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.HashMap;

public final class FrameTaskScheduler {
  private static FrameTaskScheduler instance;
  /**
   * Keyed by listener, so registering the same listener twice replaces its runnable instead of
   * adding another.
   */
  HashMap<FrameListener, BaseRunnable> tasks = new HashMap<>();
  Handler handler;
  boolean scheduled;
  Choreographer.FrameCallback frameCallback;
  Dispatcher dispatcher;

  public static synchronized FrameTaskScheduler getInstance() {
    if (instance == null) {
      instance = new FrameTaskScheduler();
    }
    return instance;
  }

  private FrameTaskScheduler() {
    handler = new Handler(Looper.getMainLooper());
  }

  public void register(FrameListener task) {
    ThreadUtils.runOnMainThread(new RegisterTask(this, task));
  }

  public void unregister(FrameListener task) {
    ThreadUtils.runOnMainThread(new UnregisterTask(this, task));
  }

  public synchronized void flush() {
    ThreadUtils.runOnMainThread(new DeferredFlushTask(this));
  }
}
