package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Session settings and runtime hooks kept in the shared Prefs. Unlike the profile, init and token
 * stores, it is created without the start time. Filter, listener, observer and session info may be
 * set to null, and their getters may return null. Endpoint, target, start point, queue config and
 * session config are declared non-null on every accessor shown. setStarted's parameter is named
 * isActive, yet isActive() and isStarted() are separate reads, and nothing here ties one to the
 * other. getStartPoint, getCount and getInterval have no setters in this interface. After loading,
 * this state is handed to ProfileMigration whenever the profile store reports tracking.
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
    void setSource(@NonNull data.DataObject source);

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
     * @param isActive True if active.
     */
    @AnyThread
    void setStarted(boolean isActive);

    /**
     * @param target The target.
     */
    @AnyThread
    void setTarget(@NonNull data.DataObject target);

    /**
     * @return True if should start.
     */
    @AnyThread
    boolean isStarted();

    /**
     * @param config A configuration.
     */
    @AnyThread
    void setSessionConfig(@NonNull session.SessionConfig config);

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
    void setEndPoint(@NonNull data.DataObject endPoint);

    /**
     * @param queue The new queue config.
     */
    @AnyThread
    void setQueue(@NonNull queue.QueueConfig queue);

    /**
     * @return The end point.
     */
    @AnyThread
    @NonNull
    data.DataObject getEndPoint();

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
    data.DataObject getStartPoint();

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
    data.DataObject getTarget();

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
    session.SessionConfig getConfig();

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
}
