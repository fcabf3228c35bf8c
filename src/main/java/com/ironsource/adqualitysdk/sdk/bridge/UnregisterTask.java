/*
 * Removes one listener from its scheduler's tasks and, once tasks is empty, runs ClearFlagTask on
 * that scheduler at once, not posted.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class UnregisterTask extends BaseRunnable
{
  private FrameTaskScheduler owner;
  private final FrameListener task;

  UnregisterTask(FrameTaskScheduler owner, FrameListener task)
  {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void runTask()
  {
    owner.tasks.remove(task);
    if (owner.tasks.isEmpty())
    {
      new ClearFlagTask(owner).run();
    }
  }
}
