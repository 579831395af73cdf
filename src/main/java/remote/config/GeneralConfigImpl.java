/*
 * Holds the general SDK settings: a disable switch, a server time value and app and device id
 * overrides. fromJson fills each field from JSON with a fallback, and the no-arg constructor uses
 * the same fallbacks. toJson writes all four keys, so reading that output back gives the same
 * values.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

@AnyThread
public final class GeneralConfigImpl implements GeneralConfig {
    private final boolean sdkDisabled;
    /**
     * serverTime has no getter; fromJson reads it and toJson writes it, so it is carried through a
     * save and reload of the config.
     */
    private final double serverTime;
    @NonNull
    private final String appIdOverride;
    @NonNull
    private final String deviceIdOverride;

    /**
     * Provides the default general configuration.
     *
     * @return a {@link GeneralConfig} with default
     * values.
     */
    @NonNull
    public static GeneralConfig createDefault() {
        return new GeneralConfigImpl();
    }

    /**
     * Creates a {@link GeneralConfig} from a {@link JsonObjectApi}.
     *
     * @param json the {@code json}.
     * @return SDK configuration based on the {@code json}.
     */
    @NonNull
    public static GeneralConfig fromJson(@NonNull final JsonObjectApi json) {
        final boolean sdkDisabled = json.getBoolean("sdk_disabled", false);
        final double serverTime = json.getDouble("servertime", 0.0);
        // The overrides fall back to the empty string rather than null, so the @NonNull getters
        // hold and callers see an absent override as empty, never as null.
        final String appIdOverride = json.getString("app_id_override", "");
        final String deviceIdOverride = json.getString("device_id_override", "");
        return new GeneralConfigImpl(sdkDisabled, serverTime, appIdOverride, deviceIdOverride);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("sdk_disabled", sdkDisabled);
        json.setDouble("servertime", serverTime);
        json.setString("app_id_override", appIdOverride);
        json.setString("device_id_override", deviceIdOverride);
        return json;
    }

    @Override
    public boolean isSdkDisabled() {
        return sdkDisabled;
    }

    @NonNull
    @Override
    public String getAppIdOverride() {
        return appIdOverride;
    }

    @NonNull
    @Override
    public String getDeviceIdOverride() {
        return deviceIdOverride;
    }

    /**
     * These defaults must equal the fallbacks in fromJson, so that a default config and one parsed
     * from JSON that lacks every key agree.
     */
    private GeneralConfigImpl() {
        this.sdkDisabled = false;
        this.serverTime = 0.0;
        this.appIdOverride = "";
        this.deviceIdOverride = "";
    }

    private GeneralConfigImpl(boolean sdkDisabled, double serverTime, @NonNull String appIdOverride, @NonNull String deviceIdOverride) {
        this.sdkDisabled = sdkDisabled;
        this.serverTime = serverTime;
        this.appIdOverride = appIdOverride;
        this.deviceIdOverride = deviceIdOverride;
    }
}
