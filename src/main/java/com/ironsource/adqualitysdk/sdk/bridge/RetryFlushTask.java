package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.HashMap;

final class RetryFlushTask extends BaseRunnable
{
  private FrameTaskScheduler owner;

  RetryFlushTask(FrameTaskScheduler owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void runTask()
  {
    if ((!owner.scheduled) && (!new HashMap(owner.tasks).isEmpty()))
    {
      owner.scheduled = true;
      ThreadUtils.runOnMainThread(new FlushTask(owner));
    }
  }
}
