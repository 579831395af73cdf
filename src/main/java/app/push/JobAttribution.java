/*
 * A job that asks the backend once for the install's attribution and stores the answer in the
 * session state. isRunNeeded lets it run only when the tracker is awake and enabled, the install
 * has been sent, the GetAttribution payload is allowed and no attribution has been retrieved yet.
 * getDelay takes the wait from the init answer. A successful doWork stores an attribution stamped
 * with the current time, which makes isRetrieved true, so the job is no longer needed.
 */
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
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;

    private JobAttribution(@NonNull final JobScheduler scheduler,
                           @NonNull final Profile profile,
                           @NonNull final TrackerSettings config,
                           @NonNull final DataPointManager dataPointManager)
    {
        super("JobAttribution", config.getExecutor(), TaskQueue.IO, scheduler);
        this.profile = profile;
        this.config = config;
        this.dataPointManager = dataPointManager;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler scheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final Scheduler appScheduler)
    {
        return new JobAttribution(scheduler, profile, config, dataPointManager);
    }

    @Override
    protected long getDelay()
    {
        // The wait before the run, read from the init answer's attribution config each time the
        // delay is asked for.
        return profile.getInitState().getResponse().getAttribution().getWaitMillis();
    }

    /**
     * A failed send, signalled by the TaskFailedException in doWork, stays open to retry.
     */
    @Override
    protected boolean allowsRetry() { return true; }

    @Override
    public boolean isRunNeeded()
    {
        return isAwakeAndEnabled(config)
                && profile.getSessionState().isInstallSent()
                && dataPointManager.isPayloadAllowed(PayloadType.GetAttribution)
                && !profile.getSessionState().getAttribution().isRetrieved();
    }

    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException
    {
        // Builds the GetAttribution payload with an empty extra object and sends it; a null answer
        // marks a failed send.
        final JsonObjectApi answer = PayloadType.GetAttribution.send(dataPointManager.buildPayload(PayloadType.GetAttribution, JsonObject.build()));
        if (answer == null) {
            throw new TaskFailedException("Attribution was not retrieved");
        }
        // Stamping with the current time, which is above 0, makes isRetrieved true, so isRunNeeded
        // turns false after this.
        profile.getSessionState().setAttribution(InstallAttribution.build(answer.getJsonObject("attribution", true), TimeUtil.currentTimeMillis()));
        LOG.debug("Attribution retrieved");
    }
}
