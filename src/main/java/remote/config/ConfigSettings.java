package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Keeps the config settings.
 */
@AnyThread
public interface ConfigSettings {
    /**
     * The staleness settings.
     *
     * @return the staleness in milliseconds.
     */
    long getStalenessMillis();

    /**
     * The init token.
     *
     * @return the init token.
     */
    @NonNull
    String getInitToken();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link ConfigSettings}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
