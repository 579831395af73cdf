package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;
import util.TimeUtil;

@AnyThread
public final class AttributionConfigImpl implements AttributionConfig {
    private final boolean enabled;
    /**
     * Stored in seconds, as in the JSON, and getWaitMillis converts on each call. The 3.0 second
     * default appears in fromJson and in the no-arg constructor, so both must change together.
     */
    private final double waitSeconds;

    /**
     * Provides the default attribution configuration.
     *
     * @return a {@link AttributionConfig} with default
     * values.
     */
    @NonNull
    public static AttributionConfig createDefault() {
        return new AttributionConfigImpl();
    }

    /**
     * Creates a {@link AttributionConfig} from a {@link JsonObjectApi}.
     *
     * @param json the {@code json}.
     * @return SDK configuration based on the {@code json}.
     */
    @NonNull
    public static AttributionConfig fromJson(@NonNull final JsonObjectApi json) {
        // Attribution is on unless the JSON sets "enabled" to false.
        final boolean enabled = json.getBoolean("enabled", true);
        final double waitSeconds = json.getDouble("wait", 3.0);
        return new AttributionConfigImpl(enabled, waitSeconds);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("enabled", enabled);
        // Writes seconds, not milliseconds, so fromJson reads back the same value.
        json.setDouble("wait", waitSeconds);
        return json;
    }

    @Override
    public long getWaitMillis() {
        return TimeUtil.secondsToMillis(waitSeconds);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private AttributionConfigImpl() {
        this.enabled = true;
        this.waitSeconds = 3.0;
    }

    private AttributionConfigImpl(boolean enabled, double waitSeconds) {
        this.enabled = enabled;
        this.waitSeconds = waitSeconds;
    }
}
