/*
 * Holds one parsed deferred-deeplink result: whether the install matched, an optional detail
 * string and an optional deeplink object. There is no default factory, so instances come only from
 * fromJson. toJson writes back only the values that are present.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonObject;
import json.JsonObjectApi;

@AnyThread
public final class DeferredDeeplinkConfigImpl implements DeferredDeeplinkConfig {
    private final boolean matched;
    @Nullable
    private final String detail;
    @Nullable
    private final JsonObjectApi deeplink;

    @NonNull
    public static DeferredDeeplinkConfig fromJson(@NonNull JsonObjectApi json) {
        // A missing match key counts as not matched.
        final boolean match = json.getBoolean("match", false);
        final String detail = json.getString("detail", null);
        final JsonObjectApi deeplink = json.getJsonObject("deeplink", false);
        return new DeferredDeeplinkConfigImpl(match, detail, deeplink);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        final JsonObjectApi json = JsonObject.build();
        json.setBoolean("match", matched);
        if (detail != null) {
            json.setString("detail", detail);
        }
        if (deeplink != null) {
            json.setJsonObject("deeplink", deeplink);
        }
        return json;
    }

    @Nullable
    @Override
    public JsonObjectApi getDeeplink() {
        return deeplink;
    }

    @Override
    public boolean isMatched() {
        return matched;
    }

    private DeferredDeeplinkConfigImpl(boolean matched, @Nullable String detail, @Nullable JsonObjectApi deeplink) {
        this.matched = matched;
        // detail has no getter; it is kept only so that toJson can write it back out.
        this.detail = detail;
        this.deeplink = deeplink;
    }
}
