package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import remote.config.RemoteConfig;

/**
 * State of the init exchange, kept in the shared Prefs and created with the component's start
 * time. getResponse is declared non-null, so an implementation must return something before any
 * response is set. setTimestamp, setAttempt and setInitialized have no matching getters in this
 * interface.
 */
@AnyThread
public interface InitState
        extends Store
{
    /**
     * @return True if paused.
     */
    @AnyThread
    boolean isPaused();

    /**
     * Sets the init complete.
     *
     * @param isComplete If true, init is complete.
     */
	@AnyThread
    void setComplete(boolean isComplete);

    /**
     * @return True if sent.
     */
    @AnyThread
    boolean isSent();

    /**
     * @return The current status of init.
     */
    @AnyThread
    int getStatus();

    /**
     * Sets the init response.
     *
     * @param response The response.
     */
    @AnyThread
    void setResponse(@NonNull RemoteConfig response);

    /**
     * @return The retry count.
     */
    @AnyThread
    int getRetryCount();

    /**
     * @return The response.
     */
    @AnyThread
    @NonNull
    RemoteConfig getResponse();

    /**
     * @param retryCount The new retry count.
     */
    @AnyThread
    void setRetryCount(int retryCount);

    /**
     * @return Whether ready.
     */
    @AnyThread
    boolean isReady();

    /**
     * @param timestamp The timestamp.
     */
    @AnyThread
    void setTimestamp(long timestamp);

    /**
     * @param attempt The attempt count.
     */
    @AnyThread
    void setAttempt(int attempt);

    /**
     * @return The delay.
     */
    @AnyThread
    long getDelay();

    /**
     * @param isInitialized True if initialized, otherwise false.
     */
    @AnyThread
    void setInitialized(boolean isInitialized);

    /**
     * @param timestamp A timestamp.
     */
    @AnyThread
    void setStartTime(long timestamp);

    /**
     * @return True once a response has been set.
     */
    @AnyThread
    boolean hasResponse();

    /**
     * @return The init URL in use, or null.
     */
    @AnyThread
    @Nullable
    String getRotationUrl();

    /**
     * @param url The init URL in use, or null.
     */
    @AnyThread
    void setRotationUrl(@Nullable String url);

    /**
     * @return The rotation index.
     */
    @AnyThread
    int getRotationIndex();

    /**
     * @param index The rotation index.
     */
    @AnyThread
    void setRotationIndex(int index);

    /**
     * @return The rotation time.
     */
    @AnyThread
    long getRotationTime();

    /**
     * @param time The rotation time.
     */
    @AnyThread
    void setRotationTime(long time);

    /**
     * @return The time the response was received, 0 when none.
     */
    @AnyThread
    long getReceivedTime();

    /**
     * @param time The time the response was received.
     */
    @AnyThread
    void setReceivedTime(long time);
}
