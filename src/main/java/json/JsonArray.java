/*
 * Wraps one org.json JSONArray behind typed reads that give a fallback or null for a wrong kind or
 * a bad index. Writes pass values through JsonElement.fromObject, so wrapper types are stored as
 * their underlying org.json values. Every member that touches the array holds this object's lock.
 */
package json;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JsonArrayApi over Android's org.json. Access is synchronized.
 */
@AnyThread
public final class JsonArray implements JsonArrayApi
{
    /**
     * The array that all reads and writes go to; wrap and toJSONArray share this very instance
     * rather than a copy.
     */
    @NonNull
    private final JSONArray json;

    private JsonArray(@NonNull final JSONArray json)
    {
        this.json = json;
    }

    @NonNull
    public static JsonArrayApi build()
    {
        return new JsonArray(new JSONArray());
    }

    @NonNull
    static JsonArrayApi wrap(@NonNull final JSONArray json)
    {
        return new JsonArray(json);
    }

    /**
     * Parses JSON text; text that is not an array gives an empty array.
     */
    @NonNull
    public static JsonArrayApi fromString(@Nullable final String text)
    {
        try {
            return new JsonArray(new JSONArray(text));
        }
        catch (JSONException | NullPointerException e) {
            return build();
        }
    }

    @NonNull
    synchronized JSONArray toJSONArray()
    {
        return json;
    }

    @Override
    public synchronized int length()
    {
        return json.length();
    }

    @Override
    public synchronized boolean contains(@NonNull final Object value)
    {
        // The value is first turned into its org.json form, so a JsonObject is compared by its
        // inner JSONObject; JsonUtil.isEqual then matches numbers by value, making contains(1)
        // true for an element 1.0.
        final Object wanted = JsonElement.fromObject(value).asObject();
        for (int i = 0; i < json.length(); i++) {
            if (JsonUtil.isEqual(json.opt(i), wanted)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public synchronized String getString(final int index, @Nullable final String fallback)
    {
        final Object value = json.opt(index);
        return value instanceof String ? (String) value : fallback;
    }

    @Nullable
    @Override
    public synchronized JsonObjectApi getJsonObject(final int index)
    {
        final Object value = json.opt(index);
        return value instanceof JSONObject ? JsonObject.wrap((JSONObject) value) : null;
    }

    private synchronized boolean add(@NonNull final Object value, final boolean allowDuplicate)
    {
        // contains takes the same lock again, which Java allows because the lock is reentrant;
        // with allowDuplicate false, adding "a" twice leaves one "a".
        if (!allowDuplicate && contains(value)) {
            return false;
        }
        json.put(JsonElement.fromObject(value).asObject());
        return true;
    }

    @Override
    public boolean addString(@NonNull final String value, final boolean allowDuplicate) { return add(value, allowDuplicate); }

    @Override
    public boolean addJsonObject(@NonNull final JsonObjectApi value, final boolean allowDuplicate) { return add(value, allowDuplicate); }

    @Override
    public synchronized void remove(final int index)
    {
        json.remove(index);
    }

    @NonNull
    @Override
    public synchronized String toString()
    {
        return json.toString();
    }
}
