/*
 * A callback for an exception that escaped a task run on the executor.
 */
package app.task;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Told of an exception that a task on the executor threw.
 */
@AnyThread
public interface ExceptionListener
{
    void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex);
}
