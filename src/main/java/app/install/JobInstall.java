/*
 * Sends the Install payload straight away instead of queuing it, and records the answer in the
 * session state. The job runs with no delay on the IO queue. It is needed only while awake,
 * enabled, and before an install has been recorded as sent. Before building the payload, the
 * custom device ids and identity links from the session state are copied into the data point
 * manager. A send that gets no answer fails the job and is retried, so the install is tried until
 * it goes through.
 */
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
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;

    private JobInstall(@NonNull final JobScheduler scheduler,
                       @NonNull final Profile profile,
                       @NonNull final TrackerSettings config,
                       @NonNull final DataPointManager dataPointManager)
    {
        super("JobInstall", config.getExecutor(), TaskQueue.IO, scheduler);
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
        // The app scheduler and storage passed to build are not kept by the job.
        return new JobInstall(scheduler, profile, config, dataPointManager);
    }

    @Override
    protected long getDelay() { return 0L; }

    /**
     * A TaskFailedException from doWork makes the base class run doWork again after the networking
     * retry wait, instead of finishing the job.
     */
    @Override
    protected boolean allowsRetry() { return true; }

    @Override
    public boolean isRunNeeded()
    {
        // Once the install counts as sent, later starts finish at once with success, so a second
        // Install is not sent.
        return isAwakeAndEnabled(config)
                && !profile.getSessionState().isInstallSent();
    }

    /**
     * The custom device ids ("ids") and identity links are the payload's own data points: they are
     * brought up to date there, and the install data is the extra data.
     */
    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException
    {
        // A refused Install returns normally, and the job finishes with success. Nothing is
        // recorded, so isRunNeeded stays true and the next start asks again.
        if (!dataPointManager.isPayloadAllowed(PayloadType.Install)) {
            LOG.debug("Install is not allowed, not sending");
            return;
        }
        final SessionState state = profile.getSessionState();
        final JsonObjectApi installData = state.getInstallData();
        // These two copies happen before buildPayload, so the payload carries the values in the
        // session state at this moment.
        dataPointManager.getIdentityData().setCustomDeviceIds(state.getCustomDeviceIds());
        dataPointManager.getInstanceData().setIdentityLinks(state.getIdentityLinks());

        // A null answer means the send failed. Throwing instead of returning keeps every value in
        // the state unchanged, so the retry starts from scratch.
        final JsonObjectApi answer = PayloadType.Install.send(dataPointManager.buildPayload(PayloadType.Install, installData));
        if (answer == null) {
            throw new TaskFailedException("Install was not sent");
        }
        // The state is written only after a non-null answer. Storing installData as the sent data
        // gives JobUpdateInstall the base it compares the current install data against.
        state.setInstallSentTime(TimeUtil.currentTimeMillis());
        state.setInstallAnswer(answer);
        state.setInstallDataSent(installData);
        LOG.debug("Install sent");
    }
}
