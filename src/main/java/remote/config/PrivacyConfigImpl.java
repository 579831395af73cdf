/*
 * Parses the privacy section into unmodifiable lists and a GdprConfig, and serializes it back
 * under the same keys, so a stored config round-trips. fromJson reads each list through toStrings
 * and each profile through PrivacyProfile.build, and toJson reverses this with toJsonArray.
 * createDefault runs fromJson on an empty object, so defaults and parsed configs share one code
 * path and the defaults are empty lists.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json.JsonArray;
import json.JsonArrayApi;
import json.JsonObject;
import json.JsonObjectApi;
import model.InstalledApp;
import privacy.PrivacyProfile;

/**
 * Privacy settings. A profile is {"name", "enabled", "payloads": [..], "keys": [..]}; one without a
 * name is skipped, and "enabled" defaults to false.
 */
@AnyThread
public final class PrivacyConfigImpl implements PrivacyConfig {
    @NonNull
    private final GdprConfig gdpr;
    @NonNull
    private final List<String> denyDataPoints;
    @NonNull
    private final List<String> denyIdentities;
    @NonNull
    private final List<String> denyEvents;
    @NonNull
    private final List<String> allowDataPoints;
    /**
     * Unmodifiable list of the profiles built in fromJson, in the order of the JSON array.
     */
    @NonNull
    private final List<InstalledApp> profiles;

    @NonNull
    public static PrivacyConfig createDefault() {
        return fromJson(JsonObject.build());
    }

    @NonNull
    public static PrivacyConfig fromJson(@NonNull final JsonObjectApi json) {
        final GdprConfig gdpr = GdprConfigImpl.fromJson(json.getJsonObject("gdpr", true));
        final List<InstalledApp> profiles = new ArrayList<>();
        final JsonArrayApi profilesJson = json.getJsonArray("profiles", true);
        // An entry that reads as null, or an object without a string name, is skipped without
        // failing the parse; for example [{"name":"a"}, {}, {"name":"b"}] yields profiles a and b,
        // both disabled.
        for (int i = 0; i < profilesJson.length(); i++) {
            final JsonObjectApi profileJson = profilesJson.getJsonObject(i);
            final String name = profileJson == null ? null : profileJson.getString("name", null);
            if (name != null) {
                // Both arrays pass through toStrings first, so null entries are already filtered
                // out, and build then copies them into its own lists.
                profiles.add(PrivacyProfile.build(name, profileJson.getBoolean("enabled", false),
                    toStrings(profileJson.getJsonArray("payloads", true)).toArray(new String[0]),
                    toStrings(profileJson.getJsonArray("keys", true)).toArray(new String[0])));
            }
        }
        // The key "deny_event_names" feeds getDenyEvents, and toJson writes the same key; renaming
        // it on one side stops a stored config from reading back.
        return new PrivacyConfigImpl(gdpr,
            toStrings(json.getJsonArray("deny_datapoints", true)),
            toStrings(json.getJsonArray("deny_identities", true)),
            toStrings(json.getJsonArray("deny_event_names", true)),
            toStrings(json.getJsonArray("allow_datapoints", true)),
            Collections.unmodifiableList(profiles));
    }

    /**
     * Reads every index with getString, drops null results and keeps the order; for example, three
     * entries whose middle one reads as null give a two-item list. The result is unmodifiable, so
     * the getters can return it directly.
     */
    @NonNull
    private static List<String> toStrings(@NonNull final JsonArrayApi array) {
        final List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final String value = array.getString(i, null);
            if (value != null) {
                strings.add(value);
            }
        }
        return Collections.unmodifiableList(strings);
    }

    @NonNull
    private static JsonArrayApi toJsonArray(@NonNull final List<String> strings) {
        // Builds a fresh array on every call, so each toJson result is separate from the others
        // and from this object's lists.
        final JsonArrayApi array = JsonArray.build();
        for (final String value : strings) {
            array.addString(value, true);
        }
        return array;
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setJsonObject("gdpr", gdpr.toJson());
        json.setJsonArray("deny_datapoints", toJsonArray(denyDataPoints));
        json.setJsonArray("deny_identities", toJsonArray(denyIdentities));
        json.setJsonArray("deny_event_names", toJsonArray(denyEvents));
        json.setJsonArray("allow_datapoints", toJsonArray(allowDataPoints));
        final JsonArrayApi profilesJson = JsonArray.build();
        // Each profile is written with the same four keys fromJson reads, so the name, the flag
        // and both lists survive a round trip.
        for (final InstalledApp profile : profiles) {
            final JsonObjectApi profileJson = JsonObject.build();
            profileJson.setString("name", profile.getName());
            profileJson.setBoolean("enabled", profile.isEnabled());
            profileJson.setJsonArray("payloads", toJsonArray(profile.getPayloads()));
            profileJson.setJsonArray("keys", toJsonArray(profile.getKeys()));
            profilesJson.addJsonObject(profileJson, true);
        }
        json.setJsonArray("profiles", profilesJson);
        return json;
    }

    @NonNull
    @Override
    public GdprConfig getGdpr() {
        return gdpr;
    }

    @NonNull
    @Override
    public List<String> getDenyDataPoints() {
        return denyDataPoints;
    }

    @NonNull
    @Override
    public List<String> getDenyIdentities() {
        return denyIdentities;
    }

    @NonNull
    @Override
    public List<String> getDenyEvents() {
        return denyEvents;
    }

    @NonNull
    @Override
    public List<String> getAllowDataPoints() {
        return allowDataPoints;
    }

    @NonNull
    @Override
    public List<InstalledApp> getProfiles() {
        return profiles;
    }

    private PrivacyConfigImpl(@NonNull GdprConfig gdpr,
                              @NonNull List<String> denyDataPoints,
                              @NonNull List<String> denyIdentities,
                              @NonNull List<String> denyEvents,
                              @NonNull List<String> allowDataPoints,
                              @NonNull List<InstalledApp> profiles) {
        this.gdpr = gdpr;
        this.denyDataPoints = denyDataPoints;
        this.denyIdentities = denyIdentities;
        this.denyEvents = denyEvents;
        this.allowDataPoints = allowDataPoints;
        this.profiles = profiles;
    }
}
