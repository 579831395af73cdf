/*
 * Holds the immutable deeplink settings: whether deferred deeplinks are allowed, a minimum and a
 * maximum matching time, and an optional prefetched deferred result. fromJson reads each value
 * with a fallback, and toJson writes the same keys back, so a stored copy can be read again. The
 * time getters turn the stored seconds into milliseconds on every call. DeferredDeeplinkConfigImpl
 * parses and serializes the nested prefetch.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonObject;
import json.JsonObjectApi;
import util.TimeUtil;

@AnyThread
public final class DeeplinkConfigImpl implements DeeplinkConfig {
    private final boolean allowDeferred;
    /**
     * Both timeouts are kept in seconds, as read from JSON; nothing here checks that the minimum
     * is below the maximum or that either is positive.
     */
    private final double timeoutMinimumSeconds;
    private final double timeoutMaximumSeconds;
    @Nullable
    private final DeferredDeeplinkConfig deferredPrefetch;

    /**
     * Provides the default deeplink configuration.
     *
     * @return a {@link DeeplinkConfig} with default
     * values.
     */
    @NonNull
    public static DeeplinkConfig createDefault() {
        return new DeeplinkConfigImpl();
    }

    /**
     * Creates a {@link DeeplinkConfig} from a {@link JsonObjectApi}.
     *
     * @param json the {@code json}.
     * @return SDK configuration based on the {@code json}.
     */
    @NonNull
    public static DeeplinkConfig fromJson(@NonNull final JsonObjectApi json) {
        final boolean allowDeferred = json.getBoolean("allow_deferred", true);
        // These fallbacks match the no-arg constructor: 0.25 s minimum and 30 s maximum, which the
        // getters report as 250 and 30000 ms.
        final double timeoutMinimumSeconds = json.getDouble("timeout_minimum", 0.25);
        final double timeoutMaximumSeconds = json.getDouble("timeout_maximum", 30.0);
        final JsonObjectApi deferredPrefetchJson = json.getJsonObject("deferred_prefetch", false);
        // A null lookup result leaves the prefetch null rather than an empty object, and
        // getDeferredPrefetch then returns null.
        final DeferredDeeplinkConfig deferredPrefetchConfig = deferredPrefetchJson != null
            ? DeferredDeeplinkConfigImpl.fromJson(deferredPrefetchJson) : null;
        return new DeeplinkConfigImpl(allowDeferred, timeoutMinimumSeconds, timeoutMaximumSeconds, deferredPrefetchConfig);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("allow_deferred", allowDeferred);
        json.setDouble("timeout_minimum", timeoutMinimumSeconds);
        json.setDouble("timeout_maximum", timeoutMaximumSeconds);
        // The key is written only when a prefetch exists, which mirrors the null check in
        // fromJson.
        if (deferredPrefetch != null) {
            json.setJsonObject("deferred_prefetch", deferredPrefetch.toJson());
        }
        return json;
    }

    @Nullable
    @Override
    public DeferredDeeplinkConfig getDeferredPrefetch() {
        return deferredPrefetch;
    }

    @Override
    public boolean isAllowDeferred() {
        return allowDeferred;
    }

    @Override
    public long getTimeoutMaximumMillis() {
        // The value is converted from seconds on each call rather than cached; the default of 30.0
        // seconds gives 30000.
        return TimeUtil.secondsToMillis(timeoutMaximumSeconds);
    }

    @Override
    public long getTimeoutMinimumMillis() {
        return TimeUtil.secondsToMillis(timeoutMinimumSeconds);
    }

    /**
     * These defaults must equal the fallbacks in fromJson, so a default config and a parsed one
     * agree.
     */
    private DeeplinkConfigImpl() {
        this.allowDeferred = true;
        this.timeoutMinimumSeconds = 0.25;
        this.timeoutMaximumSeconds = 30.0;
        this.deferredPrefetch = null;
    }

    private DeeplinkConfigImpl(boolean allowDeferred,
                               double timeoutMinimumSeconds,
                               double timeoutMaximumSeconds,
                               @Nullable DeferredDeeplinkConfig deferredPrefetch) {
        this.allowDeferred = allowDeferred;
        this.timeoutMinimumSeconds = timeoutMinimumSeconds;
        this.timeoutMaximumSeconds = timeoutMaximumSeconds;
        this.deferredPrefetch = deferredPrefetch;
    }
}
