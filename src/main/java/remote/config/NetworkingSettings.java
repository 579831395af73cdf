package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * The "networking" section: the URL of each payload kind and the settings of sending.
 */
@AnyThread
public interface NetworkingSettings {
    /**
     * The URLs by payload key.
     *
     * @return a copy of the {key: url} object; empty when the config has none.
     */
    @NonNull
    JsonObjectApi getUrls();

    /**
     * The retries, retry wait and timeout of sending.
     *
     * @return the storage settings.
     */
    @NonNull
    NetworkingConfig getStorageSettings();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link NetworkingSettings}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
