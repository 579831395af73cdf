/*
 * Queues an Update payload after the install whenever the install data or the app limit ad
 * tracking has changed. There are two builds. The plain one runs when the install data differs
 * from the data last sent. The ad tracking one stores the new value at once, when the job is
 * built, and runs only if that value changed. Both need the tracker to be awake and enabled. The
 * job runs with no delay and no retry. Before the install nothing is queued, because the Install
 * payload carries the current values.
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
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import payload.PayloadImpl;

/**
 * Queues Update when the install data (the watched values) or the app limit ad tracking changed
 * after the install. Before the install nothing is queued: the install carries the values. Not
 * while asleep or not enabled.
 */
public final class JobUpdateInstall extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobUpdateInstall");
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;
    /**
     * Built with an app limit ad tracking value: needed when it changed the stored one.
     */
    private final boolean withAppLimitAdTracking;
    /**
     * True when the value given to buildWithAppLimitAdTracking differed from the stored one. It is
     * always false for the plain build.
     */
    private final boolean appLimitAdTrackingChanged;

    private JobUpdateInstall(@NonNull final JobScheduler scheduler,
                             @NonNull final Profile profile,
                             @NonNull final TrackerSettings config,
                             @NonNull final DataPointManager dataPointManager,
                             final boolean withAppLimitAdTracking,
                             final boolean appLimitAdTrackingChanged)
    {
        super("JobUpdateInstall", config.getExecutor(), TaskQueue.IO, scheduler);
        this.profile = profile;
        this.config = config;
        this.dataPointManager = dataPointManager;
        this.withAppLimitAdTracking = withAppLimitAdTracking;
        this.appLimitAdTrackingChanged = appLimitAdTrackingChanged;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler scheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final Scheduler appScheduler)
    {
        // Both flags are false, so isRunNeeded decides by comparing the install data with the data
        // last sent.
        return new JobUpdateInstall(scheduler, profile, config, dataPointManager, false, false);
    }

    /**
     * Stores the app limit ad tracking at once.
     */
    @NonNull
    public static Job buildWithAppLimitAdTracking(@NonNull final JobScheduler scheduler,
                                                  @NonNull final Profile profile,
                                                  @NonNull final TrackerSettings config,
                                                  @NonNull final DataPointManager dataPointManager,
                                                  @NonNull final Scheduler appScheduler,
                                                  final boolean appLimitAdTracking)
    {
        // The value is stored before the job runs, so it is kept even if the job is never started
        // or finishes without running doWork. For example, with false stored and true given,
        // changed is true and true is stored.
        final SessionState state = profile.getSessionState();
        final boolean changed = state.isAppLimitAdTracking() != appLimitAdTracking;
        state.setAppLimitAdTracking(appLimitAdTracking);
        return new JobUpdateInstall(scheduler, profile, config, dataPointManager, true, changed);
    }

    @Override
    protected long getDelay() { return 0L; }

    @Override
    protected boolean allowsRetry() { return false; }

    @Override
    public boolean isRunNeeded()
    {
        if (!isAwakeAndEnabled(config)) {
            return false;
        }
        // On the ad tracking path only that change counts. Whether the install was sent is checked
        // later, in doWork.
        if (withAppLimitAdTracking) {
            return appLimitAdTrackingChanged;
        }
        final SessionState state = profile.getSessionState();
        // Needs an install and a difference. For example, data {"a":1} sent and {"a":2} now makes
        // this true; equal objects make it false, and the job finishes at once with success.
        return state.isInstallSent() && !state.getInstallData().equals(state.getInstallDataSent());
    }

    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException
    {
        final SessionState state = profile.getSessionState();
        // Only the ad tracking build can reach this point before the install, since the plain
        // build's isRunNeeded already requires it.
        if (!state.isInstallSent()) {
            LOG.debug("Install not sent yet, it carries the values");
            return;
        }
        if (!dataPointManager.isPayloadAllowed(PayloadType.Update)) {
            LOG.debug("Update is not allowed, not sending");
            return;
        }
        final JsonObjectApi installData = state.getInstallData();
        // The extra data is what getDifference returns for the data last sent against the current
        // data, not the whole install data.
        final JsonObjectApi extraData = state.getInstallDataSent().getDifference(installData);
        // The ad tracking value is read from the state at run time, so the Update carries the
        // value stored most recently.
        dataPointManager.getIdentityData().setAppLimitAdTracking(state.isAppLimitAdTracking());
        profile.getUpdatesQueue().add(PayloadImpl.build(PayloadType.Update, dataPointManager.buildPayload(PayloadType.Update, extraData)));
        // Marks the current data as sent, so the next plain run finds nothing to send until the
        // data changes again. When the payload type is refused, this line is not reached, so the
        // difference is kept for later.
        state.setInstallDataSent(installData);
        LOG.debug("Update queued");
    }
}
