/*
 * Delivers the install attribution kept in the profile's session state to a host listener, first
 * fetching it from the backend with a GetAttribution payload when needed. isRunNeeded holds the
 * start back until the install has been sent. doWork checks again whether it may send, so a job
 * put to sleep or disabled after starting skips the request but still calls back with whatever
 * attribution is stored. A fetched answer is written into the session state with the current time,
 * where later runs find it.
 */
package app.attribution;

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
import attribution.AttributionListener;
import attribution.InstallAttribution;
import json.JsonObject;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import util.TimeUtil;

/**
 * Gives the host the stored install attribution, once the install is sent. When it is not yet
 * retrieved and attribution is allowed, it is retrieved and kept first; a failed send retries.
 * It starts only while awake and enabled; once started it goes on to the callback, sending nothing
 * if it is put to sleep or disabled meanwhile.
 */
public final class JobRetrieveInstallAttribution extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobRetrieveInstallAttribution");
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;
    @NonNull
    private final AttributionListener callback;

    private JobRetrieveInstallAttribution(@NonNull final JobScheduler jobScheduler,
                                          @NonNull final Profile profile,
                                          @NonNull final TrackerSettings config,
                                          @NonNull final DataPointManager dataPointManager,
                                          @NonNull final AttributionListener callback)
    {
        super("JobRetrieveInstallAttribution", config.getExecutor(), TaskQueue.IO, jobScheduler);
        this.profile = profile;
        this.config = config;
        this.dataPointManager = dataPointManager;
        this.callback = callback;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler jobScheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final Scheduler scheduler,
                            @NonNull final AttributionListener callback)
    {
        return new JobRetrieveInstallAttribution(jobScheduler, profile, config, dataPointManager, callback);
    }

    @Override
    protected final long getDelay() { return 0L; }

    /**
     * A failed send throws TaskFailedException, and that run never reaches the callback; with
     * retry allowed, the scheduler may run the job again.
     */
    @Override
    protected final boolean allowsRetry() { return true; }

    @Override
    public boolean isRunNeeded()
    {
        // Once started, the job keeps running whatever the state; before it starts, it needs both
        // permission to send and an install already sent.
        return isStarted() || (canSend() && profile.getSessionState().isInstallSent());
    }

    private boolean canSend()
    {
        return isAwakeAndEnabled(config);
    }

    @Override
    @WorkerThread
    protected final void doWork() throws TaskFailedException
    {
        // All three must hold: still awake and enabled, nothing retrieved yet, and the
        // GetAttribution payload not disabled by the privacy rules. If any fails, the stored value
        // is passed on unchanged.
        if (canSend() && !profile.getSessionState().getAttribution().isRetrieved() && dataPointManager.isPayloadAllowed(PayloadType.GetAttribution)) {
            final JsonObjectApi answer = PayloadType.GetAttribution.send(dataPointManager.buildPayload(PayloadType.GetAttribution, JsonObject.build()));
            // Null means no URL is set or every attempt in PayloadType.send failed.
            if (answer == null) {
                throw new TaskFailedException("Attribution not retrieved");
            }
            // Stores the answer's "attribution" object, stamped with the current time, in the
            // session state, replacing the previous value.
            profile.getSessionState().setAttribution(InstallAttribution.build(answer.getJsonObject("attribution", true), TimeUtil.currentTimeMillis()));
            LOG.debug("Attribution retrieved");
        }
        // Reached on every run that does not throw, whether or not a request was made, so the
        // listener gets the session's current attribution.
        callback.onAttributionRetrieved(profile.getSessionState().getAttribution());
    }
}
