package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Install referrer settings. Nothing reads them yet beyond the round trip of the config.
 */
@AnyThread
public interface InstallReferrerConfig {
    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link InstallReferrerConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
