/*
 * Provides the shared life cycle of every job: start, a delayed doWork on the executor's worker,
 * retry or runAgain rescheduling, cancel, and a single report to the JobScheduler at the finish. A
 * run counter ties each scheduled callback to the start that made it. Callbacks whose number no
 * longer matches, because of a cancel or a newer start, do nothing. The started, completed and
 * timing fields are guarded by the job's monitor, while doWork and isRunNeeded are called outside
 * it.
 */
package app.job;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.concurrent.Future;

import app.error.TaskFailedException;
import app.storage.StorageImpl;
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import logger.Logger;
import logging.LogManager;
import task.TaskManager;
import util.TimeUtil;

/**
 * A job whose work, doWork, runs on the executor's worker getDelay() ms after start().
 * <p>
 * How doWork ends decides what comes next:
 * <ul>
 * <li>it returns: the job finishes with success;</li>
 * <li>it throws TaskFailedException: if allowsRetry(), doWork runs again after the networking
 * retry wait; otherwise the job finishes with failure;</li>
 * <li>it calls runAgain(delayMillis) and returns: the job does not finish, and doWork runs again
 * after the delay (to retry, or to wait for something).</li>
 * </ul>
 * Each time doWork is due, a job whose isRunNeeded() is false finishes with success instead.
 * A finish calls the scheduler's onJobFinished(job, success) once, on the worker.
 */
@AnyThread
public abstract class AbstractJob implements Job
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "Job");
    @NonNull
    private final String id;
    @NonNull
    private final TaskManager executor;
    @NonNull
    private final JobScheduler scheduler;
    /**
     * started, completed and the two times are read and written only while holding the job's
     * monitor.
     */
    private boolean started = false;
    private boolean completed = false;
    private long startTimeMillis = 0L;
    private long endTimeMillis = 0L;
    /**
     * Counts starts and cancels: a run that comes due after a cancel is dropped.
     */
    private int run = 0;
    @Nullable
    private Future<?> pending = null;
    /**
     * Set by runAgain during doWork; negative when doWork asked for nothing.
     */
    private long runAgainDelayMillis = -1L;

    /**
     * The queue names where the job belongs; the executor's single worker runs every queue.
     */
    protected AbstractJob(@NonNull final String id, @NonNull final TaskManager executor,
                          @NonNull final TaskQueue queue, @NonNull final JobScheduler scheduler)
    {
        this.id = id;
        this.executor = executor;
        this.scheduler = scheduler;
    }

    /**
     * The wait between start() and the first doWork.
     */
    protected abstract long getDelay();

    /**
     * True when a TaskFailedException from doWork runs it again after the networking retry wait.
     */
    protected abstract boolean allowsRetry();

    @WorkerThread
    protected abstract void doWork() throws TaskFailedException;

    /**
     * Called from doWork: when doWork returns, the job does not finish but runs doWork again after
     * the delay.
     */
    @WorkerThread
    protected final void runAgain(final long delayMillis)
    {
        // A negative delay becomes zero, so runAgain(-5) reschedules at once instead of reading as
        // "asked for nothing".
        runAgainDelayMillis = Math.max(0L, delayMillis);
    }

    @Override
    public boolean isRunNeeded()
    {
        return true;
    }

    /**
     * The rule that most jobs and the scheduler's session payloads share: not asleep, and enabled.
     */
    @AnyThread
    public static boolean isAwakeAndEnabled(@NonNull final TrackerSettings config)
    {
        return !config.getIdentityStore().isSleep() && config.getIdentityStore().isEnabled();
    }

    @Override
    public final void start()
    {
        final int thisRun;
        synchronized (this) {
            // A second start while a run is under way returns here, so only one chain of scheduled
            // callbacks exists per run.
            if (started) {
                return;
            }
            started = true;
            completed = false;
            startTimeMillis = TimeUtil.currentTimeMillis();
            // Each start gets a new run number, so a callback left over from an earlier cancelled
            // run cannot act for this one.
            thisRun = ++run;
        }
        // Scheduling takes the monitor again and checks the number, so a cancel between these two
        // steps keeps the work from being scheduled.
        schedule(thisRun, getDelay());
    }

    @Override
    public final synchronized void cancel()
    {
        // Bumping run makes any callback that is already scheduled, or retry waiting, return
        // without working or finishing.
        run++;
        if (pending != null) {
            // cancel(false) does not interrupt a doWork that is already running. Its finish is
            // still dropped, because the run number no longer matches.
            pending.cancel(false);
            pending = null;
        }
        started = false;
        completed = false;
    }

    @Override
    public final synchronized boolean isStarted()
    {
        return started;
    }

    @Override
    public final synchronized boolean isCompleted()
    {
        return completed;
    }

    @NonNull
    @Override
    public final String getId()
    {
        return id;
    }

    @Override
    public final synchronized long getDurationMillis()
    {
        // Example: started at 1000 and now 1500 gives 500 while running; finished at 1800 gives
        // 800. Math.max keeps the result from going negative.
        return Math.max(0L, (started ? TimeUtil.currentTimeMillis() : endTimeMillis) - startTimeMillis);
    }

    private synchronized void schedule(final int thisRun, final long delayMillis)
    {
        // Retries and runAgain reuse the run number, so a cancel in between stops them from being
        // scheduled.
        if (thisRun == run) {
            pending = executor.runOnWorkerThreadDelayed(() -> runWork(thisRun), delayMillis);
        }
    }

    @WorkerThread
    private void runWork(final int thisRun)
    {
        synchronized (this) {
            if (thisRun != run) {
                return;
            }
        }
        // isRunNeeded is checked each time doWork comes due, including retries and runAgain
        // passes, so a job can stop early with success.
        if (!isRunNeeded()) {
            finish(thisRun, true);
            return;
        }
        // Reset before each pass, so a runAgain from an earlier pass does not carry over.
        runAgainDelayMillis = -1L;
        try {
            doWork();
        }
        catch (TaskFailedException e) {
            LOG.debug(id + " failed: " + e.getMessage());
            if (allowsRetry()) {
                // The retry wait is read from the stored settings at each failure, and the job
                // stays started while it waits.
                schedule(thisRun, StorageImpl.getInstance().getSettings().getRetryWaitMillis());
            }
            else {
                finish(thisRun, false);
            }
            return;
        }
        // A runAgain call reschedules the work even if it was made in a pass that otherwise ended
        // normally.
        if (runAgainDelayMillis >= 0L) {
            schedule(thisRun, runAgainDelayMillis);
        }
        else {
            finish(thisRun, true);
        }
    }

    /**
     * The scheduler is called outside this job's lock, since it may take its own lock and call
     * back into the job.
     */
    @WorkerThread
    private void finish(final int thisRun, final boolean success)
    {
        synchronized (this) {
            if (thisRun != run) {
                return;
            }
            // The fields change under the monitor before the scheduler hears of the finish, so
            // onJobFinished already sees the job as not started.
            started = false;
            completed = success;
            endTimeMillis = TimeUtil.currentTimeMillis();
            pending = null;
        }
        scheduler.onJobFinished(this, success);
    }
}
