/*
 * Runs on the main thread. It stores, under the listener, a runnable that calls onFrame, then
 * starts a FlushTask loop on the scheduler unless one is already running.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class RegisterTask extends BaseRunnable {
    final FrameListener task;
    private FrameTaskScheduler owner;

    RegisterTask(final FrameTaskScheduler owner, FrameListener task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void runTask() {
        this.owner.tasks.put(this.task, new BaseRunnable() {
            @Override
            public final void runTask() {
                task.onFrame();
            }
        });

        if ((!this.owner.scheduled) && (!this.owner.tasks.isEmpty())) {
            // Set before posting, so a second registration in the meantime does not start a
            // duplicate loop.
            this.owner.scheduled = true;
            ThreadUtils.runOnMainThread(new FlushTask(this.owner));
        }
    }
}
