/*
 * Sends the user's consent state to the backend as a Consent payload and records which state was
 * last sent. The profile's token state holds two times, the consent state time and the consent
 * sent time. The job is needed whenever they differ. A successful send copies the first into the
 * second, which stops further runs until the consent changes again.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.Locale;

import app.datapoint.DataPointManager;
import app.error.TaskFailedException;
import app.job.AbstractJob;
import app.job.Job;
import app.job.JobScheduler;
import app.profile.Profile;
import app.profile.TokenState;
import app.scheduler.Scheduler;
import app.storage.Storage;
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import json.JsonObject;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import util.TimeUtil;

/**
 * Sends the consent answer when it changed since the one last sent and the gdpr applies. Runs
 * while not enabled (it is how the answer gets out), but not while asleep.
 */
public final class JobConsent extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobConsent");
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;

    private JobConsent(@NonNull final JobScheduler scheduler,
                       @NonNull final Profile profile,
                       @NonNull final TrackerSettings config,
                       @NonNull final DataPointManager dataPointManager)
    {
        super("JobConsent", config.getExecutor(), TaskQueue.IO, scheduler);
        this.profile = profile;
        this.config = config;
        this.dataPointManager = dataPointManager;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler scheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final Scheduler appScheduler,
                            @NonNull final Storage storage)
    {
        return new JobConsent(scheduler, profile, config, dataPointManager);
    }

    @Override
    protected long getDelay() { return 0L; }

    @Override
    protected boolean allowsRetry() { return true; }

    @Override
    public boolean isRunNeeded()
    {
        final TokenState tokenState = profile.getTokenState();
        // All three must hold: not asleep, gdpr applying according to the init answer, and the two
        // times differing. Equal times mean the current state was already sent.
        return !config.getIdentityStore().isSleep()
                && profile.getInitState().getResponse().getPrivacy().getGdpr().getGdprApplies()
                && tokenState.getConsentStateTime() != tokenState.getConsentSentTime();
    }

    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException
    {
        // A disabled Consent payload ends the run without an error and without recording a send,
        // so the times still differ and isRunNeeded stays true.
        if (!dataPointManager.isPayloadAllowed(PayloadType.Consent)) {
            LOG.debug("Consent is not allowed, not sending");
            return;
        }
        final TokenState tokenState = profile.getTokenState();
        // Read once before sending and stored as the sent time afterwards; if the consent changes
        // during the send, its new time differs and the job is needed again.
        final long time = tokenState.getConsentStateTime();
        final JsonObjectApi consent = JsonObject.build();
        // Lower-casing with Locale.US keeps the state string the same whatever the device's
        // locale.
        consent.setString("state", tokenState.getConsentState().name().toLowerCase(Locale.US));
        // Sent in seconds, while the stored time stays in milliseconds.
        consent.setLong("time", TimeUtil.millisToSeconds(time));
        final JsonObjectApi extraData = JsonObject.build();
        extraData.setJsonObject("consent", consent);

        // On a null answer the sent time is left as it was, and the thrown failure lets the
        // scheduler retry.
        if (PayloadType.Consent.send(dataPointManager.buildPayload(PayloadType.Consent, extraData)) == null) {
            throw new TaskFailedException("Consent was not sent");
        }
        tokenState.setConsentSentTime(time);
        LOG.debug("Consent sent");
    }
}
