package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonObjectApi;

/**
 * Checks if the install was a deferred one and
 * contains the prefetched deeplink, if there is one.
 */
@AnyThread
public interface DeferredDeeplinkConfig {
    /**
     * Returns a prefetched deeplink JSON object.
     *
     * @return a prefetched deeplink JSON object.
     */
    @Nullable
    JsonObjectApi getDeeplink();

    /**
     * Checks if the install was deferred or not.
     *
     * @return {@code true} if the install was deferred, if not {@code false}.
     */
    boolean isMatched();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link DeferredDeeplinkConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
