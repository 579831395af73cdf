package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonObjectApi;

/**
 * Deferred deeplink settings, with timeouts returned in milliseconds and deferred deeplinks
 * allowed by default. getDeferredPrefetch may return null when the config carried no prefetched
 * response.
 */
@AnyThread
public interface DeeplinkConfig {
    /**
     * Checks if deferred deeplinks are allowed by the configuration.
     *
     * @return whether deferred deeplinks are allowed by the configuration.
     */
    boolean isAllowDeferred();

    /**
     * Returns the maximum matching time.
     *
     * @return maximum matching time in milliseconds.
     */
    long getTimeoutMaximumMillis();

    /**
     * Returns the minimum matching time.
     *
     * @return minimum matching time in milliseconds.
     */
    long getTimeoutMinimumMillis();

    /**
     * Returns a prefetched deeplink response.
     *
     * @return the prefetched deeplink response.
     */
    @Nullable
    DeferredDeeplinkConfig getDeferredPrefetch();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link DeeplinkConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
