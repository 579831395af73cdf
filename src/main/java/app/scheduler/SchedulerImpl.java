/*
 * Follows the app's active state through activity lifecycle callbacks or explicit setActive calls
 * and turns each change into a queued session begin or end. Every entry point is synchronized on
 * the instance. update records the change and its time, then hands queueSession to the worker,
 * which applies the session config's enable flag, window and minimum before queue adds the payload
 * to the session queue. The session start and end times persist across shutdown, so a later start
 * still measures the window from the last end.
 */
package app.scheduler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.core.PayloadType;
import app.datapoint.DataPointManager;
import app.identity.IdentityTracker;
import app.job.AbstractJob;
import app.profile.Profile;
import app.tracker.TrackerSettings;
import json.JsonObject;
import json.JsonObjectApi;
import payload.PayloadImpl;
import remote.config.SessionConfig;
import util.TimeUtil;

/**
 * A session begins when the app goes active, unless the last session ended within the window;
 * it ends, with its duration, when the app goes inactive after more than the minimum.
 */
@AnyThread
public final class SchedulerImpl implements Scheduler, Application.ActivityLifecycleCallbacks
{
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings settings;
    @NonNull
    private final DataPointManager dataPointManager;
    /**
     * started guards registration. Once setActive sets overridden, activities stop changing active
     * until shutdown clears it.
     */
    private boolean started;
    private boolean overridden;
    private boolean active;
    /**
     * Count of activities started and not yet stopped; the app goes inactive only when it reaches
     * 0.
     */
    private int startedActivities;
    private long sessionStartMillis;
    private long sessionEndMillis;

    private SchedulerImpl(@NonNull final Profile profile, @NonNull final TrackerSettings settings, @NonNull final DataPointManager dataPointManager)
    {
        this.profile = profile;
        this.settings = settings;
        this.dataPointManager = dataPointManager;
    }

    @NonNull
    public static Scheduler build(@NonNull final Profile profile, @NonNull final TrackerSettings settings,
                                  @NonNull final IdentityTracker identityTracker, @NonNull final DataPointManager dataPointManager)
    {
        return new SchedulerImpl(profile, settings, dataPointManager);
    }

    @Override
    public synchronized void start()
    {
        if (started) {
            return;
        }
        started = true;
        final Context context = settings.getContext().getApplicationContext();
        // Callbacks are registered only when the application context is an Application; otherwise
        // only setActive changes the state.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
        if (!overridden) {
            update(true);
        }
    }

    @Override
    public synchronized void setActive(final boolean active)
    {
        overridden = true;
        update(active);
    }

    @Override
    public synchronized void shutdown()
    {
        final Context context = settings.getContext().getApplicationContext();
        // Unregisters only what start registered; the reset lets a later start register and go
        // active again.
        if (started && context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(this);
        }
        started = false;
        overridden = false;
        active = false;
        startedActivities = 0;
    }

    @Override
    public synchronized void onActivityStarted(@NonNull final Activity activity)
    {
        startedActivities++;
        if (!overridden) {
            update(true);
        }
    }

    @Override
    public synchronized void onActivityStopped(@NonNull final Activity activity)
    {
        // Clamped at 0 so a stop without a counted start, such as for an activity started before
        // registration, cannot drive the count negative.
        startedActivities = Math.max(0, startedActivities - 1);
        if (!overridden && startedActivities == 0) {
            update(false);
        }
    }

    private void update(final boolean active)
    {
        // Repeated calls with the same state, as when a second activity starts, queue nothing.
        if (active == this.active) {
            return;
        }
        this.active = active;
        // The time is taken here, at the change, and not when the worker gets to the task.
        final long time = TimeUtil.currentTimeMillis();
        settings.getExecutor().runOnWorkerThread(() -> queueSession(active, time));
    }

    @WorkerThread
    private synchronized void queueSession(final boolean active, final long time)
    {
        final SessionConfig sessions = profile.getInitState().getResponse().getSessions();
        if (!sessions.isEnabled()) {
            return;
        }
        final JsonObjectApi extra = JsonObject.build();
        if (active) {
            // Example: a session ended at 10 000 and the window is 5 000. Going active at 12 000
            // gives 2 000, which is within the window, so no begin is queued and
            // sessionStartMillis keeps the earlier start, merging the two sessions.
            if (sessionEndMillis > 0L && time - sessionEndMillis <= sessions.getWindowMillis()) {
                return;
            }
            sessionStartMillis = time;
            queue(PayloadType.SessionBegin, extra);
        }
        else {
            // The end time is kept even when no end is queued, so the window is measured from
            // every inactive change.
            sessionEndMillis = time;
            // Example: start 1 000, minimum 5 000, inactive at 4 000. The 3 000 is not above the
            // minimum, so no end is sent; having no start yet also skips.
            if (sessionStartMillis <= 0L || time - sessionStartMillis <= sessions.getMinimumMillis()) {
                return;
            }
            extra.setLong("duration", TimeUtil.millisToSeconds(time - sessionStartMillis));
            queue(PayloadType.SessionEnd, extra);
        }
    }

    @WorkerThread
    private void queue(@NonNull final PayloadType type, @NonNull final JsonObjectApi extra)
    {
        // A payload blocked here is dropped, not kept for later.
        if (AbstractJob.isAwakeAndEnabled(settings) && dataPointManager.isPayloadAllowed(type)) {
            profile.getSessionQueue().add(PayloadImpl.build(type, dataPointManager.buildPayload(type, extra)));
        }
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) { }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) { }

    @Override
    public void onActivityPaused(@NonNull final Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) { }

    @Override
    public void onActivityDestroyed(@NonNull final Activity activity) { }
}
