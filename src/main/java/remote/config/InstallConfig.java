package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Install settings.
 */
@AnyThread
public interface InstallConfig {
    /**
     * Whether install updates are sent.
     *
     * @return whether install updates are enabled.
     */
    boolean isUpdatesEnabled();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link InstallConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
