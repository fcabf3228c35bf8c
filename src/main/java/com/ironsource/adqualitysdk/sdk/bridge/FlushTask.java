/*
 * Runs one pass of the scheduler's frame loop. While the scheduled flag is set, it posts every
 * registered listener's runnable to the main-thread handler and re-posts itself as a Choreographer
 * frame callback, so the pass repeats on each frame. Once the flag is false, it drops the callback
 * and the loop stops.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.Choreographer;

import java.util.HashMap;
import java.util.Iterator;

final class FlushTask extends BaseRunnable
{
  private FrameTaskScheduler owner;
  
  FlushTask(FrameTaskScheduler owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void runTask()
  {
    if (owner.scheduled)
    {
      // Iterates over a copy, so the shared map itself is only read here.
      HashMap<FrameListener, BaseRunnable> snapshot = new HashMap<>(owner.tasks);
      Iterator<FrameListener> iterator = snapshot.keySet().iterator();
      while (iterator.hasNext())
      {
        FrameListener listener = iterator.next();
        owner.handler.post(snapshot.get(listener));
      }
      if (owner.frameCallback == null) {
        owner.frameCallback = new Choreographer.FrameCallback()
        {
          @Override
          public void doFrame(long frameTimeNanos)
          {
            // Runs the flush again on the next frame while scheduling is active.
            runTask();
          }
        };
      }
      Choreographer.getInstance().postFrameCallback(owner.frameCallback);
      return;
    }
    // Cleared, so the next loop builds a new callback instead of reusing this one.
    owner.frameCallback = null;
  }
}
