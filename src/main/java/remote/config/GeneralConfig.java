package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * General settings. The override getters return an empty string, never null, when the config
 * carries no override.
 */
@AnyThread
public interface GeneralConfig {
    /**
     * Checks if the SDK is disabled.
     *
     * @return whether the SDK is disabled.
     */
    boolean isSdkDisabled();

    /**
     * Returns the app id override value.
     *
     * @return the app id override value.
     */
    @NonNull
    String getAppIdOverride();

    /**
     * Returns the device id override value.
     *
     * @return the device id override value.
     */
    @NonNull
    String getDeviceIdOverride();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link GeneralConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
