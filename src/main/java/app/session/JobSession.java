/*
 * A job that counts this launch in the profile store: it bumps the start count, marks a first
 * launch, and saves launch info holding the start time in seconds and the new count. The counted
 * flag makes it run at most once per instance.
 */
package app.session;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.error.TaskFailedException;
import app.job.AbstractJob;
import app.job.Job;
import app.job.JobScheduler;
import app.profile.Profile;
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import json.JsonObject;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import util.TimeUtil;

/**
 * Counts this launch in the profile: the start count, first launch and launch info. A launch is
 * counted once per job, however often the chain runs it. Sends nothing.
 */
public final class JobSession extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobSession");
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    /**
     * Volatile so that isRunNeeded, called from any thread, sees the flag set on the worker.
     */
    private volatile boolean counted = false;

    private JobSession(@NonNull final JobScheduler scheduler,
                       @NonNull final Profile profile,
                       @NonNull final TrackerSettings config)
    {
        super("JobSession", config.getExecutor(), TaskQueue.IO, scheduler);
        this.profile = profile;
        this.config = config;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler scheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config)
    {
        return new JobSession(scheduler, profile, config);
    }

    @Override
    protected long getDelay() { return 0L; }

    @Override
    protected boolean allowsRetry() { return false; }

    @Override
    public boolean isRunNeeded()
    {
        return !counted;
    }

    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException
    {
        // Set before the writes, so a run that fails part way is still not repeated and the count
        // is never bumped twice.
        counted = true;
        final long startCount = profile.getProfileStore().getStartCount();
        profile.getProfileStore().setStartCount(startCount + 1);
        // Example: a stored count of 0 becomes 1 with firstLaunch true; a count of 4 becomes 5
        // with firstLaunch false, and start_count below is 5.
        profile.getProfileStore().setFirstLaunch(startCount == 0L);

        final JsonObjectApi launchInfo = JsonObject.build();
        launchInfo.setLong("start_time", TimeUtil.millisToSeconds(config.getStartTime()));
        launchInfo.setLong("start_count", startCount + 1);
        profile.getDeviceState().setLaunchInfo(launchInfo);
        LOG.debug("Launch " + (startCount + 1) + " counted");
    }
}
