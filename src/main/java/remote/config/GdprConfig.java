package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Keeps the GDPR configuration.
 */
@AnyThread
public interface GdprConfig {
    /**
     * Whether GDPR enabled or not.
     *
     * @return {@code true} if GDPR enabled, if not {@code false}.
     */
    boolean getGdprEnabled();

    /**
     * Checks if the user belongs to a GDPR enabled area.
     *
     * @return {@code true} if user belongs to a GDPR enabled area, if not {@code false}.
     */
    boolean getGdprApplies();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link GdprConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
