/*
 * Persists the state of the init exchange through the shared Prefs, one key per value, with
 * nothing held in memory, so each call reads or writes the current stored value. The remote config
 * response is stored as JSON and rebuilt on each read, and readiness is the stored complete flag.
 */
package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import remote.config.RemoteConfig;
import remote.config.RemoteConfigImpl;

/**
 * The init exchange's values, kept in the shared Prefs; the response is kept as its JSON. Ready
 * means complete. The start time that ProfileComponent hands in is not needed by any value kept
 * here.
 */
@AnyThread
final class InitStore
        implements InitState
{
    /**
     * Prefs keys; the init prefix keeps them apart from the keys of the other stores sharing the
     * same Prefs.
     */
    private static final String PAUSED = "init.paused";
    private static final String COMPLETE = "init.complete";
    private static final String SENT = "init.sent";
    private static final String STATUS = "init.status";
    private static final String RESPONSE = "init.response";
    private static final String RETRY_COUNT = "init.retry_count";
    private static final String TIMESTAMP = "init.timestamp";
    private static final String ATTEMPT = "init.attempt";
    private static final String DELAY = "init.delay";
    private static final String INITIALIZED = "init.initialized";
    private static final String START_TIME = "init.start_time";
    private static final String ROTATION_URL = "init.rotation_url";
    private static final String ROTATION_INDEX = "init.rotation_index";
    private static final String ROTATION_TIME = "init.rotation_time";
    private static final String RECEIVED_TIME = "init.received_time";

    @NonNull
    private final prefs.Prefs prefs;

    InitStore(@NonNull final prefs.Prefs prefs, final long startTime)
    {
        this.prefs = prefs;
    }

    /**
     * Values are read from the Prefs on each call, so nothing needs loading.
     */
    @WorkerThread
    @Override
    public void load()
    {
    }

    /**
     * Holds no in-memory value, so enabling or disabling changes nothing.
     */
    @Override
    public void setEnabled(final boolean isEnabled)
    {
    }

    @Override
    public boolean isPaused() { return prefs.getBoolean(PAUSED, false); }

    /**
     * Writes the key that isReady reads: setComplete(true) makes isReady true.
     */
    @Override
    public void setComplete(final boolean isComplete) { prefs.setBoolean(COMPLETE, isComplete); }

    @Override
    public boolean isReady() { return prefs.getBoolean(COMPLETE, false); }

    @Override
    public boolean isSent() { return prefs.getBoolean(SENT, false); }

    @Override
    public int getStatus() { return prefs.getInt(STATUS, 0); }

    /**
     * Presence of the key alone decides, so a stored response of any content counts.
     */
    @Override
    public boolean hasResponse() { return prefs.has(RESPONSE); }

    /**
     * The response set last, read back from its JSON; the default config until one is set.
     */
    @NonNull
    @Override
    public RemoteConfig getResponse()
    {
        return hasResponse() ? RemoteConfigImpl.fromJson(prefs.getJsonObject(RESPONSE)) : RemoteConfigImpl.createDefault();
    }

    /**
     * getResponse rebuilds from this JSON, so only what toJson writes survives the round trip.
     */
    @Override
    public void setResponse(@NonNull final RemoteConfig response) { prefs.setJsonObject(RESPONSE, response.toJson()); }

    /**
     * Zero until a count is set.
     */
    @Override
    public int getRetryCount() { return prefs.getInt(RETRY_COUNT, 0); }

    @Override
    public void setRetryCount(final int retryCount) { prefs.setInt(RETRY_COUNT, retryCount); }

    @Override
    public void setTimestamp(final long timestamp) { prefs.setLong(TIMESTAMP, timestamp); }

    @Override
    public void setAttempt(final int attempt) { prefs.setInt(ATTEMPT, attempt); }

    @Override
    public long getDelay() { return prefs.getLong(DELAY, 0L); }

    @Override
    public void setInitialized(final boolean isInitialized) { prefs.setBoolean(INITIALIZED, isInitialized); }

    /**
     * This is the only writer of the start time key; the start time given to the constructor is
     * never written here.
     */
    @Override
    public void setStartTime(final long timestamp) { prefs.setLong(START_TIME, timestamp); }

    /**
     * Null until a URL is set, and setting null is passed to the Prefs as is.
     */
    @Nullable
    @Override
    public String getRotationUrl() { return prefs.getString(ROTATION_URL, null); }

    @Override
    public void setRotationUrl(@Nullable final String url) { prefs.setString(ROTATION_URL, url); }

    /**
     * Defaults to 0 when no index is kept.
     */
    @Override
    public int getRotationIndex() { return prefs.getInt(ROTATION_INDEX, 0); }

    @Override
    public void setRotationIndex(final int index) { prefs.setInt(ROTATION_INDEX, index); }

    /**
     * The rotation and received times default to 0 while unset.
     */
    @Override
    public long getRotationTime() { return prefs.getLong(ROTATION_TIME, 0L); }

    @Override
    public void setRotationTime(final long time) { prefs.setLong(ROTATION_TIME, time); }

    @Override
    public long getReceivedTime() { return prefs.getLong(RECEIVED_TIME, 0L); }

    @Override
    public void setReceivedTime(final long time) { prefs.setLong(RECEIVED_TIME, time); }
}
