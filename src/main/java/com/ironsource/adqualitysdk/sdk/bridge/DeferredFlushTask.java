/*
 * Restarts the frame loop by posting a FlushTask to the main thread, but only when listeners are
 * registered and no loop is running.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class DeferredFlushTask extends BaseRunnable
{
  private FrameTaskScheduler owner;

  DeferredFlushTask(FrameTaskScheduler owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void runTask()
  {
    if ((!owner.scheduled) && (!owner.tasks.isEmpty()))
    {
      owner.scheduled = true;
      ThreadUtils.runOnMainThread(new FlushTask(owner));
    }
  }
}
