/*
 * Records an identity link (key and value) in the session state, and after the install also queues
 * it as an IdentityLink payload. Before the install has been sent, the link is only stored in the
 * session state and in the data point manager's instance data, so the Install payload carries it.
 * After the install, the link is queued only if the stored value for the key differs and the
 * payload type is allowed, and then the stored links are brought up to date. The job runs once,
 * with no delay and no retry, and only while awake and enabled.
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
import app.scheduler.Scheduler;
import app.thread.TaskQueue;
import app.tracker.TrackerSettings;
import json.JsonObject;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import payload.PayloadImpl;

/**
 * Before the install is sent, keeps the identity link for the install to carry. After it, queues
 * a link whose value differs from the one kept in the identity link queue, and keeps it.
 */
public final class JobUpdateIdentityLink extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobUpdateIdentityLink");
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;
    @NonNull
    private final String key;
    @NonNull
    private final String value;

    private JobUpdateIdentityLink(@NonNull final JobScheduler jobScheduler,
                                  @NonNull final Profile profile,
                                  @NonNull final TrackerSettings config,
                                  @NonNull final DataPointManager dataPointManager,
                                  @NonNull final String key,
                                  @NonNull final String value)
    {
        super("JobUpdateIdentityLink", config.getExecutor(), TaskQueue.IO, jobScheduler);
        this.profile = profile;
        this.config = config;
        this.dataPointManager = dataPointManager;
        this.key = key;
        this.value = value;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler jobScheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final Scheduler scheduler,
                            @NonNull final String key,
                            @NonNull final String value)
    {
        return new JobUpdateIdentityLink(jobScheduler, profile, config, dataPointManager, key, value);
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
        // The links object is changed in place below and then written back with setIdentityLinks,
        // so the state holds the result.
        final JsonObjectApi links = profile.getSessionState().getIdentityLinks();
        if (!profile.getSessionState().isInstallSent()) {
            LOG.debug("Install not yet sent, the install carries the identity link " + key);
            // On this path the link is stored without asking whether IdentityLink payloads are
            // allowed, because here it travels with the install.
            links.setString(key, value);
            profile.getSessionState().setIdentityLinks(links);
            // The instance data is updated here as well as in JobInstall.doWork, so a payload
            // built before the install runs already carries the link.
            dataPointManager.getInstanceData().setIdentityLinks(links);
            return;
        }

        // The comparison is against the value kept for this key. If the key "a" holds "x", setting
        // "a" to "x" again queues nothing, while "y" or a key never set queues a payload. When the
        // type is refused, the stored links are not changed either, so the same value is tried
        // again next time.
        if (value.equals(links.getString(key, null)) || !dataPointManager.isPayloadAllowed(PayloadType.IdentityLink)) {
            LOG.debug("Identity link not sent: " + key);
            return;
        }

        final JsonObjectApi link = JsonObject.build();
        link.setString(key, value);
        final JsonObjectApi extraData = JsonObject.build();
        // The payload's extra data holds only the changed key, as {"identity_link": {key: value}},
        // not the whole set of links.
        extraData.setJsonObject("identity_link", link);
        profile.getIdentityLinkQueue().add(PayloadImpl.build(PayloadType.IdentityLink, dataPointManager.buildPayload(PayloadType.IdentityLink, extraData)));
        // The link is stored only after the payload is queued, so the same value given again is
        // not queued twice. This path does not update the instance data.
        links.setString(key, value);
        profile.getSessionState().setIdentityLinks(links);
        LOG.debug("Queued identity link " + key);
    }
}
