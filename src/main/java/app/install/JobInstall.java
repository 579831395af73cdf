package app.install;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.core.PayloadType;
import app.datapoint.DataPointManager;
import app.error.TaskFailedException;
import app.job.AbstractJob;
import app.job.Job;
import app.job.JobScheduler;
import app.profile.Profile;
import app.profile.SessionState;
import app.scheduler.Scheduler;
import app.storage.Storage;
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import util.TimeUtil;

/**
 * Sends Install once, with the custom device ids, identity links and install data, and keeps the
 * answer and the install data sent. Not while asleep or not enabled.
 */
public final class JobInstall extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobInstall");
    @NonNull
    private final Profile sessionState;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager preferences;

    private JobInstall(@NonNull final JobScheduler scheduler,
                       @NonNull final Profile sessionState,
                       @NonNull final TrackerSettings config,
                       @NonNull final DataPointManager preferences)
    {
        super("JobInstall", config.getExecutor(), TaskQueue.IO, scheduler);
        this.sessionState = sessionState;
        this.config = config;
        this.preferences = preferences;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler scheduler,
                            @NonNull final Profile sessionState,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager preferences,
                            @NonNull final Scheduler appScheduler,
                            @NonNull final Storage storage)
    {
        return new JobInstall(scheduler, sessionState, config, preferences);
    }

    @Override
    protected long getDelay() { return 0L; }

    @Override
    protected boolean allowsRetry() { return true; }

    @Override
    public boolean isRunNeeded()
    {
        return isAwakeAndEnabled(config)
                && !sessionState.getSessionState().isInstallSent();
    }

    /**
     * The custom device ids ("ids") and identity links are the payload's own data points: they are
     * brought up to date there, and the install data is the extra data.
     */
    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException
    {
        if (!preferences.isPayloadAllowed(PayloadType.Install)) {
            LOG.debug("Install is not allowed, not sending");
            return;
        }
        final SessionState state = sessionState.getSessionState();
        final JsonObjectApi installData = state.getInstallData();
        preferences.getIdentityData().setCustomDeviceIds(state.getCustomDeviceIds());
        preferences.getInstanceData().setIdentityLinks(state.getIdentityLinks());

        final JsonObjectApi answer = PayloadType.Install.send(preferences.buildPayload(PayloadType.Install, installData));
        if (answer == null) {
            throw new TaskFailedException("Install was not sent");
        }
        state.setInstallSentTime(TimeUtil.currentTimeMillis());
        state.setInstallAnswer(answer);
        state.setInstallDataSent(installData);
        LOG.debug("Install sent");
    }
}
