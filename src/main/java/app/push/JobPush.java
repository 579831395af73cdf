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
    private final Profile sessionState;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager preferences;
    @Nullable
    private final String token;
    @Nullable
    private final Boolean enabled;

    private JobPush(@NonNull final JobScheduler jobScheduler,
                    @NonNull final Profile sessionState,
                    @NonNull final TrackerSettings config,
                    @NonNull final DataPointManager preferences,
                    @Nullable final String token,
                    @Nullable final Boolean enabled)
    {
        super("JobPush", config.getExecutor(), TaskQueue.IO, jobScheduler);
        this.sessionState = sessionState;
        this.config = config;
        this.preferences = preferences;
        this.token = token;
        this.enabled = enabled;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler jobScheduler,
                            @NonNull final Profile sessionState,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager preferences,
                            @NonNull final Scheduler scheduler,
                            @Nullable final String token,
                            @Nullable final Boolean enabled)
    {
        return new JobPush(jobScheduler, sessionState, config, preferences, token, enabled);
    }

    @Override
    protected final long getDelay() { return 0L; }

    @Override
    protected final boolean allowsRetry() { return false; }

    @Override
    public boolean isRunNeeded()
    {
        return isAwakeAndEnabled(config);
    }

    @Override
    @WorkerThread
    protected final void doWork() throws TaskFailedException
    {
        final DeviceState device = sessionState.getDeviceState();
        if (token != null) {
            device.setDeviceToken(token);
        }
        if (enabled != null) {
            device.setPushEnabled(enabled);
        }

        final String current = device.getDeviceToken();
        final String sent = device.getSentDeviceToken();
        if (device.isPushEnabled()) {
            if (!TextUtil.isNullOrEmpty(current) && !current.equals(sent) && queue(PayloadType.PushTokenAdd, current)) {
                device.setSentDeviceToken(current);
            }
        }
        else if (sent != null && queue(PayloadType.PushTokenRemove, sent)) {
            device.setSentDeviceToken(null);
        }
    }

    /**
     * False when the payload type is not allowed, and nothing is queued.
     */
    @WorkerThread
    private boolean queue(@NonNull final PayloadType type, @NonNull final String value)
    {
        if (!preferences.isPayloadAllowed(type)) {
            LOG.debug(type.getKey() + " is not allowed");
            return false;
        }
        final JsonObjectApi extraData = type == PayloadType.PushTokenAdd
            ? sessionState.getDeviceState().getDeviceConfig().copy() : JsonObject.build();
        extraData.setString("token", value);
        sessionState.getTokenQueue().add(PayloadImpl.build(type, preferences.buildPayload(type, extraData)));
        LOG.debug("Queued " + type.getKey());
        return true;
    }
}
