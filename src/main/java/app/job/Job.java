/*
 * Declares the life cycle a JobScheduler drives: start, cancel, state queries, a need check, an
 * id, and a duration. Each finish is reported to the scheduler, and a job can be started again
 * after it finishes or is cancelled.
 */
package app.job;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * A unit of work run on the executor, which tells its JobScheduler when it finishes.
 */
@AnyThread
public interface Job
{
    /**
     * Runs the work on the executor after the job's delay. Ignored while a run is under way; a
     * finished or cancelled job runs again.
     */
    void start();

    /**
     * Stops a pending run, without finishing it, and resets the job so it can be started again.
     */
    void cancel();

    /**
     * True from start until the run finishes or is cancelled.
     */
    boolean isStarted();

    /**
     * True once a run finished with success, until the job is started again or cancelled.
     */
    boolean isCompleted();

    /**
     * False when the job has nothing to do.
     */
    boolean isRunNeeded();

    /**
     * The id is fixed for each kind of job, so jobs of the same kind share it.
     */
    @NonNull
    String getId();

    /**
     * From the last start until its finish, or until now while running.
     */
    long getDurationMillis();
}
