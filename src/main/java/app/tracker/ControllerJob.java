/*
 * Defines the job that starts TrackerController's job chain. It is built against a scheduler and
 * runs on the settings' executor in the IO queue. It does no work of its own. TrackerController
 * passes itself as the scheduler, and in onJobFinished a successful finish of this job starts the
 * queued jobs and the init job.
 */
package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.error.TaskFailedException;
import app.job.AbstractJob;
import app.job.Job;
import app.job.JobScheduler;
import logger.Logger;
import logging.LogManager;
import app.thread.TaskQueue;

public class ControllerJob extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobController");

    private ControllerJob(@NonNull final JobScheduler scheduler,
                          @NonNull final TrackerSettings config)
    {
        super("JobController", config.getExecutor(), TaskQueue.IO, scheduler);
    }

    @NonNull
    public static Job create(@NonNull final JobScheduler scheduler,
                             @NonNull final TrackerSettings config)
    {
        return new ControllerJob(scheduler, config);
    }

    @Override
    protected final long getDelay() { return 0L; }

    @Override
    protected final boolean allowsRetry() { return false; }

    @Override
    @WorkerThread
    protected final void doWork() throws TaskFailedException { }
}
