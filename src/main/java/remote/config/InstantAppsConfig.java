package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Instant apps settings. Nothing reads them yet beyond the round trip of the config.
 */
@AnyThread
public interface InstantAppsConfig {
    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link InstantAppsConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
