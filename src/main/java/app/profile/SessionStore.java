/*
 * Keeps session and install values in the shared Prefs under one key each, read and written on
 * every call. The filter, result listener, state observer, session info and queue config live only
 * in volatile fields of this object. Session config and attribution are stored as JSON and rebuilt
 * on read, and a nonzero install sent time marks the install as sent. Install referrer, app
 * metadata and advertising ids are not stored: each call returns a new empty object.
 */
package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import attribution.InstallAttribution;
import attribution.InstallAttributionApi;
import json.JsonObject;
import json.JsonObjectApi;
import remote.config.SessionConfig;
import remote.config.SessionConfigImpl;

/**
 * Session and install values, kept in the shared Prefs (the session config and attribution as
 * their JSON). The filter, listener, observer, session info and queue config are runtime hooks held
 * in memory.
 */
@AnyThread
final class SessionStore
        implements SessionState
{
    /**
     * Prefs keys under the session prefix; each getter and setter pair shares one.
     */
    private static final String CLOSED = "session.closed";
    private static final String SOURCE = "session.source";
    private static final String COUNT = "session.count";
    private static final String STARTED = "session.started";
    private static final String TARGET = "session.target";
    private static final String CONFIG = "session.config";
    private static final String ACTIVE = "session.active";
    private static final String END_POINT = "session.end_point";
    private static final String INTERVAL = "session.interval";
    private static final String DURATION = "session.duration";
    private static final String RETRY_DELAY = "session.retry_delay";
    private static final String START_POINT = "session.start_point";
    private static final String PENDING = "session.pending";
    private static final String CUSTOM_DEVICE_IDS = "session.custom_device_ids";
    private static final String IDENTITY_LINKS = "session.identity_links";
    private static final String INSTALL_DATA = "session.install_data";
    private static final String DEVICE_IDS = "session.device_ids";
    private static final String ATTRIBUTION = "session.attribution";
    private static final String INSTALL_SENT_TIME = "session.install_sent_time";
    private static final String APP_LIMIT_AD_TRACKING = "session.app_limit_ad_tracking";
    private static final String INSTALL_ANSWER = "session.install_answer";
    private static final String INSTALL_DATA_SENT = "session.install_data_sent";

    @NonNull
    private final prefs.Prefs prefs;
    /**
     * Volatile, so a hook set on one thread is seen by reads on any other without locking; these
     * are not written to the Prefs, so a new SessionStore starts without them.
     */
    @Nullable
    private volatile filter.DataFilter filter = null;
    @Nullable
    private volatile listener.ResultListener listener = null;
    @Nullable
    private volatile observer.StateObserver observer = null;
    @Nullable
    private volatile payload.Payload sessionInfo = null;
    /**
     * Starts at DEFAULT and the setter takes only non-null values, so readers get a config without
     * one being set first.
     */
    @NonNull
    private volatile queue.QueueConfig queueConfig = queue.QueueConfig.DEFAULT;

    /**
     * Only the Prefs are passed in; the in-memory hooks start unset.
     */
    SessionStore(@NonNull final prefs.Prefs prefs)
    {
        this.prefs = prefs;
    }

    /**
     * Values are read from the Prefs or the fields on each call, so nothing needs loading.
     */
    @WorkerThread
    @Override
    public void load()
    {
    }

    /**
     * Disabling neither clears the Prefs values nor drops the in-memory hooks.
     */
    @Override
    public void setEnabled(final boolean isEnabled)
    {
    }

    @Override
    public boolean isClosed() { return prefs.getBoolean(CLOSED, false); }

    @Override
    public void setSource(@NonNull final JsonObjectApi source) { prefs.setJsonObject(SOURCE, source); }

    /**
     * Zero until a count is written under this key.
     */
    @Override
    public long getCount() { return prefs.getLong(COUNT, 0L); }

    @Override
    public boolean isStarted() { return prefs.getBoolean(STARTED, false); }

    @Override
    public void setStarted(final boolean isStarted) { prefs.setBoolean(STARTED, isStarted); }

    @NonNull
    @Override
    public JsonObjectApi getTarget() { return prefs.getJsonObject(TARGET); }

    @Override
    public void setTarget(@NonNull final JsonObjectApi target) { prefs.setJsonObject(TARGET, target); }

    /**
     * Rebuilt from the stored JSON on every call; changes to the result are kept only once passed
     * to setSessionConfig.
     */
    @NonNull
    @Override
    public SessionConfig getConfig() { return SessionConfigImpl.fromJson(prefs.getJsonObject(CONFIG)); }

    /**
     * Stores config.toJson(), so only what toJson writes comes back through getConfig.
     */
    @Override
    public void setSessionConfig(@NonNull final SessionConfig config) { prefs.setJsonObject(CONFIG, config.toJson()); }

    @Override
    public boolean isActive() { return prefs.getBoolean(ACTIVE, false); }

    @NonNull
    @Override
    public JsonObjectApi getEndPoint() { return prefs.getJsonObject(END_POINT); }

    @Override
    public void setEndPoint(@NonNull final JsonObjectApi endPoint) { prefs.setJsonObject(END_POINT, endPoint); }

    /**
     * Defaults to 0 when no interval is kept.
     */
    @Override
    public long getInterval() { return prefs.getLong(INTERVAL, 0L); }

    @Override
    public void setDuration(final long duration) { prefs.setLong(DURATION, duration); }

    @Override
    public void setRetryDelay(final long retryDelay) { prefs.setLong(RETRY_DELAY, retryDelay); }

    @NonNull
    @Override
    public JsonObjectApi getStartPoint() { return prefs.getJsonObject(START_POINT); }

    /**
     * Defaults to false, so nothing counts as pending until setPending(true).
     */
    @Override
    public boolean isPending() { return prefs.getBoolean(PENDING, false); }

    @Override
    public void setPending(final boolean isPending) { prefs.setBoolean(PENDING, isPending); }

    /**
     * Null until a filter is set; setting null removes it.
     */
    @Nullable
    @Override
    public filter.DataFilter getFilter() { return filter; }

    @Override
    public void setFilter(@Nullable final filter.DataFilter filter) { this.filter = filter; }

    @Nullable
    @Override
    public listener.ResultListener getListener() { return listener; }

    @Override
    public void setListener(@Nullable final listener.ResultListener listener) { this.listener = listener; }

    @Nullable
    @Override
    public observer.StateObserver getObserver() { return observer; }

    @Override
    public void setObserver(@Nullable final observer.StateObserver observer) { this.observer = observer; }

    @Nullable
    @Override
    public payload.Payload getSessionInfo() { return sessionInfo; }

    @Override
    public void setSessionInfo(@Nullable final payload.Payload sessionInfo) { this.sessionInfo = sessionInfo; }

    /**
     * Returns DEFAULT until another config is set.
     */
    @NonNull
    @Override
    public queue.QueueConfig getQueueConfig() { return queueConfig; }

    @Override
    public void setQueueConfig(@NonNull final queue.QueueConfig queueConfig) { this.queueConfig = queueConfig; }

    /**
     * Custom device ids and device ids are kept under separate keys and never merged here.
     */
    @NonNull
    @Override
    public JsonObjectApi getCustomDeviceIds() { return prefs.getJsonObject(CUSTOM_DEVICE_IDS); }

    @Override
    public void setCustomDeviceIds(@NonNull final JsonObjectApi value) { prefs.setJsonObject(CUSTOM_DEVICE_IDS, value); }

    @NonNull
    @Override
    public JsonObjectApi getIdentityLinks() { return prefs.getJsonObject(IDENTITY_LINKS); }

    @Override
    public void setIdentityLinks(@NonNull final JsonObjectApi value) { prefs.setJsonObject(IDENTITY_LINKS, value); }

    /**
     * Install data, the install answer and install data sent are three separate keys; writing one
     * leaves the others as they were.
     */
    @NonNull
    @Override
    public JsonObjectApi getInstallData() { return prefs.getJsonObject(INSTALL_DATA); }

    @Override
    public void setInstallData(@NonNull final JsonObjectApi value) { prefs.setJsonObject(INSTALL_DATA, value); }

    /**
     * Builds a fresh empty object on each call; nothing is read from the Prefs, and changes to the
     * result are lost.
     */
    @NonNull
    @Override
    public JsonObjectApi getInstallReferrer() { return JsonObject.build(); }

    @NonNull
    @Override
    public JsonObjectApi getAppMetadata() { return JsonObject.build(); }

    @NonNull
    @Override
    public JsonObjectApi getAdvertisingIds() { return JsonObject.build(); }

    @NonNull
    @Override
    public JsonObjectApi getDeviceIds() { return prefs.getJsonObject(DEVICE_IDS); }

    @Override
    public void setDeviceIds(@NonNull final JsonObjectApi value) { prefs.setJsonObject(DEVICE_IDS, value); }

    /**
     * Rebuilt from the stored JSON on each call; setAttribution stores attribution.toJson() under
     * the same key.
     */
    @NonNull
    @Override
    public InstallAttributionApi getAttribution() { return InstallAttribution.fromJson(prefs.getJsonObject(ATTRIBUTION)); }

    @Override
    public void setAttribution(@NonNull final InstallAttributionApi attribution) { prefs.setJsonObject(ATTRIBUTION, attribution.toJson()); }

    /**
     * Example: after setInstallSentTime(1000) this is true; setInstallSentTime(0), or any negative
     * time, makes it false again.
     */
    @Override
    public boolean isInstallSent() { return prefs.getLong(INSTALL_SENT_TIME, 0L) > 0L; }

    /**
     * Write a positive time to mark the install sent, since isInstallSent only compares it with 0.
     */
    @Override
    public void setInstallSentTime(final long time) { prefs.setLong(INSTALL_SENT_TIME, time); }

    /**
     * Defaults to false until the app-level flag is set.
     */
    @Override
    public boolean isAppLimitAdTracking() { return prefs.getBoolean(APP_LIMIT_AD_TRACKING, false); }

    @Override
    public void setAppLimitAdTracking(final boolean isAppLimitAdTracking) { prefs.setBoolean(APP_LIMIT_AD_TRACKING, isAppLimitAdTracking); }

    @NonNull
    @Override
    public JsonObjectApi getInstallAnswer() { return prefs.getJsonObject(INSTALL_ANSWER); }

    @Override
    public void setInstallAnswer(@NonNull final JsonObjectApi value) { prefs.setJsonObject(INSTALL_ANSWER, value); }

    @NonNull
    @Override
    public JsonObjectApi getInstallDataSent() { return prefs.getJsonObject(INSTALL_DATA_SENT); }

    @Override
    public void setInstallDataSent(@NonNull final JsonObjectApi value) { prefs.setJsonObject(INSTALL_DATA_SENT, value); }
}
