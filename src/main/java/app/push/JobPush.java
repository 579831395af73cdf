/*
 * A job that records a push token or push enabled change in the device state, then reconciles it
 * with what the backend was last given. While push is enabled, a non-empty token that differs from
 * the sent one is queued as a token add. Once push is disabled, a previously sent token is queued
 * as a token remove. The sent token in the device state moves only when queue succeeds, so a
 * disallowed payload leaves it unchanged for a later run to try again.
 */
package app.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.core.PayloadType;
import app.datapoint.DataPointManager;
import app.error.TaskFailedException;
import app.job.AbstractJob;
import app.job.Job;
import app.job.JobScheduler;
import app.profile.DeviceState;
import app.profile.Profile;
import app.scheduler.Scheduler;
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import json.JsonObject;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import payload.PayloadImpl;
import util.TextUtil;

/**
 * Keeps the push token or the push enabled flag in the device state, then queues a token add for
 * a token not yet sent while push is enabled, or a token remove for the sent token once push is
 * disabled. A token add carries the device config's values (the push watched values) beside the
 * token. The token queue sends once init has an answer.
 */
public final class JobPush extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobPush");
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;
    /**
     * Null when this job carries no new token; the stored one is kept.
     */
    @Nullable
    private final String token;
    /**
     * Null when this job does not change the enabled flag.
     */
    @Nullable
    private final Boolean pushEnabled;

    private JobPush(@NonNull final JobScheduler jobScheduler,
                    @NonNull final Profile profile,
                    @NonNull final TrackerSettings config,
                    @NonNull final DataPointManager dataPointManager,
                    @Nullable final String token,
                    @Nullable final Boolean pushEnabled)
    {
        super("JobPush", config.getExecutor(), TaskQueue.IO, jobScheduler);
        this.profile = profile;
        this.config = config;
        this.dataPointManager = dataPointManager;
        this.token = token;
        this.pushEnabled = pushEnabled;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler jobScheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final Scheduler scheduler,
                            @Nullable final String token,
                            @Nullable final Boolean pushEnabled)
    {
        return new JobPush(jobScheduler, profile, config, dataPointManager, token, pushEnabled);
    }

    @Override
    protected final long getDelay() { return 0L; }

    @Override
    protected final boolean allowsRetry() { return false; }

    @Override
    public boolean isRunNeeded()
    {
        // Runs whenever the tracker is awake and enabled, even with nothing new to record, since
        // doWork also reconciles the stored state.
        return isAwakeAndEnabled(config);
    }

    @Override
    @WorkerThread
    protected final void doWork() throws TaskFailedException
    {
        final DeviceState device = profile.getDeviceState();
        // The new values are stored before the comparison below, so it sees them.
        if (token != null) {
            device.setDeviceToken(token);
        }
        if (pushEnabled != null) {
            device.setPushEnabled(pushEnabled);
        }

        final String current = device.getDeviceToken();
        final String sent = device.getSentDeviceToken();
        if (device.isPushEnabled()) {
            // The empty check also keeps current.equals from running on a null token. Example:
            // enabled, current "b", sent "a": "b" is queued as an add and becomes the sent token,
            // and no remove is queued for "a".
            if (!TextUtil.isNullOrEmpty(current) && !current.equals(sent) && queue(PayloadType.PushTokenAdd, current)) {
                device.setSentDeviceToken(current);
            }
        }
        else if (sent != null && queue(PayloadType.PushTokenRemove, sent)) {
            // Clearing the sent token after a remove means a later enable sends the current token
            // again as an add.
            device.setSentDeviceToken(null);
        }
    }

    /**
     * False when the payload type is not allowed, and nothing is queued.
     */
    @WorkerThread
    private boolean queue(@NonNull final PayloadType type, @NonNull final String value)
    {
        // Checked first, so a disallowed type leaves both the queue and the caller's sent token
        // untouched.
        if (!dataPointManager.isPayloadAllowed(type)) {
            LOG.debug(type.getKey() + " is not allowed");
            return false;
        }
        // An add starts from the device config's copy() so those values travel with the token; a
        // remove carries only the token.
        final JsonObjectApi extraData = type == PayloadType.PushTokenAdd
            ? profile.getDeviceState().getDeviceConfig().copy() : JsonObject.build();
        extraData.setString("token", value);
        profile.getTokenQueue().add(PayloadImpl.build(type, dataPointManager.buildPayload(type, extraData)));
        LOG.debug("Queued " + type.getKey());
        return true;
    }
}
