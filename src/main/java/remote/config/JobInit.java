/*
 * Runs the Init request as a retryable job on the IO queue and turns its answer into the stored
 * remote config. isRunNeeded reads the profile's init state to decide whether a run is due. doWork
 * sends the payload, writes the response, received time and completion flag back into that same
 * state, and copies any device or app id override from the general section into the profile store.
 * A missing answer is reported by throwing TaskFailedException.
 */
package remote.config;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.core.PayloadType;
import app.datapoint.DataPointManager;
import app.error.TaskFailedException;
import app.job.AbstractJob;
import app.job.Job;
import app.job.JobScheduler;
import app.profile.InitState;
import app.profile.Profile;
import app.scheduler.Scheduler;
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import json.JsonObject;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import util.TextUtil;
import util.TimeUtil;

/**
 * Sends Init and keeps the answer as the remote config. Needed when there is no answer, or the
 * answer is older than its own staleness. Sent even while not enabled, but not while asleep.
 */
public final class JobInit extends AbstractJob {
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobInit");
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;

    private JobInit(@NonNull final JobScheduler scheduler,
                    @NonNull final Profile profile,
                    @NonNull final TrackerSettings config,
                    @NonNull final DataPointManager dataPointManager) {
        super("JobInit", config.getExecutor(), TaskQueue.IO, scheduler);
        this.profile = profile;
        this.config = config;
        this.dataPointManager = dataPointManager;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler scheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final Scheduler appScheduler) {
        return new JobInit(scheduler, profile, config, dataPointManager);
    }

    @Override
    protected long getDelay() { return 0L; }

    @Override
    protected boolean allowsRetry() { return true; }

    @Override
    public boolean isRunNeeded() {
        if (config.getIdentityStore().isSleep()) {
            return false;
        }
        final InitState init = profile.getInitState();
        if (!init.hasResponse()) {
            return true;
        }
        // Elapsed time is compared with the staleness carried in the previous answer. For example,
        // received at 1,000 ms with staleness 60,000 ms, the job is needed again from 61,000 ms,
        // since 60,000 >= 60,000.
        return TimeUtil.currentTimeMillis() - init.getReceivedTime() >= init.getResponse().getConfig().getStalenessMillis();
    }

    @Override
    @WorkerThread
    protected void doWork() throws TaskFailedException {
        // Checked in doWork, not in isRunNeeded, so a disallowed Init returns normally without
        // sending anything, unlike the null-answer case below, which throws.
        if (!dataPointManager.isPayloadAllowed(PayloadType.Init)) {
            LOG.debug("Init is not allowed, not sending");
            return;
        }
        final JsonObjectApi answer = PayloadType.Init.send(dataPointManager.buildPayload(PayloadType.Init, JsonObject.build()));
        if (answer == null) {
            throw new TaskFailedException("Init was not sent");
        }

        // The init state is changed only after a non-null answer, so a failed send leaves the
        // previous response and received time in place, and isRunNeeded keeps judging by them.
        final RemoteConfig response = RemoteConfigImpl.fromJson(answer);
        final InitState init = profile.getInitState();
        init.setResponse(response);
        init.setReceivedTime(TimeUtil.currentTimeMillis());
        init.setComplete(true);

        // The server's device id override wins.
        final String deviceIdOverride = response.getGeneral().getDeviceIdOverride();
        if (!TextUtil.isNullOrEmpty(deviceIdOverride)) {
            profile.getProfileStore().setDeviceIdOverride(deviceIdOverride);
        }
        final String appIdOverride = response.getGeneral().getAppIdOverride();
        if (!TextUtil.isNullOrEmpty(appIdOverride)) {
            // An empty or null override leaves the stored app guid as it was.
            profile.getProfileStore().setStoredAppGuid(appIdOverride);
        }
        LOG.debug("Init answered");
    }
}
