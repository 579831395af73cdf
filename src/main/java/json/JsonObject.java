/*
 * Wraps one org.json JSONObject behind typed getters and setters. Reads go through opt, which
 * treats JSON null as absent, and give the caller's fallback for a wrong kind. Writes go through
 * put, where a null value removes the key. join, getDifference and equals move and compare values
 * as JsonElement objects, and copy works by printing and reparsing. Every access to the held
 * object takes this wrapper's lock.
 */
package json;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JsonObjectApi over Android's org.json. Access is synchronized.
 */
@AnyThread
public final class JsonObject implements JsonObjectApi
{
    /**
     * The object that all reads and writes go to; wrap, toJSONObject and the nested getters share
     * instances with it instead of copying them.
     */
    @NonNull
    private final JSONObject json;

    private JsonObject(@NonNull final JSONObject json)
    {
        this.json = json;
    }

    @NonNull
    public static JsonObjectApi build()
    {
        return new JsonObject(new JSONObject());
    }

    @NonNull
    static JsonObjectApi wrap(@NonNull final JSONObject json)
    {
        return new JsonObject(json);
    }

    /**
     * Parses JSON text; text that is not an object gives an empty object.
     */
    @NonNull
    public static JsonObjectApi fromString(@Nullable final String text)
    {
        final JsonObjectApi parsed = JsonUtil.parse(text, true);
        return parsed != null ? parsed : build();
    }

    @NonNull
    synchronized JSONObject toJSONObject()
    {
        return json;
    }

    @Nullable
    private synchronized Object opt(@NonNull final String key)
    {
        final Object value = json.opt(key);
        // JSONObject.NULL is mapped to null here, so a key holding JSON null reads the same as a
        // missing key in every getter.
        return value == JSONObject.NULL ? null : value;
    }

    @Nullable
    @Override
    public String getString(@NonNull final String key, @Nullable final String fallback)
    {
        final Object value = opt(key);
        return value instanceof String ? (String) value : fallback;
    }

    @Override
    public boolean getBoolean(@NonNull final String key, final boolean fallback)
    {
        final Object value = opt(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    @Override
    public int getInt(@NonNull final String key, final int fallback)
    {
        final Object value = opt(key);
        // Any kind of number is accepted and narrowed: a stored 2.9 read with getInt gives 2.
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    @Override
    public long getLong(@NonNull final String key, final long fallback)
    {
        final Object value = opt(key);
        return value instanceof Number ? ((Number) value).longValue() : fallback;
    }

    @Override
    public double getDouble(@NonNull final String key, final double fallback)
    {
        final Object value = opt(key);
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }

    @Override
    public JsonObjectApi getJsonObject(@NonNull final String key, final boolean emptyWhenAbsent)
    {
        final Object value = opt(key);
        if (value instanceof JSONObject) {
            // The nested object is wrapped, not copied, so setters called on the result change
            // this object's content too.
            return new JsonObject((JSONObject) value);
        }
        return emptyWhenAbsent ? build() : null;
    }

    @Override
    public JsonArrayApi getJsonArray(@NonNull final String key, final boolean emptyWhenAbsent)
    {
        final Object value = opt(key);
        if (value instanceof JSONArray) {
            return JsonArray.wrap((JSONArray) value);
        }
        return emptyWhenAbsent ? JsonArray.build() : null;
    }

    @Nullable
    @Override
    public JsonElementApi getJsonElement(@NonNull final String key)
    {
        final Object value = opt(key);
        return value == null ? null : JsonElement.fromObject(value);
    }

    @Override
    public synchronized boolean has(@NonNull final String key)
    {
        return json.has(key);
    }

    @NonNull
    @Override
    public synchronized List<String> keys()
    {
        final List<String> keys = new ArrayList<>();
        // The keys are copied into a new list, so the result does not change when keys are later
        // added or removed.
        final Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        return keys;
    }

    @Override
    public synchronized int length()
    {
        return json.length();
    }

    private synchronized void put(@NonNull final String key, @Nullable final Object value)
    {
        // A null value removes the key instead of storing JSON null, which is what gives the
        // setters their remove-on-null rule.
        if (value == null) {
            json.remove(key);
            return;
        }
        try {
            json.put(key, value);
        }
        catch (JSONException e) {
            // A number that is not finite has no JSON form: the key is left as it was.
        }
    }

    @Override
    public void setString(@NonNull final String key, @Nullable final String value) { put(key, value); }

    @Override
    public void setBoolean(@NonNull final String key, final boolean value) { put(key, value); }

    @Override
    public void setInt(@NonNull final String key, final int value) { put(key, value); }

    @Override
    public void setLong(@NonNull final String key, final long value) { put(key, value); }

    @Override
    public void setDouble(@NonNull final String key, final double value) { put(key, value); }

    @Override
    public void setNumber(@NonNull final String key, @Nullable final Number value) { put(key, value); }

    @Override
    public void setJsonObject(@NonNull final String key, @Nullable final JsonObjectApi value)
    {
        // A JsonObject is stored as the JSONObject it holds, so later changes to the argument also
        // show in this object.
        put(key, value == null ? null : JsonElement.fromObject(value).asObject());
    }

    @Override
    public void setJsonArray(@NonNull final String key, @Nullable final JsonArrayApi value)
    {
        put(key, value == null ? null : JsonElement.fromObject(value).asObject());
    }

    @Override
    public void setJsonElement(@NonNull final String key, @Nullable final JsonElementApi value)
    {
        // An invalid element, such as one made from null, removes the key just as a null argument
        // does.
        put(key, value == null || !value.isValid() ? null : value.asObject());
    }

    @Override
    public synchronized void remove(@NonNull final String key)
    {
        json.remove(key);
    }

    @NonNull
    @Override
    public JsonObjectApi copy()
    {
        // Printing and reparsing builds new nested objects and arrays, so changes to the copy
        // never reach this object.
        return fromString(toString());
    }

    @Override
    public void join(@NonNull final JsonObjectApi other)
    {
        for (final String key : other.keys()) {
            // Each value replaces the one under the same key; a key that the other object holds as
            // JSON null reads as null and so is removed here.
            setJsonElement(key, other.getJsonElement(key));
        }
    }

    @NonNull
    @Override
    public JsonObjectApi getDifference(@NonNull final JsonObjectApi other)
    {
        final JsonObjectApi difference = build();
        for (final String key : other.keys()) {
            final JsonElementApi value = other.getJsonElement(key);
            // Compared with JsonElement.equals, so for this {"a":1,"b":2} and other
            // {"a":1.0,"b":3,"c":"x"} the result is {"b":3,"c":"x"}; keys found only in this
            // object, and keys the other holds as JSON null, are left out.
            if (value != null && !value.equals(getJsonElement(key))) {
                difference.setJsonElement(key, value);
            }
        }
        return difference;
    }

    @Override
    public boolean equals(@Nullable final Object other)
    {
        // Each side's JSONObject is taken under its own lock and then compared by content through
        // JsonUtil.isEqual.
        return other instanceof JsonObject && JsonUtil.isEqual(toJSONObject(), ((JsonObject) other).toJSONObject());
    }

    @Override
    public int hashCode()
    {
        // Objects that are equal by content have the same number of keys, so the length serves as
        // a hash that agrees with equals.
        return length();
    }

    @NonNull
    @Override
    public synchronized String toString()
    {
        return json.toString();
    }
}
