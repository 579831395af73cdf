/*
 * Stores the device's Android id in the profile's session state. It sends nothing and queues
 * nothing. The job runs once with no delay on the IO queue and has no retry. It keeps the default
 * isRunNeeded, so it also runs while the tracker is asleep or disabled.
 */
package app.identifier;

import android.provider.Settings;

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
import util.TextUtil;

/**
 * Keeps the device's ids in the profile: the Android id when it can be read. Sends nothing.
 */
public final class JobIdentity extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobIdentity");
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;

    private JobIdentity(@NonNull final JobScheduler scheduler,
                        @NonNull final Profile profile,
                        @NonNull final TrackerSettings config)
    {
        super("JobIdentity", config.getExecutor(), TaskQueue.IO, scheduler);
        this.profile = profile;
        this.config = config;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler scheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config)
    {
        return new JobIdentity(scheduler, profile, config);
    }

    @Override
    protected long getDelay() { return 0L; }

    @Override
    protected boolean allowsRetry() { return false; }

    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException
    {
        final JsonObjectApi deviceIds = JsonObject.build();
        // Settings.Secure.getString can return null. The check below then leaves the object
        // without the key.
        final String androidId = Settings.Secure.getString(config.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty id still leads to setDeviceIds. The session state then gets an empty
        // object, which replaces any ids kept earlier.
        if (!TextUtil.isNullOrEmpty(androidId)) {
            deviceIds.setString("android_id", androidId);
        }
        profile.getSessionState().setDeviceIds(deviceIds);
        LOG.debug("Device ids: " + deviceIds);
    }
}
