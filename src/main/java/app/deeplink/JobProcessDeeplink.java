/*
 * Resolves one deeplink request for one listener through a series of short reruns on the IO queue
 * instead of blocking. The first run registers with the init listener and reschedules at once.
 * Later runs poll every WAIT_MILLIS until the init answer flag is set or the clamped timeout
 * passes. The job then either sends a Deeplink payload for a given link or searches three stored
 * sources for a deferred deeplink.
 */
package app.deeplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.core.PayloadType;
import app.datapoint.DataPointManager;
import app.error.TaskFailedException;
import app.job.AbstractJob;
import app.job.Job;
import app.job.JobScheduler;
import app.profile.Profile;
import app.thread.TaskQueue;
import app.tracker.ChangeListener;
import app.tracker.TrackerSettings;
import deeplink.ProcessedDeeplink;
import deeplink.ProcessedDeeplinkApi;
import deeplink.ProcessedDeeplinkListener;
import json.JsonObject;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import remote.config.DeeplinkConfig;
import remote.config.DeferredDeeplinkConfig;
import util.TextUtil;

/**
 * Gives the callback, once, the destination of a link: for a given link, the backend's answer or
 * else the link itself; for an empty link, the deferred deeplink from the init answer, the install
 * answer or the host's prefetch, or an empty result once the timeout passes. It first waits, within
 * the timeout, for the init answer. The timeout is bounded by the deeplink config's minimum and
 * maximum. It starts only while awake and enabled; once started it goes on to the callback, sending
 * nothing if it is put to sleep or disabled meanwhile.
 */
public final class JobProcessDeeplink extends AbstractJob
{
    @NonNull
    private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "JobProcessDeeplink");
    /**
     * The wait between two looks for an answer.
     */
    private static final long WAIT_MILLIS = 250L;
    @NonNull
    private final Profile profile;
    @NonNull
    private final TrackerSettings config;
    @NonNull
    private final DataPointManager dataPointManager;
    @NonNull
    private final ChangeListener initListener;
    @NonNull
    private final String url;
    private final long timeoutMillis;
    @NonNull
    private final ProcessedDeeplinkListener callback;
    /**
     * Set on the first run, so registering with the init listener happens only once per job.
     */
    private boolean waitingForInit = false;
    /**
     * Volatile because the init listener's callback writes it while doWork reads it.
     */
    private volatile boolean initAnswered = false;

    private JobProcessDeeplink(@NonNull final JobScheduler jobScheduler,
                               @NonNull final Profile profile,
                               @NonNull final TrackerSettings config,
                               @NonNull final DataPointManager dataPointManager,
                               @NonNull final ChangeListener initListener,
                               @NonNull final String url,
                               final long timeoutMillis,
                               @NonNull final ProcessedDeeplinkListener callback)
    {
        super("JobProcessDeeplink", config.getExecutor(), TaskQueue.IO, jobScheduler);
        this.profile = profile;
        this.config = config;
        this.dataPointManager = dataPointManager;
        this.initListener = initListener;
        this.url = url;
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
    }

    /**
     * @param initListener Told to call back once an init answer exists.
     * @param deeplinkApi  Not used by the job.
     */
    @NonNull
    public static Job build(@NonNull final JobScheduler jobScheduler,
                            @NonNull final Profile profile,
                            @NonNull final TrackerSettings config,
                            @NonNull final DataPointManager dataPointManager,
                            @NonNull final ChangeListener initListener,
                            @NonNull final DeeplinkApi deeplinkApi,
                            @NonNull final String url,
                            final long timeoutMillis,
                            @NonNull final ProcessedDeeplinkListener callback)
    {
        return new JobProcessDeeplink(jobScheduler, profile, config, dataPointManager, initListener, url, timeoutMillis, callback);
    }

    @Override
    protected final long getDelay() { return 0L; }

    @Override
    protected final boolean allowsRetry() { return false; }

    @Override
    public boolean isRunNeeded()
    {
        return isStarted() || canSend();
    }

    private boolean canSend()
    {
        return isAwakeAndEnabled(config);
    }

    @Override
    @WorkerThread
    protected final void doWork() throws TaskFailedException
    {
        // The callback runs on the worker before the next look when an init answer exists.
        if (!waitingForInit) {
            waitingForInit = true;
            // Registers a callback that sets initAnswered; nothing waits here, the job simply runs
            // again with no delay.
            initListener.onChanged(() -> initAnswered = true);
            runAgain(0L);
            return;
        }

        final DeeplinkConfig deeplinks = profile.getInitState().getResponse().getDeeplinks();
        // Clamps the requested timeout between the init answer's minimum and maximum: 100 ms with
        // a minimum of 500 and a maximum of 10000 gives 500, and 20000 gives 10000. If the minimum
        // exceeds the maximum, the maximum wins.
        final long timeout = Math.min(Math.max(timeoutMillis, deeplinks.getTimeoutMinimumMillis()), deeplinks.getTimeoutMaximumMillis());
        // The elapsed time as reported by getDurationMillis, compared again on each rerun.
        final boolean timedOut = getDurationMillis() >= timeout;

        // Keeps polling until the init answer arrives or time runs out; after a timeout, the link
        // is still handled with whatever config is present.
        if (!initAnswered && !timedOut) {
            runAgain(WAIT_MILLIS);
            return;
        }

        // A non-empty link is always answered in this run, even when sending fails, because
        // processLink falls back to the link itself.
        if (!TextUtil.isNullOrEmpty(url)) {
            callback.onProcessedDeeplink(processLink());
            return;
        }

        // The config is read afresh on each run; when deferred deeplinks are not allowed, the job
        // ends at once with an empty result.
        if (!deeplinks.isAllowDeferred()) {
            LOG.debug("Deferred deeplinks are not allowed");
            callback.onProcessedDeeplink(ProcessedDeeplink.buildEmpty());
            return;
        }

        ProcessedDeeplinkApi deferred = null;
        final DeferredDeeplinkConfig prefetch = deeplinks.getDeferredPrefetch();
        // The prefetch counts only when it is matched and holds a deeplink; one without a
        // destination falls through to the next source.
        if (prefetch != null && prefetch.isMatched() && prefetch.getDeeplink() != null) {
            deferred = fromDeeplink(prefetch.getDeeplink());
        }
        if (deferred == null) {
            // Second source: the "deeplink" object of the stored install answer.
            deferred = fromDeeplink(profile.getSessionState().getInstallAnswer().getJsonObject("deeplink", true));
        }
        if (deferred == null) {
            // Last source: the values of the identity store's diagnostic store, read as a deeplink
            // object.
            deferred = fromDeeplink(config.getIdentityStore().getDiagnosticStore().getValues());
        }

        // Each exit calls the callback once and does not call runAgain. With no destination yet
        // and time left, the sources are checked again after WAIT_MILLIS.
        if (deferred != null || timedOut) {
            LOG.debug(deferred != null ? "Deferred deeplink found" : "Deferred deeplink timed out");
            callback.onProcessedDeeplink(deferred != null ? deferred : ProcessedDeeplink.buildEmpty());
            return;
        }
        runAgain(WAIT_MILLIS);
    }

    /**
     * Sends the link; the answer's destination, else the link itself.
     */
    @NonNull
    @WorkerThread
    private ProcessedDeeplinkApi processLink()
    {
        JsonObjectApi answer = null;
        // Checked again here because the state may have changed since the job started; a
        // disallowed payload skips sending without an error.
        if (canSend() && dataPointManager.isPayloadAllowed(PayloadType.Deeplink)) {
            final JsonObjectApi extraData = JsonObject.build();
            extraData.setString("path", url);
            answer = PayloadType.Deeplink.send(dataPointManager.buildPayload(PayloadType.Deeplink, extraData));
        }
        if (answer == null) {
            LOG.debug("Deeplink not sent, the link itself stands");
            // The fallback carries an empty JSON object as its data.
            return ProcessedDeeplink.build(url, JsonObject.build());
        }
        final String destination = answer.getString("destination", "");
        // An empty or missing "destination" keeps the original link, but the full answer is still
        // attached.
        return ProcessedDeeplink.build(TextUtil.isNullOrEmpty(destination) ? url : destination, answer);
    }

    /**
     * Null when the deeplink holds no destination.
     */
    @Nullable
    private static ProcessedDeeplinkApi fromDeeplink(@NonNull final JsonObjectApi deeplink)
    {
        final String destination = deeplink.getString("destination", "");
        // Used for all three deferred sources; the whole deeplink object is passed along with its
        // destination.
        return TextUtil.isNullOrEmpty(destination) ? null : ProcessedDeeplink.build(destination, deeplink);
    }
}
