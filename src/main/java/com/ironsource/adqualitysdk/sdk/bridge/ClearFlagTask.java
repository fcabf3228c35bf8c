/*
 * Clears the scheduler's scheduled flag, so the next FlushTask pass stops re-arming itself.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class ClearFlagTask extends BaseRunnable
{
  private FrameTaskScheduler owner;
  
  ClearFlagTask(FrameTaskScheduler owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void runTask()
  {
    owner.scheduled = false;
  }
}
