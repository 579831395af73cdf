package app.push;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.core.PayloadType;
import app.datapoint.DataPointManager;
import app.error.TaskFailedException;
import app.job.AbstractJob;
import app.job.Job;
import app.job.JobScheduler;
import app.profile.Profile;
import app.scheduler.Scheduler;
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import attribution.InstallAttribution;
import json.JsonObject;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import util.TimeUtil;

/**
 * After the install, when attribution is enabled and not yet retrieved, sends GetAttribution after
 * the config's wait and keeps the answer. Not while asleep or not enabled.
 */
public final class JobAttribution extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobAttribution");
    @NonNull
    private final Profile sessionState;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager preferences;

    private JobAttribution(@NonNull final JobScheduler scheduler,
                           @NonNull final Profile sessionState,
                           @NonNull final TrackerSettings config,
                           @NonNull final DataPointManager preferences)
    {
        super("JobAttribution", config.getExecutor(), TaskQueue.IO, scheduler);
        this.sessionState = sessionState;
        this.config = config;
        this.preferences = preferences;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler scheduler,
                            @NonNull final Profile sessionState,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager preferences,
                            @NonNull final Scheduler appScheduler)
    {
        return new JobAttribution(scheduler, sessionState, config, preferences);
    }

    @Override
    protected long getDelay()
    {
        return sessionState.init().getResponse().getAttribution().getWaitMillis();
    }

    @Override
    protected boolean allowsRetry() { return true; }

    @Override
    public boolean isRunNeeded()
    {
        return isAwakeAndEnabled(config)
                && sessionState.getSessionState().isInstallSent()
                && preferences.isPayloadAllowed(PayloadType.GetAttribution)
                && !sessionState.getSessionState().getAttribution().isRetrieved();
    }

    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException
    {
        final JsonObjectApi answer = PayloadType.GetAttribution.send(preferences.buildPayload(PayloadType.GetAttribution, JsonObject.build()));
        if (answer == null) {
            throw new TaskFailedException("Attribution was not retrieved");
        }
        sessionState.getSessionState().setAttribution(InstallAttribution.build(answer.getJsonObject("attribution", true), TimeUtil.currentTimeMillis()));
        LOG.debug("Attribution retrieved");
    }
}
