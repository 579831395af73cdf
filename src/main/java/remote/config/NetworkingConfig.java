package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Networking settings.
 */
@AnyThread
public interface NetworkingConfig {
    /**
     * The number of retries after a failing network request.
     *
     * @return the number of retries.
     */
    int getRetries();

    /**
     * The time to wait for connection timeouts.
     *
     * @return the timeout in milliseconds.
     */
    long getTimeoutMillis();

    /**
     * Returns the time to wait after a failing network request.
     *
     * @return retry wait time in milliseconds.
     */
    long getRetryWaitMillis();

    /**
     * Whether networking is enabled.
     *
     * @return whether networking is enabled.
     */
    boolean isEnabled();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link NetworkingConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
