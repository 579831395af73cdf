/*
 * Reads the advertising id and the limit ad tracking flag from the platform's secure settings
 * through the app context's content resolver, and stores both in the shared identity data. From
 * there, IdentityData.toJson puts them into each payload's "ids". The job runs once on the IO
 * queue with no delay and, with retry off, is not run again.
 */
package app.advertising;

import android.content.ContentResolver;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.datapoint.DataPointManager;
import app.error.TaskFailedException;
import app.job.AbstractJob;
import app.job.Job;
import app.job.JobScheduler;
import app.scheduler.Scheduler;
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import logger.Logger;
import logging.LogManager;
import util.TextUtil;

/**
 * Reads the platform's advertising id, where the device has one, and the device's limit ad
 * tracking from the secure settings, and hands them to the identity data. Sends nothing.
 */
public final class JobAdvertisingId extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobAdvertisingId");
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;

    private JobAdvertisingId(@NonNull final JobScheduler scheduler,
                             @NonNull final TrackerSettings config,
                             @NonNull final DataPointManager dataPointManager)
    {
        // Runs on the config's executor in the IO queue, under the given job scheduler.
        super("JobAdvertisingId", config.getExecutor(), TaskQueue.IO, scheduler);
        this.config = config;
        this.dataPointManager = dataPointManager;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler scheduler,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final Scheduler appScheduler)
    {
        return new JobAdvertisingId(scheduler, config, dataPointManager);
    }

    @Override
    protected long getDelay() { return 0L; }

    @Override
    protected boolean allowsRetry() { return false; }

    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException
    {
        final ContentResolver resolver = config.getContext().getContentResolver();
        // Null when the setting is absent; an empty string is treated the same as null below.
        final String adId = Settings.Secure.getString(resolver, "advertising_id");
        // Defaults to 0, not limited, when the setting is missing; any non-zero value counts as
        // limited.
        final boolean limitAdTracking = Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0;
        // An empty id is stored as null, the same as a device with no id, so "ad_id" never carries
        // an empty string.
        dataPointManager.getIdentityData().setPlatformAdvertisingId(TextUtil.isNullOrEmpty(adId) ? null : adId);
        dataPointManager.getIdentityData().setDeviceLimitAdTracking(limitAdTracking);
        // Logs only whether an id was found, never the id itself.
        LOG.debug("Advertising id " + (TextUtil.isNullOrEmpty(adId) ? "not found" : "found") + ", device limit ad tracking " + limitAdTracking);
    }
}
