/*
 * Holds the networking settings: an on/off flag, a retry count, a wait between retries and a
 * connection timeout. Times are kept in seconds and turned into milliseconds by the getters on
 * each call. fromJson and toJson share the same four keys. RemoteConfigImpl uses this type for its
 * huawei_referrer section.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;
import util.TimeUtil;

@AnyThread
public final class NetworkingConfigImpl implements NetworkingConfig {
    private final boolean enabled;
    /**
     * The retry count is stored as given; zero or negative values from JSON are not clamped here.
     */
    private final int retries;
    private final double retryWaitSeconds;
    private final double timeoutSeconds;

    /**
     * Provides the default networking configuration.
     *
     * @return a {@link NetworkingConfig} with default
     * values.
     */
    @NonNull
    public static NetworkingConfig createDefault() {
        return new NetworkingConfigImpl();
    }

    /**
     * Creates a {@link NetworkingConfig} from a {@link JsonObjectApi}.
     *
     * @param json the {@code json}.
     * @return SDK configuration based on the {@code json}.
     */
    @NonNull
    public static NetworkingConfig fromJson(@NonNull final JsonObjectApi json) {
        final boolean enabled = json.getBoolean("enabled", true);
        // These fallbacks match the no-arg constructor: 1 retry, 1.0 s between retries and a 10.0
        // s timeout.
        final int retries = json.getInt("retries", 1);
        final double retryWaitSeconds = json.getDouble("retry_wait", 1.0);
        final double timeoutSeconds = json.getDouble("timeout", 10.0);
        return new NetworkingConfigImpl(enabled, retries, retryWaitSeconds, timeoutSeconds);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("enabled", enabled);
        json.setInt("retries", retries);
        json.setDouble("retry_wait", retryWaitSeconds);
        json.setDouble("timeout", timeoutSeconds);
        return json;
    }

    @Override
    public int getRetries() {
        return retries;
    }

    @Override
    public long getTimeoutMillis() {
        // The default of 10.0 seconds gives 10000 ms, and a fractional value such as 0.5 gives
        // 500.
        return TimeUtil.secondsToMillis(timeoutSeconds);
    }

    @Override
    public long getRetryWaitMillis() {
        return TimeUtil.secondsToMillis(retryWaitSeconds);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Retries default to 1 and networking defaults to enabled.
     */
    private NetworkingConfigImpl() {
        // The retry wait of 1.0 s and the timeout of 10.0 s must equal the fallbacks read in
        // fromJson.
        enabled = true;
        retries = 1;
        retryWaitSeconds = 1.0;
        timeoutSeconds = 10.0;
    }

    private NetworkingConfigImpl(boolean enabled,
                                 int retries,
                                 double retryWaitSeconds,
                                 double timeoutSeconds) {
        this.enabled = enabled;
        this.retries = retries;
        this.retryWaitSeconds = retryWaitSeconds;
        this.timeoutSeconds = timeoutSeconds;
    }
}
