/*
 * Holds the session settings: an on/off flag, a minimum time needed to start a session and a
 * counting window. Both times are kept in seconds and converted to milliseconds by the getters on
 * each call. fromJson and toJson share the keys enabled, minimum and window.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;
import util.TimeUtil;

@AnyThread
public final class SessionConfigImpl implements SessionConfig {
    private final boolean enabled;
    /**
     * Nothing ties the minimum to the window. The defaults are 30 s and 600 s, which the getters
     * report as 30000 and 600000 ms.
     */
    private final double minimumSeconds;
    private final double windowSeconds;

    /**
     * Provides the default session configuration.
     *
     * @return a {@link SessionConfig} with default
     * values.
     */
    @NonNull
    public static SessionConfig createDefault() {
        return new SessionConfigImpl();
    }

    /**
     * Creates a {@link SessionConfig} from a {@link JsonObjectApi}.
     *
     * @param json the {@code json}.
     * @return SDK configuration based on the {@code json}.
     */
    @NonNull
    public static SessionConfig fromJson(@NonNull final JsonObjectApi json) {
        final boolean enabled = json.getBoolean("enabled", true);
        // These fallbacks match the no-arg constructor, so a default config and a parsed one agree
        // when the keys are absent.
        final double minimumSeconds = json.getDouble("minimum", 30.0);
        final double windowSeconds = json.getDouble("window", 600.0);
        return new SessionConfigImpl(enabled, minimumSeconds, windowSeconds);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("enabled", enabled);
        json.setDouble("minimum", minimumSeconds);
        json.setDouble("window", windowSeconds);
        return json;
    }

    @Override
    public long getWindowMillis() {
        // The value is converted on every call; a window of 600.0 seconds gives 600000, and 1.5
        // would give 1500.
        return TimeUtil.secondsToMillis(windowSeconds);
    }

    @Override
    public long getMinimumMillis() {
        return TimeUtil.secondsToMillis(minimumSeconds);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * These values must equal the fallbacks read in fromJson.
     */
    private SessionConfigImpl() {
        this.enabled = true;
        this.minimumSeconds = 30.0;
        this.windowSeconds = 600.0;
    }

    private SessionConfigImpl(boolean enabled, double minimumSeconds, double windowSeconds) {
        this.enabled = enabled;
        this.minimumSeconds = minimumSeconds;
        this.windowSeconds = windowSeconds;
    }
}
