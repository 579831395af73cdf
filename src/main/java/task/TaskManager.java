/*
 * Declares the single background worker used for deferred work: immediate and delayed submission,
 * a check for running on that worker, listeners for task failures, and a reset that empties the
 * queue.
 */
package task;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.Future;

import app.task.ExceptionListener;

/**
 * One worker thread: tasks run one at a time, in the order they are due.
 */
@AnyThread
public interface TaskManager
{
    @NonNull
    static TaskManager create()
    {
        return TaskManagerImpl.create();
    }

    void runOnWorkerThread(@NonNull Runnable task);

    /**
     * Runs the task on the worker after the delay; the returned future cancels it.
     */
    @NonNull
    Future<?> runOnWorkerThreadDelayed(@NonNull Runnable task, long delayMillis);

    /**
     * True on the worker thread itself.
     */
    boolean isWorkerThread();

    /**
     * Listeners receive any Throwable that a submitted task throws.
     */
    void addExceptionListener(@NonNull ExceptionListener listener);

    /**
     * Drops the pending tasks; a running task finishes.
     */
    void reset();
}
