/*
 * Parses, defaults and serializes the install-updates flag; fromJson and toJson use the same key,
 * so fromJson(toJson()) rebuilds the same setting.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

/**
 * Install settings. Updates are on unless the JSON sets "updates_enabled" to false.
 */
@AnyThread
public final class InstallConfigImpl implements InstallConfig {
    private final boolean updatesEnabled;

    @NonNull
    public static InstallConfig createDefault() {
        return new InstallConfigImpl(true);
    }

    @NonNull
    public static InstallConfig fromJson(@NonNull final JsonObjectApi json) {
        // A missing key counts as true, so only an explicit false turns updates off; for example
        // an empty object gives updates enabled.
        return new InstallConfigImpl(json.getBoolean("updates_enabled", true));
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("updates_enabled", updatesEnabled);
        return json;
    }

    @Override
    public boolean isUpdatesEnabled() {
        return updatesEnabled;
    }

    private InstallConfigImpl(boolean updatesEnabled) {
        this.updatesEnabled = updatesEnabled;
    }
}
