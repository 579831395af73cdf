package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Session settings.
 */
@AnyThread
public interface SessionConfig {
    /**
     * The time window for counting sessions.
     *
     * @return the time window in milliseconds.
     */
    long getWindowMillis();

    /**
     * The minimum time needed to start a session.
     *
     * @return minimum time in milliseconds.
     */
    long getMinimumMillis();

    /**
     * Whether sessions are enabled.
     *
     * @return whether sessions are enabled.
     */
    boolean isEnabled();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link SessionConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
