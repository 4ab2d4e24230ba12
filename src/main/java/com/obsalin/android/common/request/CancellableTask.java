/*
 * Base for a unit of work run through execute(), with a cancelled flag that is fixed when the task
 * is built and readable only within this package.
 */
package com.obsalin.android.common.request;

public abstract class CancellableTask {
    private boolean cancelled;

    public CancellableTask() {
        this(false);
    }

    boolean isCancelled() {
        return cancelled;
    }

    public CancellableTask(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public abstract void execute();
}
