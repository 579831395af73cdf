package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

/**
 * Push settings. Unlike attribution and sessions, push is off by default, both from createDefault
 * and when "enabled" is absent from the JSON.
 */
@AnyThread
public final class PushConfigImpl implements PushConfig {
    private final boolean enabled;
    @NonNull
    private final String resendId;

    /**
     * Provides the default push configuration.
     *
     * @return a {@link PushConfig} with default
     * values.
     */
    @NonNull
    public static PushConfig createDefault() {
        return new PushConfigImpl();
    }

    /**
     * Creates a {@link PushConfig} from a {@link JsonObjectApi}.
     *
     * @param json the {@code json}.
     * @return SDK configuration based on the {@code json}.
     */
    @NonNull
    public static PushConfig fromJson(@NonNull final JsonObjectApi json) {
        final boolean enabled = json.getBoolean("enabled", false);
        // Falls back to an empty string rather than null, so getResendId keeps its @NonNull
        // contract.
        final String resendId = json.getString("resend_id", "");
        return new PushConfigImpl(enabled, resendId);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("enabled", enabled);
        json.setString("resend_id", resendId);
        return json;
    }

    @NonNull
    @Override
    public String getResendId() {
        return resendId;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private PushConfigImpl() {
        this.enabled = false;
        this.resendId = "";
    }

    private PushConfigImpl(boolean enabled, @NonNull String resendId) {
        this.enabled = enabled;
        this.resendId = resendId;
    }
}
