/*
 * Keeps the "urls" JSON object and looks up a URL by a payload type's key, giving null when that
 * key has no string.
 */
package urls;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.PayloadType;
import json.JsonObjectApi;

/**
 * URLs by payload type key, {key: url}, as the "urls" instruction gives them.
 */
@AnyThread
public final class Urls
{
    @NonNull
    private final JsonObjectApi urls;

    private Urls(@NonNull final JsonObjectApi urls)
    {
        this.urls = urls;
    }

    @NonNull
    public static Urls fromJson(@NonNull final JsonObjectApi json)
    {
        // Keeps the result of json.copy() rather than the caller's object.
        return new Urls(json.copy());
    }

    @Nullable
    public String get(@NonNull final PayloadType type)
    {
        // Null is the fallback, so callers must handle a type with no URL.
        return urls.getString(type.getKey(), null);
    }
}
