package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Session settings and runtime hooks kept in the shared Prefs. Unlike the profile, init and token
 * stores, it is created without the start time. Filter, listener, observer and session info may be
 * set to null, and their getters may return null. Endpoint, target, start point, queue config and
 * session config are declared non-null on every accessor shown. getStartPoint, getCount and
 * getInterval have no setters in this interface. After loading, this state is handed to
 * ProfileMigration whenever the profile store reports tracking.
 */
@AnyThread
public interface SessionState
        extends Store
{
    /**
     * @return True if closed.
     */
    @AnyThread
    boolean isClosed();

    /**
     * Sets the source for the session.
     *
     * @param source The source.
     */
    @AnyThread
    void setSource(@NonNull json.JsonObjectApi source);

    /**
     * @param filter The new filter.
     */
    @AnyThread
    void setFilter(@Nullable filter.DataFilter filter);

    /**
     * @return The count.
     */
    @AnyThread
    long getCount();

    /**
     * @param isStarted True if started.
     */
    @AnyThread
    void setStarted(boolean isStarted);

    /**
     * @param target The target.
     */
    @AnyThread
    void setTarget(@NonNull json.JsonObjectApi target);

    /**
     * @return True if started.
     */
    @AnyThread
    boolean isStarted();

    /**
     * @param config A configuration.
     */
    @AnyThread
    void setSessionConfig(@NonNull remote.config.SessionConfig config);

    /**
     * @param sessionInfo Telemetry or null.
     */
    @AnyThread
    void setSessionInfo(@Nullable payload.Payload sessionInfo);

    /**
     * @return True if active.
     */
    @AnyThread
    boolean isActive();

    /**
     * @param endPoint The endpoint.
     */
    @AnyThread
    void setEndPoint(@NonNull json.JsonObjectApi endPoint);

    /**
     * @param queueConfig The new queue config.
     */
    @AnyThread
    void setQueueConfig(@NonNull queue.QueueConfig queueConfig);

    /**
     * @return The end point.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getEndPoint();

    /**
     * @return The interval.
     */
    @AnyThread
    long getInterval();

    /**
     * @param duration The session duration.
     */
    @AnyThread
    void setDuration(long duration);

    /**
     * @return The queue config.
     */
    @AnyThread
    @NonNull
    queue.QueueConfig getQueueConfig();

    /**
     * @param retryDelay The delay.
     */
    @AnyThread
    void setRetryDelay(long retryDelay);

    /**
     * @return The starting payload.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getStartPoint();

    /**
     * @param isPending True if pending.
     */
    @AnyThread
    void setPending(boolean isPending);

    /**
     * @return True if pending.
     */
    @AnyThread
    boolean isPending();

    /**
     * @return The target.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getTarget();

    /**
     * @param listener A listener.
     */
    @AnyThread
    void setListener(@Nullable listener.ResultListener listener);

    /**
     * @return The filter.
     */
    @AnyThread
    @Nullable
    filter.DataFilter getFilter();

    /**
     * @param observer The new observer.
     */
    @AnyThread
    void setObserver(@Nullable observer.StateObserver observer);

    /**
     * @return Returns the session configuration.
     */
    @AnyThread
    @NonNull
    remote.config.SessionConfig getConfig();

    /**
     * @return The observer or null.
     */
    @AnyThread
    @Nullable
    observer.StateObserver getObserver();

    /**
     * @return A session result or null.
     */
    @AnyThread
    @Nullable
    payload.Payload getSessionInfo();

    /**
     * @return The listener.
     */
    @AnyThread
    @Nullable
    listener.ResultListener getListener();

    /**
     * @return A copy of the custom device ids.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getCustomDeviceIds();

    /**
     * @param value The custom device ids.
     */
    @AnyThread
    void setCustomDeviceIds(@NonNull json.JsonObjectApi value);

    /**
     * @return A copy of the identity links.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getIdentityLinks();

    /**
     * @param value The identity links.
     */
    @AnyThread
    void setIdentityLinks(@NonNull json.JsonObjectApi value);

    /**
     * @return A copy of the install data.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getInstallData();

    /**
     * @param value The install data.
     */
    @AnyThread
    void setInstallData(@NonNull json.JsonObjectApi value);

    /**
     * @return The install referrer: nothing sets it yet, so always an empty object.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getInstallReferrer();

    /**
     * @return The app metadata: nothing sets it yet, so always an empty object.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getAppMetadata();

    /**
     * @return The advertising ids: nothing sets them yet, so always an empty object.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getAdvertisingIds();

    /**
     * @return A copy of the device ids.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getDeviceIds();

    /**
     * @param value The device ids.
     */
    @AnyThread
    void setDeviceIds(@NonNull json.JsonObjectApi value);

    /**
     * @return The install attribution; empty until retrieved.
     */
    @AnyThread
    @NonNull
    attribution.InstallAttributionApi getAttribution();

    /**
     * @param attribution The install attribution.
     */
    @AnyThread
    void setAttribution(@NonNull attribution.InstallAttributionApi attribution);

    /**
     * @return True once the install has been sent.
     */
    @AnyThread
    boolean isInstallSent();

    /**
     * @param time The time the install was sent, 0 for not sent.
     */
    @AnyThread
    void setInstallSentTime(long time);

    /**
     * @return True if the app limits ad tracking.
     */
    @AnyThread
    boolean isAppLimitAdTracking();

    /**
     * @param isAppLimitAdTracking True if the app limits ad tracking.
     */
    @AnyThread
    void setAppLimitAdTracking(boolean isAppLimitAdTracking);

    /**
     * @return A copy of the install's answer; empty until the install is sent.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getInstallAnswer();

    /**
     * @param value The install's answer.
     */
    @AnyThread
    void setInstallAnswer(@NonNull json.JsonObjectApi value);

    /**
     * @return A copy of the install data last sent.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getInstallDataSent();

    /**
     * @param value The install data last sent.
     */
    @AnyThread
    void setInstallDataSent(@NonNull json.JsonObjectApi value);
}
