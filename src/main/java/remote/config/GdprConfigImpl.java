package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

/**
 * Keeps the GDPR configuration.
 */
@AnyThread
public final class GdprConfigImpl implements GdprConfig {
    /**
     * Both flags default to false, in the no-arg constructor and when fromJson finds no key. An
     * absent GDPR section therefore reads as not enabled and not applying.
     */
    private final boolean gdprEnabled;
    private final boolean gdprApplies;

    /**
     * Provides the default GDPR configuration.
     *
     * @return a {@link GdprConfig} with default
     * values.
     */
    @NonNull
    public static GdprConfig createDefault() {
        return new GdprConfigImpl();
    }

    /**
     * Creates a {@link GdprConfig} from a {@link JsonObjectApi}.
     *
     * @param json the {@code json}.
     * @return GDPR configuration based on the {@code json}.
     */
    @NonNull
    public static GdprConfig fromJson(@NonNull final JsonObjectApi json) {
        final boolean gdprEnabled = json.getBoolean("gdpr_enabled", false);
        final boolean gdprApplies = json.getBoolean("gdpr_applies", false);
        return new GdprConfigImpl(gdprEnabled, gdprApplies);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        // Keys must stay "gdpr_enabled" and "gdpr_applies" to round-trip through fromJson.
        json.setBoolean("gdpr_enabled", gdprEnabled);
        json.setBoolean("gdpr_applies", gdprApplies);
        return json;
    }

    @Override
    public boolean getGdprApplies() {
        return gdprApplies;
    }

    @Override
    public boolean getGdprEnabled() {
        return gdprEnabled;
    }

    private GdprConfigImpl() {
        this.gdprEnabled = false;
        this.gdprApplies = false;
    }

    private GdprConfigImpl(boolean gdprEnabled, boolean gdprApplies) {
        this.gdprEnabled = gdprEnabled;
        this.gdprApplies = gdprApplies;
    }
}
