/*
 * Parses, defaults and serializes one flag under the key "enabled"; the value is fixed at
 * construction and toJson writes it back, so it survives a round trip.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

/**
 * Install referrer settings: on unless the JSON sets "enabled" to false.
 */
@AnyThread
public final class InstallReferrerConfigImpl implements InstallReferrerConfig {
    private final boolean enabled;

    @NonNull
    public static InstallReferrerConfig createDefault() {
        return new InstallReferrerConfigImpl(true);
    }

    @NonNull
    public static InstallReferrerConfig fromJson(@NonNull final JsonObjectApi json) {
        // An absent key reads as true, matching createDefault, so fromJson of an empty object
        // equals the default.
        return new InstallReferrerConfigImpl(json.getBoolean("enabled", true));
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("enabled", enabled);
        return json;
    }

    private InstallReferrerConfigImpl(boolean enabled) {
        this.enabled = enabled;
    }
}
