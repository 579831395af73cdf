/*
 * Signals that a job's work failed, carrying a message that describes the failure.
 */
package app.error;

import androidx.annotation.NonNull;

/**
 * Thrown by a job's doWork when the work failed.
 */
public final class TaskFailedException extends Exception
{
    public TaskFailedException(@NonNull final String message)
    {
        super(message);
    }
}
