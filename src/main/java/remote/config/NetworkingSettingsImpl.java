/*
 * Holds the per-payload URL map and the sending settings. They are built from defaults or from the
 * "urls" and "storage" members of the networking JSON, and toJson writes both back under the same
 * keys.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

/**
 * Networking settings: "urls" ({key: url}, none by default) and "storage" (a NetworkingConfig).
 */
@AnyThread
public final class NetworkingSettingsImpl implements NetworkingSettings {
    @NonNull
    private final JsonObjectApi urls;
    @NonNull
    private final NetworkingConfig storage;

    @NonNull
    public static NetworkingSettings createDefault() {
        // The default URL map is an empty object, so no payload has a URL until a config with
        // "urls" is parsed.
        return new NetworkingSettingsImpl(JsonObject.build(), NetworkingConfigImpl.createDefault());
    }

    @NonNull
    public static NetworkingSettings fromJson(@NonNull final JsonObjectApi json) {
        final JsonObjectApi urls = json.getJsonObject("urls", true);
        final NetworkingConfig storage = NetworkingConfigImpl.fromJson(json.getJsonObject("storage", true));
        return new NetworkingSettingsImpl(urls, storage);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setJsonObject("urls", urls);
        json.setJsonObject("storage", storage.toJson());
        return json;
    }

    @NonNull
    @Override
    public JsonObjectApi getUrls() {
        // Returns a copy, so a caller editing the result cannot change the URLs this object holds.
        return urls.copy();
    }

    @NonNull
    @Override
    public NetworkingConfig getStorageSettings() {
        return storage;
    }

    private NetworkingSettingsImpl(@NonNull JsonObjectApi urls, @NonNull NetworkingConfig storage) {
        this.urls = urls;
        this.storage = storage;
    }
}
