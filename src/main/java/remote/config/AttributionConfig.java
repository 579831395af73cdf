package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Attribution settings.
 */
@AnyThread
public interface AttributionConfig {
    /**
     * The time to wait for an attribution.
     *
     * @return the time in milliseconds.
     */
    long getWaitMillis();

    /**
     * Whether attribution is enabled.
     *
     * @return whether attribution is enabled.
     */
    boolean isEnabled();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link AttributionConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
