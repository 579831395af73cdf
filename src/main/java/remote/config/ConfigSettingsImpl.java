package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;
import util.TimeUtil;

@AnyThread
public final class ConfigSettingsImpl implements ConfigSettings {
    /**
     * Kept in seconds. The default is 14400 seconds, or four hours. It appears in fromJson and in
     * the no-arg constructor, and the two must stay equal.
     */
    private final double stalenessSeconds;
    @NonNull
    private final String initToken;

    /**
     * Provides the default config settings.
     *
     * @return a {@link ConfigSettings} with default
     * values.
     */
    @NonNull
    public static ConfigSettings createDefault() {
        return new ConfigSettingsImpl();
    }

    /**
     * Creates a {@link ConfigSettings} from a {@link JsonObjectApi}.
     *
     * @param json the {@code json}.
     * @return SDK configuration based on the {@code json}.
     */
    @NonNull
    public static ConfigSettings fromJson(@NonNull final JsonObjectApi json) {
        final double stalenessSeconds = json.getDouble("staleness", 14400.0);
        // Falls back to an empty string when absent, so getInitToken never returns null.
        final String initToken = json.getString("init_token", "");
        return new ConfigSettingsImpl(stalenessSeconds, initToken);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        // Written back in seconds, matching what fromJson expects under "staleness".
        json.setDouble("staleness", stalenessSeconds);
        json.setString("init_token", initToken);
        return json;
    }

    @NonNull
    @Override
    public String getInitToken() {
        return initToken;
    }

    @Override
    public long getStalenessMillis() {
        return TimeUtil.secondsToMillis(stalenessSeconds);
    }

    private ConfigSettingsImpl() {
        this.stalenessSeconds = 14400.0;
        this.initToken = "";
    }

    private ConfigSettingsImpl(double stalenessSeconds, @NonNull String initToken) {
        this.stalenessSeconds = stalenessSeconds;
        this.initToken = initToken;
    }
}
