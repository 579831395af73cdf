/*
 * Turns a caller's event into an Event payload and adds it to the profile's events queue. The job
 * runs once with no delay on the IO queue and is never retried. It is skipped while the tracker is
 * asleep or not enabled, and the event is dropped when its name is missing or blank, or when the
 * data point manager refuses the name or the Event payload type.
 */
package app.event;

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
import util.TextUtil;

/**
 * Queues the event ({"event_name", "event_data"}) in the events queue, unless its name is blank or
 * denied.
 */
public final class JobEvent extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobEvent");
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;
    @NonNull
    private final JsonObjectApi event;

    private JobEvent(@NonNull final JobScheduler jobScheduler,
                     @NonNull final Profile profile,
                     @NonNull final TrackerSettings config,
                     @NonNull final DataPointManager dataPointManager,
                     @NonNull final JsonObjectApi event)
    {
        // The job id is fixed, so every event job reports the same id to the job scheduler.
        super("JobEvent", config.getExecutor(), TaskQueue.IO, jobScheduler);
        this.profile = profile;
        this.config = config;
        this.dataPointManager = dataPointManager;
        this.event = event;
    }

    @NonNull
    public static Job build(@NonNull final JobScheduler jobScheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final Scheduler scheduler,
                            @NonNull final JsonObjectApi event)
    {
        return new JobEvent(jobScheduler, profile, config, dataPointManager, event);
    }

    @Override
    protected final long getDelay() { return 0L; }

    @Override
    protected final boolean allowsRetry() { return false; }

    @Override
    public boolean isRunNeeded()
    {
        // When this is false, the job finishes with success without running doWork, so an event
        // given while asleep or disabled is dropped rather than kept for later.
        return isAwakeAndEnabled(config);
    }

    @Override
    @WorkerThread
    protected final void doWork() throws TaskFailedException
    {
        // A missing "event_name" gives null, which the blank check below rejects before either
        // allow check sees it.
        final String name = event.getString("event_name", null);
        // A refused event is not an error: doWork returns normally, so the job finishes with
        // success and nothing is queued.
        if (TextUtil.isNullOrBlank(name) || !dataPointManager.isEventAllowed(name) || !dataPointManager.isPayloadAllowed(PayloadType.Event)) {
            LOG.debug("Event not sent: " + name);
            return;
        }

        // Builds a new object instead of passing on the caller's event, so only "event_name" and
        // "event_data" reach the payload and any other keys are left out.
        final JsonObjectApi extraData = JsonObject.build();
        extraData.setString("event_name", name);
        extraData.setJsonObject("event_data", event.getJsonObject("event_data", true));
        // The queued payload carries the manager's data points for the Event type together with
        // the two keys above.
        profile.getEventsQueue().add(PayloadImpl.build(PayloadType.Event, dataPointManager.buildPayload(PayloadType.Event, extraData)));
        LOG.debug("Queued event " + name);
    }
}
