/*
 * Keeps one enabled flag, read from and written to the key "enabled", so an object produced by
 * toJson parses back to the same value.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

/**
 * Instant apps settings: on unless the JSON sets "enabled" to false.
 */
@AnyThread
public final class InstantAppsConfigImpl implements InstantAppsConfig {
    private final boolean enabled;

    @NonNull
    public static InstantAppsConfig createDefault() {
        return new InstantAppsConfigImpl(true);
    }

    @NonNull
    public static InstantAppsConfig fromJson(@NonNull final JsonObjectApi json) {
        // The fallback true matches createDefault: parsing {} gives the default, and only
        // {"enabled": false} turns it off.
        return new InstantAppsConfigImpl(json.getBoolean("enabled", true));
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("enabled", enabled);
        return json;
    }

    private InstantAppsConfigImpl(boolean enabled) {
        this.enabled = enabled;
    }
}
